/*
 * Dialog button handler that ignores the button index and runs NoticeScreen's static cleanup; the
 * stored screen is not used here.
 */
package com.melnero.gpad.view;

import android.content.DialogInterface;

final class NoticeExitListener implements DialogInterface.OnClickListener {
	final NoticeScreen screen;

	NoticeExitListener(NoticeScreen noticescreen) {
		screen = noticescreen;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		NoticeScreen.cleanup();
	}
}
