/*
 * Drawer-open callback for the screen's side drawer that takes no action when it opens.
 */
package com.melnero.gpad.view;

import android.widget.SlidingDrawer;

final class DrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener
{
	final HangqingListScreen screen;
	
	DrawerOpenListener(HangqingListScreen screen)
	{
		this.screen = screen;
	}
	
	public final void onDrawerOpened()
	{
	}
}
