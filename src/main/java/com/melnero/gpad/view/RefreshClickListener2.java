/*
 * Switches the owner to its K-line chart by calling showKLine on every tap.
 */
package com.melnero.gpad.view;

import android.view.View;

final class RefreshClickListener2 implements View.OnClickListener {

	final StockChartView owner;
	
	RefreshClickListener2(StockChartView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View paramView) {
		owner.showKLine();
	}
	
}
