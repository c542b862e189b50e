/*
 * Opens the stock list of a tapped board row. It resets the paging window, swaps the right-hand
 * panel to the board stock layout, fills the header from that row of rankingRows and asks the
 * owner for the first page.
 */
package com.melnero.gpad.view;

import android.view.View;
import android.widget.AdapterView;

final class BoardItemClickListener implements AdapterView.OnItemClickListener {
	final StockChartView owner;

	BoardItemClickListener(StockChartView paramStockChartView) {
			this.owner = paramStockChartView;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
	      // Start 0 and end 20 are the same first window that ResetPageClickListener restores.
	      owner.pageStart = 0;
	      owner.pageEnd = 20;
	      owner.rightPartTwo.removeAllViews();
	      owner.rightPartTwo.addView(this.owner.boardStockLayout);
	      owner.bankuaiInfoList.setAdapter(owner.boardAdapter);
	      owner.bankuaiNameText.setText(owner.rankingRows[paramInt][0]);
	      owner.bankuaiZhangfuText.setText(owner.rankingRows[paramInt][1]);
	      // The two branches differ only in header colour: a change value containing a minus sign
	      // picks one colour and anything else the other; in both, selectedRow is stored before
	      // the page request.
	      if (owner.rankingRows[paramInt][1].contains("-")) {
	        owner.bankuaiNameText.setTextColor(-16711936);
	        owner.bankuaiZhangfuText.setTextColor(-16711936);
	        owner.selectedRow = paramInt;
	        owner.requestBoardStocks(owner.pageStart, owner.pageEnd);
	    }
	    else {
	        owner.bankuaiNameText.setTextColor(-65536);
	        owner.bankuaiZhangfuText.setTextColor(-65536);
	        owner.selectedRow = paramInt;
	        owner.requestBoardStocks(owner.pageStart, owner.pageEnd);
	    }
	}
}
