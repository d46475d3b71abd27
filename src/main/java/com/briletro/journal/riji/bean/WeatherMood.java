/*
 * Pairs an id with a drawable resource id and a label, and builds the fixed lists of weather and
 * mood choices. Both static builders create a fresh ArrayList on every call, so a caller can
 * change its copy without affecting later calls. In both lists the entry at position p has id p+1,
 * so position 0 maps to id 1.
 */
package com.briletro.journal.riji.bean;

import com.briletro.journal.riji.R;

import java.util.ArrayList;
import java.util.List;

public class WeatherMood {
    private int id;
    /**
     * A generated R.drawable id, which the platform resolves to the image resource at run time.
     */
    private int imgid;
    private String describe;

    public WeatherMood(int id, int imgid, String describe) {
        this.id = id;
        this.imgid = imgid;
        this.describe = describe;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getImgid() {
        return imgid;
    }

    public void setImgid(int imgid) {
        this.imgid = imgid;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * Returns 12 entries backed by weather_1 to weather_12, so valid positions are 0 to 11;
     * get(12) throws IndexOutOfBoundsException.
     */
    public static List<WeatherMood> weather() {
        List<WeatherMood> weatherList = new ArrayList<>();
        weatherList.add(new WeatherMood(1, R.drawable.weather_1, "天气1"));
        weatherList.add(new WeatherMood(2, R.drawable.weather_2, "天气2"));
        weatherList.add(new WeatherMood(3, R.drawable.weather_3, "天气3"));
        weatherList.add(new WeatherMood(4, R.drawable.weather_4, "天气4"));
        weatherList.add(new WeatherMood(5, R.drawable.weather_5, "天气5"));
        weatherList.add(new WeatherMood(6, R.drawable.weather_6, "天气6"));
        weatherList.add(new WeatherMood(7, R.drawable.weather_7, "天气7"));
        weatherList.add(new WeatherMood(8, R.drawable.weather_8, "天气8"));
        weatherList.add(new WeatherMood(9, R.drawable.weather_9, "天气9"));
        weatherList.add(new WeatherMood(10, R.drawable.weather_10, "天气10"));
        weatherList.add(new WeatherMood(11, R.drawable.weather_11, "天气11"));
        weatherList.add(new WeatherMood(12, R.drawable.weather_12, "天气12"));
        return weatherList;
    }

    /**
     * Returns 9 entries that use the face_ drawables, so mood positions run 0 to 8, three fewer
     * than weather.
     */
    public static List<WeatherMood> mood() {
        List<WeatherMood> moodList = new ArrayList<>();
        moodList.add(new WeatherMood(1, R.drawable.face_1, "心情1"));
        moodList.add(new WeatherMood(2, R.drawable.face_2, "心情2"));
        moodList.add(new WeatherMood(3, R.drawable.face_3, "心情3"));
        moodList.add(new WeatherMood(4, R.drawable.face_4, "心情4"));
        moodList.add(new WeatherMood(5, R.drawable.face_5, "心情5"));
        moodList.add(new WeatherMood(6, R.drawable.face_6, "心情6"));
        moodList.add(new WeatherMood(7, R.drawable.face_7, "心情7"));
        moodList.add(new WeatherMood(8, R.drawable.face_8, "心情8"));
        moodList.add(new WeatherMood(9, R.drawable.face_9, "心情9"));
        return moodList;
    }
}
