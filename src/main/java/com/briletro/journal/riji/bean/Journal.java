/*
 * Carries one journal entry between the database code and its callers. It holds text fields for
 * id, title, content and time, and integer choices for weather, mood, color, size, face,
 * background and lock. Every field has a plain getter and setter with no checks, so any value is
 * stored exactly as given. It is Serializable, so a whole instance can be written out through Java
 * serialization.
 */
package com.briletro.journal.riji.bean;

import java.io.Serializable;

public class Journal implements Serializable {
    /**
     * Kept as a string even though the table column is an integer. JournalTools fills it with
     * getInt(0)+"", so row 7 becomes "7", and addDiary never reads it because SQLite assigns the
     * key.
     */
    private String journal_id;
    private String journal_name;
    private String journal_content;
    private String journal_dateTime;
    /**
     * Weather and mood are positions in WeatherMood's lists; the default 0 is the first entry.
     */
    private int weather_index;
    private int mood_index;
    /**
     * Color, size, face and background start at -1 rather than 0, so a Journal whose setters are
     * never called stores -1 in these four columns.
     */
    private int color_index=-1;
    private int size_index=-1;
    private int face_index=-1;
    private int bg_index=-1;

//    背景是否为索引 ，0-->不是索引 ，1-->是索引
    public int bg_is_index=0;
//    锁状态 ， 0-->未锁，1--> 锁
    public int lock_index = 0;

    public int getLock_index() {
        return lock_index;
    }

    public void setLock_index(int lock_index) {
        this.lock_index = lock_index;
    }

    public int getBg_is_index() {
        return bg_is_index;
    }

    public void setBg_is_index(int bg_is_index) {
        this.bg_is_index = bg_is_index;
    }

    public int getColor_index() {
        return color_index;
    }

    public void setColor_index(int color_index) {
        this.color_index = color_index;
    }

    public int getSize_index() {
        return size_index;
    }

    public void setSize_index(int size_index) {
        this.size_index = size_index;
    }

    public int getFace_index() {
        return face_index;
    }

    public void setFace_index(int face_index) {
        this.face_index = face_index;
    }

    public int getBg_index() {
        return bg_index;
    }

    public void setBg_index(int bg_index) {
        this.bg_index = bg_index;
    }

    public int getWeather_index() {
        return weather_index;
    }

    public void setWeather_index(int weather_index) {
        this.weather_index = weather_index;
    }

    public int getMood_index() {
        return mood_index;
    }

    public void setMood_index(int mood_index) {
        this.mood_index = mood_index;
    }

    public String getJournal_id() {
        return journal_id;
    }

    public void setJournal_id(String journal_id) {
        this.journal_id = journal_id;
    }

    public String getJournal_name() {
        return journal_name;
    }

    public void setJournal_name(String journal_name) {
        this.journal_name = journal_name;
    }

    public String getJournal_content() {
        return journal_content;
    }

    public void setJournal_content(String journal_content) {
        this.journal_content = journal_content;
    }

    public String getJournal_dateTime() {
        return journal_dateTime;
    }

    public void setJournal_dateTime(String journal_dateTime) {
        this.journal_dateTime = journal_dateTime;
    }
}
