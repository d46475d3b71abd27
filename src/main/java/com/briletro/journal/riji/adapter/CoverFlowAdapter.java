/*
 * Serves a fixed list of prebuilt views as pager pages. Each view is added to the container when
 * the pager asks for its page and removed when the page is destroyed.
 */
package com.briletro.journal.riji.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over the points mall's banner views, one page per view.
 */
public class CoverFlowAdapter extends PagerAdapter {

    private List<View> views;

    public CoverFlowAdapter(Context context, List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its view, so the view and the key are compared by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = views.get(position);
        // A view that already has a parent is not added again, because addView throws for a child
        // that has a parent.
        if (v.getParent() == null) {
            container.addView(v);
        }
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
