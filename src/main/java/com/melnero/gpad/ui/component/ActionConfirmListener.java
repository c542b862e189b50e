/*
 * Starts an app update download when it is built with business type 2. The button that was pressed
 * is not checked.
 */
package com.melnero.gpad.ui.component;

import android.content.DialogInterface;

import com.melnero.gpad.AppState;
import com.melnero.gpad.util.UpdateManager;

final class ActionConfirmListener implements DialogInterface.OnClickListener
{
  final ActionBar owner;
  private final int bizType;
  
  ActionConfirmListener(ActionBar owner, int bizType)
  {
    this.owner = owner;
    this.bizType = bizType;
  }
  
  public final void onClick(DialogInterface dialog, int option)
  {
    // Any other bizType makes the click do nothing. The download URL is read from AppState when
    // the click happens, not when the listener is built.
    if (bizType == 2)
    {
      new UpdateManager(owner.activity).startDownload(AppState.downloadUrl);
    }
  }
}
