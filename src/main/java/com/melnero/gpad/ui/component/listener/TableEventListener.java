/*
 * Callback contract for a table: cell clicks arrive with the TableView, the line and the field
 * index, and column and row sort requests arrive as separate calls.
 */
package com.melnero.gpad.ui.component.listener;

import com.melnero.gpad.ui.component.TableView;

public abstract interface TableEventListener {
  public abstract void onCellClick(TableView view, int line, int fieldIndex);

  public abstract void onColumnSort(int col);

  public abstract void onRowSort(int rowIndex);
}
