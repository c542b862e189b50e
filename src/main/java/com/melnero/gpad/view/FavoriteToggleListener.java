/*
 * Handles a click on a search row's add image. The row's symbol code goes into GlobalState's
 * free-stock list; if that works the list is saved and the image hidden, and if not the host shows
 * prompt 32.
 */
package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.GlobalState;

final class FavoriteToggleListener implements View.OnClickListener {
    final SymbolListAdapter adapter;
    private final int position;
    private final ViewHolder holder;

    FavoriteToggleListener(SymbolListAdapter symbolListAdapter, int paramInt, ViewHolder viewHolder) {
        this.adapter = symbolListAdapter;
        this.position = paramInt;
        this.holder = viewHolder;
    }

    @Override
    public final void onClick(View paramView) {
        // Element 0 of a matchedSymbols entry is the code. The position is fixed when the listener
        // is built, which is why the adapter creates a new listener on every bind.
        if (!GlobalState.addFreeStock((SymbolSearchPopupScreen.matchedSymbols.get(this.position))[0])) {
            this.adapter.screen.hostActivity.showPrompt(32, null);
        } else {
            GlobalState.saveFreeStocks(this.adapter.screen.hostActivity);
            this.holder.rightImage.setVisibility(View.INVISIBLE);
        }
    }
}
