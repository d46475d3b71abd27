// Stand-in for the Android support library's RecyclerView (android.support.v7.widget): a vertical,
// scrolling list that creates one holder per row and binds it, refreshed by notifyDataSetChanged.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {

    private final LinearLayout list;
    private final List<ViewHolder> holders = new ArrayList<ViewHolder>();
    private Adapter adapter;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The layout manager is ignored in this stub, which always stacks rows in one column; the
     * library's RecyclerView lays out no rows until one is set.
     */
    public void setLayoutManager(LayoutManager layout) {
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.view = null;
        this.adapter = adapter;
        holders.clear();
        list.removeAllViews();
        if (adapter != null) {
            adapter.view = this;
            refresh();
        }
    }

    /**
     * Keeps one holder per item and rebinds all rows on each call, whereas the library creates
     * holders only for visible rows and recycles them.
     */
    @SuppressWarnings("unchecked")
    void refresh() {
        int n = adapter.getItemCount();
        for (int i = 0; i < n; i++) {
            if (i == holders.size()) {
                ViewHolder h = adapter.onCreateViewHolder(list, 0);
                holders.add(h);
                list.addView(h.itemView);
            }
            holders.get(i).position = i;
            adapter.onBindViewHolder(holders.get(i), i);
        }
        while (holders.size() > n) {
            list.removeView(holders.remove(holders.size() - 1).itemView);
        }
    }

    /** The row under (x, y), in this view's coordinates, or null. */
    public View findChildViewUnder(float x, float y) {
        x += getScrollX() - list.getLeft();
        y += getScrollY() - list.getTop();
        for (ViewHolder h : holders) {
            View v = h.itemView;
            if (x >= v.getLeft() && x < v.getRight() && y >= v.getTop() && y < v.getBottom()) return v;
        }
        return null;
    }

    public ViewHolder getChildViewHolder(View child) {
        for (ViewHolder h : holders) {
            if (h.itemView == child) return h;
        }
        return null;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView view;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (view != null) view.refresh();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
    }
}
