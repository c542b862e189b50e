/*
 * Empties the saved later-stocks list, saves the empty list and clears the table on the list
 * screen.
 */
package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.GlobalState;

import java.util.Vector;

final class ClearSelectionListener
implements View.OnClickListener {
    final HangqingListScreen screen;

    ClearSelectionListener(HangqingListScreen hangqingListScreen) {
        this.screen = hangqingListScreen;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the one-argument one.
     */
    ClearSelectionListener(HangqingListScreen hangqingListScreen, byte by) {
        this(hangqingListScreen);
    }

    @Override
    public final void onClick(View view) {
        // A fresh Vector replaces the old list, and it is saved before the table is cleared.
        GlobalState.laterStocks = new Vector();
        GlobalState.saveLaterStocks(this.screen);
        this.screen.tableListView.clearData();
    }
}
