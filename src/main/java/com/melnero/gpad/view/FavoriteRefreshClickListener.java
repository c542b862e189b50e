/*
 * Toggles the current stock in the favourites list and shows a toast for the outcome, then calls
 * onReturn when the host activity is a HangqingListScreen and updates the owner's mini add button.
 */
package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.R;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.util.ViewUtils;

final class FavoriteRefreshClickListener implements View.OnClickListener {

    final StockChartView owner;
    
    FavoriteRefreshClickListener(StockChartView paramStockChartView)
    {
      this.owner = paramStockChartView;
    }
    
    @Override
    public final void onClick(View paramView) {
        if (GlobalState.containsFreeStock(GlobalState.currentStockCode))
        {
          GlobalState.removeFreeStock(GlobalState.currentStockCode, owner.activity);
          ViewUtils.showToast(owner.activity.getString(R.string.haveDelMyStock), owner.activity);
        }
        else if (StockChartView.toggleMyStock(owner))
        {
          ViewUtils.showToast(owner.activity.getString(R.string.haveAddMyStock), owner.activity);
        }
        // This runs after either branch, so onReturn and the button update follow every tap.
        if (owner.activity instanceof HangqingListScreen)
        {
          ((HangqingListScreen)owner.activity).onReturn();
        }
        owner.updateMiniAddButton();
      }
    }
