/*
 * Pushes the current selection of the screen's list module, if the screen has one.
 */
package com.melnero.gpad.view;

import android.view.View;

final class DismissClickListener
implements View.OnClickListener {
    final HangqingListScreen screen;

    DismissClickListener(HangqingListScreen hangqingListScreen) {
        this.screen = hangqingListScreen;
    }

    DismissClickListener(HangqingListScreen hangqingListScreen, byte by) {
        this(hangqingListScreen);
    }

    @Override
    public final void onClick(View view) {
        // When the module is null, the click does nothing.
        if (this.screen.hangqingListModule != null) {
            this.screen.hangqingListModule.pushSelection();
        }
    }
}
