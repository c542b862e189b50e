/*
 * Confirm handler for the first-use warning (type 102). It sets AppState.firstWarn to 1, stores
 * FIRST_WARN as 1 in the settings database, closes it and then dismisses the dialog.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

import com.melnero.gpad.database.SettingsDatabase;

final class FirstWarnConfirmListener implements DialogInterface.OnClickListener {
	final WarnDialog owner;

	FirstWarnConfirmListener(WarnDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		AppState.firstWarn = 1;
		SettingsDatabase settings = SettingsDatabase.getInstance(this.owner.activity.getApplication());
		// The in-memory flag and the stored value are written with the same number, so both agree
		// after the click.
		settings.putInt("FIRST_WARN", 1);
		settings.close();
		this.owner.dialog.dismiss();
	}
}
