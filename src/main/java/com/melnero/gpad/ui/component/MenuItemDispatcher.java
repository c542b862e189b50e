/*
 * Turns a main toolbar menu index into navigation from the toolbar's activity. Indexes 0 to 3 and
 * 5 first close the other windows through WindowActivityManager, then replace the current screen.
 * Index 4 goes to trade login, the trade menu frame or an in-place trade panel, depending on the
 * current screen and whether a trade session exists. No case acts while the activity is paused,
 * and an index outside 0 to 6 does nothing.
 */
package com.melnero.gpad.ui.component;

import android.os.Bundle;

import com.melnero.gpad.NewsUrlConfig;
import com.melnero.gpad.WindowActivityManager;
import com.melnero.gpad.trade.data.TradeHelper;
import com.melnero.gpad.trade.PadTradeLoginCenter;
import com.melnero.gpad.trade.TradeMainMenuFrame;
import com.melnero.gpad.util.TextUtil;
import com.melnero.gpad.view.HangqingListScreen;
import com.melnero.gpad.view.HomePageScreen;
import com.melnero.gpad.view.StockChartScreen;

final class MenuItemDispatcher implements MenuSelectListener {
	final MainMenuToolbar owner;

	MenuItemDispatcher(MainMenuToolbar toolbar) {
		owner = toolbar;
	}

	@Override
	public final void onMenuSelected(int index) {
		switch (index) {
		case 0:
			if (!owner.activity.isPaused()) {
				WindowActivityManager.finishOthers(owner.activity);
				owner.activity.openScreenAndFinish(HomePageScreen.class);
			}
			break;
		case 1:
			if (!owner.activity.isPaused()) {
				WindowActivityManager.finishOthers(owner.activity);
				// Indexes 1, 2 and 3 all open HangqingListScreen and differ only in their extras:
				// screenId 1100 here, 1110 for index 2, and screenId 4001 with type 1 for index 3.
				Bundle hqA = new Bundle();
				hqA.putInt("screenId", 1100);
				owner.activity.openScreenMaybeFinish(HangqingListScreen.class, hqA, true);
			}
			break;
		case 2:
			if (!owner.activity.isPaused()) {
				WindowActivityManager.finishOthers(owner.activity);
				Bundle hqB = new Bundle();
				hqB.putInt("screenId", 1110);
				owner.activity.openScreenMaybeFinish(HangqingListScreen.class, hqB, true);
			}
			break;
		case 3:
			if (!owner.activity.isPaused()) {
				WindowActivityManager.finishOthers(owner.activity);
				Bundle hqC = new Bundle();
				hqC.putInt("screenId", 4001);
				hqC.putInt("type", 1);
				owner.activity.openScreenMaybeFinish(HangqingListScreen.class, hqC, true);
			}
			break;
		case 4:
			if (!owner.activity.isPaused()) {
				// Index 4 does not finish other windows. On StockChartScreen with a session, the
				// trade panel is shown inside the toolbar and the menu layout is refreshed, so the
				// chart stays open.
				if (owner.activity instanceof StockChartScreen) {
					if (!TradeHelper.hasSession()){
						owner.activity.openScreenNoExtras(PadTradeLoginCenter.class);
					} else {
						owner.showTradePanel();
						owner.updateMenuLayout(false);
					}
				} else if (!TradeHelper.hasSession()){
					owner.activity.openScreenNoExtras(PadTradeLoginCenter.class);
				} else if (!(owner.activity instanceof TradeMainMenuFrame)){
					owner.activity.openScreenNoExtras(TradeMainMenuFrame.class);
				}
			}
			break;
		case 5:
			if (!owner.activity.isPaused()) {
				WindowActivityManager.finishOthers(owner.activity);
				String urlNews = NewsUrlConfig.newsUrl;
				TextUtil.openUrl(owner.activity, urlNews, null, 6001);
				// The news page is opened first, and the current activity is finished afterwards.
				owner.activity.finish();
			}
			break;
		case 6:
			if (!owner.activity.isPaused()) {
				// Opens the settings window (ActionBar) over the screen frame.
				owner.activity.getTitleBar().show(
						owner.activity.getQuotePanel().getContainer());
			}
			break;
		}
	}
}
