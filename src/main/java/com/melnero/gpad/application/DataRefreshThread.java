package com.melnero.gpad.application;

import com.melnero.gpad.trade.data.RequestBuilder;
import com.melnero.gpad.util.TextBuffer;

/**
 * Runs one refresh on its own thread. Progress is hidden after the response is handled, and then
 * resetOnFinish chooses notifyLoginComplete instead of onTradeReady.
 */
final class DataRefreshThread extends Thread {
	private boolean resetOnFinish;
	private RequestBuilder request;
	private String account;
	private String extra;
	final TradeManager owner;

	public DataRefreshThread(TradeManager owner, boolean resetOnFinish,
			RequestBuilder request,  String account, String extra) {
		this.owner = owner;
		this.resetOnFinish = resetOnFinish;
		this.request = request;
		this.account = account;
		this.extra = extra;
	}

	@Override
	public final void run() {
		TextBuffer.flush();
		owner.notifyRefresh();
		int responseId = TradeManager.readAccountTypes(account, request);
		TradeManager.saveTradeDict(owner, request, responseId, extra);
		owner.hideProgress();
		if (resetOnFinish) {
			TradeManager.notifyLoginComplete(owner);
		} else {
			owner.onTradeReady();
		}
		TextBuffer.flush();
	}
}
