/*
 * Lets the enter key in the password field submit the login through the same static submitLogin
 * call as the login button.
 */
package com.melnero.gpad.trade;

import android.view.KeyEvent;
import android.view.View;

/**
 * Logs in when enter is released in the password field.
 */
final class PasswordKeyListener implements View.OnKeyListener {
    final PadTradeLoginCenter center;

    PasswordKeyListener(PadTradeLoginCenter owner) {
        this.center = owner;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the release of enter submits and is consumed; enter down and every other key return
        // false, so the field still handles them.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
            PadTradeLoginCenter.submitLogin(center);
            return true;
        }
        return false;
    }
}
