/*
 * Dialog button handler that records FIRST_WARN as 1 in the application-wide settings store. It
 * then closes the store and opens the start screen through NoticeScreen, using the screen's
 * application.
 */
package com.melnero.gpad.view;

import android.content.DialogInterface;

import com.melnero.gpad.database.SettingsDatabase;

final class NoticeFirstWarnListener implements DialogInterface.OnClickListener {
	final NoticeScreen screen;

	NoticeFirstWarnListener(NoticeScreen noticescreen) {
		screen = noticescreen;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		SettingsDatabase settingsdatabase = SettingsDatabase.getInstance(screen
				.getApplication());
		settingsdatabase.putInt("FIRST_WARN", 1);
		settingsdatabase.close();
		NoticeScreen.openStartScreen(screen);
	}
}
