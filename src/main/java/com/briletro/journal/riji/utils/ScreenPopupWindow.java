package com.briletro.journal.riji.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.briletro.journal.riji.bean.Ad;
import com.squareup.picasso.Picasso;

/**
 * Pops the ad image over the screen; a tap on it opens the ad's location, a tap outside closes it.
 */
public class ScreenPopupWindow extends PopupWindow {

    public ScreenPopupWindow(final Activity activity, final Ad ad) {
        super(activity);
        ImageView img = new ImageView(activity);
        img.setAdjustViewBounds(true);
        img.setMinimumWidth(ScreenUtils.getScreenWidth(activity) * 3 / 4);
        Picasso.with(activity).load(ad.getImagePath()).into(img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLocation())));
            }
        });
        setContentView(img);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setOutsideTouchable(true);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
