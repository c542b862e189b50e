/*
 * Chart screen with id 1900 that hosts a StockChartView inside a MainContainer titled with the
 * current stock's name and formatted code. initData builds the container and title buttons, sizes
 * and adds the chart, applies the minuteDisplayType extra and triggers the first refresh. After
 * that the activity mostly forwards: packets for this screen id, refresh callbacks, stock changes
 * and range requests go to the chart view, and each of these is skipped while the view is null.
 */
package com.melnero.gpad.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.WindowActivityManager;
import com.melnero.gpad.network.PacketListener;
import com.melnero.gpad.network.ResponsePacket;
import com.melnero.gpad.ui.component.MainContainer;
import com.melnero.gpad.ui.component.listener.RefreshListener;
import com.melnero.gpad.util.TextUtil;

public class StockChartScreen extends WindowActivity implements PacketListener, RefreshListener {
    private StockChartView chartView;
    private LinearLayout chartContainer;

    @Override
    public final void initData() {
        screenId = 1900;
        quotePanel = new MainContainer(this, screenId);
        quotePanel.bindTitleButton(0, new CloseClickListener(this, (byte) 0));
        quotePanel.bindTitleAction(0, new OpenSearchClickListener2(this));
        quotePanel.bindTitleSlot(1, new NoopClickListener(this, (byte) 0));
        chartContainer = quotePanel.getContent();
        chartView = new StockChartView(this);
        chartContainer.addView(
                chartView.getView(),
                new ViewGroup.LayoutParams(-1, GlobalState.screenHeight - GlobalState.bottomBar.getHeight() - quotePanel.getTitleBarState() + 0));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras the chart keeps its own mode; extras without the key give mode 0.
            chartView.setViewMode(bundle.getInt("minuteDisplayType", 0));
        }
        chartView.refresh();
        // The name and code title is only set when the container has a title bar.
        if (quotePanel.hasTitleBar()) {
            quotePanel.setTitle(new StringBuilder(String.valueOf(GlobalState.currentStockName)).append(" ")
                    .append(TextUtil.formatCode(GlobalState.currentStockCode)).toString());
        }
    }

    public final void setChartRange(int i, int i2) {
        if (chartView != null) {
            chartView.requestTicks(i, i2);
        }
    }

    @Override
    public final void onPacket(ResponsePacket responsePacket) {
        // Packets tagged with another screen id are ignored, so only this screen's responses reach
        // the chart.
        if (responsePacket.getScreenId() == getScreenId() && chartView != null) {
            chartView.onPacket(responsePacket);
        }
    }

    public final void setStockInfo(String stockCode, String stockName) {
        if (chartView != null) {
            chartView.showStock(stockCode, stockName);
        }
    }

    @Override
    public final void onDataRefresh() {
        if (chartView != null) {
            chartView.invalidateViews();
        }
    }

    @Override
    public final void onCleanup() {
    }

    @Override
    public final void onRefresh() {
        if (chartView != null) {
            chartView.autoRefresh();
        }
    }

    /**
     * Unlike the other forwarding methods this one calls the chart directly, so it needs initData
     * to have created the view.
     */
    public final void refreshMinuteData() {
        chartView.requestMoreKLine();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; every other key returns false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The chart view sees the back key first, and if it consumes it, true is returned
                // and the screen stays open. Otherwise the current window activity is refreshed
                // first, a FundLineScreen also gets its selection back, and then this screen finishes and
                // false is returned.
                if (chartView == null || !chartView.handleKey(keyCode)) {
                    if (WindowActivityManager.getCurrent() != null) {
                        WindowActivityManager.getCurrent().resetIdleTime();
                        if (WindowActivityManager.getCurrent() instanceof FundLineScreen) {
                            ((FundLineScreen) WindowActivityManager.getCurrent()).restoreSelection();
                        }
                    }
                    finish();
                    break;
                }
                return true;
        }
        return false;
    }
}
