/*
 * Clears the activity tracker, resets trade state, closes the trade database obtained for this
 * activity, then runs WindowActivity cleanup, in that order.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

import com.melnero.gpad.application.TradeDatabase;
import com.melnero.gpad.trade.data.ActivityTracker;
import com.melnero.gpad.trade.data.TradeHelper;

// 确认后清理交易状态并关闭数据库
final class LogoutClickListener implements DialogInterface.OnClickListener {

	final WindowActivity activity;

	LogoutClickListener(WindowActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		ActivityTracker.getInstance().clear();
		TradeHelper.resetState();
		TradeDatabase.getInstance(activity).close();
		WindowActivity.cleanup();
	}
}
