/*
 * Handles periodic ticks for an ActivityMonitor. Each message refreshes the current activity, then
 * uses the monitor's timestamps to decide whether to send a heartbeat, a quote query, a trade-sync
 * login or a resend. Last, it lets the screen manager retry and time out requests. All timing
 * state lives in the owner's fields, so each tick compares the current time with values left by
 * earlier ticks. Nothing here posts the next message.
 */
package com.melnero.gpad;

import android.os.Handler;
import android.os.Message;

import com.melnero.gpad.trade.data.TradeHelper;
import com.melnero.gpad.view.InitScreen;
import com.melnero.gpad.view.NoticeScreen;

// 定时器
public final class TimerHandler extends Handler {

	final ActivityMonitor owner;

	// 构造函数
	public TimerHandler(ActivityMonitor owner) {
		this.owner = owner;
	}

	// 消息处理
	public final void handleMessage(Message msg) {
		// A stopped monitor or a missing activity ends the tick before any work.
		if (!owner.running)
			return;
		if (owner.activity == null)
			return;
		int interval;
		owner.activity.pushQuotes();
		owner.activity.refreshScreen();
		owner.activity.updateDisplayMode();
		// An exception in the heartbeat, quote or trade-sync steps is caught, so the resend and
		// timeout steps below still run.
		try {
			boolean closing = owner.activity.isPopupShowing() || owner.activity instanceof InitScreen
					|| owner.activity instanceof NoticeScreen;
			// A heartbeat goes out every 60 seconds, except while a popup shows or on InitScreen
			// or NoticeScreen; the first tick only records the start time.
			if (!closing) {
				owner.lastSyncTime = System.currentTimeMillis();
				if (owner.lastPollTime == 0) {// 第一次
					owner.lastPollTime = owner.lastSyncTime;
				}
				if (owner.lastSyncTime - owner.lastPollTime >= 60L * 1000) { // 间隔一分钟
					owner.screenManager.sendHeartbeat();
					owner.lastPollTime = owner.lastSyncTime;
				}
			}
			if (!(owner.activity instanceof InitScreen)) {
				// First tick: query at once. The check below then only stores the time, because
				// now minus zero exceeds any interval, so quotes are not queried twice.
				if (owner.lastUpdateTime == 0) { // 第一次
					owner.screenManager.sendQuoteQuery();
				}
				owner.lastRefreshTime = System.currentTimeMillis();
				// With refreshIntervalSeconds 15, the next query goes out once more than 15000 ms
				// have passed.
				interval = 1000 * GlobalState.refreshIntervalSeconds;
				if (owner.lastRefreshTime - owner.lastUpdateTime > interval) {
					if (owner.lastUpdateTime != 0) {
						owner.screenManager.sendQuoteQuery();
					}
					owner.lastUpdateTime = owner.lastRefreshTime;
				}
			}
			// Skipped on screen 3002. Sync also needs a session, trading enabled, tradeIdleSeconds
			// elapsed since the last sync, and no loading in progress.
			if (owner.activity.screenId != 3002) {
				owner.lastAlertTime = System
						.currentTimeMillis();
				if (TradeHelper.hasSession()
						&& TradeHelper.enabled
						&& owner.lastAlertTime - owner.lastQuoteTime >= GlobalState.tradeIdleSeconds * 1000
						&& !owner.activity.isLoading()) { // 交易同步
					owner.screenManager.sendLoginRequest();
					owner.lastQuoteTime = owner.lastAlertTime;
				}
			}
		} catch (Exception e) {
		}
		// displayMode is read as seconds. Once that long has passed since lastActivityTime on a
		// non-finishing activity, requests are resent and the clock restarts.
		if (System.currentTimeMillis() - owner.activity.lastActivityTime >= owner.activity.displayMode * 1000
				&& !owner.activity.finishing) {
			owner.screenManager.resendOnResume();
			owner.activity.lastActivityTime = System.currentTimeMillis();
		}
		owner.screenManager.retryOrResend();
		owner.screenManager.checkTimeouts();
	}
}
