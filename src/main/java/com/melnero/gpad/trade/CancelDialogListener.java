package com.melnero.gpad.trade;

import android.content.DialogInterface;

import com.melnero.gpad.TradeBaseActivity;

/**
 * Closes a dialog of the trade screens without further action.
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {
    final TradeBaseActivity activity;

    CancelDialogListener(TradeBaseActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
