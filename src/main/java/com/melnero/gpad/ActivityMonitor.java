/*
 * Keeps one shared monitor that records the screen currently in front and drives a periodic tick.
 * start() creates a TimerHandler and a worker thread that, every 100 ms, replaces any pending tick
 * with a fresh what-0 message on that handler. stop() clears running, the worker and the handler,
 * so the loop ends at its next check. reset() drops the shared instance, so the next getInstance()
 * builds a new one with a new RequestManager.
 */
package com.melnero.gpad;

import android.os.Message;

import com.melnero.gpad.network.RequestManager;
import com.melnero.gpad.util.TextBuffer;

public final class ActivityMonitor implements Runnable {
	private static ActivityMonitor instance;
	WindowActivity activity;
	volatile boolean running;
	/**
	 * The loop runs only while the current thread is this worker, so a later start() that replaces
	 * the worker also ends the older loop.
	 */
	private volatile Thread worker;
	RequestManager screenManager;
	private TimerHandler tickHandler;
	long lastUpdateTime;
	long lastRefreshTime;
	long lastSyncTime;
	long lastPollTime;
	long lastQuoteTime;
	long lastAlertTime;

	static {
		instance = null;
	}

	private ActivityMonitor() {
		screenManager = new RequestManager();
		tickHandler = null;
		lastUpdateTime = 0L;
		lastRefreshTime = 0L;
		lastSyncTime = 0L;
		lastPollTime = 0L;
		lastQuoteTime = 0L;
		lastAlertTime = 0L;
	}

	public static ActivityMonitor getInstance() {
		if (instance == null) {
			instance = new ActivityMonitor();
		}
		return instance;
	}

	public static void reset() {
		instance = null;
	}

	public final void setCurrentActivity(WindowActivity current) {
		activity = current;
		screenManager.setActivity(activity);
		String string = "now screen = " + current.toString();
		TextBuffer.flush();
	}

	public final RequestManager getScreenManager() {
		return this.screenManager;
	}

	public final TimerHandler getTickHandler() {
		return this.tickHandler;
	}

	public final void start() {
		this.running = true;
		// The handler is created before the thread starts, so the first loop pass finds it set.
		this.tickHandler = new TimerHandler(this);
		Thread thread = new Thread(this);
		this.worker = thread;
		thread.start();
		this.lastUpdateTime = 0L;
		this.lastRefreshTime = 0L;
		this.lastSyncTime = 0L;
		this.lastPollTime = 0L;
		this.lastQuoteTime = 0L;
		this.lastAlertTime = 0L;
	}

	public final void stop() {
		this.running = false;
		this.worker = null;
		this.tickHandler = null;
	}

	@Override
	public final void run() {
		// 每100毫秒向处理器发送一次定时消息
		while (this.running && Thread.currentThread() == this.worker) {
			// Exceptions are swallowed so one failed tick does not end the loop; only stop() or
			// a later start() ends it.
			try {
				// Removing queued what-0 messages first keeps at most one tick pending, even when
				// the handler falls behind.
				this.tickHandler.removeMessages(0);
				Message msg = this.tickHandler.obtainMessage(0, 1, 1,
						"Message order");
				this.tickHandler.sendMessage(msg);
				Thread.sleep(100L);
			} catch (Exception e) {
			}
		}
	}
}
