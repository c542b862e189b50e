/*
 * Handles a back click on the browser screen: it steps back in the web view's history, or closes
 * the screen when there is no history and its id is 6000.
 */
package com.melnero.gpad.view;

import android.view.View;

final class BrowserBackClickListener implements View.OnClickListener {
    final BrowserScreen screen;

    BrowserBackClickListener(BrowserScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        if (this.screen.webView.canGoBack()) {
            this.screen.webView.goBack();
        } else if (this.screen.screenId == 6000) {
            this.screen.finish();
        }

    }
}
