/*
 * Runnable that replaces any in-flight request with a new one built from the entered price, the
 * selected account row and the stock code, updating the max number label along the way.
 */
package com.melnero.gpad.trade;

import com.melnero.gpad.R;
import com.melnero.gpad.trade.data.TradeHelper;

import java.util.concurrent.RejectedExecutionException;

/**
 * Cancels any pending request and submits a new one for the entered price.
 */
final class PadQuickBuySellQuoteTask implements Runnable {
    final PadQuickBuySell sell;

    PadQuickBuySellQuoteTask(PadQuickBuySell owner) {
        this.sell = owner;
    }

    @Override
    public void run() {
        String priceText = sell.priceInput.getText().toString().trim();
        // Cancelling before any new submit leaves only the latest request submitted here
        // uncancelled.
        if (sell.pendingFuture != null) {
            sell.pendingFuture.cancel(true);
        }
        // A blank or all-space price, or null accounts, shows the __gu text instead of sending a
        // query.
        if (priceText != null && priceText.length() > 0 && sell.accounts != null) {
            sell.maxNumValue.setText(sell.getString(R.string.geting));
            String codeNum = sell.stockCodeInput.getText().toString();
            String[][] accountTable = TradeHelper.getTable();
            if (accountTable != null && codeNum != null && !codeNum.equals("")) {
                try {
                    // Columns 0 and 1 of the row at accountIndex feed the request, so that index
                    // must lie inside the table; submit failures are printed and dropped.
                    sell.pendingFuture = sell.getExecutor().submit(sell.getQuoteService().createRequest(accountTable[sell.accountIndex][0],
                            accountTable[sell.accountIndex][1], sell.stockCodeInput.getText().toString(), sell.stockCode, priceText));
                    return;
                } catch (RejectedExecutionException e) {
                    e.printStackTrace();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        } else {
            sell.maxNumValue.setText(sell.getString(R.string.__gu));
        }
    }
}
