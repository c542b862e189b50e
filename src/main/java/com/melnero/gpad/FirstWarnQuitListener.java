/*
 * Quit handler for the first-use warning (type 102). It stores 0 in AppState.firstWarn and in
 * FIRST_WARN, finishes the activity, then dismisses the dialog.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

import com.melnero.gpad.database.SettingsDatabase;

final class FirstWarnQuitListener implements DialogInterface.OnClickListener {
	final WarnDialog owner;

	FirstWarnQuitListener(WarnDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		AppState.firstWarn = 0;
		SettingsDatabase settings = SettingsDatabase.getInstance(this.owner.activity.getApplication());
		settings.putInt("FIRST_WARN", 0);
		settings.close();
		this.owner.activity.finish();
		// Dismissing still fires the dismiss listener that WarnDialog.show attached, after finish
		// has already been requested.
		this.owner.dialog.dismiss();
	}
}
