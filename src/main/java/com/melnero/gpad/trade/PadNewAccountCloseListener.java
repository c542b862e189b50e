/*
 * Click handler that finishes the owning new account screen on every click, with no other effect.
 */
package com.melnero.gpad.trade;

import android.view.View;

/**
 * Closes the new account screen.
 */
final class PadNewAccountCloseListener implements View.OnClickListener {
    final PadNewAccount account;

    PadNewAccountCloseListener(PadNewAccount owner) {
        this.account = owner;
    }

    @Override
    public void onClick(View view) {
        account.finish();
    }
}
