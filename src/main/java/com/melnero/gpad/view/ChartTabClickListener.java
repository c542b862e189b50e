/*
 * Selects the caiwu tab of rightPartTwo: it clears the bankuai, zhubi and duanxian buttons and
 * fills the panel with summaryChart; a tap on the tab while it is already selected does nothing.
 */
package com.melnero.gpad.view;

import android.view.View;
import android.widget.LinearLayout;

final class ChartTabClickListener implements View.OnClickListener {
	
    final StockChartView owner;
    
    ChartTabClickListener(StockChartView paramStockChartView)
    {
      this.owner = paramStockChartView;
    }
    
    @Override
  	public final void onClick(View paramView) {
      if (!owner.caiwuButton.isSelected()) {
        owner.caiwuButton.setSelected(true);
        owner.bankuaiButton.setSelected(false);
        owner.zhubiButton.setSelected(false);
        owner.duanxianButton.setSelected(false);
        owner.rightPartTwo.removeAllViews();
        // The -1, -1 layout params are MATCH_PARENT for both width and height.
        owner.rightPartTwo.addView(owner.summaryChart, new LinearLayout.LayoutParams(-1, -1));
      }
    }
  }
