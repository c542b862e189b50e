/*
 * Dialog button handler that ignores which button was pressed and opens the start screen through
 * NoticeScreen's static helper.
 */
package com.melnero.gpad.view;

import android.content.DialogInterface;

final class NoticeCancelListener implements DialogInterface.OnClickListener {
	final NoticeScreen screen;

	NoticeCancelListener(NoticeScreen noticescreen) {
		screen = noticescreen;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		NoticeScreen.openStartScreen(screen);
	}
}
