package com.briletro.journal.riji.view;

/**
 * A swipeable list row, as JournalAdapter (its set of rows left open) and SwipeLayoutInterface (a
 * row's Status) name it.
 */
public class SwipeLayout {

    /**
     * The states a row can be in; this class holds nothing else.
     */
    public enum Status {Close, Open, Swiping}
}
