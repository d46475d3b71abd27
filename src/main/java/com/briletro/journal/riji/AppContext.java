/*
 * Application subclass that keeps the login state, user identity, token, password settings and vip
 * data in public static fields, so any screen can read them without a reference. Those fields are
 * filled once from SharedUtils in onCreate, with defaults for missing keys. The other screens
 * shown here read userName and toke from these fields to build server requests. getUserLevel
 * returns a fixed table of five numeric ranges.
 */
package com.briletro.journal.riji;

import android.app.Application;

import com.briletro.journal.riji.view.UserLevelDial;

import java.util.ArrayList;

import sj.keyboard.utils.SharedUtils;

public class AppContext extends Application {
    public static boolean login;
    public static boolean showPwd;
    public static String openPwd="12345";
    public static String userName;
    public static String nickName;
    public static String toke;
    public static String readPwd;
    public static String user_icon;
    public static int vip_index;
    public static int vip_sign_day;
    private static AppContext app;

    /**
     * Stores the instance the framework creates, so getInstance returns that same object once the
     * application exists.
     */
    public AppContext() {
        app = this;
    }

    /**
     * Synchronized so two threads cannot both see null and create separate instances. An instance
     * created here was not started by the framework, so its onCreate has not run.
     */
    public synchronized static AppContext getInstance() {
        if (app == null) {
            app = new AppContext();
        }
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        login = SharedUtils.getBoolean(this,"login",false);
        showPwd = SharedUtils.getBoolean(this,"showPwd",false);
        // Each default matches the field's initializer (empty string, false or 0). A field
        // therefore has the same default whether it is read before or after onCreate runs.
        openPwd = SharedUtils.getString(this,"openPwd","12345");
        userName = SharedUtils.getString(this,"userName","");
        nickName = SharedUtils.getString(this,"nickName","");
        toke =SharedUtils.getString(this,"toke","");
        readPwd =SharedUtils.getString(this,"readPwd","");
        user_icon =SharedUtils.getString(this,"user_icon","");
        vip_index =SharedUtils.getInt(this,"vip_index",0);
        vip_sign_day =SharedUtils.getInt(this,"vip_sign_day",0);
    }

    /**
     * Builds a new list on every call, so callers may change it freely. The ranges are contiguous
     * and inclusive: 3–8, 9–17, 18–29, 30–44 and 45–60. Each range starts at the previous end plus
     * one.
     */
    public static ArrayList<UserLevelDial> getUserLevel() {
        ArrayList<UserLevelDial> datas = new ArrayList<>();
        UserLevelDial userLevelDial = new UserLevelDial();
        userLevelDial.dial_s=3;
        userLevelDial.dial_e=8;
        datas.add(userLevelDial);

        UserLevelDial userLevelDial1 = new UserLevelDial();
        userLevelDial1.dial_s=9;
        userLevelDial1.dial_e=17;
        datas.add(userLevelDial1);
        UserLevelDial userLevelDial2 = new UserLevelDial();
        userLevelDial2.dial_s=18;
        userLevelDial2.dial_e=29;
        datas.add(userLevelDial2);
        UserLevelDial userLevelDial3 = new UserLevelDial();
        userLevelDial3.dial_s=30;
        userLevelDial3.dial_e=44;
        datas.add(userLevelDial3);
        UserLevelDial userLevelDial4 = new UserLevelDial();
        userLevelDial4.dial_s=45;
        userLevelDial4.dial_e=60;
        datas.add(userLevelDial4);
        return datas;
    }
}
