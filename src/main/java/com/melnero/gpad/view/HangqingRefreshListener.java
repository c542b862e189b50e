package com.melnero.gpad.view;

import android.view.View;

final class HangqingRefreshListener
implements View.OnClickListener {
    final HangqingListScreen screen;

    private HangqingRefreshListener(HangqingListScreen hangqingListScreen) {
        this.screen = hangqingListScreen;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    HangqingRefreshListener(HangqingListScreen hangqingListScreen, byte by) {
        this(hangqingListScreen);
    }

    @Override
    public final void onClick(View view) {
        HangqingListScreen.access$1300(this.screen);
    }
}
