package com.melnero.gpad.trade;

import android.content.DialogInterface;

import com.melnero.gpad.trade.data.ActivityTracker;
import com.melnero.gpad.trade.data.TradeHelper;

/**
 * Quits trading: the session is dropped, so the next entry logs in again.
 */
final class QuitConfirmListener implements DialogInterface.OnClickListener {
    final TradeMainMenuFrame frame;

    QuitConfirmListener(TradeMainMenuFrame owner) {
        this.frame = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityTracker.getInstance().clear();
        TradeHelper.resetState();

        TradeHelper.enabled = false;
        frame.finish();
    }
}
