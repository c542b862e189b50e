/*
 * When the ActionBar popup closes, resets the quote panel menu. If the activity implements
 * DismissListener, the dismissal is then passed on to it.
 */
package com.melnero.gpad.ui.component;

import android.widget.PopupWindow;

import com.melnero.gpad.ui.component.listener.DismissListener;

final class PopupDismissListener implements PopupWindow.OnDismissListener
{
  final ActionBar owner;
  
  PopupDismissListener(ActionBar owner)
  {
    this.owner = owner;
  }
  
  public final void onDismiss()
  {
    owner.activity.getQuotePanel().resetMenu();
    // The menu reset always runs first, before the activity is told about the dismissal.
    if ((owner.activity instanceof DismissListener) 
        && ((owner.activity instanceof DismissListener))) {
        ((DismissListener)owner.activity).onDismiss();
    }
  }
}
