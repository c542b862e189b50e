package com.melnero.gpad.trade;

import android.content.DialogInterface;

/**
 * Accepting the risk disclaimer sends it for the account just used to log in; the reply (12121)
 * is shown in a dialog.
 */
final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    private PadTradeLogin login;
    private PadTradeLoginCenter center;

    ConfirmDialogListener(PadTradeLogin owner) {
        this.login = owner;
    }

    ConfirmDialogListener(PadTradeLoginCenter owner) {
        this.center = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (login != null) {
            login.getQuoteService().requestBankBind(login.account, login.reserved, login.departCode);
        } else {
            center.getQuoteService().requestBankBind(center.loginAccount, center.passwordStr, center.yybCode);
        }
        dialog.dismiss();
    }
}
