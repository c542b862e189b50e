/*
 * Resets trade state and disables trading, then finishes every open window whose screen is not on
 * the keep list, and finally finishes the protection activity itself.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

import com.melnero.gpad.trade.data.TradeHelper;

// 交易保护断开连接
final class ProtectionExitListener implements DialogInterface.OnClickListener {

	final ProtectionActivity activity;

	ProtectionExitListener(ProtectionActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		TradeHelper.resetState();
		TradeHelper.enabled = false;
		WindowActivityManager.finishUnkept();
		activity.finish();
	}
}
