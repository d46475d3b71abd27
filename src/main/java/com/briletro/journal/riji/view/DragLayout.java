package com.briletro.journal.riji.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Side menu: the first child is the menu, the second the main panel lying over it. Dragging the
 * panel right (or open()) slides it aside to show the menu; it stops 80dp before the right edge.
 */
public class DragLayout extends FrameLayout {

    public enum Status {Close, Open, Drag}

    public enum Direction {Left, Right, Default}

    public interface OnDragListener {
        void onOpen();

        void onClose();

        void onDrag(float percent);

        void onStartOpen(Direction direction);
    }

    private OnDragListener dragListener;
    private Status status = Status.Close;
    private int offset = 0;
    private float downX, downY, lastX;
    private boolean dragging = false;
    private int touchSlop;
    private ValueAnimator animator;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragListener(OnDragListener dragListener) {
        this.dragListener = dragListener;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * How far the panel can slide: the width less 80dp, never below 0. A 1080px view at density 3
     * gives 1080 - 240 = 840.
     */
    private int getRange() {
        return Math.max(0, getWidth() - DensityUtil.dip2px(getContext(), 80));
    }

    /**
     * The panel is the last child, so it draws over the menu.
     */
    private View getMainView() {
        return getChildAt(getChildCount() - 1);
    }

    public void open(boolean animate) {
        moveTo(getRange(), animate);
    }

    public void close() {
        moveTo(0, true);
    }

    /**
     * A running slide is cancelled first so two animators never move the panel at once. Without
     * animation, or before layout gives a width, the panel jumps straight to target.
     */
    private void moveTo(int target, boolean animate) {
        if (animator != null) animator.cancel();
        if (!animate || getWidth() == 0) {
            setOffset(target);
            return;
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                setOffset((Integer) a.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * Every move passes through here. x is clamped to 0..range, and status follows from where it
     * lands: 0 is Close, range is Open, anything else is Drag. onStartOpen fires as the panel
     * leaves Close. onDrag gets the fraction open, and onOpen or onClose fire only on a change of
     * status.
     */
    private void setOffset(int x) {
        int range = getRange();
        x = Math.max(0, Math.min(range, x));
        if (status == Status.Close && x > 0 && dragListener != null) {
            dragListener.onStartOpen(Direction.Left);
        }
        offset = x;
        getMainView().setTranslationX(x);
        Status old = status;
        status = x == 0 ? Status.Close : (x == range ? Status.Open : Status.Drag);
        if (dragListener != null) {
            dragListener.onDrag(range == 0 ? 0 : (float) x / range);
            if (status != old && status == Status.Open) dragListener.onOpen();
            if (status != old && status == Status.Close) dragListener.onClose();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The range moves with the width, so an open panel is put back at the new edge.
        if (status == Status.Open) setOffset(getRange());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A sideways move that can move the panel takes the touch from the children.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                        && (dx > 0 ? offset < getRange() : offset > 0)) {
                    dragging = true;
                    lastX = ev.getX();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger takes over from a running slide.
                if (animator != null) animator.cancel();
                // Moves by the change since the last event, not since the down.
                setOffset(offset + (int) (ev.getX() - lastX));
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // On release the panel settles open past half the range, otherwise closed.
                if (offset > getRange() / 2) open(true);
                else close();
                break;
        }
        return true;
    }
}
