/*
 * On click, selects the zhubiButton tab, clears the three other tab buttons and swaps the right
 * pane's content for bottomScroll; a click while that tab is already selected does nothing.
 */
package com.melnero.gpad.view;

import android.view.View;
import android.widget.LinearLayout;

final class TabSelectClickListener implements View.OnClickListener {
    final StockChartView owner;

    TabSelectClickListener(StockChartView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (!this.owner.zhubiButton.isSelected()) {
            this.owner.zhubiButton.setSelected(true);
            this.owner.bankuaiButton.setSelected(false);
            this.owner.caiwuButton.setSelected(false);
            this.owner.duanxianButton.setSelected(false);
            this.owner.rightPartTwo.removeAllViews();
            // -1 is MATCH_PARENT, so bottomScroll fills the pane in both width and height.
            this.owner.rightPartTwo.addView(this.owner.bottomScroll, new LinearLayout.LayoutParams(-1, -1));
        }

    }
}
