/*
 * Dialog button handler that, whatever button index arrives, opens the start screen through
 * NoticeScreen's static helper.
 */
package com.melnero.gpad.view;

import android.content.DialogInterface;

final class NoticeOkListener implements DialogInterface.OnClickListener {
	final NoticeScreen screen;

	NoticeOkListener(NoticeScreen noticescreen) {
		screen = noticescreen;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		NoticeScreen.openStartScreen(screen);
	}
}
