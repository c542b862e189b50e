/*
 * Click handler that finishes the owning Donghai login mode screen on every click; it keeps no
 * state beyond that owner.
 */
package com.melnero.gpad.trade;

import android.view.View;

/**
 * Closes the Donghai login screen.
 */
final class PadMobileLoginDonghaiCloseListener implements View.OnClickListener {
    final PadMobileLoginDonghaiMode mode;

    PadMobileLoginDonghaiCloseListener(PadMobileLoginDonghaiMode owner) {
        this.mode = owner;
    }

    @Override
    public void onClick(View view) {
        mode.finish();
    }
}
