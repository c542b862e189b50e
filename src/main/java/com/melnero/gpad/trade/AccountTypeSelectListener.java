package com.melnero.gpad.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * The account type spinner lists the rows of departments in order; column 0 is the type code.
 */
final class AccountTypeSelectListener implements AdapterView.OnItemSelectedListener {
    final PadTradeLogin login;

    AccountTypeSelectListener(PadTradeLogin owner) {
        this.login = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        login.tradeType = login.departments[position][0];
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
