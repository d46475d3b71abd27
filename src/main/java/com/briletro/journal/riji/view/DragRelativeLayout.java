package com.briletro.journal.riji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The main panel of a DragLayout: while the menu is open its children get no touches, and a tap
 * on it closes the menu.
 */
public class DragRelativeLayout extends RelativeLayout {

    private DragLayout dragLayout;

    public DragRelativeLayout(Context context) {
        super(context);
    }

    public DragRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragLayout(DragLayout dragLayout) {
        this.dragLayout = dragLayout;
    }

    private boolean menuOpen() {
        return dragLayout != null && dragLayout.getStatus() != DragLayout.Status.Close;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Status Drag counts as open too, so the children get no touches until the panel is fully
        // closed.
        return menuOpen() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The close comes on the finger's lift. Down and move events over the panel do nothing.
        if (menuOpen() && ev.getActionMasked() == MotionEvent.ACTION_UP) dragLayout.close();
        // Touches no child takes stop here, so they never reach the menu lying behind.
        return true;
    }
}
