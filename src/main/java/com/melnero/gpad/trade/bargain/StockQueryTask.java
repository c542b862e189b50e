/*
 * Asks for the maximum quantity from the current price and code. It cancels the earlier pending
 * request, shows one label text when the price is blank and a fetching text otherwise, then
 * submits to the activity's executor a request built from the selected account's first two
 * entries, the code, the price type and the price.
 */
package com.melnero.gpad.trade.bargain;

import com.melnero.gpad.R;

import java.util.concurrent.RejectedExecutionException;

/**
 * StockQueryTask - 证券查询任务
 *
 * 根据当前输入的股票代码和价格，
 * 向服务器请求最大可买/可卖数量。
 * 价格为空时只显示提示文字；
 * 账号和代码有效时才提交查询。
 *
 */
final class StockQueryTask implements Runnable {
    final BargainLayout owner;

    StockQueryTask(BargainLayout page) {
        this.owner = page;
    }

    @Override
    public final void run() {
        String price = owner.priceInput.getText().toString().trim();
        // Cancelling first keeps only the newest request running when the task runs repeatedly.
        if (owner.refreshFuture != null) {
            owner.refreshFuture.cancel(true);
        }
        if (price == null || price.length() <= 0) {
            owner.maxValueLabel.setText(owner.activity.getString(R.string.__gu));
        } else {
            owner.maxValueLabel.setText(owner.activity.getString(R.string.geting));
            String code = owner.codeInput.getText().toString();
            // A request goes out only when accounts is loaded and the code is non-empty; otherwise
            // the label stays at the fetching text.
            if (owner.accounts != null && code != null && !code.equals("")) {
                // Submit failures are only printed, and refreshFuture then still holds the old,
                // cancelled future.
                try {
                    owner.refreshFuture =
                        owner.activity.getExecutor().submit(
                            owner.activity.getQuoteService().createRequest(
                                owner.accounts[owner.accountIndex][0],
                                owner.accounts[owner.accountIndex][1],
                                owner.codeInput.getText().toString(),
                                owner.priceType,
                                price));
                } catch (RejectedExecutionException e) {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

}
