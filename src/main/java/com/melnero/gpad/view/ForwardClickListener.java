/*
 * Passes each click straight to the owning chart view's showInfo.
 */
package com.melnero.gpad.view;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener {
    final StockChartView owner;

    ForwardClickListener(StockChartView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.showInfo();
    }
}
