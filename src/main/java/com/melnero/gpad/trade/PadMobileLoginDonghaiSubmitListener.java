package com.melnero.gpad.trade;

import android.view.View;

/**
 * Requests the code on the Donghai login screen.
 */
final class PadMobileLoginDonghaiSubmitListener implements View.OnClickListener {
    final PadMobileLoginDonghaiMode mode;

    PadMobileLoginDonghaiSubmitListener(PadMobileLoginDonghaiMode owner) {
        this.mode = owner;
    }

    @Override
    public void onClick(View view) {
        // Every click asks for a code; repeated clicks are not filtered here.
        mode.requestCode();
    }
}
