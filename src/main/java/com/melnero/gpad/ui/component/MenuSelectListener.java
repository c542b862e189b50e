/*
 * Callback that receives the selected main menu index after a menu item is clicked.
 */
package com.melnero.gpad.ui.component;

public interface MenuSelectListener {

    public abstract void onMenuSelected(int i);
}
