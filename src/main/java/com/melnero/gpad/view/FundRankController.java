/*
 * Drives a paged fund table with two modes. setRequestType picks mode 2601 or 2602, sets the
 * headers and sends the first page request. onPageScroll requests the rows above or below the
 * visible window, and onDataReceived decodes the matching reply into cell text, cell colors and
 * side columns for the TableListView. onItemClicked copies the clicked code and name into
 * GlobalState, then opens either a side menu or a detail popup whose text arrives later as a 2315
 * reply. pageIndex, lastPageIndex and requestType are shared by all of these, and scrolling sends
 * nothing until setRequestType has set requestType.
 */
package com.melnero.gpad.view;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.network.PacketReader;
import com.melnero.gpad.network.PendingRequest;
import com.melnero.gpad.network.RequestPacket;
import com.melnero.gpad.network.ResponsePacket;
import com.melnero.gpad.ActivityMonitor;
import com.melnero.gpad.ui.component.PopupDialog;
import com.melnero.gpad.ui.component.TableListView;
import com.melnero.gpad.ui.component.TableView;
import com.melnero.gpad.util.FormatUtil;
import com.melnero.gpad.util.TextUtil;

import java.util.Vector;

public class FundRankController {

	private WindowActivity activity;

	private TableListView tableView;

	private int pageSize;

	/**
	 * Sent as the second byte of each table request; setRequestType resets it to 0 and no shown
	 * code sets another value.
	 */
	private byte requestMode = 0;

	/**
	 * Index of the first row asked for in the latest table request; both table replies pass it to
	 * setSendId.
	 */
	private int pageIndex = 0;

	/**
	 * pageIndex of the last reply applied to the table; comparing it with pageIndex tells
	 * onDataReceived whether the new rows lie above, below or on the same page.
	 */
	private int lastPageIndex = 0;

	/**
	 * 2601 or 2602 once setRequestType has run; it selects which table request and click behaviour
	 * apply, and 0 matches neither.
	 */
	private int requestType = 0;

	/**
	 * Created on the first detail click and reused afterwards; onDataReceived writes the 2315
	 * reply text into it only when it exists.
	 */
	private PopupDialog detailDialog;

	public FundRankController(WindowActivity activity, TableListView tableView) {
		super();
		this.activity = activity;
		this.tableView = tableView;
	}

	/**
	 * Sends a 0 marker byte, the mode, then pageIndex and pageSize as ints, so both must be set
	 * before the call; the packet is released once sendRequest returns.
	 */
	private void requestFirstTable() {
		RequestPacket requestPacket = new RequestPacket(2300);
		requestPacket.writeByte(0);
		requestPacket.writeByte(requestMode);
		requestPacket.writeInt(pageIndex);
		requestPacket.writeInt(pageSize);
		PendingRequest request = new PendingRequest(requestPacket,
				this.activity.getScreenId());
		ActivityMonitor.getInstance().getScreenManager()
				.sendRequest(request, true);
		requestPacket.release();
	}

	/**
	 * Same layout as requestFirstTable but with type 2301 and a leading 1 byte; the second block
	 * of onDataReceived decodes its reply.
	 */
	private void requestSecondTable() {
		RequestPacket requestPacket = new RequestPacket(2301);
		requestPacket.writeByte(1);
		requestPacket.writeByte(requestMode);
		requestPacket.writeInt(pageIndex);
		requestPacket.writeInt(pageSize);
		PendingRequest request = new PendingRequest(requestPacket,
				this.activity.getScreenId());
		ActivityMonitor.getInstance().getScreenManager()
				.sendRequest(request, true);
		requestPacket.release();
	}

	/**
	 * Asks for detail text for GlobalState.currentStockCode, so the click handler stores that code
	 * before calling this.
	 */
	private void requestDetail() {
		RequestPacket requestPacket = new RequestPacket(2315);
		requestPacket.writeString(GlobalState.currentStockCode);
		PendingRequest request = new PendingRequest(requestPacket,
				this.activity.getScreenId());
		ActivityMonitor.getInstance().getScreenManager()
				.sendRequest(request, true);
		requestPacket.release();
	}

	/**
	 * Rows fetched per scroll request: 10 for layout type 0, 25 otherwise. The first request after
	 * setRequestType uses 30 instead.
	 */
	private void updatePageSize() {
		if (activity.getLayoutType() == 0) {
			pageSize = 10;
		} else {
			pageSize = 25;
		}
	}

	/**
	 * what 2 fetches the rows above the window and what 3 the rows below; other values are
	 * ignored. The activity's pending request is dropped first so only the newest page reply is
	 * awaited.
	 */
	public final void onPageScroll(int what) {
		if (what == 2) {
			if (pageIndex != 0) {
				WindowActivity.removeRequest(this.activity
						.getListener());

				updatePageSize();

				// Steps back one page from the first visible row, clamped at 0: beginId 40 with
				// pageSize 25 gives 15, and beginId 20 gives 0.
				pageIndex = (tableView.getBeginId() - pageSize) > 0 ? (tableView
						.getBeginId() - pageSize) : 0;

				if (requestType == 2601) {
					requestFirstTable();
				} else if (requestType == 2602) {
					requestSecondTable();
				}
			}
		} else if (what == 3) {

			// Paging down needs loaded rows and more rows below; the next request starts right
			// after the last visible row.
			if (tableView.getRows() != null) {
				if (tableView.hasMoreBelow()) {
					WindowActivity.removeRequest(this.activity
							.getListener());
					pageIndex = tableView.getEndId() + 1;

					updatePageSize();

					if (requestType == 2601) {
						requestFirstTable();
					} else if (requestType == 2602) {
						requestSecondTable();
					}
				}
			}
		}
	}

	/**
	 * Only the code column (0) and the name column (1) react. The row is checked against the code
	 * column size before GlobalState is touched, so a click past the data does nothing.
	 */
	public final void onItemClicked(int row, int col) {
		if (col != 0 && col != 1)
			return;

		Vector codeV = tableView.getColumnData(0);
		Vector nameV = tableView.getColumnData(1);

		if (codeV == null)
			return;
		int len = codeV.size();
		if (row < 0 || row >= len)
			return;
		GlobalState.currentStockCode = (String) codeV.elementAt(row);
		GlobalState.currentStockName = (String) nameV.elementAt(row);

		if (requestType == 2601) {
			if (col == 0) {
				GlobalState.stockIndex = row;
				// Copies the whole list as row 0 codes and row 1 names so the side menu can step
				// through it from stockIndex; a name is copied only where the name column has that
				// many entries.
				GlobalState.stockList = new String[2][codeV.size()];
				for (int i = 0; i < codeV.size(); i++) {
					GlobalState.stockList[0][i] = (String) codeV
							.elementAt(i);
					if (nameV.size() > i) {
						GlobalState.stockList[1][i] = (String) nameV
								.elementAt(i);
					}
				}
				// The side menu gets the clicked row's cell texts and colors, and it opens only
				// when the activity is a HangqingListScreen.
				if (activity instanceof HangqingListScreen) {
					((HangqingListScreen) activity).showSideMenu(
							(String[]) tableView.getRows().get(row),
							(int[]) tableView.getRowColors().get(row));
				}
			} else if (col == 1) {
				// The popup shows its title at once and is filled in later, when the 2315 reply
				// reaches onDataReceived.
				if(detailDialog == null) {
					detailDialog = new PopupDialog(activity, 0);
					detailDialog.setContentLeftAligned();
				}
				detailDialog.setTitleText(GlobalState.currentStockName + "-"
						+ activity.getString(R.string.basic_fact));
				detailDialog.showAtCenter(activity.getQuotePanel().getContent());

				requestDetail();
			}
		} else if (requestType == 2602) {
			// In the second table, both the code column and the name column open the detail popup.
			if (col == 0) {
				if(detailDialog == null) {
					detailDialog = new PopupDialog(activity, 0);
					detailDialog.setContentLeftAligned();
				}
				detailDialog.setTitleText(GlobalState.currentStockName + "-"
						+ activity.getString(R.string.basic_fact));
				detailDialog.showAtCenter(activity.getQuotePanel().getContent());

				requestDetail();
			} else if (col == 1) {
				if(detailDialog == null) {
					detailDialog = new PopupDialog(activity, 0);
					detailDialog.setContentLeftAligned();
				}
				detailDialog.setTitleText(GlobalState.currentStockName + "-"
						+ activity.getString(R.string.basic_fact));
				detailDialog.showAtCenter(activity.getQuotePanel().getContent());

				requestDetail();
			}
		}
	}

	/**
	 * A reply can carry any of the three sections, and each is read on its own. Table sections are
	 * skipped only when a load is running and the reply came from cache.
	 */
	public final void onDataReceived(ResponsePacket responsePacket) {
		try {
			byte[] qbJJPacket = responsePacket.getBytes(2300);
			if (qbJJPacket != null) {
				if (!tableView.isLoading()
						|| (tableView.isLoading() && !responsePacket.isCached())) {
					PacketReader reader = new PacketReader(qbJJPacket);
					int len = reader.readInt();
					// Rejects negative counts and counts above the payload size before arrays are
					// sized from them; the catch below then clears the loading state.
					if (len < 0 || len > qbJJPacket.length) {
						throw new IllegalArgumentException("row count " + len);
					}

					int rows = len;
					int cols = tableView.getHeaders().length;
					String[][] fullData = new String[rows][cols];
					int[][] fullColor = new int[rows][cols];
					String[][] appendData = new String[2][rows];

					// Rows are stored in wire order: the index len-1-i runs 0, 1, 2 for len 3 as i
					// counts down 2, 1, 0. Each row holds code, name, a decimals byte, price and
					// previous close as shorts, then two shorts for columns 4 and 5; column 6
					// repeats the previous close.
					for (int i = (len - 1); i >= 0; i--) {
						String code = reader.readString();
						fullData[Math.abs(i - (len - 1))][0] = code;
						fullColor[Math.abs(i - (len - 1))][0] = -1;
						fullData[Math.abs(i - (len - 1))][1] = reader
								.readString();
						fullColor[Math.abs(i - (len - 1))][1] = -25600;

						// Code and name are also kept column-wise for the side columns added by
						// appendColumns.
						appendData[0][Math.abs(i - (len - 1))] = fullData[Math
								.abs(i - (len - 1))][0];
						appendData[1][Math.abs(i - (len - 1))] = fullData[Math
								.abs(i - (len - 1))][1];

						int decimalDigits = reader.readByte();
						int price = reader.readShort();
						int yestodayClose = reader.readShort();

						fullData[Math.abs(i - (len - 1))][2] = FormatUtil
								.formatFixedOrDash(price, decimalDigits);
						fullColor[Math.abs(i - (len - 1))][2] = FormatUtil
								.diffColor(price, yestodayClose);
						fullData[Math.abs(i - (len - 1))][3] = FormatUtil
								.formatPercentOf(price, yestodayClose);
						// The percent column takes the same color as the price column.
						fullColor[Math.abs(i - (len - 1))][3] = fullColor[Math
								.abs(i - (len - 1))][2];

						fullData[Math.abs(i - (len - 1))][4] = FormatUtil
								.formatFixedOrDash(reader.readShort(),
										decimalDigits);
						fullColor[Math.abs(i - (len - 1))][4] = -1;

						fullData[Math.abs(i - (len - 1))][5] = String
								.valueOf(reader.readShort());
						fullColor[Math.abs(i - (len - 1))][5] = -1;

						fullData[Math.abs(i - (len - 1))][6] = FormatUtil
								.formatFixedOrDash(yestodayClose, decimalDigits);
						fullColor[Math.abs(i - (len - 1))][6] = -1;
					}

					// A total row count follows the rows and is passed to the table.
					int totalCount = reader.readInt();
					tableView.setTotalCount(totalCount);
					tableView.setSendId(pageIndex);

					// ok is 1 when the page moved or the table is empty and 0 when the same page
					// is refreshed; setData and appendColumns both get it.
					int ok = 0;
					if (pageIndex != lastPageIndex || tableView.getRowCount() <= 0) {
						ok = 1;
					}
					tableView.setData(ok, fullData, fullColor);
					tableView.appendColumns(ok, TableView.sideKeys, appendData);

					tableView.clearLoading();
					// A move to a higher page calls loadNextPage only once the table holds at
					// least 50 rows; a move to a lower page always calls loadPreviousPage.
					if (pageIndex == lastPageIndex) {
						/* do nothing */
					} else if (pageIndex > lastPageIndex) {
						if (tableView.getRowCount() >= 50)
							tableView.loadNextPage();
					} else {
						tableView.loadPreviousPage();
					}
					lastPageIndex = pageIndex;
				}
			}

			// The second table decodes its rows into appendData and its two side columns into
			// fullData, the reverse of the first block's naming. Each row has four value shorts
			// after the decimals byte and a final raw short for column 6.
			byte[] hbJJPacket = responsePacket.getBytes(2301);
			if (hbJJPacket != null
					&& (!tableView.isLoading() || (tableView.isLoading() && !responsePacket
							.isCached()))) {
				PacketReader reader = new PacketReader(hbJJPacket);
				int len = reader.readInt();
				if (len < 0 || len > hbJJPacket.length) {
					throw new IllegalArgumentException("row count " + len);
				}
				int rows = len;
				int cols = tableView.getHeaders().length;
				String[][] fullData = new String[2][rows];
				int[][] fullColor = new int[rows][cols];
				String[][] appendData = new String[rows][cols];

				for (int i = (len - 1); i >= 0; i--) {
					String code = reader.readString();
					appendData[Math.abs(i - (len - 1))][0] = code;
					fullColor[Math.abs(i - (len - 1))][0] = -1;
					appendData[Math.abs(i - (len - 1))][1] = reader.readString();
					fullColor[Math.abs(i - (len - 1))][1] = -25600;
					fullData[0][Math.abs(i - (len - 1))] = appendData[Math.abs(i
							- (len - 1))][0];
					fullData[1][Math.abs(i - (len - 1))] = appendData[Math.abs(i
							- (len - 1))][1];

					int decimalDigits = reader.readByte();
					int nav = reader.readShort();
					int yestodayNav = reader.readShort();
					int currentNav = reader.readShort();
					int yestodayCurrentNav = reader.readShort();

					appendData[Math.abs(i - (len - 1))][2] = FormatUtil
							.formatFixedOrDash(nav, decimalDigits);
					fullColor[Math.abs(i - (len - 1))][2] = -1;

					appendData[Math.abs(i - (len - 1))][3] = FormatUtil
							.formatFixedOrDash(yestodayNav, decimalDigits);
					fullColor[Math.abs(i - (len - 1))][3] = -1;

					appendData[Math.abs(i - (len - 1))][4] = FormatUtil
							.formatFixedOrDash(currentNav, decimalDigits);
					fullColor[Math.abs(i - (len - 1))][4] = -1;

					appendData[Math.abs(i - (len - 1))][5] = FormatUtil
							.formatFixedOrDash(yestodayCurrentNav,
									decimalDigits);
					fullColor[Math.abs(i - (len - 1))][5] = -1;

					appendData[Math.abs(i - (len - 1))][6] = String
							.valueOf(reader.readShort());
					fullColor[Math.abs(i - (len - 1))][6] = -1;
				}
				int totalCount = reader.readInt();
				tableView.setTotalCount(totalCount);
				tableView.setSendId(pageIndex);

				int ok = 0;
				if (pageIndex != lastPageIndex || tableView.getRowCount() <= 0) {
					ok = 1;
				}
				tableView.setData(ok, appendData, fullColor);
				tableView.appendColumns(ok, TableView.sideKeys, fullData);

				tableView.clearLoading();
				if (pageIndex == lastPageIndex) {
					/* do nothing */
				} else if (pageIndex > lastPageIndex) {
					if (tableView.getRowCount() >= 50)
						tableView.loadNextPage();
				} else {
					tableView.loadPreviousPage();
				}
				lastPageIndex = pageIndex;
			}

			// The detail text is applied only if a popup exists, after TextUtil.formatText shapes
			// it.
			byte[] fundBaseDetail = responsePacket.getBytes(2315);
			if (fundBaseDetail != null) {
				PacketReader detailReader = new PacketReader(fundBaseDetail);
				if (detailDialog != null) {
					String detail = detailReader.readString();
					detailDialog.setContentText(TextUtil.formatText(detail));
				}
			}
		} catch (Exception e) {
			// A malformed section still ends the load and marks the current page as applied, so
			// the next reply compares against it.
			e.printStackTrace();
			lastPageIndex = pageIndex;
			tableView.clearLoading();
		}
	}

	/**
	 * Resets paging, sets the headers for the chosen table, clears the old rows and requests the
	 * first 30 rows. Types other than 2601 and 2602 only reset the fields and send nothing.
	 */
	public final void setRequestType(int type) {
		requestMode = 0;
		requestType = type;
		pageIndex = 0;
		lastPageIndex = 0;
		pageSize = 30;

		switch (requestType) {
		case 2601:
			String[] datas1 = (String[]) activity.getResources()
					.getStringArray(R.array.screen_fund_qbjj_titles);
			tableView.setHeaders(datas1);
			tableView.setSelectableColumns(null);
			tableView.setSelectedColumn(0);
			tableView.setLocked(false);
			tableView.resetScrollY();
			tableView.resetScrollX();
			tableView.clearAll();
			requestFirstTable();
			break;
		case 2602:
			String[] datas2 = (String[]) activity.getResources()
					.getStringArray(R.array.screen_fund_hbjj_titles);
			tableView.setHeaders(datas2);
			tableView.setSelectableColumns(null);
			tableView.setSelectedColumn(0);
			tableView.setLocked(false);
			tableView.resetScrollY();
			tableView.resetScrollX();
			tableView.clearAll();
			requestSecondTable();
			break;
		}
	}
}
