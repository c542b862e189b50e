/*
 * Handles a tap on a symbol search result. If the current window is a StockChartScreen, that
 * screen receives the chosen code and name directly. Otherwise the code and name go into
 * GlobalState and a StockChartScreen is opened with checkInputSymbol set to true.
 */
package com.melnero.gpad.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.WindowActivityManager;

final class SymbolItemClickListener implements AdapterView.OnItemClickListener

{
    final SymbolSearchPopupScreen screen;

    private SymbolItemClickListener(SymbolSearchPopupScreen paramSymbolSearchPopupScreen) {
        screen = paramSymbolSearchPopupScreen;
    }

    SymbolItemClickListener(SymbolSearchPopupScreen paramSymbolSearchPopupScreen, byte paramByte) {
        this(paramSymbolSearchPopupScreen);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes matchedSymbols directly, with element 0 as the code and
        // element 1 as the name. The static list must therefore still match the rows on screen
        // when the tap arrives.
        if ((WindowActivityManager.getCurrent() != null)
                && ((WindowActivityManager.getCurrent() instanceof StockChartScreen))) {
            ((StockChartScreen) WindowActivityManager.getCurrent())
                    .setStockInfo((SymbolSearchPopupScreen.matchedSymbols.get(position))[0],
                            (SymbolSearchPopupScreen.matchedSymbols.get(position))[1]);
        } else {
            // The symbol goes into GlobalState before the screen is opened, which is the only
            // place this branch passes it on.
            GlobalState.currentStockCode = (SymbolSearchPopupScreen.matchedSymbols.get(position))[0];
            GlobalState.currentStockName = (SymbolSearchPopupScreen.matchedSymbols.get(position))[1];
            Bundle localBundle = new Bundle();
            localBundle.putBoolean("checkInputSymbol", true);

            // The bundle carries only the checkInputSymbol flag; the final true is passed to
            // openScreenMaybeFinish unchanged.
            this.screen.hostActivity.openScreenMaybeFinish(StockChartScreen.class, localBundle, true);

        }
    }
}
