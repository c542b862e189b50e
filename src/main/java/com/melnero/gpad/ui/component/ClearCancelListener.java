/*
 * Cancel handler for the clear-list confirmation. It performs no action, so the list stays as it
 * is.
 */
package com.melnero.gpad.ui.component;

import android.content.DialogInterface;

final class ClearCancelListener implements DialogInterface.OnClickListener
{
  final OptionClickListener owner;
  
  ClearCancelListener(OptionClickListener owner)
  {
    this.owner = owner;
  }
  
  public final void onClick(DialogInterface dialog, int which) {}
}
