/*
 * Handles taps on the search keyboard grid by position, using the same numbering as
 * KeyboardAdapter. Most positions append their key to the search input. In numeric mode, positions
 * 22 to 24 jump to a chart of a fixed index and 25 starts voice search, while 26 deletes and 27
 * swaps keyboards in either mode.
 */
package com.melnero.gpad.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melnero.gpad.GlobalState;

final class SearchKeyClickListener
        implements AdapterView.OnItemClickListener {
    final SymbolSearchPopupScreen screen;
    private final KeyboardAdapter adapter;

    SearchKeyClickListener(SymbolSearchPopupScreen symbolsearchpopupscreen, KeyboardAdapter keyboardadapter) {
        this.screen = symbolsearchpopupscreen;
        this.adapter = keyboardadapter;
    }

    @Override
    public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
        Bundle localBundle;
        switch (paramInt) {
            // In numeric mode, the chosen code and the screen's name for it are stored in
            // GlobalState before StockChartScreen opens with the checkInputSymbol flag set. In
            // letter mode the key is typed like any other.
            case 22:
                if (this.screen.isNumericMode) {
                    GlobalState.currentStockCode = "SH000001";
                    GlobalState.currentStockName = this.screen.shIndexName;
                    localBundle = new Bundle();
                    localBundle.putBoolean("checkInputSymbol", true);
                    this.screen.hostActivity.openScreenMaybeFinish(StockChartScreen.class, localBundle, true);
                    break;
                }
                SymbolSearchPopupScreen.appendKey(this.screen, paramInt);
                break;
            case 23:
                if (this.screen.isNumericMode) {
                    GlobalState.currentStockCode = "SZ399001";
                    GlobalState.currentStockName = this.screen.szIndexName;
                    localBundle = new Bundle();
                    localBundle.putBoolean("checkInputSymbol", true);
                    this.screen.hostActivity.openScreenMaybeFinish(StockChartScreen.class, localBundle, true);
                    break;
                }
                SymbolSearchPopupScreen.appendKey(this.screen, paramInt);
                break;
            case 24:
                if (this.screen.isNumericMode) {
                    GlobalState.currentStockCode = "HKHSI";
                    GlobalState.currentStockName = this.screen.hsIndexName;
                    localBundle = new Bundle();
                    localBundle.putBoolean("checkInputSymbol", true);
                    this.screen.hostActivity.openScreenMaybeFinish(StockChartScreen.class, localBundle, true);
                    break;
                }
                SymbolSearchPopupScreen.appendKey(this.screen, paramInt);
                break;
            case 25:
                if (this.screen.isNumericMode) {
                    // Voice search starts only when the package manager lists at least one
                    // activity for the speech recognition intent. With none, the host shows prompt
                    // 300 instead.
                    if (this.screen.hostActivity.getPackageManager().queryIntentActivities(new Intent("android.speech.action.RECOGNIZE_SPEECH"), 0).size() != 0) {
                        SymbolSearchPopupScreen.startVoiceSearch(this.screen);
                        break;
                    }
                    this.screen.hostActivity.showPrompt(300, null);
                    break;
                }
                SymbolSearchPopupScreen.appendKey(this.screen, paramInt);
                break;
            case 26:
                SymbolSearchPopupScreen.deleteBeforeCursor(this.screen);
                break;
            case 27:
                // switch between the numeric and the letter keyboard
                this.screen.isNumericMode = !this.screen.isNumericMode;
                // The adapter must be refreshed after the flag flips, because KeyboardAdapter
                // reads the flag only when a cell is bound.
                this.adapter.refresh();
                break;
            default:
                SymbolSearchPopupScreen.appendKey(this.screen, paramInt);
                break;
        }
    }
}
