/*
 * Four-icon variant of the chart popup menu, laid out in one row. The inherited constructor first
 * builds the three-icon menu, and this constructor then swaps in a new adapter, a new click
 * listener and a wider popup. The click listener calls back into openQuickBuySell and
 * openTradeMainMenu. Both send the user to the trade login screen when TradeHelper reports no
 * session.
 */
package com.melnero.gpad.ui.component;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.trade.PadQuickBuySell;
import com.melnero.gpad.trade.PadTradeLoginCenter;
import com.melnero.gpad.trade.TradeMainMenuFrame;
import com.melnero.gpad.trade.data.TradeHelper;
import com.melnero.gpad.util.UiUtils;

public final class StockChartHelper extends ChartMenuHelper
{
  public StockChartHelper(com.melnero.gpad.WindowActivity activity)
  {
    super(activity);
    adapter = new IconGridAdapter(this, new int[] { R.drawable.submenu_trade_buy, R.drawable.submenu_trade_sell, R.drawable.submenu_trade_cancel, R.drawable.submenu_trade_others });
    // gridView is the same view the base constructor found; only its adapter, column count and
    // listener change.
    gridView = ((GridView)contentView.findViewById(R.id.gridview));
    gridView.setAdapter(adapter);
    gridView.requestFocus();
    gridView.setNumColumns(4);
    gridView.setOnItemClickListener(new TradeMenuItemClickListener(this));
    
    // The width is 4/3 of the three-icon menu's width. Multiplying first keeps integer precision:
    // 301 gives 401 rather than 400.
    popup = new PopupWindow(contentView, UiUtils.getDimensionPx(activity, R.dimen.subPadMenuOneWidth) * 4 / 3, -2);
    popup.setFocusable(true);
    popup.setTouchable(true);
    popup.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.subpadmenu_bg));
    popup.setAnimationStyle(R.style.PopupAnimation);
    popup.setOnDismissListener(new TradeMenuDismissListener(this));
    popup.update();
  }
  
  // 未登录交易时打开登录页，否则打开交易主菜单
  final void openTradeMainMenu()
  {
    // The flag is cleared before dismiss, so TradeMenuDismissListener still resets the quote panel
    // menu on this path.
    itemClicked = false;
    popup.dismiss();
    if (!TradeHelper.hasSession())
    {
      activity.openScreenNoExtras(PadTradeLoginCenter.class);
    }
    else
    {
      activity.openScreenNoExtras(TradeMainMenuFrame.class);
      // The current screen is finished only when the main menu opens, not when the login screen is
      // shown.
      activity.finish();
    }
  }
  
  // 未登录交易时打开登录页，否则打开快速买卖页
  final void openQuickBuySell(int bizType)
  {
    itemClicked = false;
    popup.dismiss();
    if (!TradeHelper.hasSession())
    {
      activity.openScreenNoExtras(PadTradeLoginCenter.class);
    }
    else
    {
      Bundle bundle = new Bundle();
      bundle.putInt("biz_type", bizType);
      // bizType 2 opens the screen without a stock code; 0 and 1 pass the current stock code from
      // GlobalState.
      if (bizType != 2) {
        bundle.putString("codes", GlobalState.currentStockCode);
      }
      activity.openScreen(PadQuickBuySell.class, bundle);
    }
  }
}
