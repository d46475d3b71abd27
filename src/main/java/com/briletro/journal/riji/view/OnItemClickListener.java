/*
 * Receives item taps and delete requests, each identified by position.
 */
package com.briletro.journal.riji.view;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
    void onDeleteClick(int position);
}
