/*
 * On click, reloads the page in the browser screen's WebView.
 */
package com.melnero.gpad.view;

import android.view.View;

final class BrowserReloadClickListener

implements View.OnClickListener

{

    final BrowserScreen screen;

    private BrowserReloadClickListener(BrowserScreen paramBrowserScreen) {
        this.screen = paramBrowserScreen;
    }

    BrowserReloadClickListener(BrowserScreen paramBrowserScreen, byte paramByte) {
        this(paramBrowserScreen);
    }

    @Override
    public final void onClick(View paramView) {
        // The reload is skipped while webView is null, so a click before the view is set does not
        // throw.
        if (this.screen.webView != null)
            this.screen.webView.reload();
    }
}
