/*
 * On click, moves the browser screen's WebView one step forward in its history, but only if a
 * forward entry exists.
 */
package com.melnero.gpad.view;

import android.view.View;

final class BrowserForwardClickListener

implements View.OnClickListener

{

    final BrowserScreen screen;

    private BrowserForwardClickListener(BrowserScreen paramBrowserScreen) {
        this.screen = paramBrowserScreen;
    }

    /**
     * The byte argument is ignored. This constructor only delegates to the private one.
     */
    BrowserForwardClickListener(BrowserScreen paramBrowserScreen, byte paramByte) {
        this(paramBrowserScreen);
    }

    @Override
    public final void onClick(View paramView) {
        // Without the canGoForward check, the listener would call goForward with no forward entry.
        if (this.screen.webView.canGoForward())
            this.screen.webView.goForward();
    }
}
