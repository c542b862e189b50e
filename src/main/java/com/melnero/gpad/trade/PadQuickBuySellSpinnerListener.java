/*
 * Spinner listener that keeps the owner's accountIndex equal to the selected account position.
 */
package com.melnero.gpad.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the selected account index.
 */
final class PadQuickBuySellSpinnerListener implements AdapterView.OnItemSelectedListener {
    final PadQuickBuySell sell;

    PadQuickBuySellSpinnerListener(PadQuickBuySell owner) {
        this.sell = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        sell.accountIndex = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // With nothing selected, the index falls back to 0, the first account row.
        sell.accountIndex = 0;
    }
}
