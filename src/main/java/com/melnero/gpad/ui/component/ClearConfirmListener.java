/*
 * Confirm handler for the clear dialog: it clears the stored free-stock list and then shows prompt
 * 35.
 */
package com.melnero.gpad.ui.component;

import android.content.DialogInterface;

import com.melnero.gpad.GlobalState;

final class ClearConfirmListener implements DialogInterface.OnClickListener
{
  final OptionClickListener owner;
  
  ClearConfirmListener(OptionClickListener owner)
  {
    this.owner = owner;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    // The activity is reached through the ActionBar owner of the OptionClickListener.
    GlobalState.clearFreeStocks(owner.owner.activity);
    owner.owner.activity.showPrompt(35, null);
  }
}
