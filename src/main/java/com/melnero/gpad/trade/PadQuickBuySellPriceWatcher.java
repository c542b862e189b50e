/*
 * Text watcher on the price box that schedules the owner's refresh on each price edit, but only
 * while bizType is 0, the buy tab; edits made while selling schedule nothing.
 */
package com.melnero.gpad.trade;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Schedules a refresh when the price changes while buying.
 */
final class PadQuickBuySellPriceWatcher implements TextWatcher {
    final PadQuickBuySell sell;

    PadQuickBuySellPriceWatcher(PadQuickBuySell owner) {
        this.sell = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (sell.bizType == 0) {
            sell.scheduleRefresh();
        }
    }
}
