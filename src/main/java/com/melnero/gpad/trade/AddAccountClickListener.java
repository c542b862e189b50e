package com.melnero.gpad.trade;

import android.view.View;

/**
 * Opens the trader list to add an account; the list returns to a fresh login centre.
 */
final class AddAccountClickListener implements View.OnClickListener {
    final PadTradeLoginCenter center;

    AddAccountClickListener(PadTradeLoginCenter owner) {
        this.center = owner;
    }

    @Override
    public void onClick(View view) {
        center.openScreenNoExtras(PadNewAccount.class);
        center.finish();
    }
}
