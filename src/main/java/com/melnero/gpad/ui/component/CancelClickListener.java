/*
 * Dialog button handler with an empty body, so a click on this button adds no action of its own.
 */
package com.melnero.gpad.ui.component;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{
  final ActionBar owner;
  
  CancelClickListener(ActionBar owner)
  {
    this.owner = owner;
  }
  
  public final void onClick(DialogInterface dialog, int which) {}
}
