/*
 * Reads and writes journal rows in the table DbJournal creates, converting between cursor rows and
 * Journal objects. Each method opens a database from the shared helper and closes it at its end,
 * so no handle is held between calls. The three list queries work the same way: they collapse rows
 * with equal time, title and content, sort by time text descending, and copy columns by position
 * into new Journal objects. The find methods return null when the database cannot be opened.
 */
package com.briletro.journal.riji.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.briletro.journal.riji.bean.Journal;

import java.util.ArrayList;
import java.util.List;

public class JournalTools {
    DbJournal helper;

    //construct
    public JournalTools(Context context) {
        helper = new DbJournal(context);
    }


    /*********************************增**************************************/
    public void addDiary(Journal diary) {
        // journal_id is left out of the values, so SQLite assigns the next autoincrement key and
        // any id already set on diary is ignored.
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("journal_name", diary.getJournal_name());
        contentValues.put("journal_content", diary.getJournal_content());
        contentValues.put("journal_dateTime", diary.getJournal_dateTime());
        contentValues.put("weather_index", diary.getWeather_index());
        contentValues.put("mood_index", diary.getMood_index());
        contentValues.put("color_index", diary.getColor_index());
        contentValues.put("size_index", diary.getSize_index());
        contentValues.put("face_index", diary.getFace_index());
        contentValues.put("bg_is_index", diary.getBg_is_index());
        contentValues.put("bg_index", diary.getBg_index());
        contentValues.put("lock_index", diary.getLock_index());
        // The row id that insert returns is not passed back, so callers do not receive the new
        // key.
        db.insert("journal", null, contentValues);
        db.close();
    }

    /**********************************删****************************************/


    public void delete(String id){
        SQLiteDatabase db = helper.getWritableDatabase();
        // The id is bound as a string, and SQLite converts it using the integer column's affinity,
        // so "7" deletes row 7 and an unknown id deletes nothing.
        db.delete("journal","journal_id=?",new String[]{id});
        db.close();
    }

    /**
     * Changes only lock_index for one row. Any int is stored, but findAllLockJournal returns only
     * rows holding 1.
     */
    public void updateLockState(String id,int lockState){
        SQLiteDatabase db = helper.getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("lock_index",lockState);
        db.update("journal",cv,"journal_id=?",new String[]{id});
        db.close();
    }

    /**
     * Overwrites title, content, weather, mood and the style fields of row id. It leaves
     * journal_dateTime and lock_index as they are and ignores journal's own id.
     */
    public void updateContent(String id, Journal journal) {
        SQLiteDatabase db = helper.getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("journal_name", journal.getJournal_name());
        cv.put("journal_content", journal.getJournal_content());
        cv.put("weather_index", journal.getWeather_index());
        cv.put("mood_index", journal.getMood_index());
        cv.put("color_index", journal.getColor_index());
        cv.put("size_index", journal.getSize_index());
        cv.put("face_index", journal.getFace_index());
        cv.put("bg_is_index", journal.getBg_is_index());
        cv.put("bg_index", journal.getBg_index());
        db.update("journal", cv, "journal_id = ?", new String[]{id});
        db.close();
    }

    public void updateUserIcon(Bitmap bitmap) {
        SQLiteDatabase db = helper.getReadableDatabase();
        ContentValues cv = new ContentValues();
        db.update("journal", cv, null, null);
        db.close();
    }



    /*******************************查****************************************/

    public List<Journal> findAllJournal() {
        // Sleeps 10 ms before opening the database; an interrupt is only printed and the read
        // continues.
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        SQLiteDatabase db = null;

        // An open failure is caught and printed, leaving db null so the method returns null
        // instead of throwing.
        try {
            db = helper.getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<Journal> lists = null;
        if (db != null) {
            // Columns are read by position 0-11 below, matching the create order in DbJournal. Rows
            // alike in time, title and text are copies (a repeated download adds them) and show once.
            Cursor cursor = db.query(true, "journal", null,null, null,"journal_dateTime, journal_name, journal_content", null,"journal_dateTime  DESC" , null, null);
            // journal_dateTime is a varchar, so DESC sorts by text comparison: "9:00" comes before
            // "10:00" because '9' is greater than '1'.
            lists = new ArrayList<>();
            // With GROUP BY each group yields one row, and its id and remaining columns come from
            // whichever row of the group SQLite picks, so the returned id may belong to any of the
            // copies.
            while (cursor.moveToNext()) {
                Journal diary = new Journal();
                diary.setJournal_id(cursor.getInt(0)+"");
                diary.setJournal_name(cursor.getString(1));
                diary.setJournal_content(cursor.getString(2));
                diary.setJournal_dateTime(cursor.getString(3));
                diary.setWeather_index(cursor.getInt(4));
                diary.setMood_index(cursor.getInt(5));
                diary.setColor_index(cursor.getInt(6));
                diary.setSize_index(cursor.getInt(7));
                diary.setFace_index(cursor.getInt(8));
                diary.setBg_is_index(cursor.getInt(9));
                diary.setBg_index(cursor.getInt(10));
                diary.setLock_index(cursor.getInt(11));
                lists.add(diary);
            }
            cursor.close();
            db.close();
        }
        // Null only when the database could not be opened; otherwise a list, which is empty if the
        // table has no rows.
        return lists;
    }

    /**
     * Same as findAllJournal but only rows whose lock_index equals 1; NULL lock values never
     * match.
     */
    public List<Journal> findAllLockJournal() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        SQLiteDatabase db = null;

        try {
            db = helper.getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<Journal> lists = null;
        if (db != null) {
            // The WHERE filter runs before grouping, so only locked rows form the groups. The
            // string "1" matches stored 1 through the column's integer affinity.
            Cursor cursor = db.query(true, "journal", null,"lock_index = ?", new String[]{1+""},"journal_dateTime, journal_name, journal_content", null,"journal_dateTime  DESC" , null, null);
            lists = new ArrayList<>();
            while (cursor.moveToNext()) {
                Journal diary = new Journal();
                diary.setJournal_id(cursor.getInt(0)+"");
                diary.setJournal_name(cursor.getString(1));
                diary.setJournal_content(cursor.getString(2));
                diary.setJournal_dateTime(cursor.getString(3));
                diary.setWeather_index(cursor.getInt(4));
                diary.setMood_index(cursor.getInt(5));
                diary.setColor_index(cursor.getInt(6));
                diary.setSize_index(cursor.getInt(7));
                diary.setFace_index(cursor.getInt(8));
                diary.setBg_is_index(cursor.getInt(9));
                diary.setBg_index(cursor.getInt(10));
                diary.setLock_index(cursor.getInt(11));
                lists.add(diary);
            }
            cursor.close();
            db.close();
        }
        return lists;
    }

    /**
     * Searches title and content for s as a substring with LIKE, which SQLite matches
     * case-insensitively for ASCII letters by default.
     */
    public List<Journal> findJournal(String s) {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<Journal> lists = null;
        if(db != null){

            // s is wrapped in % and bound once per column. An empty s gives "%%" and matches every
            // row with a non-null title or content. A null s becomes "%null%" through string
            // concatenation, and any % or _ inside s acts as a wildcard.
            Cursor cursor = db.query(true, "journal", null, "journal_name like ? or  journal_content like ?", new String[]{"%"+ s +"%", "%"+ s +"%"}, "journal_dateTime, journal_name, journal_content", null, "journal_dateTime  DESC",  null, null);
            lists = new ArrayList<>();
            Journal diary = null;
            while (cursor.moveToNext()) {
                diary = new Journal();
                diary.setJournal_id(cursor.getInt(0)+"");
                diary.setJournal_name(cursor.getString(1));
                diary.setJournal_content(cursor.getString(2));
                diary.setJournal_dateTime(cursor.getString(3));
                diary.setWeather_index(cursor.getInt(4));
                diary.setMood_index(cursor.getInt(5));
                diary.setColor_index(cursor.getInt(6));
                diary.setSize_index(cursor.getInt(7));
                diary.setFace_index(cursor.getInt(8));
                diary.setBg_is_index(cursor.getInt(9));
                diary.setBg_index(cursor.getInt(10));
                diary.setLock_index(cursor.getInt(11));
                lists.add(diary);
            }
            cursor.close();
            db.close();
        }
        return lists;
    }


    /**
     * A null where clause removes every row, and autoincrement keys keep counting from the highest
     * one ever used.
     */
    public void  deleteJournal(){
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("journal",null,null);
        db.close();
    }
    /**
     * Looks up one row by key with a raw select. journal_id is the primary key, so the loop runs
     * at most once and the method returns null when the id is absent.
     */
    public Journal findDiary(String id) {
        try {
            // Uses the same 10 ms pause and open-failure handling as the list queries.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Journal diary = null;
        if(db != null){
            String spl = "select  *  from  journal  where journal_id=?";
            Cursor cursor = db.rawQuery(spl, new String[]{id});
            while (cursor.moveToNext()) {
                diary = new Journal();
                // Only id, title, content, time, weather and mood are copied. The other fields
                // keep Journal's defaults: -1 for color, size, face and background, and 0 for
                // bg_is_index and lock_index.
                diary.setJournal_id(cursor.getInt(0)+"");
                diary.setJournal_name(cursor.getString(1));
                diary.setJournal_content(cursor.getString(2));
                diary.setJournal_dateTime(cursor.getString(3));
                diary.setWeather_index(cursor.getInt(4));
                diary.setMood_index(cursor.getInt(5));
            }
            cursor.close();
            db.close();
        }
        return diary;
    }
}
