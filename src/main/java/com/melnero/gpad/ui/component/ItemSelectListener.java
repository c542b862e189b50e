/*
 * Handles a pick from the settings list dialog; ActionBar.activeIndex tells which setting the list
 * was opened for. Index 0 sets the info auto-show choice, 1 the start page and 2 the trade
 * timeout. For 0 and 1 the new index is written to SettingsDatabase only when it differs from the
 * current value, and the dialog is dismissed after every pick.
 */
package com.melnero.gpad.ui.component;

import android.view.View;
import android.widget.AdapterView;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.application.PadApplication;
import com.melnero.gpad.database.SettingsDatabase;
import com.melnero.gpad.trade.TradeSession;
import com.melnero.gpad.trade.data.ActivityTracker;
import com.melnero.gpad.util.TextBuffer;

final class ItemSelectListener implements AdapterView.OnItemClickListener
{
  final ActionBar owner;
  
  ItemSelectListener(ActionBar owner)
  {
    this.owner = owner;
  }
  
  public final void onItemClick(AdapterView<?> listView, View clickedView, int selectedIndex, long id)
  {
    // The label comes from the dialog adapter, so it matches the row that was clicked.
    String selectedText = (String)owner.dialogAdapter.getItem(selectedIndex);
    if (owner.activeIndex == 0)
    {
      owner.jiepanValueText.setText(selectedText);
      // An unchanged value skips the database entirely. Otherwise the database is closed right
      // after the single write.
      if (GlobalState.infoAutoShow != selectedIndex)
      {
        GlobalState.infoAutoShow = selectedIndex;
        SettingsDatabase settingsDb = SettingsDatabase.getInstance(owner.activity.getApplication());
        settingsDb.putInt("INFO_AUTO_SHOW", GlobalState.infoAutoShow);
        settingsDb.close();
      }
    }
    else if (owner.activeIndex == 1)
    {
      owner.startPageValueText.setText(selectedText);
      if (ActionBar.defaultStartPageIndex != selectedIndex)
      {
        ActionBar.defaultStartPageIndex = selectedIndex;
        SettingsDatabase settingsDb = SettingsDatabase.getInstance(owner.activity.getApplication());
        settingsDb.putInt("FIRST_VIEW", ActionBar.defaultStartPageIndex);
        settingsDb.close();
      }
    }
    else if (owner.activeIndex == 2)
    {
      // Unlike the other two branches, the timeout is applied on every pick, even when it is
      // unchanged.
      owner.timeoutValueText.setText(selectedText);
      String debugMsg = "Timeout value " + owner.optionStrings[2][selectedIndex] + " Index: " + owner.timeoutOptions[selectedIndex];
      TextBuffer.reset();
      // timeoutOptions must hold numeric strings, or parseInt throws before anything is stored.
      // The parsed value goes to the trade database and TradeSession, and tracking is then
      // restarted on the activity.
      int timeoutValue = Integer.parseInt(owner.timeoutOptions[selectedIndex]);
      ((PadApplication)owner.activity.getApplication()).getTradeDatabase().setTimeInterval(timeoutValue);
      TradeSession.timeInterval = timeoutValue;
      ActivityTracker.getInstance().startTracking(owner.activity);
      TextBuffer.reset();
    }
    // Runs for any activeIndex, including values outside 0 to 2.
    owner.listDialog.dismiss();
  }
}
