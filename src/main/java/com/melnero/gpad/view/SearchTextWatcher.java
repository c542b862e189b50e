/*
 * Re-runs the symbol search after each edit of the search input and then refreshes the result
 * list.
 */
package com.melnero.gpad.view;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher
        implements TextWatcher {
    final SymbolSearchPopupScreen screen;

    SearchTextWatcher(SymbolSearchPopupScreen symbolsearchpopupscreen) {
        this.screen = symbolsearchpopupscreen;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if ((editable.toString() != null) && (editable.toString().length() > 0)) {
            // Typing this exact text, ignoring case, calls openScreenAndFinish with ScrectScreen
            // instead of searching, leaving matchedSymbols as it was.
            if (editable.toString().equalsIgnoreCase("MAX911")) {
                this.screen.hostActivity.openScreenAndFinish(ScrectScreen.class);
            } else {
                SymbolSearchPopupScreen.matchedSymbols = SymbolSearchPopupScreen.findMatches(this.screen, editable.toString());
            }
        } else {
            // An empty input clears the shared match list. The refresh below runs on every path,
            // so the list view always reflects it.
            SymbolSearchPopupScreen.matchedSymbols.clear();
        }
        this.screen.resultAdapter.refresh();
    }

    @Override
    public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
    }

    @Override
    public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
    }
}
