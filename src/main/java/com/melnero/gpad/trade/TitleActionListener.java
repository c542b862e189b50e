/*
 * Opens the symbol search popup from the trade frame's title bar by calling openScreenMaybeFinish
 * with null extras and false.
 */
package com.melnero.gpad.trade;

import android.view.View;

import com.melnero.gpad.view.SymbolSearchPopupScreen;

/**
 * Search button of the trade title bar.
 */
final class TitleActionListener implements View.OnClickListener {
    final TradeMainMenuFrame frame;

    TitleActionListener(TradeMainMenuFrame owner) {
        this.frame = owner;
    }

    @Override
    public void onClick(View view) {
        frame.openScreenMaybeFinish(SymbolSearchPopupScreen.class, null, false);
    }
}
