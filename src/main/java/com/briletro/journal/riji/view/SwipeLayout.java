package com.briletro.journal.riji.view;

/**
 * A swipeable list row. No layout holds one, so only the type and its states stand: JournalAdapter
 * keeps a set of the rows left open, and SwipeLayoutInterface reports a row's Status.
 */
public class SwipeLayout {

    public enum Status {Close, Open, Swiping}
}
