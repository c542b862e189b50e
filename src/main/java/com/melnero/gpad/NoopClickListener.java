/*
 * Click handler whose body is empty; it keeps the activity reference but never reads it.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

// 空操作
final class NoopClickListener implements DialogInterface.OnClickListener {

	final WindowActivity activity;

	NoopClickListener(WindowActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
