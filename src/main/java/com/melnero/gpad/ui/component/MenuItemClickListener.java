/*
 * Click handler for one main menu item: it selects its index in the control, then, if a listener
 * is set, reports the control's static selectedIndex as read after that selection.
 */
package com.melnero.gpad.ui.component;

import android.view.View;

final class MenuItemClickListener implements View.OnClickListener {

    private final int index;
    final MainMenuCtrl menuCtrl;

    MenuItemClickListener(MainMenuCtrl mainMenuCtrl, int i) {
        menuCtrl = mainMenuCtrl;
        index = i;
    }

    @Override
    public final void onClick(View view) {
        menuCtrl.setSelectedIndex(index);
        if (menuCtrl.menuSelectListener != null) {
            menuCtrl.menuSelectListener.onMenuSelected(MainMenuCtrl.selectedIndex);
        }
    }
}
