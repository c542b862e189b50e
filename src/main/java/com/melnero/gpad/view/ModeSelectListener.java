/*
 * Applies an adjustNames choice to the K-line. Indexes 0 and 1 reset the position, clear the chart
 * and select adjust type 0 or 1. Index 2 resets the position and the adjust type, clears the chart
 * and requests the K-line again.
 */
package com.melnero.gpad.view;

import com.melnero.gpad.ui.component.OnMenuItemSelectListener;

final class ModeSelectListener implements OnMenuItemSelectListener {
	final ModeDropdownClickListener owner;
	
    ModeSelectListener(ModeDropdownClickListener owner) {
    	this.owner = owner;
    }
    
    @Override
	public final void onItemSelected(int paramInt, String paramString) {
    	switch (paramInt)
    	{
    	default:
    		break;
    	case 0:
    	    // Each index acts only when periodIndex differs from the value paired with it: 1 for
    	    // index 0, 2 for index 1 and 0 for index 2.
    	    if (owner.owner.periodIndex != 1) {
    		      StockChartView.resetPosition(owner.owner);
    		      owner.owner.klineView.getKLineView().clearData();
    		      StockChartView.selectAdjustType(owner.owner, 0);
    		    }
    		    break;
    	case 1:
    		if (owner.owner.periodIndex != 2) {
    		      StockChartView.resetPosition(owner.owner);
    		      owner.owner.klineView.getKLineView().clearData();
    		      StockChartView.selectAdjustType(owner.owner, 1);
    		    }
    		    break;
    	case 2:
    		// Unlike the other two branches, this one calls requestKLine itself, using the owner's
    		// current klinePeriod and position.
    		if (owner.owner.periodIndex != 0) {
    		      StockChartView.resetPosition(owner.owner);
    		      StockChartView.resetAdjustType(owner.owner);
    		      owner.owner.klineView.getKLineView().clearData();
    		      StockChartView.requestKLine(owner.owner, owner.owner.klinePeriod, owner.owner.position);
    		    }
    		break;
    	}
    	// This runs for every index, so paramInt must lie within adjustNames.
    	owner.owner.klineView.getExRightsButton().setText(owner.owner.adjustNames[paramInt]);
    }
}
