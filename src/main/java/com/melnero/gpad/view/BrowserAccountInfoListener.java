/*
 * Shows the global user name and user id in a popup centred over the browser screen's quote panel
 * content, then calls BrowserScreen.requestUserLevel. The popup is kept in the screen's infoBar
 * field, so it is built on the first click and only refilled on later ones.
 */
package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.R;
import com.melnero.gpad.ui.component.PopupDialog;
import com.melnero.gpad.util.UiUtils;

final class BrowserAccountInfoListener implements View.OnClickListener {
	final BrowserScreen screenRef;
	
	BrowserAccountInfoListener(BrowserScreen screen) {
		screenRef = screen;
	}

	public final void onClick(View view) {
		if (screenRef.infoBar == null) {
			// The width is setting_view_width in pixels shifted right by one, so 640 gives 320.
			screenRef.infoBar = new PopupDialog(screenRef, UiUtils.getDimensionPx(screenRef, R.dimen.setting_view_width) >> 1);
			screenRef.infoBar.setContentLeftAligned();
		}
		screenRef.infoBar.setTitleText(screenRef.getString(R.string.account_info));
		screenRef.infoBar.setContentText(GlobalState.userName);
		screenRef.infoBar.setSecondaryText(GlobalState.userId);
		screenRef.infoBar.showAtCenter(screenRef.getQuotePanel().getContent());
		BrowserScreen.requestUserLevel(screenRef);
	}
}
