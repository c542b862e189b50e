/*
 * Item click handler for the three-icon menu: every position only closes the popup, with the click
 * flag set.
 */
package com.melnero.gpad.ui.component;

import android.view.View;
import android.widget.AdapterView;

final class SubMenuItemClickListener implements AdapterView.OnItemClickListener
{
  final ChartMenuHelper owner;
  
  SubMenuItemClickListener(ChartMenuHelper owner)
  {
    this.owner = owner;
  }
  
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Set before dismiss so SubMenuDismissListener skips resetMenu.
    owner.itemClicked = true;
    owner.popup.dismiss();
  }
}
