/*
 * Base for trade screens that listen to the application's TradeManager through one Handler. The
 * handler is bound in initData and onResume and unbound in onPause. Messages arriving on it show
 * or hide the loading dialog or show a toast. The class also offers a lazily created single-thread
 * executor, and it closes the screen on touches outside its window unless a subclass turns that
 * off.
 */
package com.melnero.gpad;

import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.melnero.gpad.application.PadApplication;
import com.melnero.gpad.application.TradeManager;
import com.melnero.gpad.util.TextBuffer;
import com.melnero.gpad.util.ViewUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TradeBaseActivity extends WindowActivity {
	/**
	 * The same instance is passed to bind and unbind, so the unbind in onPause matches an earlier
	 * bind.
	 */
	private final Handler handler;

	private RectF bounds;

	private boolean outsideTouchFinish;

	private TradeManager quoteService;

	private ExecutorService executor;

	public TradeBaseActivity() {
		handler = new TradeMessageHandler(this);
		bounds = null;
		outsideTouchFinish = true;
	}

	private void toggleLoading(boolean loading) {
		if (loading) {
			showLoading();
		} else {
			dismissLoading();
		}
	}

	@Override
	public void initData() {
		getQuoteService().bindHandler(handler);
	}

	/**
	 * Code 111 shows loading and 119 hides it. Code 112 toasts msg.obj as a String unless arg1 is
	 * 11110. Any other code is ignored.
	 */
	protected void handleMessage(Message msg) {
		if (msg.what == 111) {
			toggleLoading(true);
		} else if (msg.what == 119) {
			toggleLoading(false);
		} else if (msg.what == 112) {
			if (msg.arg1 != 11110) {
				ViewUtils.showToast((String) msg.obj, this);
			}
		}
	}

	@Override
	public void onDataRefresh() {
	}

	@Override
	public void onCleanup() {
	}

	public final Handler getHandler() {
		return handler;
	}

	protected void onConfirmed() {
	}

	public final TradeManager getQuoteService() {
		if (quoteService == null) {
			// Fetched once from PadApplication.getConfig() and reused afterwards.
			quoteService = ((PadApplication) getApplication()).getConfig();
		}
		return quoteService;
	}

	public final ExecutorService getExecutor() {
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
			TextBuffer.reset();
		}
		return executor;
	}

	public final void shutdownExecutor() {
		if (executor != null) {
			// shutdownNow tries to stop running tasks and discards queued ones. Nulling the field
			// lets the next getExecutor() create a fresh executor.
			executor.shutdownNow();
			executor = null;
			TextBuffer.reset();
		}
	}

	/**
	 * After this call, touches outside the window no longer finish the screen.
	 */
	protected final void disableOutsideTouchFinish() {
		outsideTouchFinish = false;
	}

	@Override
	public void onPause() {
		getQuoteService().unbindHandler(handler);
		super.onPause();
	}

	@Override
	public void onResume() {
		getQuoteService().bindHandler(handler);
		super.onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 点击窗口区域之外时关闭界面
		if (outsideTouchFinish){
			if (this.bounds == null) {
				this.bounds = new RectF();
			}
			Window window = getWindow();
			View view = window.getDecorView();
	
			float x = view.getLeft();
			float y = view.getTop();
			this.bounds.set(x, y, x + view.getWidth(), y + view.getHeight());
			if (!this.bounds.contains(event.getX(), event.getY())) {
				finish();
			} else {
				TextBuffer.reset();
			}
		}
		return super.onTouchEvent(event);
	}
}
