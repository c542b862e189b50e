/*
 * Each index from 0 to 8 selects the indicator numbered five higher, so index 3 calls
 * selectIndicator with 8. The owner is reached through the ShowDropdownClickListener that built
 * the menu.
 */
package com.melnero.gpad.view;

import com.melnero.gpad.ui.component.OnMenuItemSelectListener;

/**
 * Applies a choice from the zhibiaoNames menu of indicators.
 */
final class PeriodSelectListener implements OnMenuItemSelectListener {

	final ShowDropdownClickListener owner;

	PeriodSelectListener(ShowDropdownClickListener paramShowDropdownClickListener) {
		this.owner = paramShowDropdownClickListener;
	}

	@Override
	public final void onItemSelected(int paramInt, String paramString) {
	      // Only indexes 0 to 8 reach selectIndicator; any further zhibiaoNames entries change
	      // only the button label.
	      if (paramInt == 0) {
	        StockChartView.selectIndicator(owner.owner, 5);
	      }
	      else if (paramInt == 1) {
	    	  StockChartView.selectIndicator(owner.owner, 6);
	      }
	      else if (paramInt == 2) {
	    	  StockChartView.selectIndicator(owner.owner, 7);
	      }
	      else if (paramInt == 3) {
	    	  StockChartView.selectIndicator(owner.owner, 8);
	      }
	      else if (paramInt == 4) {
	    	  StockChartView.selectIndicator(owner.owner, 9);
	      }
	      else if (paramInt == 5) {
	    	  StockChartView.selectIndicator(owner.owner, 10);
	      }
	      else if (paramInt == 6) {
	    	  StockChartView.selectIndicator(owner.owner, 11);
	      }
	      else if (paramInt == 7) {
	    	  StockChartView.selectIndicator(owner.owner, 12);
	      }
	      else if (paramInt == 8) {
	    	  StockChartView.selectIndicator(owner.owner, 13);
	      }
	      // Runs for any index, so paramInt must be within zhibiaoNames even when no switch was made.
	      owner.owner.klineView.getZhibiaoButton().setText(owner.owner.zhibiaoNames[paramInt]);
	}
}
