/*
 * Resets the list screen's idle timer when clicked. The byte constructor argument is ignored.
 */
package com.melnero.gpad.view;

import android.view.View;

final class RefreshClickListener
implements View.OnClickListener {
    final HangqingListScreen screen;

    RefreshClickListener(HangqingListScreen hangqingListScreen) {
        this.screen = hangqingListScreen;
    }

    RefreshClickListener(HangqingListScreen hangqingListScreen, byte by) {
        this(hangqingListScreen);
    }

    @Override
    public final void onClick(View view) {
        this.screen.resetIdleTime();
    }
}
