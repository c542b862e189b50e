package com.melnero.gpad.trade;

import android.view.View;

/**
 * Switches the menu frame into loading state and updates the tree switch icon.
 */
final class TradeMenuRefreshListener implements View.OnClickListener {
    final TradeMainMenuFrame frame;

    TradeMenuRefreshListener(TradeMainMenuFrame owner) {
        this.frame = owner;
    }

    @Override
    public void onClick(View view) {
        // Enters the loading state first and then refreshes the tree switch icon.
        frame.toggleLoading(true);
        frame.updateTreeSwitchIcon();
    }
}
