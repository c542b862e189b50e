/*
 * Background task started by changeFilter. It copies the current category list into the
 * presenter's filteredRows and sorts it with the chosen filter value and sortOrder. Back on the UI
 * thread, it fills the table with up to 30 rows from startRow and dismisses the loading indicator.
 * Progress is published once at the start so that showLoading runs on the UI thread.
 */
package com.melnero.gpad.view;

import android.os.AsyncTask;
import com.melnero.gpad.data.FinanceCache;
import com.melnero.gpad.ui.component.TableView;
import com.melnero.gpad.util.FormatUtil;
import com.melnero.gpad.util.UiUtils;

import java.util.ArrayList;

final class PageLoadTask extends AsyncTask<Object, Object, Object> {
	final CaiwuTablePresenter owner;

	private PageLoadTask(CaiwuTablePresenter presenter) {
		owner = presenter;
	}

	PageLoadTask(CaiwuTablePresenter presenter, byte tag) {
		this(presenter);
	}

	@Override
	protected final Object doInBackground(Object... params) {
		Integer[] filterStates = (Integer[]) params;
		this.publishProgress(new Integer[] { Integer.valueOf(0) });
		int filterState = filterStates[0].intValue();
		try {
			// Rebuilt from scratch on each run so an earlier order does not carry over;
			// refreshTable reads this list while a filter is set.
			owner.filteredRows.clear();
			for (int i = 0; i < FinanceCache.getList(owner.category).size(); i++) {
				owner.filteredRows.add((String[]) FinanceCache.getList(owner.category).get(i));
			}
			// A failed sort is only logged; the filter value is still returned, and onPostExecute
			// shows whatever order filteredRows holds.
			UiUtils.quickSort(owner.filteredRows, filterState, 0, owner.filteredRows.size(), owner.sortOrder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filterStates[0];
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected final void onPostExecute(Object result) {
		ArrayList<String[]> list = owner.filteredRows;
		try {
			// An empty list leaves the table unfilled and only dismisses the loading indicator.
			if (list.size() > 0) {
				owner.tableView.setTotalCount(list.size());
				// Example: 45 rows gives 30 shown and 12 gives 12; the loop guard also stops at
				// the end of the list.
				int length = 30;
				if (list.size() > 30) {
					length = 30;
				} else {
					length = list.size();
				}
				owner.tableView.setSendId(owner.startRow);
				String[][] strings = null;
				int[][] nums = null;
				boolean isFresh = owner.startRow == owner.lastStartRow && owner.tableView.getRowCount() > 0;
				strings = new String[length][owner.headers.length];
				nums = new int[length][owner.headers.length];
				String[][] strings2 = new String[2][length];
				for (int i = 0; i < length && owner.startRow + i < list.size(); i++) {
					for (int j = 0; j < strings[i].length; j++) {
						strings[i][j] = list.get(owner.startRow + i)[j];
					}
					strings2[0][i] = strings[i][0];
					strings2[1][i] = strings[i][1];
					// Each cell in a row takes the colour derived from field 3.
					for (int k = 0; k < nums[i].length; k++) {
						nums[i][k] = FormatUtil
								.signColorOfFloat(Float.parseFloat(strings[i][3]));
					}
				}
				int mode = isFresh ? 0 : 1;
				owner.tableView.setData(mode, strings, nums);
				owner.tableView.appendColumns(mode, TableView.sideKeys, strings2);
				owner.tableView.clearLoading();
				// Same paging rule as refreshTable: forward loads the next page only at 50 or more
				// rows, and backward always loads the previous page.
				if (owner.startRow != owner.lastStartRow) {
					if (owner.startRow > owner.lastStartRow) {
						if (owner.tableView.getRowCount() >= 50) {
							owner.tableView.loadNextPage();
						}
					} else {
						owner.tableView.loadPreviousPage();
					}
				}
				owner.lastStartRow = owner.startRow;
				owner.activity.dismissLoading();
			} else {
				owner.activity.dismissLoading();
			}
		} catch (Exception e) {
			e.printStackTrace();
			owner.activity.dismissLoading();
		}
	}

	@Override
	protected final void onPreExecute() {

	}

	@Override
	protected final void onProgressUpdate(Object... values) {
		owner.activity.showLoading();
	}
}
