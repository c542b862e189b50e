/*
 * Forwards a click to PadTradeLoginCenter's static submitLogin with the owning centre;
 * PasswordKeyListener makes the same call from the keyboard.
 */
package com.melnero.gpad.trade;

import android.view.View;

/**
 * Login button of the login centre.
 */
final class LoginClickListener implements View.OnClickListener {
    final PadTradeLoginCenter center;

    LoginClickListener(PadTradeLoginCenter owner) {
        this.center = owner;
    }

    @Override
    public void onClick(View view) {
        PadTradeLoginCenter.submitLogin(center);
    }
}
