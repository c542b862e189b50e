/*
 * Once the side drawer has finished closing, hides it; 8 is View.GONE, so it takes no layout
 * space.
 */
package com.melnero.gpad.view;

import android.widget.SlidingDrawer;

final class DrawerClosedListener implements SlidingDrawer.OnDrawerCloseListener {
	final HangqingListScreen screenRef;

	DrawerClosedListener(HangqingListScreen screen) {
		screenRef = screen;
	}

	public final void onDrawerClosed() {
		screenRef.sideDrawer.setVisibility(8);
	}
}
