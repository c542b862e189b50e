package com.melnero.gpad.trade;

import android.view.View;

/**
 * Starts validation and login on the mobile login screen.
 */
final class PadMobileLoginSubmitListener implements View.OnClickListener {
    final PadMobileLogin login;

    PadMobileLoginSubmitListener(PadMobileLogin owner) {
        this.login = owner;
    }

    @Override
    public void onClick(View view) {
        // Validation and login both happen inside validateAndLogin; nothing is checked here.
        login.validateAndLogin();
    }
}
