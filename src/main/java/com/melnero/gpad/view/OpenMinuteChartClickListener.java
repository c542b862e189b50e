/*
 * Opens StockChartScreen, passing the owner's current viewMode under the "minuteDisplayType"
 * bundle key.
 */
package com.melnero.gpad.view;

import android.os.Bundle;
import android.view.View;

final class OpenMinuteChartClickListener implements View.OnClickListener {
	
    final StockChartView owner;

    OpenMinuteChartClickListener(StockChartView paramStockChartView)
    {
      this.owner = paramStockChartView;
    }
    
    @Override
  	public final void onClick(View paramView) {
      Bundle bundle = new Bundle();
      bundle.putInt("minuteDisplayType", owner.viewMode);
      owner.activity.openScreen(StockChartScreen.class, bundle);
    }
  }
