/*
 * On click, puts the ranking list back as the only content of the chart view's right pane, resets
 * the board list start and sets the page window to 0 and 20.
 */
package com.melnero.gpad.view;

import android.view.View;

final class ResetViewClickListener implements View.OnClickListener {
    final StockChartView owner;

    ResetViewClickListener(StockChartView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.rightPartTwo.removeAllViews();
        this.owner.rightPartTwo.addView(this.owner.rankingList);
        StockChartView.resetBoardListStart(this.owner);
        this.owner.pageStart = 0;
        this.owner.pageEnd = 20;
    }
}
