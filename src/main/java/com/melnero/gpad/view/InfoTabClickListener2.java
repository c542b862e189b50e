/*
 * Selects the duanxian tab: it marks its button, clears the bankuai, zhubi and caiwu buttons and
 * fills rightPartTwo with historyList.
 */
package com.melnero.gpad.view;

import android.view.View;
import android.widget.LinearLayout;

final class InfoTabClickListener2 implements View.OnClickListener {
	
    final StockChartView owner;
    
    InfoTabClickListener2(StockChartView paramStockChartView)
    {
    	this.owner = paramStockChartView;
    }
    
    @Override
	public final void onClick(View paramView) {
      // A second tap on the selected tab returns here, so the panel is not rebuilt.
      if (this.owner.duanxianButton.isSelected())
        return;
      this.owner.duanxianButton.setSelected(true);
      this.owner.bankuaiButton.setSelected(false);
      this.owner.zhubiButton.setSelected(false);
      this.owner.caiwuButton.setSelected(false);
      this.owner.rightPartTwo.removeAllViews();
      this.owner.rightPartTwo.addView(this.owner.historyList, new LinearLayout.LayoutParams(-1, -1));
    }
  }
