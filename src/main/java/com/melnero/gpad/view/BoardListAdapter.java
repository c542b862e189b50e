/*
 * Feeds owner.rankingRows to a list, one row per inner array, with the board name at index 0 and
 * its change at index 1; rows whose change contains a minus sign draw in green and all others in
 * red.
 */
package com.melnero.gpad.view;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnero.gpad.R;

final class BoardListAdapter extends BaseAdapter {

	final StockChartView owner;
	
	private BoardListAdapter(StockChartView paramStockChartView) {
		this.owner = paramStockChartView;
	}

	/**
	 * The byte argument is ignored; this constructor only forwards to the private one.
	 */
	BoardListAdapter(StockChartView paramStockChartView, byte unused) {
		this(paramStockChartView);
	}
	
	@Override
	public final int getCount() {
		// The count is read from the array on every call, so rankingRows must not be null while
		// the list is attached.
		return this.owner.rankingRows.length;
	}
	
	@Override
	public final Object getItem(int paramInt) {
		return owner.rankingRows[paramInt];
	}
	
	@Override
	public final long getItemId(int paramInt) {
		return 0;
	}
	
	@Override
	public final View getView(int position, View paramView, ViewGroup paramViewGroup) {
		// A recycled row view is reused as it is; inflation happens only when the list passes
		// none.
		if (paramView == null)
			paramView = owner.activity.getLayoutInflater().inflate(R.layout.board_list_item, null);
		TextView nameView = (TextView) paramView.findViewById(R.id.board_name);
		TextView changeView = (TextView) paramView.findViewById(R.id.board_zhangfu);
		nameView.setText(this.owner.rankingRows[position][0]);
		changeView.setText(this.owner.rankingRows[position][1]);
		if (this.owner.rankingRows[position][1].contains("-")) {
			nameView.setTextColor(Color.GREEN);
			changeView.setTextColor(Color.GREEN);
		}
		else {
			nameView.setTextColor(Color.RED);
			changeView.setTextColor(Color.RED);
		}
		return paramView;
	}
}
