/*
 * Handles taps on the trade-outside list according to the screen's pendingState. In state 0, a tap
 * on row 0 swaps the list to the TradeSession.brokers names and calls showBrokerList and
 * finishSelection; a tap on any later row saves the current selection and records position - 1 as
 * selectedIndex. In state 1, the name brokers[position] is passed to selectBroker unless it equals
 * the none string. Any other state does nothing beyond recording the position.
 */
package com.melnero.gpad.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.melnero.gpad.R;
import com.melnero.gpad.trade.TradeSession;

final class TradeOutsideItemClickListener implements AdapterView.OnItemClickListener

{
    final TradeOutsideScreen screen;

    TradeOutsideItemClickListener(TradeOutsideScreen paramTradeOutsideScreen) {
        screen = paramTradeOutsideScreen;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every tap records its raw position here, whatever the state.
        TradeOutsideScreen.lastSelectedIndex = position;
        int i = position - 1;
        if (screen.pendingState == 0) {
            // With i as position - 1, tapping row 3 sets selectedIndex to 2, while row 0 gives -1
            // and goes to the else branch.
            if (i >= 0) {
                TradeOutsideScreen.saveCurrentSelection(screen);
                TradeOutsideScreen.selectedIndex = i;
            } else {
                this.screen.tradeOutsideList
                        .setAdapter(new ArrayAdapter(this.screen,
                                android.R.layout.simple_list_item_1,
                                TradeSession.brokers));
                TradeOutsideScreen.showBrokerList(screen);
                TradeOutsideScreen.finishSelection();
            }
        } else {
            if (this.screen.pendingState == 1) {
                // i + 1 equals position, so the name is taken from brokers at the tapped row.
                // Choosing the none entry leaves the selection open.
                String str = TradeSession.brokers[(i + 1)];
                if (!str.equals(this.screen.getString(R.string.none))) {
                    this.screen.selectBroker(str);
                    TradeOutsideScreen.finishSelection();
                }
            }
        }
    }
}
