package com.melnero.gpad.trade;

import android.view.View;

/**
 * Asks the mobile login screen to send the password.
 */
final class PadMobileLoginResetListener implements View.OnClickListener {
    final PadMobileLogin login;

    PadMobileLoginResetListener(PadMobileLogin owner) {
        this.login = owner;
    }

    @Override
    public void onClick(View view) {
        // The password request is sent directly, with no input checked beforehand.
        login.sendPassword();
    }
}
