/*
 * Click handler for the trade menu, a tree kept flat in topMenuItems where each row's level sets
 * its depth. A group row flips its selected flag: closing removes the run of deeper rows right
 * after it, and opening inserts its direct children from subMenuItems beneath it; in both cases
 * the adapter is notified afterwards. A leaf row is matched by title against the frame's labels
 * and calls the matching page or query method on the frame.
 */
package com.melnero.gpad.trade;

import android.view.View;
import android.widget.AdapterView;

import com.melnero.gpad.ui.component.HangqingItem;

import java.util.ArrayList;

/**
 * Expands or collapses menu groups and dispatches leaf items to their trade pages.
 */
final class TradeMenuItemClickListener implements AdapterView.OnItemClickListener {
    final TradeMainMenuFrame frame;

    TradeMenuItemClickListener(TradeMainMenuFrame owner) {
        this.frame = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the visible flat list, so the same item's position shifts whenever
        // groups above it open or close.
        HangqingItem selectedItem = (HangqingItem) frame.topMenuItems.get(position);
        // Group rows toggle open or closed. Any other row is routed by its title, and the first
        // label equal to it wins. A title that matches no label does nothing, and getTitle() must
        // not be null.
        if (selectedItem.hasChildren()) {
            // Tree node toggle
            if (((HangqingItem) frame.topMenuItems.get(position)).isSelected()) {
                ((HangqingItem) frame.topMenuItems.get(position)).setSelected(false);
                HangqingItem currentGroup = (HangqingItem) frame.topMenuItems.get(position);
                ArrayList<HangqingItem> visibleChildren = new ArrayList<HangqingItem>();
                // The scan stops at the list end or at the first row at the same or a shallower
                // level. For example, with a level-0 group at 2, level-1 rows at 3 and 4 and a
                // level-0 row at 5, rows 3 and 4 are removed; open nested groups and their rows go
                // too.
                int childIndex = position + 1;
                while (childIndex < frame.topMenuItems.size()
                        && currentGroup.getLevel() < ((HangqingItem) frame.topMenuItems.get(childIndex)).getLevel()) {
                    visibleChildren.add((HangqingItem) frame.topMenuItems.get(childIndex));
                    childIndex++;
                }
                // Rows are collected first and removed afterwards, so the list is not changed
                // while it is being scanned.
                frame.topMenuItems.removeAll(visibleChildren);
                frame.treeMenuAdapter.notifyDataSetChanged();
            } else {
                ((HangqingItem) frame.topMenuItems.get(position)).setSelected(true);
                int childPosition = position;
                // Children are inserted one level deeper, closed, and in subMenuItems order;
                // childPosition advances, so three children of a group at 2 land at 3, 4 and 5.
                int childLevel = ((HangqingItem) frame.topMenuItems.get(position)).getLevel() + 1;
                for (HangqingItem child : (ArrayList<HangqingItem>) frame.subMenuItems) {
                    // Only direct children match by parent id; grandchildren appear only when
                    // their own parent is opened.
                    if (child.getParentId() == ((HangqingItem) frame.topMenuItems.get(position)).getId()) {
                        child.setLevel(childLevel);
                        child.setSelected(false);
                        frame.topMenuItems.add(childPosition + 1, child);
                        childPosition++;
                    }
                }
                // The adapter must be told after each change, or the list view keeps drawing the
                // old rows.
                frame.treeMenuAdapter.notifyDataSetChanged();
            }
        } else {
            // Leaf node routing
            if (selectedItem.getTitle().equals(frame.buyingLabel)) {
                frame.showOrderPage(0, null);
            } else if (selectedItem.getTitle().equals(frame.sellingLabel)) {
                frame.showOrderPage(1, null);
            } else if (selectedItem.getTitle().equals(frame.cancelTradeLabel)) {
                frame.queryCancelOrders();
            } else if (selectedItem.getTitle().equals(frame.capitalStocksLabel)) {
                frame.showCapitalStocks();
            } else if (selectedItem.getTitle().equals(frame.historyEntrustmentLabel)) {
                frame.queryHistoryEntrustment();
            } else if (selectedItem.getTitle().equals(frame.historyDealLabel)) {
                frame.queryHistoryDeal();
            } else if (selectedItem.getTitle().equals(frame.dailyEntrustmentLabel)) {
                frame.queryDailyEntrustment();
            } else if (selectedItem.getTitle().equals(frame.dailyDealLabel)) {
                frame.queryDailyDeal();
            } else if (selectedItem.getTitle().equals(frame.capitalFlowLabel)) {
                frame.queryCapitalFlow();
            } else if (selectedItem.getTitle().equals(frame.newStocksLabel)) {
                frame.queryNewStocks();
            } else if (selectedItem.getTitle().equals(frame.bankToStockLabel)) {
                // The three bank transfer entries share showStockPage and differ only by the code
                // passed; the two fund entries below do the same with showFundPage.
                frame.showStockPage(263);
            } else if (selectedItem.getTitle().equals(frame.stockToBankLabel)) {
                frame.showStockPage(264);
            } else if (selectedItem.getTitle().equals(frame.bankBalanceInquireLabel)) {
                frame.showStockPage(265);
            } else if (selectedItem.getTitle().equals(frame.transferInquireLabel)) {
                frame.showTransferPage();
            } else if (selectedItem.getTitle().equals(frame.capitalMergerLabel)) {
                frame.showFundPage(274);
            } else if (selectedItem.getTitle().equals(frame.capitalAllocationLabel)) {
                frame.showFundPage(275);
            } else if (selectedItem.getTitle().equals(frame.dailyCapitalTransferLabel)) {
                frame.queryDailyTransfer();
            } else if (selectedItem.getTitle().equals(frame.historyCapitalTransferLabel)) {
                frame.queryHistoryTransfer();
            } else if (selectedItem.getTitle().equals(frame.exitTradeLabel)) {
                frame.confirmQuit();
            } else if (selectedItem.getTitle().equals(frame.changeAccountLabel)) {
                // Switching account goes through a static method that takes the frame as its
                // argument.
                TradeMainMenuFrame.confirmSwitchAccount(frame);
            }

        }
    }
}
