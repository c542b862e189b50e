/*
 * Key handler that runs the owning screen's validate-and-login step on key release and consumes
 * only the events it acts on.
 */
package com.melnero.gpad.trade;

import android.view.KeyEvent;
import android.view.View;

/**
 * Starts login when the enter key is released.
 */
final class PadMobileLoginKeyListener implements View.OnKeyListener {
    final PadMobileLogin login;

    PadMobileLoginKeyListener(PadMobileLogin owner) {
        this.login = owner;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Action 1 is ACTION_UP and 66 is KEYCODE_ENTER, so login fires once per release; every
        // other event returns false and passes on.
        if (event.getAction() == 1 && (keyCode == -4 || keyCode == 66)) {
            login.validateAndLogin();
            return true;
        }
        return false;
    }
}
