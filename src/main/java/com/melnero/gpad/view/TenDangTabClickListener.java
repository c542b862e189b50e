/*
 * Selects the shidang tab of rightPartOne, clearing the pankou and longhu buttons and showing
 * bottomPanel in mode 2 at full size.
 */
package com.melnero.gpad.view;

import android.view.View;
import android.widget.LinearLayout;

import com.melnero.gpad.R;
import com.melnero.gpad.util.TextUtil;
import com.melnero.gpad.util.ViewUtils;

final class TenDangTabClickListener implements View.OnClickListener {

	final StockChartView owner;

	TenDangTabClickListener(StockChartView paramStockChartView) {
		this.owner = paramStockChartView;
	}

	@Override
	public final void onClick(View paramView) {
		// Without permission 8 a tip toast appears, but the tab still switches below.
		if (!TextUtil.hasPermission(8, owner.activity))
			ViewUtils.showToast(owner.activity.getString(R.string.noTenDangTip), owner.activity);
		if (!this.owner.shidangButton.isSelected()) {
			this.owner.shidangButton.setSelected(true);
			this.owner.pankouButton.setSelected(false);
			this.owner.longhuButton.setSelected(false);
			owner.rightPartOne.removeAllViews();
			this.owner.bottomPanel.setMode(2);
			// Unlike the pankou tab, bottomPanel fills the whole panel here and no rightScroll is
			// added.
			owner.rightPartOne.addView(this.owner.bottomPanel, new LinearLayout.LayoutParams(-1, -1));
		}
	}
}
