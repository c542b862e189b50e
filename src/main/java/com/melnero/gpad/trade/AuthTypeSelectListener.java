/*
 * Routes the auth-type spinner choice to whichever login screen created the listener, storing the
 * raw position (0 auth code, 1 dynamic password) as that screen's mode or auth type index.
 */
package com.melnero.gpad.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * Auth type spinner of both login screens: position 0 is the auth code, 1 the dynamic password.
 */
final class AuthTypeSelectListener implements AdapterView.OnItemSelectedListener {
    /**
     * Only the field matching the constructor that ran is set; onItemSelected checks login for
     * null to choose the target.
     */
    private PadTradeLogin login;
    private PadTradeLoginCenter center;

    AuthTypeSelectListener(PadTradeLogin owner) {
        this.login = owner;
    }

    AuthTypeSelectListener(PadTradeLoginCenter owner) {
        this.center = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (login != null) {
            login.mode = position;
        } else {
            center.authTypeIndex = position;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
