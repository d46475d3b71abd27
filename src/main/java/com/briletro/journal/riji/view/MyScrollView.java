package com.briletro.journal.riji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The points mall's page scroller; holds the banner and the MyGridView of items.
 */
public class MyScrollView extends ScrollView {

    /**
     * Both constructors pass straight through. Nothing of ScrollView is changed.
     */
    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
