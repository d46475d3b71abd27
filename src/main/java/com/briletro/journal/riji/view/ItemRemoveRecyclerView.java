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
                int position = getChildViewHolder(row).getAdapterPosition();
                // The tap point in the row's own coordinates.
                float x = ev.getX() + getScrollX() - getChildAt(0).getLeft() - row.getLeft();
                float y = ev.getY() + getScrollY() - getChildAt(0).getTop() - row.getTop();
                View lock = row.findViewById(R.id.lock_lay);
                if (lock != null && lock.isShown() && inside(lock, row, x, y)) {
                    listener.onDeleteClick(position);
                } else {
                    listener.onItemClick(row, position);
                }
            }
        }
        return handled;
    }

    private boolean inside(View v, View row, float x, float y) {
        float l = 0, t = 0;
        for (View p = v; p != row; p = (View) p.getParent()) {
            l += p.getLeft();
            t += p.getTop();
        }
        return x >= l && x < l + v.getWidth() && y >= t && y < t + v.getHeight();
    }
}
