/*
 * Finishes the dzh activity when its warning dialog is cancelled, for example with the back key.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

// 关闭警告框
final class QuitCancelListener implements DialogInterface.OnCancelListener {

	final dzh activity;

	QuitCancelListener(dzh activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
