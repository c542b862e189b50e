/*
 * Text watcher for the stock code box that records a six-character code and requests data for it,
 * and clears the trade form at any other length.
 */
package com.melnero.gpad.trade;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Requests the stock name once six code digits are entered, otherwise resets the inputs.
 */
final class PadQuickBuySellCodeWatcher implements TextWatcher {
    final PadQuickBuySell sell;

    PadQuickBuySellCodeWatcher(PadQuickBuySell owner) {
        this.sell = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the length is checked: "60000" clears the form, "600000" sends a request, and so
        // would any six letters.
        if (s.length() == 6) {
            sell.lastCode = s.toString();
            sell.getQuoteService().requestOrderStatus(sell.lastCode);
        } else {
            sell.clearForm();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
