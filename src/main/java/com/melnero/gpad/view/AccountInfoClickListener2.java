/*
 * Shows the signed-in account's name and id in a centered popup on the home screen, then asks for
 * the user's level. The popup is built on the first click and kept on the screen, so later clicks
 * only refresh its texts.
 */
package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.R;
import com.melnero.gpad.ui.component.PopupDialog;
import com.melnero.gpad.util.UiUtils;

final class AccountInfoClickListener2
implements View.OnClickListener {
    final HomePageScreen screen;

    AccountInfoClickListener2(HomePageScreen homePageScreen) {
        this.screen = homePageScreen;
    }

    @Override
    public final void onClick(View view) {
        if (this.screen.infoPanel == null) {
            // The width is half the setting_view_width dimension. For example, 600 px shifted
            // right by one gives 300 px.
            this.screen.infoPanel = new PopupDialog(this.screen, UiUtils.getDimensionPx(this.screen, R.dimen.setting_view_width) >> 1);
            this.screen.infoPanel.setContentLeftAligned();
        }
        this.screen.infoPanel.setTitleText(this.screen.getString(R.string.account_info));
        // The texts are set on every click, so the popup shows the current GlobalState values even
        // when it is reused.
        this.screen.infoPanel.setContentText(GlobalState.userName);
        this.screen.infoPanel.setSecondaryText(GlobalState.userId);
        this.screen.infoPanel.showAtCenter(this.screen.getQuotePanel().getContainer());
        HomePageScreen.requestUserLevel(this.screen);
    }
}
