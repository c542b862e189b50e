package com.melnero.gpad.trade;

import android.view.View;

/**
 * Opens the saved-account list for deleting; it returns to a fresh login centre.
 */
final class DeleteAccountClickListener implements View.OnClickListener {
    final PadTradeLoginCenter center;

    DeleteAccountClickListener(PadTradeLoginCenter owner) {
        this.center = owner;
    }

    @Override
    public void onClick(View view) {
        center.openScreenNoExtras(PadDelAccount.class);
        center.finish();
    }
}
