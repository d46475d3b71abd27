/*
 * Creates the single journal table in journal.db through SQLiteOpenHelper, which calls onCreate
 * when the database is opened and no file exists yet. The schema is built by concatenating column
 * fragments. Their order fixes the column positions 0 to 11 that JournalTools reads by index, so
 * reordering them shifts every read.
 */
package com.briletro.journal.riji.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbJournal extends SQLiteOpenHelper {

    /**
     * Each fragment ends with a comma so they join into one column list. AUTOINCREMENT makes
     * SQLite never reuse the key of a deleted row.
     */
    public String journal_id = "journal_id  integer primary key autoincrement ,";
    public String journal_name = "journal_name varchar(30),";
    public String journal_content = "journal_content text,";
    public String journal_dateTime = "journal_dateTime varchar(50),";
    public String weather_index = "weather_index  integer,";
    public String mood_index = "mood_index  integer,";
    public String color_index = "color_index  integer,";
    public String size_index = "size_index  integer,";
    public String face_index = "face_index integer,";

//    背景是否为索引 ，0-->不是索引 ，1-->是索引
    public String bg_is_index = "bg_is_index integer,";
    public String bg_index = "bg_index integer,";
    /**
     * Only this last fragment closes the parenthesis. A column appended after it must take over
     * the closing ) and leave this one ending in a comma.
     */
    public String lock_index = "lock_index integer)";


    public DbJournal(Context context) {
        super(context, DbManager.DBJOURNAL_NAME, null, DbManager.DBVERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table journal(" +
                journal_id +
                journal_name +
                journal_content +
                journal_dateTime +
                weather_index +
                mood_index +
                color_index +
                size_index +
                face_index +
                bg_is_index +
                bg_index +
                lock_index;
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
