/*
 * When the popup closes, resets the quote panel menu unless the close came from an item click.
 */
package com.melnero.gpad.ui.component;

import android.widget.PopupWindow;

final class SubMenuDismissListener implements PopupWindow.OnDismissListener
{
  final ChartMenuHelper owner;
  
  SubMenuDismissListener(ChartMenuHelper owner)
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
