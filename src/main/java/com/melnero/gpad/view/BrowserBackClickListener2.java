/*
 * Passes a click on the view it is attached to straight to the browser screen's handleBack method.
 */
package com.melnero.gpad.view;

import android.view.View;

final class BrowserBackClickListener2 implements View.OnClickListener

{
    final BrowserScreen screen;

    BrowserBackClickListener2(BrowserScreen paramBrowserScreen) {
        screen = paramBrowserScreen;
    }

    @Override
    public final void onClick(View arg0) {
        screen.handleBack();
    }
}
