/*
 * Positive-button handler for the announcement dialog that WarnDialog builds for type 100; a click
 * only dismisses the owner's dialog.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

final class AnnouncementListener implements DialogInterface.OnClickListener {
	final WarnDialog owner;

	AnnouncementListener(WarnDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		this.owner.dialog.dismiss();
	}
}
