/*
 * Loads board stock pages on demand. onScroll remembers the first visible row, and when scrolling
 * stops, a window from pageStart to pageStart+20 around it is requested if any row there still has
 * no change value.
 */
package com.melnero.gpad.view;

import android.widget.AbsListView;

final class ScrollPagingListener implements AbsListView.OnScrollListener {

	final StockChartView owner;

	private int firstVisible;

	ScrollPagingListener(StockChartView paramStockChartView) {
		this.owner = paramStockChartView;
	}

	@Override
	public final void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3) {
		// When the total item count is zero, the last remembered position is kept.
		if (paramInt3 != 0)
			this.firstVisible = paramInt1;
	}

	@Override
	public final void onScrollStateChanged(AbsListView paramAbsListView, int paramInt) {
		if ((this.owner.detailRows == null) || (paramInt != 0)) {
			return;
		}
		// The window starts ten rows above the first visible row, clamped at 0, and ends 20 rows
		// later, clamped to the last index; firstVisible 35 with 50 rows gives 25 to 45. An empty
		// array gives an end of -1, so no request is made.
		owner.pageStart = (this.firstVisible - 10);
		if (owner.pageStart < 0)
			owner.pageStart = 0;
		owner.pageEnd = (owner.pageStart + 20);
		if (owner.pageEnd > this.owner.detailRows.length - 1)
			owner.pageEnd = (owner.detailRows.length - 1);
		// Request the visible page only if some row in it has not been loaded yet
		for (int i = owner.pageStart; ; i++) {
			if (i > owner.pageEnd)
				return;
			if (this.owner.detailRows[i][2] == null)
				break;
		}
		owner.requestBoardStocks(owner.pageStart, owner.pageEnd);
    }
}
