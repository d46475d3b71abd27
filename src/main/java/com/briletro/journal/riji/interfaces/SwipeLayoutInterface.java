/*
 * Contract for a swipeable layout to open, close and report its SwipeLayout.Status.
 */
package com.briletro.journal.riji.interfaces;

import com.briletro.journal.riji.view.SwipeLayout;

public interface SwipeLayoutInterface {

    void open();

    void close();

    SwipeLayout.Status getCurrentStatus();

}
