/*
 * Click handler that finishes the owning Guotai login mode screen on every click; it keeps no
 * state beyond that owner.
 */
package com.melnero.gpad.trade;

import android.view.View;

/**
 * Closes the Guotai login screen.
 */
final class PadMobileLoginGuotaiCloseListener implements View.OnClickListener {
    final PadMobileLoginGuotaiMode mode;

    PadMobileLoginGuotaiCloseListener(PadMobileLoginGuotaiMode owner) {
        this.mode = owner;
    }

    @Override
    public void onClick(View view) {
        mode.finish();
    }
}
