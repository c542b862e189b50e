/*
 * Drives a paged table of finance rows. setCategory resets the view and sends one request per
 * market carrying the stored version. onResponse hands each reply either to a task that loads the
 * cached copy (when the reply reports no new data) or to one that stores the new data, and those
 * tasks fill the table once two replies are counted. changeFilter sorts a copy of the category
 * list in the background, and onPageScroll moves startRow and posts refreshTable to show the next
 * or previous slice. The tasks in this package read and write this presenter's startRow,
 * lastStartRow, sortOrder, filteredRows and loadCount.
 */
package com.melnero.gpad.view;

import com.melnero.gpad.ActivityMonitor;
import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.data.FinanceCache;
import com.melnero.gpad.network.PacketReader;
import com.melnero.gpad.network.PendingRequest;
import com.melnero.gpad.network.RequestPacket;
import com.melnero.gpad.network.ResponsePacket;
import com.melnero.gpad.ui.component.TableListView;
import com.melnero.gpad.ui.component.TableView;
import com.melnero.gpad.util.FormatUtil;

import java.util.ArrayList;

public final class CaiwuTablePresenter {

	WindowActivity activity;
	TableListView tableView;

	int category = 0;

	byte sortOrder;

	String[] headers;

	/**
	 * Passed to the table as its selectable columns on every setCategory.
	 */
	private boolean[] columnVisible = new boolean[] { false, false, false, true, true, true, true, true, true, true,
			true, true, true, true, true, true, true, false };
	/**
	 * -1 means no filter, so refreshTable reads the category list directly; any other value makes
	 * it read filteredRows instead.
	 */
	private int filterState = -1;
	/**
	 * startRow is the first list row to show; lastStartRow is where the last fill started, and the
	 * two are compared to pick the redraw mode and the paging direction.
	 */
	int startRow = 0;
	int lastStartRow = 0;

	/**
	 * Replies handled by RequestTask and ResponseStoreTask since the last setCategory; the table
	 * is filled when this reaches 2.
	 */
	private int loadCount = 0;
	ArrayList<String[]> filteredRows = new ArrayList<String[]>();

	public CaiwuTablePresenter(WindowActivity activity, TableListView tableView) {
		this.activity = activity;
		this.tableView = tableView;
		headers = activity.getResources().getStringArray(R.array.caiwuTableHeader);
	}

	/**
	 * Runs on a background thread through ResponseStoreTask. Returns 0 for a reply whose index
	 * starts with "1020" and 1 otherwise, and FinanceCache saves the block under that slot. A zero
	 * or negative count after the leading int saves nothing, and any exception yields 0.
	 */
	int storeResponse(ResponsePacket response) {
		int code = 0;
		try {
			byte[] bs = response.getBytes(2975);
			if (String.valueOf(response.getIndex()).startsWith("1020")) {
				code = 0;
			} else {
				code = 1;
			}
			if (bs != null) {
				PacketReader reader = new PacketReader(bs);
				reader.readInt();
				if (reader.readShort() <= 0) {
					return code;
				}
				// the stored data is prefixed with a flag byte for the block
				byte[] bytes = new byte[bs.length + 1];
				// 1 when the block arrived compressed, 0 otherwise.
				bytes[0] = (byte) (response.isCompressed(2975) ? 1 : 0);
				System.arraycopy(bs, 0, bytes, 1, bytes.length - 1);
				FinanceCache.saveVersion(activity, bytes, code);
				return code;
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 0;
		}
		return code;
	}

	/**
	 * Locked accessors, because the tasks update the counter from their onPostExecute.
	 */
	final synchronized void setLoadCount(int loadCount) {
		this.loadCount = loadCount;
	}

	final synchronized int getLoadCount() {
		return this.loadCount;
	}

	/**
	 * Shows up to 10 rows from startRow. Example: 25 rows with startRow 20 gives 5 rows (20 to
	 * 24), and startRow 0 gives 10.
	 */
	public final void refreshTable() {
		String[][] strings = null;
		int[][] nums = null;

		tableView.setSendId(startRow);

		// Mode 0 redraws in place when the start row is unchanged and rows are already shown;
		// otherwise mode 1 is used.
		boolean isFresh = startRow == lastStartRow && tableView.getRowCount() > 0;
		ArrayList<String[]> list = FinanceCache.getList(category);
		if (filterState != -1) {
			list = filteredRows;
		}
		int length = 10;
		if (list.size() - startRow > length) {
			length = 10;
		} else {
			length = list.size() - startRow;
		}
		strings = new String[length][headers.length];
		nums = new int[length][headers.length];
		// The first two fields of each row feed the side key columns.
		String[][] strings2 = new String[2][length];
		for (int i = startRow; i < startRow + length && i < list.size(); i++) {
			for (int j = 0; j < strings[i - startRow].length; j++) {
				strings[i - startRow][j] = list.get(i)[j];
			}
			strings2[0][i - startRow] = strings[i - startRow][0];
			strings2[1][i - startRow] = strings[i - startRow][1];
			// Every cell in a row gets the same sign colour, taken from field 3; a non-numeric
			// field 3 throws NumberFormatException.
			for (int j = 0; j < nums[i - startRow].length; j++) {
				nums[i - startRow][j] = FormatUtil
						.signColorOfFloat(Float.parseFloat(strings[i - startRow][3]));
			}
		}
		int mode = isFresh ? 0 : 1;
		tableView.setData(mode, strings, nums);
		tableView.appendColumns(mode, TableView.sideKeys, strings2);
		tableView.clearLoading();
		// Moving forward asks for the next page only once the table holds 50 or more rows; moving
		// back always asks for the previous page.
		if (startRow != lastStartRow) {
			if (startRow > lastStartRow) {
				if (tableView.getRowCount() >= 50) {
					tableView.loadNextPage();
				}
			} else {
				tableView.loadPreviousPage();
			}
		}
		// Recorded so the next call can tell a refresh from a page move.
		lastStartRow = startRow;
	}

	/**
	 * Resets paging, filter and table, then clears the cached lists and reloads the stored
	 * versions before sending requests. The reply count is zeroed here so the tasks count the new
	 * replies from zero.
	 */
	public final void setCategory(int category) {
		this.category = category;
		filterState = -1;
		startRow = 0;
		lastStartRow = 0;
		tableView.resetScrollY();
		tableView.resetScrollX();
		tableView.clearAll();
		tableView.setSelectedColumn(0);
		tableView.setSelectableColumns(columnVisible);
		tableView.setHeaders(headers);
		tableView.setLocked(false);
		setLoadCount(0);
		FinanceCache.clearLists();
		FinanceCache.loadVersions(this.activity);

		RequestPacket[] packets = new RequestPacket[FinanceCache.markets.length];
		for (int i = 0; i < FinanceCache.markets.length; i++) {
			packets[i] = new RequestPacket(2975);
			// Each request carries the market's exchange code and the stored version at the same
			// index. The first market goes on pipe 1020 and the rest on 1021, and that prefix
			// later selects slot 0 or 1.
			packets[i].writeShort(FinanceCache.exchangeCodes[FinanceCache.markets[i]]);
			packets[i].writeInt(FinanceCache.getVersions()[i]);
			PendingRequest pendingRequest = new PendingRequest(packets[i], activity.getScreenId());
			if (i == 0) {
				pendingRequest.setPipeIndex(1020);
			} else {
				pendingRequest.setPipeIndex(1021);
			}
			ActivityMonitor.getInstance().getScreenManager().sendRequest(pendingRequest, true);
		}
	}

	public final void onResponse(ResponsePacket response) {
		try {
			byte[] bs = response.getBytes(2975);
			if (bs != null) {
				PacketReader packetReader = new PacketReader(bs);
				packetReader.readInt();
				// A zero count means no new data, so the cached copy for slot 0 or 1 is loaded;
				// otherwise the reply is stored.
				if (packetReader.readShort() == 0) {
					RequestTask requestTask = new RequestTask(this, (byte) 0);
					if (String.valueOf(response.getIndex()).startsWith("1020")) {
						requestTask.execute(new Integer[] { Integer.valueOf(0) });
					} else {
						requestTask.execute(new Integer[] { Integer.valueOf(1) });
					}
				} else {
					new ResponseStoreTask(this, (byte) 0).execute(new ResponsePacket[] { response });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the table's loading state is cleared so it does not stay pending.
			tableView.clearLoading();
		}
	}

	public final void changeFilter(int filterState) {
		// choosing the same filter again toggles the sort order
		sortOrder = (filterState == this.filterState && sortOrder == 0) ? (byte) 1 : (byte) 0;
		this.filterState = filterState;
		// Paging starts again from the top; the sort itself runs in PageLoadTask with this filter
		// value.
		startRow = 0;
		lastStartRow = 0;
		tableView.resetScrollY();
		tableView.clearData();
		tableView.setSortOrder(sortOrder);
		activity.showLoading();
		new PageLoadTask(this, (byte) 0).execute(new Integer[] { Integer.valueOf(this.filterState) });
	}

	/**
	 * State 2 pages back 10 rows from the first visible id, clamped at 0 (begin id 25 gives 15, 6
	 * gives 0). State 3 starts just after the last visible id, but only when more rows exist
	 * below. Pending requests for the activity's listener are removed first, and refreshTable is
	 * posted to the table's thread.
	 */
	public final void onPageScroll(int state) {
		if (state == 2) {
			if (startRow == 0) {
				return;
			}
			WindowActivity.removeRequest(activity.getListener());
			startRow = (tableView.getBeginId() - 10) > 0 ? (tableView.getBeginId() - 10) : 0;
			tableView.post(new PrevPageRunnable(this));
		} else if (state == 3) {
			if (tableView.getRows() == null) {
				return;
			}
			if (tableView.hasMoreBelow()) {
				WindowActivity.removeRequest(activity.getListener());
				startRow = tableView.getEndId() + 1;
				tableView.post(new NextPageRunnable(this));
			}
		}
	}
}
