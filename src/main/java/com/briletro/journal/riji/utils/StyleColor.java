package com.briletro.journal.riji.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain colour background for a diary page; its list position is what a diary stores.
 */
public class StyleColor {
    private int background;

    public StyleColor(int background) {
        this.background = background;
    }

    public int getBackground() {
        return background;
    }

    public static List<StyleColor> color() {
        int[] ids = {android.R.color.white, android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light, android.R.color.holo_purple};
        List<StyleColor> list = new ArrayList<StyleColor>();
        for (int id : ids) {
            list.add(new StyleColor(id));
        }
        return list;
    }
}
