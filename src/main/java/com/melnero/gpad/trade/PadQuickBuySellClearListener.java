package com.melnero.gpad.trade;

import android.view.View;

/**
 * Clears the stock code and resets the trade inputs.
 */
final class PadQuickBuySellClearListener implements View.OnClickListener {
    final PadQuickBuySell sell;

    PadQuickBuySellClearListener(PadQuickBuySell owner) {
        this.sell = owner;
    }

    @Override
    public void onClick(View view) {
        // Empties the code field and then resets the rest of the trade inputs.
        sell.stockCodeInput.setText("");
        sell.clearForm();
    }
}
