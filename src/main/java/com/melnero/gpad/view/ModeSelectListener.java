package com.melnero.gpad.view;

import com.melnero.gpad.ui.component.OnMenuItemSelectListener;

/**
 * Applies a choice from the periodNames menu.
 */
final class ModeSelectListener implements OnMenuItemSelectListener {
	final ModeDropdownClickListener owner;
	
    ModeSelectListener(ModeDropdownClickListener owner) {
    	this.owner = owner;
    }
    
    @Override
	public final void onItemSelected(int paramInt, String paramString) {
    	// Each entry is skipped when periodIndex already equals its value: entry 0 checks 1, entry
    	// 1 checks 2, entry 2 checks 0.
    	switch (paramInt)
    	{
    	default:
    		break;
    	case 0:
    	    if (owner.owner.periodIndex != 1) {
    		      // Order used by every entry: panel switch, then chart reset, then the new mode
    		      // or data.
    		      owner.owner.switchActivePanel();
    		      owner.owner.klineView.getKLineChart().reset();
    		      owner.owner.switchPeriodMode(0);
    		    }
    		    break;
    	case 1:
    		if (owner.owner.periodIndex != 2) {
    		      owner.owner.switchActivePanel();
    		      owner.owner.klineView.getKLineChart().reset();
    		      owner.owner.switchPeriodMode(1);
    		    }
    		    break;
    	case 2:
    		if (owner.owner.periodIndex != 0) {
    		      owner.owner.switchActivePanel();
    		      owner.owner.switchChartPeriod();
    		      owner.owner.klineView.getKLineChart().reset();
    		      // Entry 2 reloads data with the current klinePeriod and position instead of
    		      // calling switchPeriodMode.
    		      owner.owner.loadChartData(owner.owner.klinePeriod, owner.owner.position);
    		    }
    		break;
    	}
    	// Runs for any index, so paramInt must be within periodNames.
    	owner.owner.klineView.getPeriodButton().setText(owner.owner.periodNames[paramInt]);
    }
}
