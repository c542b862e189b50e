/*
 * Click handler shared by the quick trade screen's tab, exit and more buttons, which matches the
 * clicked view by identity. The buy and sell tabs move bizType to 0 and 1, cancel shows the record
 * view, and more opens the trade menu.
 */
package com.melnero.gpad.trade;

import android.view.View;

import com.melnero.gpad.R;

/**
 * Handles the exit, buy, sell, cancel and more buttons.
 */
final class PadQuickBuySellNavListener implements View.OnClickListener {
    final PadQuickBuySell sell;

    PadQuickBuySellNavListener(PadQuickBuySell owner) {
        this.sell = owner;
    }

    @Override
    public void onClick(View view) {
        if (view == sell.exitButton) {
            sell.finish();
        } else if (view == sell.buyButton) {
            // Clicking the tab that is already active does nothing. Coming from sell, only the biz
            // type changes; from any other state, the content frame is first swapped back to the
            // bargain layout.
            if (sell.bizType != 0) {
                sell.selectBuyTab();
                if (sell.bizType == 1) {
                    sell.setBizType(0);
                } else {
                    sell.contentFrame.removeAllViews();
                    sell.contentFrame.addView(sell.bargainLayout);
                    sell.setBizType(0);
                }
                sell.bizType = 0;
            }
        } else if (view == sell.sellButton) {
            if (sell.bizType != 1) {
                sell.selectSellTab();
                if (sell.bizType == 0) {
                    sell.setBizType(1);
                } else {
                    sell.contentFrame.removeAllViews();
                    sell.contentFrame.addView(sell.bargainLayout);
                    sell.setBizType(1);
                }
                sell.bizType = 1;
            }
        } else if (view == sell.cancelButton) {
            if (sell.bizType != 2) {
                sell.selectCancelTab();
                sell.showRecordView();
            }
        } else if (view == sell.moreButton) {
            // Shows the pressed background, opens the menu frame without extras, then finishes
            // this screen.
            sell.moreButton.setBackgroundResource(R.drawable.button_middle_pressed);
            sell.openScreenNoExtras(TradeMainMenuFrame.class);
            sell.finish();
        }
    }
}
