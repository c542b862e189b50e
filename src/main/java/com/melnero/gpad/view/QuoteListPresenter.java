/*
 * Drives a sortable quote table whose rows are either a server-ranked list or a local code list
 * (GlobalState.freeStocks or GlobalState.laterStocks). selectTab, sortByColumn, turnPage and
 * refreshMyStocks change the shared paging and sort fields, then call sendRequest to build a
 * packet of type 2955. handleResponse decodes the reply into parallel per-row arrays and pushes
 * them into the TableListView, then sendQuery registers a follow-up request with the activity.
 * Replies are accepted only while selectedTabId and requestType still match, so these fields must
 * be set before a request goes out. For local lists, activity.finishing is true while a fetch is
 * in flight and blocks sorting.
 */
package com.melnero.gpad.view;

import com.melnero.gpad.ActivityMonitor;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.network.PacketReader;
import com.melnero.gpad.network.PendingRequest;
import com.melnero.gpad.network.RequestPacket;
import com.melnero.gpad.network.ResponsePacket;
import com.melnero.gpad.ranklist.RankItem;
import com.melnero.gpad.ui.component.TableListView;
import com.melnero.gpad.ui.component.TableView;
import com.melnero.gpad.util.FormatUtil;
import com.melnero.gpad.util.TextBuffer;
import com.melnero.gpad.util.UiUtils;

import java.util.ArrayList;
import java.util.Vector;

public final class QuoteListPresenter {
	/**
	 * For local lists this holds a table column index (columnIndex - 1); for ranked lists it holds
	 * the server sort code from sortByColumn's mapping. The default 10 is the code for table
	 * column 2, which selectTab selects for ranked tabs.
	 */
	private int sortColumn = 10;
	/**
	 * Passed to the table as its selectable columns; the first two entries (code and name) are
	 * false.
	 */
	boolean[] visibleColumns;
	/**
	 * Sort keys per [row][column], used only by the local-list bubble sort; each row has
	 * headers.length columns, like cellValues and cellColors.
	 */
	private double[][] numericValues = null;
	private String[][] cellValues = null;
	private int[][] cellColors = null;
	/**
	 * Index 0 holds each row's code and index 1 its name; these are handed to appendColumns as the
	 * side columns.
	 */
	private String[][] codeNames = null;
	private String[] codes = null;
	/**
	 * Written into ranked requests; turnPage sets 10, while sortByColumn and selectTab set 30.
	 */
	private int pageSize;
	private int startRow = 0;
	/**
	 * The start row of the last page that was displayed; handleResponse compares it with startRow
	 * to pick the paging direction, and the exception path rolls back to it.
	 */
	private int lastStartRow = 0;
	private int totalCount;
	/**
	 * Echoed in every request and checked against each reply's second short.
	 */
	private int requestType = 2176;
	private byte sortOrder;
	private int selectedTabId = 0;
	String[] headers;
	private String[] listNames;
	private boolean inCustomList = false;
	/**
	 * -1 for ranked tabs, 0 for the my-stocks list (freeStocks), 1 for the recently-viewed list
	 * (laterStocks).
	 */
	private int listType = -1;
	/**
	 * The ordered codes written into local-list requests; sortByColumn replaces this Vector and
	 * selectTab refills it.
	 */
	private Vector displayCodes = new Vector();
	private WindowActivity activity;
	private TableListView tableView;
	private ArrayList tabItems = new ArrayList();

	/**
	 * Loads header and list-name string arrays from resources, and the tab definitions from the
	 * settings' rank list store, for later lookup by indexOfTab.
	 */
	public QuoteListPresenter(WindowActivity activity, TableListView tableView) {
		this.visibleColumns = new boolean[] { false, false, true, true, true,
				true, true, true, true, true, true };
		this.activity = activity;
		this.tableView = tableView;
		this.headers = this.activity.getResources().getStringArray(
				R.array.lv2_headers);
		this.listNames = this.activity.getResources().getStringArray(
				R.array.lv2_listname);
		this.tabItems = this.activity.getPadApplication().getSettings()
				.getRankListStore().getItems("ddejc");
	}

	/**
	 * In the local-list branch the arguments choose the slice of displayCodes to request and
	 * overwrite this.startRow. In the ranked branch the arguments are not read, and the startRow
	 * and pageSize fields go into the packet instead.
	 */
	private void sendRequest(boolean force, int startRow, int pageSize) {
		PendingRequest request;
		if (this.inCustomList) {
			this.startRow = startRow;
			// Marks a local-list fetch as in progress; handleResponse clears it after the final
			// batch or on failure, and sortByColumn refuses to run while it is set.
			this.activity.finishing = true;
			RequestPacket firstPacket = new RequestPacket(2955);
			firstPacket.writeShort(this.selectedTabId);
			firstPacket.writeShort(this.requestType);
			firstPacket.writeCodes(this.displayCodes, startRow, pageSize);
			request = new PendingRequest(firstPacket, this.activity
					.getScreenId());
		} else {
			// Keeps the table's sort indicator in step with the order that is about to be
			// requested.
			this.tableView.setSortOrder(this.sortOrder);

			RequestPacket packet = new RequestPacket(2955);
			packet.writeShort(this.selectedTabId);
			packet.writeShort(this.requestType);
			packet.writeByte(this.sortColumn);
			packet.writeByte(this.sortOrder);
			packet.writeShort(this.startRow);
			packet.writeShort(this.pageSize);
			request = new PendingRequest(packet, this.activity.getScreenId());
		}

		// force is true for fresh loads (tab, sort, refresh) and false for paging.
		ActivityMonitor.getInstance().getScreenManager().sendRequest(request, force);
	}

	/**
	 * Builds a request for what the table currently shows and hands it to the activity with
	 * setCurrentListener instead of sending it at once.
	 */
	private void sendQuery() {
		PendingRequest request;
		// Mirrors sendRequest, except the local branch always covers codes 0 to 50 and the ranked
		// branch asks for exactly the rows the table now shows (beginId and rowCount), not the
		// paging fields.
		if (this.inCustomList) {
			RequestPacket firstPacket = new RequestPacket(2955);
			firstPacket.writeShort(this.selectedTabId);
			firstPacket.writeShort(this.requestType);
			firstPacket.writeCodes(this.displayCodes, 0, 50);
			request = new PendingRequest(firstPacket, this.activity
					.getScreenId());
		} else {
			this.tableView.setSortOrder(this.sortOrder);
			RequestPacket packet = new RequestPacket(2955);
			packet.writeShort(this.selectedTabId);
			packet.writeShort(this.requestType);
			packet.writeByte(this.sortColumn);
			packet.writeByte(this.sortOrder);
			packet.writeShort(this.tableView.getBeginId());
			packet.writeShort(this.tableView.getRowCount());
			request = new PendingRequest(packet, this.activity.getScreenId());
		}

		this.activity.setCurrentListener(request);
	}

	/**
	 * Linear search of the rank items by display name; returns that item's type as the tab id, or
	 * -1 when no name matches, which makes selectTab do nothing beyond setting listType.
	 */
	public final int indexOfTab(String tabTitle) {
		for (RankItem item : (ArrayList<RankItem>) this.tabItems) {
			if (item.name.equals(tabTitle)) {
				return item.type;
			}
		}

		return -1;
	}

	public final void refreshMyStocks() {
		// Reloads only when my-stocks is showing and the stock count differs from the last loaded
		// row count, so a list with the same length but changed contents is not reloaded here.
		if (this.inCustomList && this.listType == 0 && this.codes != null
				&& GlobalState.freeStocks.size() != this.codes.length) {
			this.displayCodes.removeAllElements();

			for (int i = 0; i < GlobalState.freeStocks.size(); ++i) {
				this.displayCodes.add((String) GlobalState.freeStocks.get(i));
			}

			// Local lists start sorted on column 0, as selectTab also sets up.
			this.sortColumn = 0;
			this.tableView.setSelectedColumn(this.sortColumn);
			this.startRow = 0;
			this.lastStartRow = 0;
			this.tableView.resetScrollY();
			this.tableView.clearData();
			this.sendRequest(true, 0, 50);
		}
	}

	/**
	 * resId 2 pages up and 3 pages down, in steps of 10 rows; other values do nothing.
	 */
	public final void turnPage(int resId) {
		if (resId == 2) {
			if (this.startRow != 0) {
				// Drops the activity's pending listener request so a stale refresh does not race
				// with the page request.
				WindowActivity.removeRequest(this.activity.getListener());
				this.pageSize = 10;
				// Moves back 10 rows, clamped at 0: beginId 25 gives 15, and beginId 7 gives 0.
				this.startRow = this.tableView.getBeginId() - this.pageSize > 0 ? this.tableView
						.getBeginId() - this.pageSize : 0;
				// The ranked branch of sendRequest ignores these zero arguments and sends the
				// startRow and pageSize fields set just above.
				this.sendRequest(false, 0, 0);
			}
		} else if (resId == 3
				&& this.tableView.getRows() != null
				&& this.tableView.hasMoreBelow()) {
			WindowActivity.removeRequest(this.activity.getListener());
			// The next page starts right after the last loaded row: endId 49 gives startRow 50.
			this.startRow = this.tableView.getEndId() + 1;
			this.pageSize = 10;
			this.sendRequest(false, 0, 0);
		}

	}

	/**
	 * Replies are laid out as tab id, request type, total count and row count (all shorts), then
	 * one record per row. Each record is code, name, decimals byte, one skipped byte, previous
	 * close int, one skipped int, latest price int, three skipped ints, name flag byte, five ints
	 * for columns 2 to 6, and two bytes for columns 7 and 8.
	 */
	public final void handleResponse(ResponsePacket response) {
		try {
			byte[] data = response.getBytes(2955);
			// No 2955 section in this reply, so there is nothing to decode.
			if (data == null) {
				return;
			}

			PacketReader reader = new PacketReader(data);
			int tabId = reader.readShort();
			int responseType = reader.readShort();

			// Drops replies for a tab or request type that is no longer selected.
			if (tabId != this.selectedTabId
					|| responseType != this.requestType) {
				return;
			}

			this.totalCount = reader.readShort();
			int packetRowCount = reader.readShort();
			// Local lists arrive in batches of up to 50 rows, and all batches fill one set of
			// arrays sized to the whole list.
			if (this.inCustomList && this.listType == 0) {
				int size = GlobalState.freeStocks.size();
				// Arrays are allocated only on the first batch; a later batch writes into the
				// arrays that already exist, at rows 50 and up.
				if (this.startRow == 0) {
					this.cellValues = new String[size][this.headers.length];
					this.numericValues = new double[size][this.headers.length];
					this.codes = new String[size];
					this.cellColors = new int[size][this.headers.length];
					this.codeNames = new String[2][size];
					this.tableView.setTotalCount(size);
				}

				// If the list length changed since allocation, the batch is not decoded and
				// nothing is displayed.
				if (size > 0 && this.codes != null
						&& size == this.codes.length) {
					Vector stockCodes = new Vector();
					// When selection is enabled the order comes from displayCodes, which
					// sortByColumn may have rearranged, so each row is matched against the order
					// that was requested.
					if (this.tableView.isSelectionEnabled()) {
						stockCodes = this.displayCodes;
					} else {
						stockCodes = GlobalState.freeStocks;
					}

					int rowCount;
					// With 73 codes, the first batch covers rows 0 to 49 (min of 73 and 50), and
					// the second starts at row 50 with 73 - 50 = 23 rows, ending at row 72.
					if (this.startRow == 0) {
						rowCount = stockCodes.size() >= 50 ? 50 : stockCodes.size();
					} else {
						rowCount = stockCodes.size() - 50 >= 0 ? stockCodes.size() - 50 : 0;
					}

					// the server only returns codes it knows, so a code is
					// read once and matched against the following rows
					String code = null;
					for (int row = this.startRow; row < this.startRow + rowCount; row++) {
						if (code == null) {
							code = reader.readString();
						}

						// On a mismatch the code read from the reply is kept for the next row, and
						// the reader is not advanced until a row matches it.
						if (code.equals(stockCodes.get(row))) {
							this.codes[row] = code;
							this.cellValues[row][0] = this.codes[row];
							this.cellColors[row][0] = this.activity
									.getResources().getColor(
											R.color.symbol_code_color);
							this.cellValues[row][1] = reader.readString();
							this.cellColors[row][1] = this.activity
									.getResources().getColor(
											R.color.symbol_stock_name_color);
							this.codeNames[0][row] = this.cellValues[row][0];
							this.codeNames[1][row] = this.cellValues[row][1];
							this.numericValues[row][0] = 0.0D;
							this.numericValues[row][1] = 0.0D;
							// decimals sets how many places the latest price shows in column 9;
							// the skipped reads keep the reader aligned with the record layout.
							int decimals = reader.readByte();
							reader.readByte();
							int previousClose = reader.readInt();
							reader.readInt();
							int latestPrice = reader.readInt();
							reader.readInt();
							reader.readInt();
							reader.readInt();
							int nameFlag = reader.readByte();
							int value = reader.readInt();
							// Columns 2 to 6 are shown with 3 decimal places, while numericValues
							// keeps the raw int so sorting compares the unscaled numbers.
							this.cellValues[row][2] = FormatUtil.formatDecimalsOrZero(value, 3);
							this.numericValues[row][2] = value;
							value = reader.readInt();
							this.cellValues[row][3] = FormatUtil.formatDecimalsOrZero(value, 3);
							this.numericValues[row][3] = value;
							value = reader.readInt();
							this.cellValues[row][4] = FormatUtil.formatDecimalsOrZero(value, 3);
							this.numericValues[row][4] = value;
							value = reader.readInt();
							this.cellValues[row][5] = FormatUtil.formatDecimalsOrZero(value, 3);
							this.numericValues[row][5] = value;
							value = reader.readInt();
							this.cellValues[row][6] = FormatUtil.formatDecimalsOrZero(value, 3);
							this.numericValues[row][6] = value;
							value = reader.readByte();
							this.cellValues[row][7] = FormatUtil.formatDecimalsOrZero(value, 0);
							this.numericValues[row][7] = value;
							value = reader.readByte();
							this.cellValues[row][8] = FormatUtil.formatDecimalsOrZero(value, 0);
							this.numericValues[row][8] = value;

							// Columns 2 to 8 all share one fixed color; columns 9 and 10 are
							// colored by price direction below.
							for (int column = 2; column < 9; column++) {
								this.cellColors[row][column] = -4144960;
							}

							this.cellValues[row][9] = FormatUtil.formatFixedOrDash(latestPrice, decimals);
							this.cellColors[row][9] = FormatUtil.diffColor(latestPrice, previousClose);
							// The sort key is parsed back from the formatted price, so sorting
							// follows the displayed value.
							this.numericValues[row][9] = UiUtils.parseDoubleSafe(this.cellValues[row][9]);
							this.cellValues[row][10] = FormatUtil.formatPercentSigned(latestPrice, previousClose);
							this.cellColors[row][10] = this.cellColors[row][9];
							this.numericValues[row][10] = FormatUtil.percentChange(latestPrice, previousClose);
							// A name flag of 1 overrides the name color set above.
							if (nameFlag == 1) {
								this.cellColors[row][1] = -1;
							}
							// Clearing the code makes the next row read a fresh record.
							code = null;
						} else {
							// A code the reply skipped keeps its row: code shown in a distinct
							// color, a dash in every other cell.
							this.codes[row] = (String) stockCodes.get(row);
							this.cellValues[row][0] = (String) stockCodes
									.get(row);
							this.cellColors[row][0] = -25600;
							this.cellValues[row][1] = "-";
							this.cellColors[row][1] = this.activity
									.getResources().getColor(
											R.color.symbol_stock_name_color);
							this.codeNames[0][row] = this.cellValues[row][0];
							this.codeNames[1][row] = this.cellValues[row][1];
							this.numericValues[row][0] = 0.0D;
							this.numericValues[row][1] = 0.0D;
							for (int column = 2; column < this.cellValues[row].length; column++) {
								this.cellValues[row][column] = "-";
							}
							for (int column = 1; column < this.cellColors[row].length; column++) {
								this.cellColors[row][column] = -1;
							}
						}
					}

					// After the first batch of a list longer than 50, the second batch is
					// requested and display waits for it; the inner check is always true here,
					// because rowCount is 50 and the size is above 50.
					if (this.startRow <= 0 && stockCodes.size() > 50) {
						if (rowCount < stockCodes.size()) {
							this.sendRequest(true, 50, 50);
						}

						return;
					}

					TextBuffer.reset();
					this.tableView.setSendId(0);
					int displayType;
					// Display type 0 when the table already has rows, 1 when it is empty.
					if (this.tableView.getRowCount() > 0) {
						displayType = 0;
					} else {
						displayType = 1;
					}

					String message = "type = " + displayType;
					TextBuffer.reset();
					this.tableView.setData(displayType, this.cellValues, this.cellColors);
					this.tableView.appendColumns(displayType, TableView.sideKeys,
							this.codeNames);
					this.tableView.clearLoading();
					// Resets paging, clears the in-flight flag, and registers the follow-up
					// request for the visible codes.
					this.startRow = 0;
					this.activity.finishing = false;
					this.sendQuery();
					return;
				}
			} else if (this.inCustomList && this.listType == 1) {
				// Same batching and decoding as the my-stocks branch, driven by
				// GlobalState.laterStocks.
				int size = GlobalState.laterStocks.size();
				if (this.startRow == 0) {
					this.cellValues = new String[size][this.headers.length];
					this.numericValues = new double[size][this.headers.length];
					this.codes = new String[size];
					this.cellColors = new int[size][this.headers.length];
					this.codeNames = new String[2][size];
					this.tableView.setTotalCount(size);
				}

				if (size > 0 && this.codes != null
						&& size == this.codes.length) {
					Vector stockCodes = new Vector();
					if (this.tableView.isSelectionEnabled()) {
						stockCodes = this.displayCodes;
					} else {
						stockCodes = GlobalState.laterStocks;
					}

					int rowCount;
					if (this.startRow == 0) {
						rowCount = stockCodes.size() >= 50 ? 50 : stockCodes.size();
					} else {
						rowCount = stockCodes.size() - 50 >= 0 ? stockCodes.size() - 50 : 0;
					}

					String code = null;
					for (int row = this.startRow; row < this.startRow + rowCount; row++) {
						if (code == null) {
							code = reader.readString();
						}

						if (code.equals(stockCodes.get(row))) {
							this.codes[row] = code;
							this.cellValues[row][0] = this.codes[row];
							this.cellColors[row][0] = this.activity
									.getResources().getColor(
											R.color.symbol_code_color);
							this.cellValues[row][1] = reader.readString();
							this.cellColors[row][1] = this.activity
									.getResources().getColor(
											R.color.symbol_stock_name_color);
							this.codeNames[0][row] = this.cellValues[row][0];
							this.codeNames[1][row] = this.cellValues[row][1];
							this.numericValues[row][0] = 0.0D;
							this.numericValues[row][1] = 0.0D;
							int decimals = reader.readByte();
							reader.readByte();
							int previousClose = reader.readInt();
							reader.readInt();
							int latestPrice = reader.readInt();
							reader.readInt();
							reader.readInt();
							reader.readInt();
							int nameFlag = reader.readByte();
							int value = reader.readInt();
							this.cellValues[row][2] = FormatUtil.formatDecimalsOrZero(value, 3);
							this.numericValues[row][2] = value;
							value = reader.readInt();
							this.cellValues[row][3] = FormatUtil.formatDecimalsOrZero(value, 3);
							this.numericValues[row][3] = value;
							value = reader.readInt();
							this.cellValues[row][4] = FormatUtil.formatDecimalsOrZero(value, 3);
							this.numericValues[row][4] = value;
							value = reader.readInt();
							this.cellValues[row][5] = FormatUtil.formatDecimalsOrZero(value, 3);
							this.numericValues[row][5] = value;
							value = reader.readInt();
							this.cellValues[row][6] = FormatUtil.formatDecimalsOrZero(value, 3);
							this.numericValues[row][6] = value;
							value = reader.readByte();
							this.cellValues[row][7] = FormatUtil.formatDecimalsOrZero(value, 0);
							this.numericValues[row][7] = value;
							value = reader.readByte();
							this.cellValues[row][8] = FormatUtil.formatDecimalsOrZero(value, 0);
							this.numericValues[row][8] = value;

							for (int column = 2; column < 9; column++) {
								this.cellColors[row][column] = -4144960;
							}

							this.cellValues[row][9] = FormatUtil.formatFixedOrDash(latestPrice, decimals);
							this.cellColors[row][9] = FormatUtil.diffColor(latestPrice, previousClose);
							this.numericValues[row][9] = UiUtils.parseDoubleSafe(this.cellValues[row][9]);
							this.cellValues[row][10] = FormatUtil.formatPercentSigned(latestPrice, previousClose);
							this.cellColors[row][10] = this.cellColors[row][9];
							this.numericValues[row][10] = FormatUtil.percentChange(latestPrice, previousClose);
							if (nameFlag == 1) {
								this.cellColors[row][1] = -1;
							}
							code = null;
						} else {
							this.codes[row] = (String) stockCodes.get(row);
							this.cellValues[row][0] = (String) stockCodes
									.get(row);
							this.cellColors[row][0] = -25600;
							this.cellValues[row][1] = "-";
							this.cellColors[row][1] = this.activity
									.getResources().getColor(
											R.color.symbol_stock_name_color);
							this.codeNames[0][row] = this.cellValues[row][0];
							this.codeNames[1][row] = this.cellValues[row][1];
							this.numericValues[row][0] = 0.0D;
							this.numericValues[row][1] = 0.0D;
							for (int column = 2; column < this.cellValues[row].length; column++) {
								this.cellValues[row][column] = "-";
							}
							for (int column = 1; column < this.cellColors[row].length; column++) {
								this.cellColors[row][column] = -1;
							}
						}
					}

					if (this.startRow <= 0 && stockCodes.size() > 50) {
						if (rowCount < stockCodes.size()) {
							this.sendRequest(true, 50, 50);
						}

						return;
					}

					TextBuffer.reset();
					this.tableView.setSendId(0);
					int displayType;
					if (this.tableView.getRowCount() > 0) {
						displayType = 0;
					} else {
						displayType = 1;
					}

					String message = "type = " + displayType;
					TextBuffer.reset();
					this.tableView.setData(displayType, this.cellValues, this.cellColors);
					this.tableView.appendColumns(displayType, TableView.sideKeys,
							this.codeNames);
					this.tableView.clearLoading();
					this.startRow = 0;
					this.activity.finishing = false;
					this.sendQuery();
					return;
				}
			} else {
				// Ranked replies hold only the current page, so the arrays are reallocated to the
				// reply's row count each time, while the table gets the server's total count.
				this.cellValues = new String[packetRowCount][this.headers.length];
				this.codes = new String[packetRowCount];
				this.cellColors = new int[packetRowCount][this.headers.length];
				this.numericValues = new double[packetRowCount][this.headers.length];
				this.codeNames = new String[2][packetRowCount];
				this.tableView.setTotalCount(this.totalCount);

				// Records are read in order with no matching against expected codes, using the
				// same layout and column formatting as the local-list branches.
				for (int row = 0; row < packetRowCount; row++) {
					this.codes[row] = reader.readString();
					this.cellValues[row][0] = this.codes[row];
					this.cellColors[row][0] = this.activity.getResources()
							.getColor(R.color.symbol_code_color);
					this.cellValues[row][1] = reader.readString();
					this.cellColors[row][1] = this.activity.getResources()
							.getColor(R.color.symbol_stock_name_color);
					this.codeNames[0][row] = this.cellValues[row][0];
					this.codeNames[1][row] = this.cellValues[row][1];
					this.numericValues[row][0] = 0.0D;
					this.numericValues[row][1] = 0.0D;
					int decimals = reader.readByte();
					reader.readByte();
					int previousClose = reader.readInt();
					reader.readInt();
					int latestPrice = reader.readInt();
					reader.readInt();
					reader.readInt();
					reader.readInt();
					int nameFlag = reader.readByte();
					int value = reader.readInt();
					this.cellValues[row][2] = FormatUtil.formatDecimalsOrZero(value, 3);
					this.numericValues[row][2] = value;
					value = reader.readInt();
					this.cellValues[row][3] = FormatUtil.formatDecimalsOrZero(value, 3);
					this.numericValues[row][3] = value;
					value = reader.readInt();
					this.cellValues[row][4] = FormatUtil.formatDecimalsOrZero(value, 3);
					this.numericValues[row][4] = value;
					value = reader.readInt();
					this.cellValues[row][5] = FormatUtil.formatDecimalsOrZero(value, 3);
					this.numericValues[row][5] = value;
					value = reader.readInt();
					this.cellValues[row][6] = FormatUtil.formatDecimalsOrZero(value, 3);
					this.numericValues[row][6] = value;
					value = reader.readByte();
					this.cellValues[row][7] = FormatUtil.formatDecimalsOrZero(value, 0);
					this.numericValues[row][7] = value;
					value = reader.readByte();
					this.cellValues[row][8] = FormatUtil.formatDecimalsOrZero(value, 0);
					this.numericValues[row][8] = value;

					for (int column = 2; column < 9; column++) {
						this.cellColors[row][column] = -4144960;
					}

					this.cellValues[row][9] = FormatUtil.formatFixedOrDash(latestPrice, decimals);
					this.cellColors[row][9] = FormatUtil.diffColor(latestPrice, previousClose);
					this.numericValues[row][9] = UiUtils.parseDoubleSafe(this.cellValues[row][9]);
					this.cellValues[row][10] = FormatUtil.formatPercentSigned(latestPrice, previousClose);
					this.cellColors[row][10] = this.cellColors[row][9];
					this.numericValues[row][10] = FormatUtil.percentChange(latestPrice, previousClose);
					if (nameFlag == 1) {
						this.cellColors[row][1] = -1;
					}
				}

				// Tells the table which absolute row the page begins at.
				this.tableView.setSendId(this.startRow);
				int displayType;
				// A reply for the same start row over a populated table refreshes in place (type
				// 0); any other reply is a fresh load (type 1).
				if (this.startRow == this.lastStartRow && this.tableView.getRowCount() > 0) {
					displayType = 0;
				} else {
					displayType = 1;
				}

				this.tableView.setData(displayType, this.cellValues, this.cellColors);
				this.tableView.appendColumns(displayType, TableView.sideKeys, this.codeNames);
				this.tableView.clearLoading();
				// Scrolls the table in the paging direction: forward only once at least 50 rows
				// are loaded, and backward whenever the start row moved back.
				if (this.startRow != this.lastStartRow) {
					if (this.startRow > this.lastStartRow) {
						if (this.tableView.getRowCount() >= 50) {
							this.tableView.loadNextPage();
						}
					} else {
						this.tableView.loadPreviousPage();
					}
				}

				// Records the displayed page so the next reply or a failure can compare against
				// it.
				this.lastStartRow = this.startRow;
				// Only fresh loads register a new follow-up query; in-place refreshes keep the
				// current one.
				if (displayType == 1) {
					this.sendQuery();
				}
				return;
			}
		} catch (Exception e) {
			// Any decoding failure, such as a truncated reply or a row index out of range, rolls
			// paging back to the last good page and clears the loading state and the in-flight
			// flag.
			this.startRow = this.lastStartRow;
			this.tableView.clearLoading();
			if (this.inCustomList) {
				this.activity.finishing = false;
			}
			e.printStackTrace();
		}
	}

	/**
	 * columnIndex is a table column. Ranked lists map it to a server sort code and request again,
	 * while local lists are sorted here on numericValues and requested again in the new order.
	 */
	public final void sortByColumn(int columnIndex) {
		TextBuffer.reset();
		this.pageSize = 30;
		int byte_sort_order;

		// Table columns 2 to 8 map to server codes 10 to 16, column 9 to 4, column 10 to 1, and
		// anything else to 0; for example, columnIndex 3 gives code 11.
		switch (columnIndex - 1) {
			case 1:
				byte_sort_order = 10;
				break;
			case 2:
				byte_sort_order = 11;
				break;
			case 3:
				byte_sort_order = 12;
				break;
			case 4:
				byte_sort_order = 13;
				break;
			case 5:
				byte_sort_order = 14;
				break;
			case 6:
				byte_sort_order = 15;
				break;
			case 7:
				byte_sort_order = 16;
				break;
			case 8:
				byte_sort_order = 4;
				break;
			case 9:
				byte_sort_order = 1;
				break;
			default:
				byte_sort_order = 0;
		}

		// Local lists need data that is already loaded and no fetch in flight, or the sort is
		// skipped entirely.
		if (this.listType == 0 || this.listType == 1) {
			if (this.numericValues == null || this.activity.finishing) {
				return;
			}

			byte sort_order;
			// Pressing the same column twice in a row while it is in order 0 switches it to order
			// 1; any other press gives order 0.
			if (columnIndex - 1 == this.sortColumn && this.sortOrder == 0) {
				sort_order = 1;
			} else {
				sort_order = 0;
			}

			this.sortOrder = sort_order;
			this.sortColumn = columnIndex - 1;

			double value;
			String code;
			// Bubble sort on one column only: order 1 swaps when the left value is smaller, and
			// order 0 when it is larger. Only that column's numbers and codes are moved, so the
			// other rows of numericValues stay where they were.
			for (int i = 0; i < this.numericValues.length - 1; ++i) {
				for (int j = 0; j < this.numericValues.length - i - 1; ++j) {
					if (this.sortOrder == 1
							&& this.numericValues[j][columnIndex] < this.numericValues[j + 1][columnIndex]
							|| this.sortOrder == 0
									&& this.numericValues[j][columnIndex] > this.numericValues[j + 1][columnIndex]) {
						value = this.numericValues[j][columnIndex];
						this.numericValues[j][columnIndex] = this.numericValues[j + 1][columnIndex];
						this.numericValues[j + 1][columnIndex] = value;
						code = this.codes[j];
						this.codes[j] = this.codes[j + 1];
						this.codes[j + 1] = code;
					}
				}
			}

			// codes are collected in reverse order of the sorted values
			this.displayCodes = new Vector();

			// With values 3, 1, 2 in order 0, the sort gives 1, 2, 3, and the codes come out with
			// the value 3 first, then 2, then 1.
			for (int k = 0; k < this.codes.length; ++k) {
				this.displayCodes.add(0, this.codes[k]);
			}
		} else {
			// Ranked lists toggle to order 1 only when the same server code is chosen again while
			// the order is 0.
			this.sortOrder = byte_sort_order != this.sortColumn || this.sortOrder != 0 ? (byte) 0
					: (byte) 1;
			this.sortColumn = byte_sort_order;
		}

		// Any sort restarts from the top with an empty table and a forced request for the first 50
		// rows.
		this.startRow = 0;
		this.lastStartRow = 0;
		this.tableView.resetScrollY();
		this.tableView.clearData();
		this.tableView.setSortOrder(this.sortOrder);
		this.sendRequest(true, 0, 50);
	}

	/**
	 * Unknown titles change listType but otherwise leave the table untouched.
	 */
	public final void selectTab(String tabTitle) {
		int selectedTabId = this.indexOfTab(tabTitle);
		boolean myStocks = false;
		// The my-stocks and recently-viewed titles turn on local-list mode, with listType 0 or 1
		// choosing the source.
		if (tabTitle.equals(this.activity.getString(R.string.myStocks))) {
			myStocks = true;
			this.listType = 0;
		} else if (tabTitle
				.equals(this.activity.getString(R.string.zuixinliulan))) {
			myStocks = true;
			this.listType = 1;
		} else {
			this.listType = -1;
		}

		if (selectedTabId != -1) {
			this.sortColumn = 10;
			if (myStocks) {
				this.displayCodes.removeAllElements();

				// Copies the chosen source into displayCodes so later sorting reorders the copy,
				// not the global list.
				Vector source = this.listType == 1 ? GlobalState.laterStocks
						: GlobalState.freeStocks;
				for (int i = 0; i < source.size(); ++i) {
					this.displayCodes.add((String) source.get(i));
				}

				this.sortColumn = 0;
			}

			this.startRow = 0;
			this.lastStartRow = 0;
			this.tableView.resetScrollY();
			this.tableView.resetScrollX();
			this.tableView.clearAll();
			// The whole table is reset before the request: scroll positions, contents, selectable
			// columns and headers.
			this.tableView.setSelectableColumns(this.visibleColumns);
			this.tableView.setHeaders(this.headers);
			// Local lists are locked with column 0 selected, while ranked lists are unlocked with
			// column 2 selected, which matches the default server code 10.
			if (myStocks) {
				this.tableView.setLocked(true);
				this.tableView.setSelectedColumn(this.sortColumn);
			} else {
				this.tableView.setLocked(false);
				this.tableView.setSelectedColumn(2);
			}

			this.pageSize = 30;
			// The tab id and mode must be stored before sending, since the packet carries the tab
			// id and handleResponse drops replies whose tab id differs.
			this.selectedTabId = selectedTabId;
			this.inCustomList = myStocks;
			this.sendRequest(true, 0, 50);
		}

	}
}
