/*
 * Swaps rightPartTwo from a board's stock list back to rankingList, resets the board list start
 * and restores the page window of 0 to 20 that BoardItemClickListener also starts from.
 */
package com.melnero.gpad.view;

import android.view.View;

final class ResetPageClickListener implements View.OnClickListener {

    final StockChartView owner;
    ResetPageClickListener(StockChartView paramStockChartView)
    {
      this.owner = paramStockChartView;
    }

    @Override
  	public final void onClick(View paramView) {
      owner.rightPartTwo.removeAllViews();
      owner.rightPartTwo.addView(this.owner.rankingList);
      StockChartView.resetBoardListStart(owner);
      owner.pageStart = 0;
      owner.pageEnd = 20;
    }
  }
