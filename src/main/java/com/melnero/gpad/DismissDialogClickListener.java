/*
 * Closes the owning WarnDialog's dialog whichever button was pressed, with no other effect.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener {
	final WarnDialog owner;

	DismissDialogClickListener(WarnDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int which) {
		owner.dialog.dismiss();
	}
}
