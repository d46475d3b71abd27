/*
 * Draws rows of text from an ArrayWheelAdapter around currentItem, with two lines framing the
 * middle row, and scrolls them with finger drags. Touch moves add up to a pixel offset. Each time
 * the offset passes half a row, currentItem steps by one through setCurrentItem, which clamps the
 * index and tells the listeners, and the offset is pulled back by one row. Lifting the finger
 * drops any leftover offset, so the wheel comes to rest on a whole row.
 */
package com.briletro.journal.riji.pca;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.briletro.journal.riji.R;
import com.briletro.journal.riji.pca.adapter.ArrayWheelAdapter;
import com.briletro.journal.riji.view.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items: the middle row is the current item. Dragging it up or down moves
 * through the items one row at a time and tells the listeners of every change.
 */
public class WheelView extends View {

    private ArrayWheelAdapter<?> adapter;
    private List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
    private int currentItem = 0;
    private int visibleItems = 5;
    /**
     * Row height in pixels, fixed in the constructor and used for measuring, drawing and the drag
     * thresholds.
     */
    private int itemHeight;
    /**
     * offset is the rows' current pixel shift from their rest positions and stays within half a
     * row during a drag; lastY is the previous touch y.
     */
    private float offset = 0, lastY;
    private Paint paint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DensityUtil.dip2px(context, 16));
        itemHeight = DensityUtil.dip2px(context, 36);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    /** A new list starts at its first item, without telling the listeners. */
    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        currentItem = 0;
        offset = 0;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        // requestLayout is needed because the measured height depends on the row count.
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // With no adapter or an empty list nothing happens. Otherwise the index is clamped: with
        // 12 items, setCurrentItem(20) selects 11.
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) return;
        index = Math.max(0, Math.min(count - 1, index));
        // Setting the index that is already current sends no callback.
        if (index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        invalidate();
        // Listeners run after currentItem is updated, so getCurrentItem inside a callback already
        // returns the new index.
        for (OnWheelChangedListener l : listeners) {
            l.onChanged(this, old, index);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The requested height is visibleItems rows plus padding; for example, 5 rows of 72 pixels
        // ask for 360 plus padding, and resolveSize lets the parent's spec limit it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float mid = getHeight() / 2f;
        paint.setColor(getResources().getColor(R.color.gray));
        canvas.drawLine(0, mid - itemHeight / 2f, getWidth(), mid - itemHeight / 2f, paint);
        canvas.drawLine(0, mid + itemHeight / 2f, getWidth(), mid + itemHeight / 2f, paint);
        if (adapter == null) return;
        // ascent is negative, so base is the offset from the baseline to the middle of the glyphs,
        // and subtracting it centres each row's text on its y.
        float base = (paint.descent() + paint.ascent()) / 2;
        // One extra row is drawn past each edge so a row sliding in during a drag is already
        // painted; with 5 visible items, i runs from -3 to 3, which is seven rows.
        for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= adapter.getItemsCount()) continue;
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(adapter.getItemText(index).toString(), getWidth() / 2f,
                    mid + i * itemHeight + offset - base, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a parent from intercepting the rest of the gesture, so vertical drags stay
                // with the wheel.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // With rows 72 pixels tall, a 40 pixel downward move from rest pushes offset past
                // 36. The first loop then sets offset to -32 and moves to the previous item.
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Each half row dragged past the middle moves the current item by one.
                while (offset > itemHeight / 2f && currentItem > 0) {
                    offset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                while (offset < -itemHeight / 2f && adapter != null && currentItem < adapter.getItemsCount() - 1) {
                    offset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                // At the first or last item the loops cannot step, so this clamp keeps the rows
                // from sliding more than half a row past the end.
                offset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, offset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release snaps straight back to rest; there is no fling or settling animation.
                offset = 0;
                invalidate();
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
