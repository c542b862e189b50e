/*
 * Quit button of the dzh device warning: it finishes dzh without opening the init screen.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

// 退出使用
final class QuitClickListener implements DialogInterface.OnClickListener {

	final dzh activity;

	QuitClickListener(dzh activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
