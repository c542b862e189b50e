/*
 * On click, asks the browser screen to load its data again by calling loadData.
 */
package com.melnero.gpad.view;

import android.view.View;

final class BrowserHomeClickListener

implements View.OnClickListener

{

    final BrowserScreen screen;

    private BrowserHomeClickListener(BrowserScreen paramBrowserScreen) {
        this.screen = paramBrowserScreen;
    }

    /**
     * The byte argument is unused. This constructor only delegates to the private one.
     */
    BrowserHomeClickListener(BrowserScreen paramBrowserScreen, byte paramByte) {
        this(paramBrowserScreen);
    }

    @Override
    public final void onClick(View paramView) {
        this.screen.loadData();
    }
}
