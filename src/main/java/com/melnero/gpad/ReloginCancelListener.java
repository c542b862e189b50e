/*
 * Negative-button handler for the re-login prompt (type 14) in WarnDialog; it only dismisses the
 * owner's dialog.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

final class ReloginCancelListener implements DialogInterface.OnClickListener {
	final WarnDialog owner;

	ReloginCancelListener(WarnDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		this.owner.dialog.dismiss();
	}
}
