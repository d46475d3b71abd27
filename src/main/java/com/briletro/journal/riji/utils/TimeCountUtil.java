/*
 * Drives a verification-code button through a countdown. After the inherited start() is called,
 * onTick runs every countDownInterval and onFinish runs once when millisInFuture has elapsed.
 */
package com.briletro.journal.riji.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import com.briletro.journal.riji.R;

public class TimeCountUtil extends CountDownTimer {
    private Button btn;
    private Activity mActivity;

    public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval, Button btn) {
        super(millisInFuture, countDownInterval);
        this.mActivity = activity;
        this.btn = btn;
    }

    @SuppressLint("NewApi")
    @Override
    public void onTick(long millisUntilFinished) {
        btn.setClickable(false);
        btn.setTextColor(mActivity.getResources().getColor(R.color.bgColor_overlay));
        // Shows whole seconds left, e.g. 59400 ms becomes "59秒". The button stays unclickable
        // until onFinish.
        btn.setText(millisUntilFinished / 1000 + "秒");
        btn.setBackground(mActivity.getResources().getDrawable(R.drawable.forget_yan));
        Spannable span = new SpannableString(btn.getText().toString());
        // Colours the first two characters white over the overlay colour set above. In "59秒" that
        // is both digits, in "9秒" the digit and 秒, and in "120秒" only "12". The text always has at
        // least two characters, since a number precedes 秒.
        span.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 2,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        btn.setText(span);
    }

    @SuppressLint("NewApi")
    @Override
    public void onFinish() {
        // Restores the button: text "重新获取验证码" (get the code again), 12sp size, clickable, sign-in
        // background and white text.
        btn.setText("重新获取验证码");
        btn.setTextSize(12);
        btn.setClickable(true);
        btn.setBackground(mActivity.getResources().getDrawable(R.drawable.sigin));
        btn.setTextColor(mActivity.getResources().getColor(R.color.white));
    }
}
