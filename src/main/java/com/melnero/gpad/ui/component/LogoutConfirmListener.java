/*
 * Confirm handler for logging out of trading. It clears the cached trader settings and the trade
 * database, then stops activity tracking and resets trading and window state.
 */
package com.melnero.gpad.ui.component;

import android.content.DialogInterface;

import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.application.PadApplication;
import com.melnero.gpad.trade.data.ActivityTracker;
import com.melnero.gpad.trade.data.TradeHelper;

final class LogoutConfirmListener implements DialogInterface.OnClickListener
{
  final ActionBar owner;
  
  LogoutConfirmListener(ActionBar owner)
  {
    this.owner = owner;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    PadApplication application = (PadApplication)owner.activity.getApplication();
    application.getSettings().clearTraderCache();
    // The database is emptied first and closed after that. The owner's dismiss then runs before
    // the static resets.
    application.getTradeDatabase().clearAll();
    application.getTradeDatabase().close();
    owner.dismiss();
    ActivityTracker.getInstance().stopTracking();
    TradeHelper.resetState();
    WindowActivity.cleanup();
  }
}
