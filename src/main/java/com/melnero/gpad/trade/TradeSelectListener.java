package com.melnero.gpad.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.melnero.gpad.trade.data.model.AccountGroup;

/**
 * Trader spinner of the login centre: makes the picked trader current and lists its saved
 * accounts, then rebuilds the extra auth views for it. The placeholder entry has no group.
 */
final class TradeSelectListener implements AdapterView.OnItemSelectedListener {
    final PadTradeLoginCenter center;

    TradeSelectListener(PadTradeLoginCenter owner) {
        this.center = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The views for the first trader are already built by initData.
        boolean changed = position != center.accountIndex;
        center.accountIndex = position;
        AccountGroup group = (AccountGroup) center.accountsByName.get(center.tradeNames[position]);
        if (group != null) {
            TradeSession.setCurrentTrader(center.tradeNames[position]);
            center.loginModes = group.getLoginModes();
            // The new adapter selects its first account, which AccountSelectListener picks up.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(center,
                    android.R.layout.simple_spinner_item, center.loginModes);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            center.accountTypeSpinner.setClickable(center.loginModes.length > 1);
            center.accountTypeSpinner.setAdapter(adapter);
            if (changed)
                center.buildAuthViews();

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
