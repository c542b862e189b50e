/*
 * View holder that caches a menu row's text view; PopupMenuAdapter stores it as the row's tag so
 * later binds skip the lookup.
 */
package com.melnero.gpad.ui.component;

import android.widget.TextView;

final class MenuItemHolder {
    final PopupMenuAdapter adapter;
    TextView text;

    private MenuItemHolder(PopupMenuAdapter popupMenuAdapter) {
        super();
        this.adapter = popupMenuAdapter;
    }

    MenuItemHolder(PopupMenuAdapter popupMenuAdapter, byte b) {
        this(popupMenuAdapter);
    }
}
