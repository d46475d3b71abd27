/*
 * Contract for an indicator that follows a ViewPager's page changes, binds to a pager, can be
 * moved to an item and refreshed when data changes.
 */
package com.briletro.journal.riji.view;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);


    void setViewPager(ViewPager view, int initialPosition);


    void setCurrentItem(int item);


    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);


    void notifyDataSetChanged();
}
