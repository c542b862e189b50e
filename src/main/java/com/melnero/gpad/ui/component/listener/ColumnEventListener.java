/*
 * Callback contract through which a column reports a changed row range, a selection change and a
 * header tap.
 */
package com.melnero.gpad.ui.component.listener;

public abstract interface ColumnEventListener {
  public abstract void onRangeChanged(int rowStart, int rows);

  public abstract void onSelectionChanged(int field);

  public abstract void onHeaderTap(int field);
}
