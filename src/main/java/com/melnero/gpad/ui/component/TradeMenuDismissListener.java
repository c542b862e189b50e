/*
 * When the trade popup closes, resets the quote panel menu unless itemClicked is still set.
 */
package com.melnero.gpad.ui.component;

import android.widget.PopupWindow;

final class TradeMenuDismissListener implements PopupWindow.OnDismissListener
{
  final StockChartHelper owner;
  
  TradeMenuDismissListener(StockChartHelper owner)
  {
    this.owner = owner;
  }
  
  public final void onDismiss()
  {
    if (!owner.itemClicked) {
      owner.activity.getQuotePanel().resetMenu();
    }
  }
}
