package com.briletro.journal.riji.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

/**
 * Stand-in for an ad service: no ad is served here, so the button of each slot is hidden.
 */
public class AdUtils {

    public static void ADInfo(Activity activity, int slot, ImageButton button) {
        button.setVisibility(View.GONE);
    }
}
