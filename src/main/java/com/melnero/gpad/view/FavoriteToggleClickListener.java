/*
 * Does the same favourite toggle as FavoriteRefreshClickListener but ends by updating the owner's
 * favourite text, with no onReturn call and no mini button update.
 */
package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.R;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.util.ViewUtils;

final class FavoriteToggleClickListener implements View.OnClickListener {

	final StockChartView owner;

	private FavoriteToggleClickListener(StockChartView paramStockChartView) {
		this.owner = paramStockChartView;
	}

	/**
	 * The byte argument is ignored; this constructor only forwards to the private one.
	 */
	FavoriteToggleClickListener(StockChartView paramStockChartView, byte unused) {
		this(paramStockChartView);
	}

	@Override
	public final void onClick(View paramView) {

		if (GlobalState
				.containsFreeStock(GlobalState.currentStockCode)) {
			GlobalState.removeFreeStock(
					GlobalState.currentStockCode, owner.activity);
			ViewUtils.showToast(
					owner.activity.getString(R.string.haveDelMyStock),
					owner.activity);
		} else if (StockChartView.toggleMyStock(owner)) {
			ViewUtils.showToast(owner.activity.getString(R.string.haveAddMyStock), owner.activity);
		}
		// This runs after every tap, whether the stock was removed, added or left unchanged.
		owner.updateFavoriteText();
	}
}
