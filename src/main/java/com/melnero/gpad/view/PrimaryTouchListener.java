/*
 * Forwards touches to the owner's boardTable when categoryType is 0, 7, 8 or 17 and the table
 * exists. It always returns false, so the touched view still processes the event.
 */
package com.melnero.gpad.view;

import android.view.MotionEvent;
import android.view.View;

final class PrimaryTouchListener implements View.OnTouchListener {
	
	final StockChartView owner;
	
	PrimaryTouchListener(StockChartView owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {

		if((owner.categoryType == 0 || owner.categoryType == 7 || owner.categoryType == 8 || 
    			owner.categoryType ==17)  && (owner.boardTable != null)) {
            owner.boardTable.handleTouch(event);
    	}
    	return false;
		
	}
	
}
