/*
 * Dispatches the trade frame's five top buttons to frame actions: capital, buy, sell, cancellable
 * orders and refresh.
 */
package com.melnero.gpad.trade;

import android.view.View;

/**
 * Top buttons of the trade frame. Update asks the current page for its data again.
 */
final class TopMenuClickListener implements View.OnClickListener {
    final TradeMainMenuFrame frame;

    TopMenuClickListener(TradeMainMenuFrame owner) {
        this.frame = owner;
    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by reference against the frame's fields, so a view that matches none
        // of them does nothing.
        if (view == frame.capitalButton) {
            frame.showCapitalStocks();
        } else if (view == frame.buyButton) {
            // The first argument selects the order side, 0 for buy and 1 for sell; null passes no
            // preset data.
            frame.showOrderPage(0, null);
        } else if (view == frame.sellButton) {
            frame.showOrderPage(1, null);
        } else if (view == frame.cancelButton) {
            frame.queryCancelOrders();
        } else if (view == frame.updateButton) {
            // Refresh calls the current page's onResume directly, so whatever that page requests
            // on resume is requested again.
            frame.currentPage.onResume();
        }
    }
}
