/*
 * Fund chart screen: initData builds the container and title bar, places a FundChartPanel in the
 * space below the status bar and toolbar, and feeds it the summary arrays passed in the extras.
 * Replies arriving through onPacket go straight to that panel. The fund code and name come from
 * the current stock in GlobalState and are written back as the current fund when the back key
 * closes the screen.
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
import com.melnero.gpad.util.TextUtil;

/**
 * 基金走势图实现
 *
 */
public class OpenedFundLineScreen extends WindowActivity implements PacketListener {

  private LinearLayout container;
  private FundChartPanel fundView;

  private String fundCode = "";
  private String fundName = "";
  
  private String[] valueStrings;
  private int [] valueInts;

  @Override
  public final void initData() {
    final Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      // Without extras, both arrays stay null and are passed to setFundSummary as null.
      valueStrings= bundle.getStringArray("valueStrings");
      valueInts  = bundle.getIntArray("valueInts");
    }
    // The fund is the one FundChartPanel shows: the current stock.
    fundCode = GlobalState.currentStockCode;
    fundName = GlobalState.currentStockName;
    // screenId is set before MainContainer is created, because the constructor takes it.
    screenId = 2611;
    quotePanel = new MainContainer(this, screenId);
    // 绑定标题栏按钮.
    quotePanel.bindTitleButton(0, new OpenedFundCloseListener(this, (byte) 0));
    quotePanel.bindTitleAction(0, new OpenSearchClickListener(this));
    quotePanel.bindTitleSlot(1, new OpenedFundRefreshListener(this, (byte) 0));

    // 布局
    container = quotePanel.getContent();
    fundView = new FundChartPanel(this);

    container.addView(fundView.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        GlobalState.screenHeight - GlobalState.statusBar.getHeight()
            - quotePanel.getToolbarHeight()));
    // The views are refreshed before the summary is set on them.
    fundView.refreshViews();
    fundView.setFundSummary(valueStrings,valueInts);

    if (quotePanel.hasTitleBar()) {
      // The title comes from this screen's fund, not from the extras.
      quotePanel.setTitle(fundName + " " + TextUtil.formatCode(fundCode));
    }
  }

  @Override
  public final void onDataRefresh() {
  }

  @Override
  public final void onPacket(ResponsePacket packet) {
    if (fundView != null) {
      fundView.onPacket(packet);
    }
  }

  @Override
  public final void onCleanup() {
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        // Idle time is reset on whichever activity WindowActivityManager reports as current, which
        // need not be this one; the fund copy happens only when that activity is an
        // OpenedFundLineScreen.
        final WindowActivity act = WindowActivityManager.getCurrent();
        if (act != null) {
          act.resetIdleTime();
          if (WindowActivityManager.getCurrent() instanceof OpenedFundLineScreen) {
            final OpenedFundLineScreen fund = (OpenedFundLineScreen) WindowActivityManager.getCurrent();
            GlobalState.currentFundCode = fund.fundCode;
            GlobalState.currentFundName = fund.fundName;
          }
        }
        // Back finishes this screen even when no current activity is reported.
        finish();
    }
    // false is returned for every key, back included, and super is never called.
    return false;
  }

}
