/*
 * Copies the text of a selected menu item into the owning screen's search input, replacing
 * whatever was typed there.
 */
package com.melnero.gpad.view;

import com.melnero.gpad.ui.component.OnMenuItemSelectListener;

final class SearchHintCallback
        implements OnMenuItemSelectListener {
    final SymbolSearchPopupScreen screen;

    SearchHintCallback(SymbolSearchPopupScreen symbolsearchpopupscreen) {
        this.screen = symbolsearchpopupscreen;
    }

    @Override
    public final void onItemSelected(int paramInt, String paramString) {
        this.screen.searchInput.setText(paramString);
    }
}
