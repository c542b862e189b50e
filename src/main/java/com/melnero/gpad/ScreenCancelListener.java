/*
 * When a dialog is cancelled, drops pending requests through RequestManager, then cancels
 * everything held by the shared screen manager.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

import com.melnero.gpad.network.RequestManager;

// 对话框取消处理
final class ScreenCancelListener implements DialogInterface.OnCancelListener {

	final WindowActivity activity;

	ScreenCancelListener(WindowActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		RequestManager.clearPending();
		ActivityMonitor.getInstance().getScreenManager().cancelAll();
	}
}
