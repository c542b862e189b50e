package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.R;

final class InfoTabClickListener
implements View.OnClickListener {
    private final int tabIndex;
    final InfoChartPanel panel;

    InfoTabClickListener(InfoChartPanel infoChartPanel, int tabIndex) {
        this.panel = infoChartPanel;
        this.tabIndex = tabIndex;
    }

    @Override
    public final void onClick(View view) {
        this.panel.selectedTab = this.tabIndex;
        // Clicking the tab that is already selected does nothing. Otherwise the old tab turns
        // normal and gray, the new one is highlighted, and its page loads.
        if (this.panel.lastTab != this.panel.selectedTab) {
            this.panel.tabButtons[this.panel.lastTab].setBackgroundResource(R.drawable.info_top_tab_normal);
            this.panel.tabButtons[this.panel.lastTab].setTextColor(this.panel.activity.getResources().getColor(R.color.gray));
            this.panel.tabButtons[this.panel.selectedTab].setBackgroundResource(R.drawable.info_top_tab_select);
            this.panel.tabButtons[this.panel.selectedTab].setTextColor(this.panel.activity.getResources().getColor(R.color.white));
            this.panel.lastTab = this.panel.selectedTab;
            this.panel.loadSelectedUrl();
        }
    }
}
