/*
 * Base class for the app's screens that ties each one into shared state. onCreate marks the screen
 * current in ActivityMonitor, starts the tick thread if there is no handler, and listens for
 * screen on/off broadcasts. It then derives layout scale values in GlobalState from the display
 * size and runs the subclass hooks in the order onLayoutReady, onPreCreate, initData. Finally it
 * builds the title bar and prompt dialog, picks a title from screenId and registers with
 * WindowActivityManager. The paused and created flags follow the lifecycle and gate prompts and
 * the return hook. The navigation helpers launch other screens with a fade transition.
 */
package com.melnero.gpad;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.melnero.gpad.application.PadApplication;
import com.melnero.gpad.data.QuoteTable;
import com.melnero.gpad.network.PendingRequest;
import com.melnero.gpad.trade.TradeSession;
import com.melnero.gpad.trade.data.ActivityTracker;
import com.melnero.gpad.ui.component.ActionBar;
import com.melnero.gpad.ui.component.MainContainer;
import com.melnero.gpad.ui.component.SearchPopup;
import com.melnero.gpad.util.TextBuffer;
import com.melnero.gpad.util.UiUtils;
import com.melnero.gpad.view.InitScreen;
import com.melnero.gpad.view.NoticeScreen;
import com.melnero.gpad.view.RollingIndexHelper;
import com.melnero.gpad.view.SymbolSearchPopupScreen;

/**
 * 界面activity基类
 */
public abstract class WindowActivity extends Activity {
	/**
	 * True from leaving the screen (navigation or onPause) until the next onResume; showPrompt
	 * does nothing while it is set.
	 */
	private boolean paused = false;
	/**
	 * Starts true, is cleared at the end of onCreate and is set again in every onResume. So the
	 * first onResume after creation skips setCurrentActivity and onReturn, because onCreate
	 * already set the current screen, while later returns to this screen run both.
	 */
	private boolean created = true;
	private String title;
	public int screenId;
	private int layoutType;
	/**
	 * Holds a refresh-seconds value; it is 15 until updateDisplayMode replaces it from GlobalState
	 * or ServerConfig.
	 */
	public int displayMode = 15;

	public MainContainer quotePanel;
	private ActionBar titleBar;
	private Dialog loadingDialog;
	private SearchPopup popupWindow;

	protected PendingRequest currentListener;
	protected long lastActivityTime;

	private WarnDialog promptHelper;
	private BroadcastReceiver screenReceiver;

	public boolean finishing;
	
	/**
	 * Removes the request from the cache in the shared monitor's RequestManager, the same cache
	 * that setCurrentListener adds to.
	 */
	public static void removeRequest(PendingRequest request) {
		ActivityMonitor.getInstance().getScreenManager().removeCacheEntry(request);
	}

	/**
	 * Marks the screen paused before launching so that prompts stop. The launcher is always
	 * recorded as current in WindowActivityManager, and a null bundle means no extras.
	 */
	private void startScreen(Class<?> clazz, Bundle bundle) {
		this.paused = true;
		Intent intent = new Intent();
		if (bundle == null) {
			intent.setClass(this, clazz);
			startActivity(intent);
			WindowActivityManager.setCurrent(this);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			return;
		}
		intent.putExtras(bundle);
		intent.setClass(this, clazz);
		startActivity(intent);
		WindowActivityManager.setCurrent(this);
		overridePendingTransition(R.anim.fade, R.anim.hold);
		return;
	}

	/**
	 * Works like startScreen, but with finishAfter the launcher finishes instead of being recorded
	 * as current.
	 */
	private void startScreenMaybeFinish(Class<?> clazz, Bundle bundle,
			boolean finishAfter) {
		String string = clazz.toString();
		TextBuffer.flush();
		this.paused = true;
		Intent intent = new Intent();
		if (bundle == null) {
			intent.setClass(this, clazz);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			if (!finishAfter) {
				WindowActivityManager.setCurrent(this);
				return;
			}
			finish();
			return;
		}
		intent.putExtras(bundle);
		intent.setClass(this, clazz);
		startActivity(intent);
		overridePendingTransition(R.anim.fade, R.anim.hold);
		if (!finishAfter) {
			WindowActivityManager.setCurrent(this);
			return;
		}
		finish();
		return;
	}

	/**
	 * Order: cancel pending requests, stop the tick loop, drop the singleton, then finish every
	 * registered screen. The next getInstance() creates a fresh monitor.
	 */
	public static void cleanup() {
		if (ActivityMonitor.getInstance() != null) {
			ActivityMonitor.getInstance().getScreenManager().cancelAll();
			ActivityMonitor.getInstance().stop();
			ActivityMonitor.reset();
		}
		WindowActivityManager.finishAll();
	}

	public final boolean isLoading() {
		return loadingDialog != null && loadingDialog.isShowing();
	}

	/**
	 * Works when no loading dialog was ever created; only a showing dialog is dismissed.
	 */
	public final void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		TextBuffer.reset();
	}

	public void onPreCreate() {
	}

	public void onLayoutReady() {
	}

	public void onReturn() {
	}

	public abstract void initData();

	/**
	 * Needs promptHelper, which onCreate creates only after initData returns. A call is ignored
	 * while the same type is already showing, while a different type rewrites and reshows the
	 * dialog. For example, with type 12 showing, showPrompt(16, text) switches it to 16.
	 */
	public final void showPrompt(int what, String message) {
		if (!this.paused
				&& (!promptHelper.isShowing() || promptHelper.getType() != what)) {
			promptHelper.setWarning(what, message);
			promptHelper.show();
		}
	}

	public final void setCurrentListener(PendingRequest listener) {
		this.currentListener = listener;
		// The listener is cached in the monitor's RequestManager; removeRequest takes it out
		// again.
		ActivityMonitor.getInstance().getScreenManager().cacheRequest(listener);
	}

	public final void openScreenAndFinish(Class<?> clazz) {
		startScreenMaybeFinish(clazz, null, true);
	}

	public final void openScreen(Class<?> clazz, Bundle bundle) {
		startScreen(clazz, bundle);
	}

	public final void openScreenMaybeFinish(Class<?> clazz, Bundle bundle,
			boolean finishAfter) {
		startScreenMaybeFinish(clazz, bundle, finishAfter);
	}

	public final void setScreenTitle(String title) {
		// The title is stored even when no panel with a title bar exists yet, so onCreate can
		// apply it later through its else branch.
		this.title = title;
		if (title != null && this.quotePanel != null
				&& this.quotePanel.hasTitleBar()) {
			this.quotePanel.setTitle(title);
		}
	}

	public final void setLayoutType(int type) {
		this.layoutType = type;
	}

	public abstract void onDataRefresh();

	public final void openScreenNoExtras(Class<?> clazz) {
		startScreen(clazz, null);
	}

	public abstract void onCleanup();

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key event reaches the tracker before normal dispatch, whether or not a view
		// consumes it; touches do the same below.
		ActivityTracker.getInstance().track(this);
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		ActivityTracker.getInstance().track(this);
		return super.dispatchTouchEvent(ev);
	}

	public final boolean isPaused() {
		return this.paused;
	}

	public final MainContainer getQuotePanel() {
		return this.quotePanel;
	}

	public final ActionBar getTitleBar() {
		return this.titleBar;
	}

	public final int getScreenId() {
		return this.screenId;
	}

	public final int getLayoutType() {
		return this.layoutType;
	}

	public final PendingRequest getListener() {
		return this.currentListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		String string = toString();
		TextBuffer.flush();
		// A SymbolSearchPopupScreen never becomes the monitor's current screen, here or in
		// onResume.
		if (!(this instanceof SymbolSearchPopupScreen)) {
			ActivityMonitor.getInstance().setCurrentActivity(this);
		}
		// A null tickHandler means start() never ran or stop() has run. start() sets it, so later
		// screens reuse the running loop.
		if (ActivityMonitor.getInstance().getTickHandler() == null) {
			ActivityMonitor.getInstance().start();
		}
		IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_ON");
		filter.addAction("android.intent.action.SCREEN_OFF");
		this.screenReceiver = new ScreenReceiver();
		// Registered here and unregistered in onDestroy, so each created screen holds its own
		// receiver.
		registerReceiver(this.screenReceiver, filter);
		super.onCreate(savedInstanceState);

		// InitScreen and NoticeScreen skip the scale values and the onLayoutReady and onPreCreate
		// hooks, but they still get initData.
		if (!(this instanceof InitScreen) && !(this instanceof NoticeScreen)) {
			if (!(this instanceof InitScreen)) {
				this.layoutType = UiUtils.initScreenSize(this);
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				GlobalState.widthScale = 1f;
				GlobalState.heightScale = 1f;
				GlobalState.screenWidth = metrics.widthPixels;
				// The usable height excludes windowsTop and windowsBottom.
				GlobalState.screenHeight = (metrics.heightPixels - GlobalState.windowsTop)
						- GlobalState.windowsBottom;
				// 按竖屏800x1232或横屏1280x752的基准尺寸计算缩放比例
				if (this.layoutType == 1) {
					// Units are a percentage of the reference size and use integer division. For
					// example, a portrait screenWidth of 1600 gives widthUnit 160000/800 = 200 and
					// widthScale 2.0.
					GlobalState.widthUnit = GlobalState.screenWidth * 100 / 800;
					GlobalState.heightUnit = GlobalState.screenHeight * 100 / 1232;
					GlobalState.squareUnit = GlobalState.heightUnit;
					GlobalState.widthScale = GlobalState.screenWidth / 800f;
					GlobalState.heightScale = GlobalState.screenHeight / 1232f;
					GlobalState.fontScale = GlobalState.heightScale;
				} else {
					GlobalState.widthUnit = GlobalState.screenWidth * 100 / 1280;
					GlobalState.heightUnit = GlobalState.screenHeight * 100 / 752;
					// In landscape, squareUnit and fontScale both divide the height by 1280, not
					// 752. For example, a height of 752 gives squareUnit 75200/1280 = 58 after
					// truncation and fontScale 0.5875.
					GlobalState.squareUnit = GlobalState.screenHeight * 100 / 1280;
					GlobalState.widthScale = GlobalState.screenWidth / 1280f;
					GlobalState.heightScale = GlobalState.screenHeight / 752f;
					GlobalState.fontScale = GlobalState.screenHeight / 1280f;
				}
			}
			onLayoutReady();
			onPreCreate();
		}
		initData();

		titleBar = new ActionBar(this);
		promptHelper = new WarnDialog(this);
		// The fallback title applies only when no title was set before this point, for example by
		// initData through setScreenTitle. Ids not listed leave it null, so nothing is set. 2600
		// and 2601 share one string, and 3050 reads column 2 of TradeSession.tableData at
		// AppState.selectedIndex.
		if (this.title == null) {
			String title = null;
			switch (this.screenId) {
			case 1100:
				title = getString(R.string.myStocks);
				break;
			case 1101:
				title = getString(R.string.piliangchulizixuan);
				break;
			case 1110:
				title = getString(R.string.zuixinliulan);
				break;
			case 1000:
				title = getString(R.string.shouye_title_name);
				break;
			case 1200:
				title = getString(R.string.guoneizhishu);
				break;
			case 2600:
				title = getString(R.string.openend_fund);
				break;
			case 2601:
				title = getString(R.string.openend_fund);
				break;
			case 2602:
				title = getString(R.string.money_fund);
				break;
			case 3050:
				title = TradeSession.tableData[AppState.selectedIndex][2];
				break;
			case 4000:
				title = getString(R.string.zhangdiepaihang);
				break;
			case 4500:
				title = getString(R.string.board_watch);
				break;
			case 5000:
				title = getString(R.string.worldmarket);
				break;
			case 5001:
				title = getString(R.string.wmzs);
				break;
			case 5002:
				title = getString(R.string.whsc);
				break;
			case 5004:
				title = getString(R.string.ganggushichang);
				break;
			case 5005:
				title = getString(R.string.rmbhl);
				break;
			}
			if (title != null && quotePanel != null&& quotePanel.hasTitleBar()) {
				quotePanel.setTitle(title);
			}
		} else {
			setScreenTitle(this.title);
		}
		WindowActivityManager.add(this);
		this.created = false;
	}

	/**
	 * Every dialog id yields the same quit confirmation: confirm goes to LogoutClickListener and
	 * cancel to NoopClickListener.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		return UiUtils.createDialog(this, getString(R.string.tishi),
				getString(R.string.ifwantquit),
				getString(R.string.confirm), getString(R.string.cancel),
				new LogoutClickListener(this), new NoopClickListener(this));
	}

	@Override
	public void onDestroy() {
		String string = toString();
		TextBuffer.flush();
		if (this.screenReceiver != null) {
			unregisterReceiver(this.screenReceiver);
		}
		onCleanup();
		// The loading dialog is closed before super.onDestroy, so it does not stay showing on a
		// destroyed screen.
		dismissLoading();
		WindowActivityManager.remove(this);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The loading dialog closes whenever the screen leaves the foreground; TradeBaseActivity
		// unbinds its handler before reaching here.
		dismissLoading();
		this.paused = true;
		String string = toString();
		TextBuffer.flush();
	}

	@Override
	public void onResume() {
		super.onResume();
		String string = toString();
		TextBuffer.flush();
		if (this.created && !(this instanceof SymbolSearchPopupScreen)) {
			ActivityMonitor.getInstance().setCurrentActivity(this);
			onReturn();
		}
		if (quotePanel != null && quotePanel.getTitleBar() != null) {
			this.quotePanel.getTitleBar().updateMessageIcon();
		}
		this.created = true;
		this.paused = false;
		// The network is checked on every resume: a null active network, or one that is not
		// available, shows a long toast, and nothing else is blocked.
		ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		boolean networkAvailable = false;
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			networkAvailable = true;
		}
		if (!networkAvailable) {
			Toast.makeText(this, "当前网络部可用，请检查网络！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Left empty without calling super, so the framework's default saving of view state does not
	 * happen.
	 */
	@Override
	protected void onSaveInstanceState(Bundle state) {
	}

	@Override
	public void onStart() {
		super.onStart();
		String string = toString();
		TextBuffer.flush();
	}

	@Override
	public void onStop() {
		super.onStop();
		// The chart menu is closed whenever the screen stops being visible.
		if (quotePanel != null) {
			quotePanel.dismissChartMenu();
		}
		String string = toString();
		TextBuffer.flush();
	}

	public final SearchPopup getPopupWindow() {
		return this.popupWindow;
	}

	public final PadApplication getPadApplication() {
		return (PadApplication) (getApplication());
	}

	public final void showPopup() {
		// The popup is built once with its listeners and button texts; its content text is
		// refreshed on every call.
		if (this.popupWindow == null) {
			this.popupWindow = new SearchPopup(this);
			this.popupWindow.setTitleText(getString(R.string.shishijiepan));
			this.popupWindow.setLeftClickListener(new PrevPageClickListener(this));
			this.popupWindow.setRightClickListener(new NextPageClickListener(this));
			this.popupWindow.setLeftText(getString(R.string.previousItem));
			this.popupWindow.setRightText(getString(R.string.next_item));
		}
		this.popupWindow.setContentText(PagerState.welcomeText);
		// The left button is hidden on the fixed welcome text or on page 1 and shown otherwise;
		// the right button is always hidden.
		if (PagerState.welcomeText.equals("欢迎使用星辰财经Gpad版!")
				|| PagerState.currentPage == 1) {
			this.popupWindow.getLeftButton().setVisibility(View.GONE);
		} else {
			this.popupWindow.getLeftButton().setVisibility(View.VISIBLE);
		}
		this.popupWindow.getRightButton().setVisibility(View.GONE);
		this.popupWindow.show();
		// Opening the popup counts as reading the message: the flag is cleared and the title-bar
		// icon refreshed.
		AppState.hasNewMessage = false;
		if (quotePanel != null && quotePanel.hasTitleBar()) {
			this.quotePanel.getTitleBar().updateMessageIcon();
		}
	}

	public final boolean isPopupShowing() {
		return this.popupWindow == null ? false : this.popupWindow.isShowing();
	}

	public final void pushQuotes() {
		try {
			// Nothing updates when the table is missing or empty. Otherwise slots 0 and 1 each
			// take cells 0-4 from QuoteTable after findRow for "沪" or "深" returns true, and slots
			// 2 and 3 take rows 0 and 1 of RollingIndexHelper.tableCells. Exceptions are printed,
			// not rethrown.
			if (QuoteTable.getInstance() != null
					&& QuoteTable.getInstance().getRowCount() > 0) {
				if (QuoteTable.getInstance().findRow("沪")
						&& this.quotePanel != null) {
					this.quotePanel
							.setPriceInfo(
									0,
									QuoteTable.getInstance().getHtmlCell(0),
									QuoteTable.getInstance().getHtmlCell(1),
									QuoteTable.getInstance().getHtmlCell(2),
									QuoteTable.getInstance().getHtmlCell(3),
									QuoteTable.getInstance().getHtmlCell(4));
				}
				if (QuoteTable.getInstance().findRow("深")
						&& this.quotePanel != null) {
					this.quotePanel
							.setPriceInfo(
									1,
									QuoteTable.getInstance().getHtmlCell(0),
									QuoteTable.getInstance().getHtmlCell(1),
									QuoteTable.getInstance().getHtmlCell(2),
									QuoteTable.getInstance().getHtmlCell(3),
									QuoteTable.getInstance().getHtmlCell(4));
				}
				if (this.quotePanel != null) {
					this.quotePanel.setPriceInfo(2,
							RollingIndexHelper.tableCells[0][0],
							RollingIndexHelper.tableCells[0][1],
							RollingIndexHelper.tableCells[0][2],
							RollingIndexHelper.tableCells[0][3],
							RollingIndexHelper.tableCells[0][4]);
					this.quotePanel.setPriceInfo(3,
							RollingIndexHelper.tableCells[1][0],
							RollingIndexHelper.tableCells[1][1],
							RollingIndexHelper.tableCells[1][2],
							RollingIndexHelper.tableCells[1][3],
							RollingIndexHelper.tableCells[1][4]);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Order of checks decides the mode. 4001 and 5050 get listRefreshSeconds. 5150 and 6500 fall
	 * back to indexRefreshSeconds because no earlier branch claims them.
	 */
	public final void updateDisplayMode() {
		if (this.screenId == 1000) {
			if (this.displayMode != GlobalState.indexRefreshSeconds) {
				this.displayMode = GlobalState.indexRefreshSeconds;
			}
		} else if (this.screenId >= 6000 && this.screenId <= 6999) {
			if (this.displayMode != GlobalState.indexRefreshSeconds) {
				this.displayMode = GlobalState.indexRefreshSeconds;
			}
		} else if (this.screenId == 1900) {
			// Screen 1900 takes row 1 of ServerConfig.refreshOptions, indexed by
			// GlobalState.quoteSelector.
			if (this.displayMode != ServerConfig.refreshOptions[1][GlobalState.quoteSelector]) {
				this.displayMode = ServerConfig.refreshOptions[1][GlobalState.quoteSelector];
			}
		} else if (this.screenId == 1110 || this.screenId == 1200 || this.screenId == 4001 || this.screenId == 1100) {
			if (this.displayMode != GlobalState.listRefreshSeconds) {
				this.displayMode = GlobalState.listRefreshSeconds;
			}
		} else if (this.screenId >= 4000 && this.screenId <= 5099) {
			if (this.displayMode != GlobalState.listRefreshSeconds) {
				this.displayMode = GlobalState.listRefreshSeconds;
			}
		} else if (this.screenId >= 5200) {
			if (this.displayMode != GlobalState.listRefreshSeconds) {
				this.displayMode = GlobalState.listRefreshSeconds;
			}
		} else if (this.displayMode != GlobalState.indexRefreshSeconds) {
			this.displayMode = GlobalState.indexRefreshSeconds;
		}
	}

	public final void onScreenOn() {
		// Refreshes only when ScreenReceiver reports the screen on, this screen is not paused and
		// it implements RefreshListener.
		if (ScreenReceiver.screenOn && !this.paused&& this instanceof com.melnero.gpad.ui.component.listener.RefreshListener) {
			((com.melnero.gpad.ui.component.listener.RefreshListener) this).onRefresh();
		}
	}

	public final void resetIdleTime() {
		this.lastActivityTime = 0L;
	}

	public final void refreshScreen() {
		onDataRefresh();
	}

	public final void showLoading() {
		// Created once and reused. It is cancelable, and a cancel goes to ScreenCancelListener;
		// isLoading and dismissLoading check this same dialog.
		if (loadingDialog == null) {
			loadingDialog = new Dialog(this,R.style.laoding_progress_dialog_style);
			loadingDialog.setContentView(R.layout.loading_progress_bar_layout);
			loadingDialog.setCancelable(true);
			loadingDialog.setOnCancelListener(new ScreenCancelListener(this));
		}
		loadingDialog.show();
	}
}
