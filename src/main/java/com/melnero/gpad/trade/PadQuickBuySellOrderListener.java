/*
 * Click handler for the order button. It checks, in order, that an account table is loaded, that
 * the code has six characters, and that price and quantity are filled; it shows a toast and stops
 * at the first failure, otherwise it opens an order dialog.
 */
package com.melnero.gpad.trade;

import android.view.View;

import com.melnero.gpad.OrderDialog;
import com.melnero.gpad.R;
import com.melnero.gpad.trade.data.TradeHelper;
import com.melnero.gpad.util.ViewUtils;

/**
 * Validates the order inputs and opens the order dialog.
 */
final class PadQuickBuySellOrderListener implements View.OnClickListener {
    final PadQuickBuySell sell;

    PadQuickBuySellOrderListener(PadQuickBuySell owner) {
        this.sell = owner;
    }

    @Override
    public void onClick(View view) {
        if (TradeHelper.getTable() != null) {
            if (sell.stockCodeInput.getText().toString().length() == 6) {
                if (sell.priceInput.getText().toString().equals("") || sell.dealNumInput.getText().toString().equals("")) {
                    ViewUtils.showToast(sell.getString(R.string.must_write), sell);
                    return;
                }
                String title = "";
                // A bizType of 0 titles the dialog as buying; any other value, 2 included, titles
                // it as selling.
                if (sell.bizType == 0) {
                    title = sell.getString(R.string.buying);
                } else {
                    title = sell.getString(R.string.selling);
                }
                // The new dialog is not stored here; it receives the code, the shown stock name,
                // the price and the quantity as raw text.
                new OrderDialog(sell, 3, title, sell.stockCodeInput.getText().toString(), sell.stockNameView.getText().toString(), sell.priceInput.getText().toString(), sell.dealNumInput.getText().toString());
                return;
            }
            ViewUtils.showToast(sell.getString(R.string.code_must_six), sell);
            return;
        }
        ViewUtils.showToast(sell.getString(R.string.invalid_account_found), sell);
    }
}
