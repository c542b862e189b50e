/*
 * Click handler for the trade login button. It checks the verification input, then the account and
 * password, showing a trade_login_tips entry and stopping at the first failure, and then sends the
 * login request with flags chosen by the screen's setup.
 */
package com.melnero.gpad.trade;

import android.view.View;

import com.melnero.gpad.R;
import com.melnero.gpad.trade.data.TradeHelper;
import com.melnero.gpad.util.ViewUtils;

/**
 * Validates the trade login inputs and submits the login.
 */
final class PadTradeLoginClickListener implements View.OnClickListener {
    final PadTradeLogin login;

    PadTradeLoginClickListener(PadTradeLogin owner) {
        this.login = owner;
    }

    @Override
    public void onClick(View view) {
        boolean isSendme = true;
        if (login.hasAuthSpinner) {
            // Empty verification input shows tip 0 in mode 1 and tip 1 in any other mode.
            if (login.authInput.getText().toString().equals("")) {
                if (login.mode == 1) {
                    ViewUtils.showToast(login.getResources().getStringArray(R.array.trade_login_tips)[0], login);
                } else {
                    ViewUtils.showToast(login.getResources().getStringArray(R.array.trade_login_tips)[1], login);
                }
                return;
            }
            // In mode 0 the entry must match the shown authHint; a mismatch shows a new random
            // four-digit hint and tip 2, so the user has to retype.
            if (login.mode == 0 && !login.authInput.getText().toString().equals(login.authHint)) {
                login.authHint = TradeHelper.randomDigits4();
                login.authValue.setText(login.authHint);
                ViewUtils.showToast(login.getResources().getStringArray(R.array.trade_login_tips)[2], login);
                return;
            }
            login.authMode = login.mode == 0 ? "0" : login.authInput.getText().toString();
        } else if ((login.authCodeRequired || login.comPasswordRequired) && login.secondaryInput != null) {
            // If secondaryInput is null, authMode keeps whatever value it held before.
            login.authMode = login.secondaryInput.getText().toString();
        }
        login.account = login.accountInput.getText().toString().trim();
        login.reserved = login.passwordInput.getText().toString().trim();
        // Both values are trimmed first, so all-space input counts as empty and shows tip 3.
        if (login.account.equals("") || login.reserved.equals("")) {
            ViewUtils.showToast(login.getResources().getStringArray(R.array.trade_login_tips)[3], login);
            return;
        }
        String yzlb = "";
        String hint;

        // With the spinner, yzlb is "0" in mode 0 and "2" otherwise. With only the required flags,
        // yzlb stays empty. With neither, the hint is null and isSendme is false.
        if (login.hasAuthSpinner) {
            hint = login.authMode;
            yzlb = login.mode == 0 ? "0" : "2";
        } else if (login.authCodeRequired || login.comPasswordRequired) {
            hint = login.authMode;
        } else {
            hint = null;
            isSendme = false;
        }
        login.getQuoteService().requestEntrustOrder(login.account, login.reserved, login.tradeType, login.departCode, 1111, isSendme, hint, yzlb);
    }
}
