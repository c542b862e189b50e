/*
 * Click listener tied to one FundLineScreen for its whole life: every click on the bound view
 * closes that screen by calling its finish method.
 */
package com.melnero.gpad.view;

import android.view.View;

final class FundLineCloseListener implements View.OnClickListener {
    final FundLineScreen screen;

    private FundLineCloseListener(FundLineScreen fundLineScreen) {
        this.screen = fundLineScreen;
    }

    FundLineCloseListener(FundLineScreen fundLineScreen, byte b) {
        this(fundLineScreen);
    }

    @Override
    public final void onClick(View v) {
        this.screen.finish();
    }
}
