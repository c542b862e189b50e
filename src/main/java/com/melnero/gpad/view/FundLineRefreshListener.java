/*
 * Click listener tied to one FundLineScreen: every click on the bound view only calls
 * resetIdleTime on that screen and does nothing more.
 */
package com.melnero.gpad.view;

import android.view.View;

final class FundLineRefreshListener implements View.OnClickListener {
    final FundLineScreen screen;

    private FundLineRefreshListener(FundLineScreen fundLineScreen) {
        this.screen = fundLineScreen;
    }

    FundLineRefreshListener(FundLineScreen fundLineScreen, byte b) {
        this(fundLineScreen);
    }

    @Override
    public final void onClick(View v) {
        this.screen.resetIdleTime();
    }
}
