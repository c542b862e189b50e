/*
 * Click handler that closes the screen's side drawer with its slide animation rather than at once.
 */
package com.melnero.gpad.view;

import android.view.View;

final class DrawerCloseClickListener implements View.OnClickListener {
	final HangqingListScreen screenRef;

	DrawerCloseClickListener(HangqingListScreen screen) {
		screenRef = screen;
	}

	public final void onClick(View view) {
		screenRef.sideDrawer.animateClose();
	}
}
