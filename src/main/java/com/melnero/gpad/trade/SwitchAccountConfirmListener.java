package com.melnero.gpad.trade;

import android.content.DialogInterface;

import com.melnero.gpad.trade.data.TradeHelper;

/**
 * Switches account: the session is dropped and the login centre opens in place of the frame.
 */
final class SwitchAccountConfirmListener implements DialogInterface.OnClickListener {
    final TradeMainMenuFrame frame;

    SwitchAccountConfirmListener(TradeMainMenuFrame owner) {
        this.frame = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TradeHelper.resetState();
        frame.openScreenNoExtras(PadTradeLoginCenter.class);
        frame.finish();
    }
}
