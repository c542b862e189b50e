/*
 * Reselects the tree menu at the screen's current list mode, menu index and sub-menu index,
 * passing the sectorMonitor string.
 */
package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.R;

final class SectorMonitorClickListener implements View.OnClickListener {
	final HangqingListScreen screenRef;

	SectorMonitorClickListener(HangqingListScreen screen) {
		screenRef = screen;
	}

	public final void onClick(View v) {
		screenRef.selectTreeMenu(screenRef.listMode, screenRef.menuIndex, screenRef.subMenuIndex, screenRef.getString(R.string.sectorMonitor));
	}
}
