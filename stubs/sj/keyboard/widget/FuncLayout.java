// Stand-in for sj.keyboard.widget.FuncLayout of the customised emoticon-keyboard library: holds the
// function panels under int keys and shows at most one of them.
package sj.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

public class FuncLayout extends LinearLayout {
    private SparseArray<View> panels = new SparseArray<View>();
    private int currentKey = Integer.MIN_VALUE;

    public interface OnFuncKeyBoardListener {
        void OnFuncPop(int height);

        void OnFuncClose();
    }

    public FuncLayout(Context context) {
        this(context, null);
    }

    public FuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    /** Adds the panel to the hierarchy, hidden, so its children can be looked up at once. */
    public void addFuncView(int key, View view) {
        view.setVisibility(GONE);
        panels.put(key, view);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void showFuncView(int key) {
        for (int i = 0; i < panels.size(); i++) {
            panels.valueAt(i).setVisibility(panels.keyAt(i) == key ? VISIBLE : GONE);
        }
        currentKey = key;
        setVisibility(VISIBLE);
    }

    public void hideAllFuncView() {
        for (int i = 0; i < panels.size(); i++) {
            panels.valueAt(i).setVisibility(GONE);
        }
        currentKey = Integer.MIN_VALUE;
        setVisibility(GONE);
    }

    public int getCurrentFuncKey() {
        return currentKey;
    }
}
