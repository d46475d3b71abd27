// Stand-in for sj.keyboard.utils.SharedUtils of the customised emoticon-keyboard library:
// plain key/value settings kept in one SharedPreferences file.
package sj.keyboard.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedUtils {
    private static SharedPreferences sp(Context c) {
        return c.getSharedPreferences("riji_config", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context c, String key, boolean def) {
        return sp(c).getBoolean(key, def);
    }

    public static void saveBoolean(Context c, String key, boolean value) {
        sp(c).edit().putBoolean(key, value).commit();
    }

    public static String getString(Context c, String key, String def) {
        return sp(c).getString(key, def);
    }

    public static void saveString(Context c, String key, String value) {
        sp(c).edit().putString(key, value).commit();
    }

    public static int getInt(Context c, String key, int def) {
        return sp(c).getInt(key, def);
    }

    public static void saveInt(Context c, String key, int value) {
        sp(c).edit().putInt(key, value).commit();
    }
}
