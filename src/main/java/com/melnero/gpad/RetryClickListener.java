/*
 * Continue button of the dzh device warning: it opens InitScreen anyway, which also finishes dzh.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

// 继续使用
final class RetryClickListener implements DialogInterface.OnClickListener {

	final dzh activity;

	RetryClickListener(dzh activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.openInitScreen();
	}
}
