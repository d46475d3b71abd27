package com.briletro.journal.riji.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.briletro.journal.riji.R;

/**
 * The diary list: a tap on a row gives onItemClick, a tap on the row's lock control (lock_lay of
 * item_journal) gives onDeleteClick, both with the row's position.
 */
public class ItemRemoveRecyclerView extends RecyclerView {

    private OnItemClickListener listener;
    private float downX, downY;
    private int touchSlop;

    public ItemRemoveRecyclerView(Context context) {
        this(context, null);
    }

    public ItemRemoveRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null
                && Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
            View row = findChildViewUnder(ev.getX(), ev.getY());
            if (row != null) {
                // This can be RecyclerView.NO_POSITION while the adapter is changing, and it is
                // passed on as is.
                int position = getChildViewHolder(row).getAdapterPosition();
                View lock = row.findViewById(R.id.lock_lay);
                // A hidden lock control sends the tap to onItemClick instead.
                if (lock != null && lock.isShown() && inside(lock, ev)) {
                    listener.onDeleteClick(position);
                } else {
                    listener.onItemClick(row, position);
                }
            }
        }
        return handled;
    }

    /** Whether the tap lands on v: both places are taken from their locations in the window. */
    private boolean inside(View v, MotionEvent ev) {
        int[] list = new int[2], at = new int[2];
        getLocationInWindow(list);
        v.getLocationInWindow(at);
        // The event is relative to this list, so it is shifted by the list's window position less
        // v's. For example, a list at (0, 200), v at (900, 350) and a tap at (950, 170) give (50,
        // 20).
        float x = ev.getX() + list[0] - at[0], y = ev.getY() + list[1] - at[1];
        return x >= 0 && x < v.getWidth() && y >= 0 && y < v.getHeight();
    }
}
