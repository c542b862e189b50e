/*
 * Checks the order form before opening an OrderDialog: accounts must be loaded, the code must have
 * exactly six characters, and price and quantity must be non-empty, with a toast for the first
 * check that fails. On success the dialog gets type 3, a buy or sell label, and the code, name,
 * price and quantity texts.
 */
package com.melnero.gpad.trade.bargain;

import android.view.View;

import com.melnero.gpad.OrderDialog;
import com.melnero.gpad.R;
import com.melnero.gpad.util.ViewUtils;

/**
 * SubmitClickListener - 下单提交按钮点击监听器
 *
 * 点击提交按钮后，验证用户输入（账户有效、代码6位、价格和数量非空），
 * 然后弹出下单对话框。
 *
 */
final class SubmitClickListener implements View.OnClickListener {
    final BargainLayout owner;

    SubmitClickListener(BargainLayout page) {
        this.owner = page;
    }

    @Override
    public final void onClick(View view) {
        if (owner.accounts == null) {
            ViewUtils.showToast(owner.activity.getString(R.string.invalid_account_found), owner.activity);
        } else if (owner.codeInput.getText().toString().length() != 6) {
            ViewUtils.showToast(owner.activity.getString(R.string.code_must_six), owner.activity);
        } else if (owner.priceInput.getText().toString().equals("") || owner.quantityInput.getText().toString().equals("")) {
            ViewUtils.showToast(owner.activity.getString(R.string.must_write), owner.activity);
        } else {
            String tradeModeStr;
            // tradeMode 0 is shown as buying; any other value as selling.
            if (owner.tradeMode == 0) {
                tradeModeStr = owner.activity.getString(R.string.buying);
            } else {
                tradeModeStr = owner.activity.getString(R.string.selling);
            }
            new OrderDialog(owner.activity, 3, tradeModeStr,
                    owner.codeInput.getText().toString(),
                    owner.nameLabel.getText().toString(),
                    owner.priceInput.getText().toString(),
                    owner.quantityInput.getText().toString());
        }
    }

}
