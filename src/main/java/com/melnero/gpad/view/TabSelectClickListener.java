package com.melnero.gpad.view;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Click handler that selects the first tab and shows its content.
 */
final class TabSelectClickListener implements View.OnClickListener {
    final StockChartView owner;

    TabSelectClickListener(StockChartView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Acts only when the tab is not already selected, so the content is not rebuilt for
        // nothing.
        if (!this.owner.tab1.isSelected()) {
            this.owner.tab1.setSelected(true);
            this.owner.tab2.setSelected(false);
            this.owner.tab3.setSelected(false);
            this.owner.tab4.setSelected(false);
            this.owner.tabContainer.removeAllViews();
            // -1 in both dimensions means MATCH_PARENT, so the content fills the container.
            this.owner.tabContainer.addView(this.owner.tabContent, new LinearLayout.LayoutParams(-1, -1));
        }

    }
}
