package com.melnero.gpad.view;

import android.view.View;

final class HangqingRefreshListener
implements View.OnClickListener {
    final HangqingListScreen screen;

    HangqingRefreshListener(HangqingListScreen hangqingListScreen) {
        this.screen = hangqingListScreen;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the one-argument one.
     */
    HangqingRefreshListener(HangqingListScreen hangqingListScreen, byte by) {
        this(hangqingListScreen);
    }

    @Override
    public final void onClick(View view) {
        HangqingListScreen.showRegisterPopup(this.screen);
    }
}
