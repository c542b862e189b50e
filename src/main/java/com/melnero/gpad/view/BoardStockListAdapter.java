/*
 * Renders the owner's detailRows as board stock rows: column 0 is the name, column 1 the price and
 * column 2 the change, shown with a percent sign. A null slot shows as a blank row, and refresh()
 * redraws the list after the owner changes the data.
 */
package com.melnero.gpad.view;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnero.gpad.R;

final class BoardStockListAdapter extends BaseAdapter {
	
	private BoardStockListAdapter(StockChartView paramStockChartView) {
		this.owner = paramStockChartView;
	}

	/**
	 * The byte argument is ignored; this constructor only forwards to the private one.
	 */
	BoardStockListAdapter(StockChartView paramStockChartView, byte unused) {
		this(paramStockChartView);
	}

	final StockChartView owner;

	public final void refresh() {
		notifyDataSetChanged();
	}
	
	@Override
	public final int getCount() {
		// The count comes from owner.rowCount, not detailRows.length, so detailRows must hold at
		// least rowCount slots.
		return owner.rowCount;
	}
	
	@Override
	public final Object getItem(int paramInt) {
		return owner.detailRows[paramInt];
	}
	
	@Override
	public final long getItemId(int paramInt) {

		return 0;
	}
	
	@Override
	public final View getView(int position, View paramView, ViewGroup paramViewGroup) {
		if (paramView == null)
			paramView = owner.activity.getLayoutInflater().inflate(R.layout.board_stock_list_item, null);
		TextView nameView = (TextView) paramView.findViewById(R.id.board_name);
		TextView priceView = (TextView) paramView.findViewById(R.id.board_price);
		TextView changeView = (TextView) paramView.findViewById(R.id.board_zhangfu);
		if (owner.detailRows[position] != null) {
			nameView.setText(owner.detailRows[position][0]);
			priceView.setText(owner.detailRows[position][1]);
			// The percent sign is added only when a change value exists.
			if (owner.detailRows[position][2] != null)
				changeView.setText(owner.detailRows[position][2] + "%");
			else
				changeView.setText(owner.detailRows[position][2]);
			// The name is always yellow; price and change turn green only when the change is
			// present and contains a minus sign, and red otherwise, including when it is null.
			nameView.setTextColor(Color.YELLOW);
			if ((owner.detailRows[position][2] != null)
					&& (owner.detailRows[position][2].contains("-"))) {
				priceView.setTextColor(Color.GREEN);
				changeView.setTextColor(Color.GREEN);
			}
			else {
				priceView.setTextColor(Color.RED);
				changeView.setTextColor(Color.RED);
			}
		}
		else {
			nameView.setText("");
			priceView.setText("");
			changeView.setText("");
		}
		return paramView;
	}
}
