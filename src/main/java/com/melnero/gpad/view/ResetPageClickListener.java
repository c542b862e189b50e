package com.melnero.gpad.view;

import android.view.View;

/**
 * Returns the chart area to the board list and resets the stock page window to rows 0–20.
 */
final class ResetPageClickListener implements View.OnClickListener {

    final StockChartView owner;
    ResetPageClickListener(StockChartView paramStockChartView)
    {
      this.owner = paramStockChartView;
    }

    @Override
  	public final void onClick(View paramView) {
      owner.chartContainer.removeAllViews();
      owner.chartContainer.addView(this.owner.listPanel);
      owner.refreshBoardList();
      owner.pageStart = 0;
      owner.pageEnd = 20;
    }
  }
