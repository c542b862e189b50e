/*
 * Acts when a WarnDialog closes, according to its type. Types 10 and 11 run WindowActivity
 * cleanup, finish the activity and kill the app's own process. Type 3 only finishes the activity,
 * and any other type does nothing.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

// 对话框关闭后退出处理
final class ExitOnDismissListener implements DialogInterface.OnDismissListener {

	final WarnDialog owner;

	ExitOnDismissListener(WarnDialog owner) {
		this.owner = owner;
	}

	public final void onDismiss(DialogInterface dialog) {
		if (owner.type == 10 || owner.type == 11) {
			WindowActivity.cleanup();
			owner.activity.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		} else if (owner.type == 3) {
			owner.activity.finish();
		}
	}
}
