package com.briletro.journal.riji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.briletro.journal.riji.interfaces.SwipeLayoutInterface;

/**
 * A list row of two children: the first (the action area) lies at the right under the second
 * (the front); swiping the front left shows the action area, swiping back hides it.
 */
public class SwipeLayout extends FrameLayout implements SwipeLayoutInterface {

    public enum Status {Close, Open, Swiping}

    private Status status = Status.Close;
    private float downX, lastX;
    private boolean swiping;
    private int touchSlop;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View front() {
        return getChildAt(getChildCount() - 1);
    }

    private int range() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    private void moveTo(float x) {
        x = Math.max(-range(), Math.min(0, x));
        front().setTranslationX(x);
        status = x == 0 ? Status.Close : (x == -range() ? Status.Open : Status.Swiping);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View back = getChildAt(0);
        if (getChildCount() > 1) back.offsetLeftAndRight(getWidth() - back.getRight());
    }

    @Override
    public void open() {
        moveTo(-range());
    }

    @Override
    public void close() {
        moveTo(0);
    }

    @Override
    public Status getCurrentStatus() {
        return status;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            swiping = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            swiping = true;
            lastX = ev.getX();
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo(front().getTranslationX() + ev.getX() - lastX);
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (-front().getTranslationX() > range() / 2) open();
                else close();
                break;
        }
        return true;
    }
}
