/*
 * Holds the two text views and the add image of one symbol search row. SymbolListAdapter stores it
 * as the row view's tag and reuses it when rebinding recycled rows.
 */
package com.melnero.gpad.view;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder

{
    final SymbolListAdapter adapter;
    TextView column1View;
    TextView column2View;
    ImageView rightImage;

    private ViewHolder(SymbolListAdapter symbolListAdapter) {
        adapter = symbolListAdapter;
    }

    /**
     * The byte argument is unused. This constructor only delegates to the private one.
     */
    ViewHolder(SymbolListAdapter symbolListAdapter, byte paramByte) {
        this(symbolListAdapter);
    }
}
