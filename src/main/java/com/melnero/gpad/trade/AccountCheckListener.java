/*
 * On each click, copies the check box's checked state into the login screen's rememberAccount
 * field.
 */
package com.melnero.gpad.trade;

import android.view.View;
import android.widget.CheckBox;

/**
 * Follows the "remember account" check box.
 */
final class AccountCheckListener implements View.OnClickListener {
    final PadTradeLogin login;

    AccountCheckListener(PadTradeLogin owner) {
        this.login = owner;
    }

    @Override
    public void onClick(View view) {
        // The cast needs this listener to be set on a CheckBox.
        login.rememberAccount = ((CheckBox) view).isChecked();
    }
}
