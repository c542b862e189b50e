/*
 * Builds a popup grid menu of three icons and shows it near a point on the quote panel. The
 * constructor wires the adapter, an item click listener and a dismiss listener. itemClicked is
 * shared with those listeners so that a dismiss caused by an item click does not reset the quote
 * panel menu. Subclasses replace the adapter, listener and popup in their own constructors.
 */
package com.melnero.gpad.ui.component;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.util.UiUtils;

public class ChartMenuHelper
{
  protected WindowActivity activity;
  protected View contentView;
  protected LayoutInflater inflater;
  protected GridView gridView;
  protected PopupWindow popup;
  protected IconGridAdapter adapter;
  /**
   * Set to true by the item click listener before it dismisses the popup; show() clears it.
   */
  protected boolean itemClicked = false;
  
  public ChartMenuHelper(WindowActivity activity)
  {
    this.activity = activity;
    inflater = (this.activity.getLayoutInflater());
    contentView = inflater.inflate(R.layout.subpadmenu_popupwindow_layout, null);
    
    adapter = new IconGridAdapter(this, new int[] { R.drawable.subpadmenu_1_1, R.drawable.subpadmenu_1_2, R.drawable.subpadmenu_1_3 });
    gridView = ((GridView)contentView.findViewById(R.id.gridview));
    gridView.setAdapter(adapter);
    gridView.requestFocus();
    gridView.setOnItemClickListener(new SubMenuItemClickListener(this));
    
    // -2 is WRAP_CONTENT, so the height follows the grid while the width comes from a dimension
    // resource.
    popup = new PopupWindow(contentView, UiUtils.getDimensionPx(this.activity, R.dimen.subPadMenuOneWidth), -2);
    popup.setFocusable(true);
    popup.setTouchable(true);
    popup.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.subpadmenu_bg));
    popup.setAnimationStyle(R.style.PopupAnimation);
    popup.setOnDismissListener(new SubMenuDismissListener(this));
    popup.update();
  }
  
  public final void dismiss()
  {
    if (popup.isShowing()) {
      popup.dismiss();
    }
  }
  
  public final void show(int x, int y)
  {
    // Clearing the flag here stops a click from an earlier showing from suppressing resetMenu on
    // the next dismiss.
    itemClicked = false;
    // Gravity 83 is BOTTOM|LEFT, so y is measured from the bottom edge. Subtracting half the menu
    // width centers the popup on x: a width of 300 and an x of 500 give a left offset of 350.
    popup.showAtLocation(activity.getQuotePanel().getContainer(), 83, x - (UiUtils.getDimensionPx(activity, R.dimen.subPadMenuOneWidth) >> 1), y);
  }
  
  public final boolean isShowing()
  {
    return popup.isShowing();
  }
}
