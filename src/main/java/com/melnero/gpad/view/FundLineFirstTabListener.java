/*
 * Click listener tied to one FundLineScreen: every click on the bound view switches that screen to
 * its first stock by calling switchStock with 0.
 */
package com.melnero.gpad.view;

import android.view.View;

final class FundLineFirstTabListener implements View.OnClickListener {
    final FundLineScreen screen;

    private FundLineFirstTabListener(FundLineScreen fundLineScreen) {
        this.screen = fundLineScreen;
    }

    FundLineFirstTabListener(FundLineScreen fundLineScreen, byte b) {
        this(fundLineScreen);
    }

    @Override
    public final void onClick(View v) {
        this.screen.switchStock(0);
    }
}
