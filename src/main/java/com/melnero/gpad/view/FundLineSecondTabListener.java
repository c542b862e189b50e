/*
 * Click listener tied to one FundLineScreen: every click on the bound view switches that screen to
 * its second stock by calling switchStock with 1.
 */
package com.melnero.gpad.view;

import android.view.View;

final class FundLineSecondTabListener implements View.OnClickListener {
    final FundLineScreen screen;

    private FundLineSecondTabListener(FundLineScreen fundLineScreen) {
        this.screen = fundLineScreen;
    }

    FundLineSecondTabListener(FundLineScreen fundLineScreen, byte b) {
        this(fundLineScreen);
    }

    @Override
    public final void onClick(View v) {
        this.screen.switchStock(1);
    }
}
