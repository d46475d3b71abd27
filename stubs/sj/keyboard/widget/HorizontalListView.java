// Stand-in for sj.keyboard.widget.HorizontalListView of the customised emoticon-keyboard library:
// a horizontally scrolling row of the adapter's views, rebuilt when the adapter's data changes.
package sj.keyboard.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HorizontalListView extends HorizontalScrollView {
    private LinearLayout row;
    private ListAdapter adapter;
    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Cells are made after the caller's setup, as the library makes them at layout, so a
        // click listener set after setAdapter reaches them.
        post(new Runnable() {
            public void run() {
                fill();
            }
        });
    }

    private void fill() {
        int n = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < n; i++) {
            View old = i < row.getChildCount() ? row.getChildAt(i) : null;
            View v = adapter.getView(i, old, row);
            if (v != old) {
                if (old != null) {
                    row.removeViewAt(i);
                }
                row.addView(v, i);
            }
        }
        while (row.getChildCount() > n) {
            row.removeViewAt(n);
        }
    }
}
