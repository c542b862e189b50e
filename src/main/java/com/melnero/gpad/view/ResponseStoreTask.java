/*
 * Stores a reply that carries new finance data. The background step runs the presenter's
 * storeResponse, which saves the block through FinanceCache. The UI step counts the reply and, on
 * the second counted reply, fills the table with up to 30 rows of the category list. The counter
 * is shared with RequestTask, so the fill happens after two replies of either kind.
 */
package com.melnero.gpad.view;

import android.os.AsyncTask;
import com.melnero.gpad.data.FinanceCache;
import com.melnero.gpad.network.ResponsePacket;
import com.melnero.gpad.ui.component.TableView;
import com.melnero.gpad.util.FormatUtil;

import java.util.ArrayList;

final class ResponseStoreTask extends AsyncTask<Object, Object, Object> {
	final CaiwuTablePresenter owner;

	private ResponseStoreTask(CaiwuTablePresenter presenter) {
		owner = presenter;
	}

	ResponseStoreTask(CaiwuTablePresenter presenter, byte tag) {
		this(presenter);
	}

	@Override
	protected final Object doInBackground(Object... params) {
		ResponsePacket[] responsePackets = (ResponsePacket[]) params;
		this.publishProgress(0);
		// storeResponse catches its own exceptions, so a bad reply still reaches onPostExecute and
		// is counted.
		return owner.storeResponse(responsePackets[0]);
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// Incremented on the UI thread for every finished store; only the call that sees exactly 2
		// fills the table.
		owner.setLoadCount(owner.getLoadCount() + 1);
		CaiwuTablePresenter owner = this.owner;
		try {
			ArrayList<String[]> list = FinanceCache.getList(owner.category);
			// the table is filled once the second response has been handled
			if (owner.getLoadCount() == 2) {
				// With nothing cached for the category, the task just dismisses the loading
				// indicator.
				if (list.size() <= 0) {
					owner.activity.dismissLoading();
					return;
				}
				owner.tableView.setTotalCount(list.size());
				// The fill shows up to 30 rows from the start row: from row 0, a list of 12 gives 12,
				// a list of 80 gives 30.
				int length = 30;
				if (list.size() - owner.startRow > 30) {
					length = 30;
				} else {
					// A startRow past the end gives 0 rows rather than a negative array size.
					length = Math.max(0, list.size() - owner.startRow);
				}
				owner.tableView.setSendId(owner.startRow);
				String[][] strings = null;
				int[][] nums = null;
				boolean isFresh = owner.startRow == owner.lastStartRow && owner.tableView.getRowCount() > 0;
				strings = new String[length][owner.headers.length];
				nums = new int[length][owner.headers.length];
				String[][] strings2 = new String[2][length];
				for (int i = 0; i < length && i < strings.length; i++) {
					for (int j = 0; j < strings[i].length; j++) {
						strings[i][j] = list.get(owner.startRow + i)[j];
					}
					strings2[0][i] = strings[i][0];
					strings2[1][i] = strings[i][1];
					// All cells in a row share one colour, from the sign of field 3.
					for (int k = 0; k < nums[i].length; k++) {
						nums[i][k] = FormatUtil
								.signColorOfFloat(Float.parseFloat(strings[i][3]));
					}
				}
				int mode = isFresh ? 0 : 1;
				owner.tableView.setData(mode, strings, nums);
				owner.tableView.appendColumns(mode, TableView.sideKeys, strings2);
				owner.tableView.clearLoading();
				// Forward moves load the next page only at 50 or more rows; backward moves always
				// load the previous one.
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
				return;
			}
		} catch (Exception e) {
			// A failed fill, such as a non-numeric field 3, is logged and the loading indicator is
			// still dismissed.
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
