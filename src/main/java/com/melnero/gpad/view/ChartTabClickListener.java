package com.melnero.gpad.view;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Shows the chart view and makes the chart tab the only selected one of the four tabs.
 */
final class ChartTabClickListener implements View.OnClickListener {
	
    final StockChartView owner;
    
    ChartTabClickListener(StockChartView paramStockChartView)
    {
      this.owner = paramStockChartView;
    }
    
    @Override
  	public final void onClick(View paramView) {
      // Tapping the tab that is already selected does nothing, so the chart is not re-added.
      if (!owner.chartTab.isSelected()) {
        owner.chartTab.setSelected(true);
        owner.listTab.setSelected(false);
        owner.otherTab.setSelected(false);
        owner.infoTab.setSelected(false);
        owner.chartContainer.removeAllViews();
        owner.chartContainer.addView(owner.chartView, new LinearLayout.LayoutParams(-1, -1));
      }
    }
  }
