/*
 * Click handler that finishes the owning mobile login screen on every click, with no checks or
 * other effects.
 */
package com.melnero.gpad.trade;

import android.view.View;

/**
 * Closes the mobile login screen.
 */
final class PadMobileLoginCloseListener implements View.OnClickListener {
    final PadMobileLogin login;

    PadMobileLoginCloseListener(PadMobileLogin owner) {
        this.login = owner;
    }

    @Override
    public void onClick(View view) {
        login.finish();
    }
}
