package com.melnero.gpad.view;

import com.melnero.gpad.ui.component.OnMenuItemSelectListener;

/**
 * Applies a choice from the modeNames menu.
 */
final class PeriodSelectListener implements OnMenuItemSelectListener {

	final ShowDropdownClickListener owner;

	PeriodSelectListener(ShowDropdownClickListener paramShowDropdownClickListener) {
		this.owner = paramShowDropdownClickListener;
	}

	@Override
	public final void onItemSelected(int paramInt, String paramString) {
	      // Entries 0–8 map to minute display types 5–13 (index + 5). For example, entry 3 gives
	      // type 8.
	      if (paramInt == 0) {
	        owner.owner.switchMinuteDisplayType(5);
	      }
	      else if (paramInt == 1) {
	    	  owner.owner.switchMinuteDisplayType(6);
	      }
	      else if (paramInt == 2) {
	    	  owner.owner.switchMinuteDisplayType(7);
	      }
	      else if (paramInt == 3) {
	    	  owner.owner.switchMinuteDisplayType(8);
	      }
	      else if (paramInt == 4) {
	    	  owner.owner.switchMinuteDisplayType(9);
	      }
	      else if (paramInt == 5) {
	    	  owner.owner.switchMinuteDisplayType(10);
	      }
	      else if (paramInt == 6) {
	    	  owner.owner.switchMinuteDisplayType(11);
	      }
	      else if (paramInt == 7) {
	    	  owner.owner.switchMinuteDisplayType(12);
	      }
	      else if (paramInt == 8) {
	    	  owner.owner.switchMinuteDisplayType(13);
	      }
	      // Runs for any index, so paramInt must be within modeNames even when no switch was made.
	      owner.owner.klineView.getModeButton().setText(owner.owner.modeNames[paramInt]);
	}
}
