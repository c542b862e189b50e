/*
 * Routes trade menu clicks on a StockChartScreen. Positions 0 to 2 open quick buy/sell with the
 * same business type, and position 3 opens the trade main menu. On any other activity the popup
 * just closes.
 */
package com.melnero.gpad.ui.component;

import android.view.View;
import android.widget.AdapterView;

import com.melnero.gpad.view.StockChartScreen;

final class TradeMenuItemClickListener implements AdapterView.OnItemClickListener
{
  final StockChartHelper owner;
  
  TradeMenuItemClickListener(StockChartHelper owner)
  {
    this.owner = owner;
  }
  
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Setting the flag first keeps resetMenu from running when the else branches dismiss. The open
    // methods clear the flag again before their own dismiss, and a position above 3 only sets the
    // flag.
    owner.itemClicked = true;
    if (position == 0)
    {
      if ((owner.activity instanceof StockChartScreen)) {
        owner.openQuickBuySell(0);
      }
      else {
        owner.popup.dismiss();
      }
    }
    else if (position == 1)
    {
      if ((owner.activity instanceof StockChartScreen)) {
        owner.openQuickBuySell(1);
      }
      else {
        owner.popup.dismiss();
      }
    }
    else if (position == 2)
    {
      if ((owner.activity instanceof StockChartScreen)) {
        owner.openQuickBuySell(2);
      }
      else {
        owner.popup.dismiss();
      }
    }
    else if (position == 3)
    {
      if ((owner.activity instanceof StockChartScreen)) {
        owner.openTradeMainMenu();
      }
      else {
        owner.popup.dismiss();
      }
    }
  }
}
