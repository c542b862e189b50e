/*
 * Applies a choice from the l2Names menu to the minute chart. Every choice first puts the minute
 * line view back into variableChartLayout and sets chart mode 2. Indexes 0 to 3 then pick the
 * sub-chart of the same number, while index 4 sets the chart back to mode 0 and restores the
 * default button label.
 */
package com.melnero.gpad.view;

import com.melnero.gpad.R;
import com.melnero.gpad.ui.component.OnMenuItemSelectListener;

final class ChartSubTypeSelectListener implements OnMenuItemSelectListener {

	final ChartSubTypeDropdownClickListener owner;

	ChartSubTypeSelectListener(
			ChartSubTypeDropdownClickListener paramChartSubTypeDropdownClickListener) {
		owner = paramChartSubTypeDropdownClickListener;
	}

	@Override
	public final void onItemSelected(int paramInt, String paramString) {
		this.owner.owner.minuteView.showMinuteLineView();
		owner.owner.variableChartLayout.removeAllViews();
		owner.owner.variableChartLayout
				.addView(this.owner.owner.minuteView.getView());
		this.owner.owner.minuteView.getMinuteLineView().setChartMode(2);

		// Indexes outside 0 to 4 return here, leaving mode 2 set and the button text unchanged.
		switch (paramInt) {
		default:
			return;
		case 0:
			owner.owner.minuteView.getMinuteLineView()
					.setSubChartType(0);
			// Level-2 data is requested only when the series this sub-chart reads is still null;
			// index 1 never triggers a request.
			if (this.owner.owner.minuteView.getMinuteLineView().getDeltaSeries() == null)
				StockChartView.requestLevel2Data(owner.owner);
			this.owner.owner.minuteView.setZhibiaoText(this.owner.owner.l2Names[paramInt]);
			return;
		case 1:
			owner.owner.minuteView.getMinuteLineView()
					.setSubChartType(1);
			this.owner.owner.minuteView.setZhibiaoText(this.owner.owner.l2Names[paramInt]);
			return;
		case 2:
			owner.owner.minuteView.getMinuteLineView()
					.setSubChartType(2);
			if (this.owner.owner.minuteView.getMinuteLineView().getOrderBook() == null)
				StockChartView.requestLevel2Data(owner.owner);
			this.owner.owner.minuteView.setZhibiaoText(this.owner.owner.l2Names[paramInt]);
			return;
		case 3:
			owner.owner.minuteView.getMinuteLineView()
					.setSubChartType(3);
			if (this.owner.owner.minuteView.getMinuteLineView().getOrderBook() == null)
				StockChartView.requestLevel2Data(owner.owner);
			this.owner.owner.minuteView.setZhibiaoText(this.owner.owner.l2Names[paramInt]);
			return;
		// Index 4 falls out of the switch into the reset below it.
		case 4:
		}
		owner.owner.minuteView.getMinuteLineView()
				.setChartMode(0);
		this.owner.owner.minuteView.setZhibiaoText(this.owner.owner.activity.getString(R.string.l2_zhi_biao));
	}
}
