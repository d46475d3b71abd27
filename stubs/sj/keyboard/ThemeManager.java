// Stand-in for sj.keyboard.ThemeManager of the customised emoticon-keyboard library: the diary text
// styles (asset font, size, colour) and the chosen indexes, kept through SharedUtils.
package sj.keyboard;

import android.content.Context;
import android.graphics.Color;

import sj.keyboard.utils.SharedUtils;

public class ThemeManager {
    /** Asset font paths; index 2 is the system default face and is never loaded. */
    public static final String[] TXTFACE = {"fonts/serif.ttf", "fonts/mono.ttf", "default"};
    /** Text sizes in sp. */
    public static final int[] TXTSIZE = {12, 14, 16, 18, 20, 24};
    /** Text colours. */
    public static final int[] BACKGROUNDS = {Color.BLACK, Color.DKGRAY, 0xFFE53935, 0xFFFB8C00,
            0xFF43A047, 0xFF1E88E5, 0xFF8E24AA};

    private Context context;

    private ThemeManager(Context context) {
        this.context = context;
    }

    public static ThemeManager with(Context context) {
        return new ThemeManager(context);
    }

    public void saveTxtFace(int index) {
        SharedUtils.saveInt(context, "face_index", index);
    }

    public void saveTxtSize(int index) {
        SharedUtils.saveInt(context, "size_index", index);
    }

    public void saveColor(int index) {
        SharedUtils.saveInt(context, "color_index", index);
    }

    // An unset (-1) index gives the first entry.
    private int get(String key, int length) {
        int i = SharedUtils.getInt(context, key, -1);
        return i < 0 || i >= length ? 0 : i;
    }

    public String getTxtFace() {
        return TXTFACE[get("face_index", TXTFACE.length)];
    }

    public int getTxtSize() {
        return TXTSIZE[get("size_index", TXTSIZE.length)];
    }

    public int getCurrentColor() {
        return BACKGROUNDS[get("color_index", BACKGROUNDS.length)];
    }
}
