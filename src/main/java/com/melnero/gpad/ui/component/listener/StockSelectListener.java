/*
 * Callback that receives a stock's code, its name and an int flag when a stock is selected.
 */
package com.melnero.gpad.ui.component.listener;

public abstract interface StockSelectListener {
  public abstract void onStockSelected(String stockCode, String stockName, int isIndex);
}
