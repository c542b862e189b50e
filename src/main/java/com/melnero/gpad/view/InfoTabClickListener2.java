package com.melnero.gpad.view;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Shows the info view and makes the info tab the only selected one of the four tabs.
 */
final class InfoTabClickListener2 implements View.OnClickListener {
	
    final StockChartView owner;
    
    InfoTabClickListener2(StockChartView paramStockChartView)
    {
    	this.owner = paramStockChartView;
    }
    
    @Override
	public final void onClick(View paramView) {
      // Tapping the tab that is already selected does nothing, so the container is not rebuilt.
      if (this.owner.infoTab.isSelected())
        return;
      this.owner.infoTab.setSelected(true);
      this.owner.listTab.setSelected(false);
      this.owner.otherTab.setSelected(false);
      this.owner.chartTab.setSelected(false);
      this.owner.chartContainer.removeAllViews();
      this.owner.chartContainer.addView(this.owner.infoView, new LinearLayout.LayoutParams(-1, -1));
    }
  }
