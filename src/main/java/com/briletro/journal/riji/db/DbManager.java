/*
 * Supplies the database file name and version that DbJournal hands to SQLiteOpenHelper.
 */
package com.briletro.journal.riji.db;

public class DbManager {

    public static final  String DBJOURNAL_NAME = "journal.db";
    public static final int DBVERSION =1;

}
