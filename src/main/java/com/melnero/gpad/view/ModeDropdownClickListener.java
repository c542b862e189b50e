/*
 * On each tap it shows a fresh adjustNames popup under the ex-rights button, stores it in
 * owner.minuteTableView and lets ModeSelectListener apply the choice.
 */
package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.ui.component.PopupMenu;

final class ModeDropdownClickListener  implements View.OnClickListener {
	  final StockChartView owner;
	  
	  private ModeDropdownClickListener(StockChartView paramStockChartView)
	  {
	    this.owner = paramStockChartView;
	  }

	  /**
	   * The byte argument is ignored; this constructor only forwards to the private one.
	   */
	  ModeDropdownClickListener(StockChartView paramStockChartView, byte unused)
	  {
	    this(paramStockChartView);
	  }
	  
	  @Override
	public final void onClick(View paramView) {
	    owner.minuteTableView = new PopupMenu(owner.activity, owner.adjustNames);
	    owner.minuteTableView.setOnItemSelectListener(new ModeSelectListener(this));
	    owner.minuteTableView.showBelow(owner.klineView.getExRightsButton());
	  }
	}
