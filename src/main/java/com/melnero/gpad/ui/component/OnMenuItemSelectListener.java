/*
 * Callback for a popup menu pick, giving the row position and that row's item text.
 */
package com.melnero.gpad.ui.component;

public interface OnMenuItemSelectListener { 
  public abstract void onItemSelected(int position, String item);
}
