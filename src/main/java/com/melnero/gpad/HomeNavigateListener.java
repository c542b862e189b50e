/*
 * Handles the single confirm button of the one-button warning types built in WarnDialog.show. Type
 * 5 opens HomePageScreen through CanvasHelper, and every type then dismisses the dialog.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

import com.melnero.gpad.util.CanvasHelper;
import com.melnero.gpad.view.HomePageScreen;

final class HomeNavigateListener implements DialogInterface.OnClickListener {
	final WarnDialog owner;

	HomeNavigateListener(WarnDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		// The type is read at click time, so a later setWarning on the same WarnDialog changes
		// which branch runs.
		if (this.owner.type == 5)
			CanvasHelper.launchActivity(this.owner.activity, HomePageScreen.class);
		else if ((this.owner.type != 10) && (this.owner.type != 11)
				&& (this.owner.type != 7) && (this.owner.type != 25)
				&& (this.owner.type != 17)) {
			int currentType = this.owner.type;
		}
		this.owner.dialog.dismiss();
	}
}
