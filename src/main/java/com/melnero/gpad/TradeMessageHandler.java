/*
 * Passes every message to the owning TradeBaseActivity's handleMessage, on the thread of the
 * Looper the handler was created on.
 */
package com.melnero.gpad;

import android.os.Handler;
import android.os.Message;

// 交易数据处理
final class TradeMessageHandler extends Handler {

	final TradeBaseActivity activity;

	TradeMessageHandler(TradeBaseActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		activity.handleMessage(msg);
	}
}
