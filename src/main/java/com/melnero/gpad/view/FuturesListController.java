/*
 * Drives a paged, sortable futures quote table. setup picks the column layout from the market
 * type, resets sorting and paging and sends the first request; onPageScroll and onSortChanged send
 * later requests through sendRequest. onDataReceived decodes each matching reply into cells,
 * colors and the two side columns. requestId goes out in every request and as its pipe index, and
 * replies whose index does not start with its digits are dropped. sortType, sortFlag, pageIndex
 * and lastPageIndex are shared by all of these, and setup sets each of them.
 */
package com.melnero.gpad.view;

import com.melnero.gpad.ActivityMonitor;
import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.network.PacketReader;
import com.melnero.gpad.network.PendingRequest;
import com.melnero.gpad.network.RequestPacket;
import com.melnero.gpad.network.ResponsePacket;
import com.melnero.gpad.ui.component.TableListView;
import com.melnero.gpad.util.FormatUtil;
import com.melnero.gpad.util.TextBuffer;
import com.melnero.gpad.util.TextUtil;
import com.melnero.gpad.util.UiUtils;
import com.melnero.gpad.ui.component.TableView;

public class FuturesListController {
	private WindowActivity activity;

	private TableListView tableView;

	/**
	 * True for market types 7, 8 and 0x7F; it selects layout A with eleven columns instead of
	 * layout B with nine.
	 */
	private boolean isCompactView;

	String[] headersA;

	String[] headersB;

	/**
	 * One flag per layout A column; its eleven entries match the eleven columns that
	 * onDataReceived fills in compact mode.
	 */
	boolean[] visibleColumnsA = { false, false, true, true, false, false, true,
			true, true, false, false };

	/**
	 * One flag per layout B column, nine in all, matching the non-compact decode.
	 */
	boolean[] visibleColumnsB = { false, false, true, true, false, false, true,
			false, false };

	private int marketType;

	/**
	 * Codes of the rows in the last decoded reply, in display order; replaced on every reply that
	 * is decoded.
	 */
	private String[] rowKeys = null;

	/**
	 * Sort column id written into each request; onSortChanged maps a header id to it.
	 */
	private int sortType = 0;

	/**
	 * Sort direction byte sent with each request and passed to the table through setSortOrder;
	 * onSortChanged flips it.
	 */
	private byte sortFlag = 0;

	private int requestId;

	private int pageSize = 0;

	private int pageIndex = 0;

	private int lastPageIndex = 0;

	public FuturesListController(WindowActivity activity, TableListView tableView) {
		this.activity = activity;
		this.tableView = tableView;
		headersA = activity.getResources().getStringArray(
				R.array.futrues_headers_1);
		headersB = activity.getResources().getStringArray(
				R.array.futrues_headers_2);
	}

	/**
	 * Rows per scroll request: 10 in portrait, 25 otherwise; setup uses 30 for the first page.
	 */
	private void updatePageSize() {
		if (UiUtils.isPortrait(activity)) {
			pageSize = 10;
		} else {
			pageSize = 25;
		}
	}

	/**
	 * Writes requestId, the sort flag, the sort type, pageIndex and pageSize, and tags the request
	 * with requestId as its pipe index. It also makes the request the activity's current listener,
	 * which onPageScroll removes before asking for another page. show is passed through to the
	 * screen manager.
	 */
	private void sendRequest(boolean show) {
		tableView.setSortOrder(sortFlag);

		RequestPacket requestPacket = new RequestPacket(2938);
		requestPacket.writeShort(requestId);
		requestPacket.writeByte(sortFlag);
		requestPacket.writeByte(sortType);
		requestPacket.writeShort(pageIndex);
		requestPacket.writeShort(pageSize);
		PendingRequest request = new PendingRequest(requestPacket, activity.getScreenId());
		request.setPipeIndex(requestId);

		ActivityMonitor.getInstance().getScreenManager().sendRequest(request, show);
		this.activity.setCurrentListener(request);
		requestPacket.release();
	}

	/**
	 * what 2 pages up from the first visible row, clamped at 0 (beginId 30 with pageSize 10 gives
	 * 20). what 3 continues after the last visible row when more rows exist below. Other values do
	 * nothing.
	 */
	public final void onPageScroll(int what) {
		if (what == 2) {
			if (pageIndex != 0) {
				WindowActivity.removeRequest(this.activity
						.getListener());

				updatePageSize();

				pageIndex = (tableView.getBeginId() - pageSize) > 0 ? (tableView
						.getBeginId() - pageSize) : 0;
				sendRequest(false);
			}
		} else if (what == 3) {
			if (tableView.getRows() != null) {
				if (tableView.hasMoreBelow()) {
					WindowActivity.removeRequest(this.activity
							.getListener());
					pageIndex = tableView.getEndId() + 1;

					updatePageSize();

					sendRequest(false);
				}
			}
		}
	}

	/**
	 * Market 0x7F starts with sort type 1, flag 0 and column 3 selected; every other market starts
	 * with type 0, flag 1 and column 0. The table is cleared before the first 30-row request.
	 */
	public final void setup(int requestId, int marketType) {
		this.requestId = requestId;
		this.marketType = marketType;

		isCompactView = marketType == 7 || marketType == 8
				|| marketType == 0x7F;
		sortType = 0;
		sortFlag = 1;
		pageIndex = 0;
		lastPageIndex = 0;
		if (this.marketType == 0x7F) {
			sortType = 1;
			sortFlag = 0;
		}

		if (isCompactView) {
			tableView.setHeaders(headersA);
			tableView.setSelectableColumns(visibleColumnsA);
		} else {
			tableView.setHeaders(headersB);
			tableView.setSelectableColumns(visibleColumnsB);
		}

		if (marketType == 0x7F) {
			tableView.setSelectedColumn(3);
		} else {
			tableView.setSelectedColumn(0);
		}

		tableView.setSortOrder(sortFlag);
		tableView.setLocked(false);
		tableView.resetScrollY();
		tableView.resetScrollX();
		tableView.clearAll();

		pageSize = 30;

		sendRequest(true);
	}

	public final void onDataReceived(ResponsePacket responsePacket) {
		byte[] packet = responsePacket.getBytes(2938);
		if (packet == null) {
			return;
		}
		// Cached replies are ignored while a load is running.
		if (tableView.isLoading() && responsePacket.isCached()) {
			return;
		}
		// Matches by decimal prefix: requestId 12 accepts reply index 12 or 125 but not 21.
		if (!new StringBuilder(String.valueOf(responsePacket.getIndex()))
				.toString().startsWith(new StringBuilder(String.valueOf(requestId))
				.toString())) {
			return;
		}

		PacketReader reader = new PacketReader(packet);

		// The header holds the total count and then this reply's row count, both as shorts; a
		// count outside 0 to the payload length drops the reply.
		int total = reader.readShort();
		int count = reader.readShort();
		if (count < 0 || count > packet.length) {
			return;
		}

		int rows = count;
		int cols = headersA.length;
		if (!isCompactView) {
			cols = headersB.length;
		}
		String[][] fullData = new String[rows][cols];
		rowKeys = new String[count];
		int[][] fullColor = new int[rows][cols];
		String[][] appendData = new String[2][rows];

		tableView.setTotalCount(total);
		// Rows arrive in display order: the index count-1-i runs from 0 to count-1 as i counts
		// down.
		for (int i = count - 1; i >= 0; i--) {
			rowKeys[Math.abs(i - (count - 1))] = reader
					.readString();

			int col = 0;
			fullData[Math.abs(i - (count - 1))][col] = rowKeys[Math
					.abs(i - (count - 1))];
			fullColor[Math.abs(i - (count - 1))][col] = -256;
			col++;

			fullData[Math.abs(i - (count - 1))][col] = reader
					.readString();
			fullColor[Math.abs(i - (count - 1))][col] = -25600;
			col++;

			appendData[0][Math.abs(i - (count - 1))] = fullData[Math.abs(i
					- (count - 1))][0];
			appendData[1][Math.abs(i - (count - 1))] = fullData[Math.abs(i
					- (count - 1))][1];

			// Row layout is code, name, decimals, a skipped short, price, previous close, avg,
			// growth, walking, three skipped ints, last, volume and hold. The discarded reads
			// keep later fields aligned.
			int decimalDigits = reader.readByte();
			reader.readShort();
			int price = reader.readInt();
			int yestodayClose = reader.readInt();
			int avgPrice = reader.readInt();
			int growthValue = reader.readInt();
			int walking = reader.readInt();
			reader.readInt();
			reader.readInt();
			reader.readInt();
			int last = reader.readInt();
			int volume = reader.readInt();
			int hold = reader.readInt();
			// A zero last value falls back to the previous close, so the colors and percentages
			// below compare against it instead of zero.
			if (last == 0) {
				last = yestodayClose;
			}

			// Compact layout fills columns 2 to 10 with price, signed percent, ratio, previous
			// close, volume-to-hold ratio, scaled average, volume, growth and walking.
			if (isCompactView) {
				col = 2;
				fullData[Math.abs(i - (count - 1))][col] = FormatUtil
						.formatFixedOrDash(price, decimalDigits);
				fullColor[Math.abs(i - (count - 1))][col] = FormatUtil
						.diffColor(price, last);
				col++;

				fullData[(Math.abs(i - (count - 1)))][col] = FormatUtil
						.formatPercentSigned(price, last);
				fullColor[(Math.abs(i - (count - 1)))][col] = fullColor[(Math
						.abs(i - (count - 1)))][col - 1];
				col++;

				fullData[(Math.abs(i - (count - 1)))][col] = FormatUtil
						.formatRatio(price, last, decimalDigits);
				// The ratio column takes the price color from two columns back.
				fullColor[(Math.abs(i - (count - 1)))][col] = fullColor[(Math
						.abs(i - (count - 1)))][col - 2];
				col++;

				fullData[(Math.abs(i - (count - 1)))][col] = FormatUtil
						.formatFixedOrDash(yestodayClose, decimalDigits);
				fullColor[(Math.abs(i - (count - 1)))][col] = -1;
				col++;

				fullData[(Math.abs(i - (count - 1)))][col] = FormatUtil
						.formatRatio(volume, hold, 0);
				fullColor[(Math.abs(i - (count - 1)))][col] = -1;
				col++;

				// avgPrice is unpacked to a long and multiplied by 10000 before it is formatted as
				// an amount.
				fullData[(Math.abs(i - (count - 1)))][col] = TextUtil
						.formatAmount(FormatUtil.unpackLong(avgPrice) * 10000L);
				fullColor[(Math.abs(i - (count - 1)))][col] = -16711681;
				col++;

				fullData[(Math.abs(i - (count - 1)))][col] = TextUtil
						.formatAmount((long) volume);
				fullColor[(Math.abs(i - (count - 1)))][col] = -256;
				col++;

				fullData[(Math.abs(i - (count - 1)))][col] = FormatUtil
						.formatFixedOrDash(growthValue, decimalDigits);
				fullColor[(Math.abs(i - (count - 1)))][col] = FormatUtil
						.diffColor(growthValue, last);
				col++;

				fullData[(Math.abs(i - (count - 1)))][col] = FormatUtil
						.formatFixedOrDash(walking, decimalDigits);
				fullColor[(Math.abs(i - (count - 1)))][col] = FormatUtil
						.diffColor(walking, last);
			} else {
				// Layout B continues at column 2 after code and name, filling columns 2 to 8 with
				// price, percent, ratio, last, scaled average, growth and walking.
				fullData[Math.abs(i - (count - 1))][col] = FormatUtil
						.formatFixedOrDash(price, decimalDigits);
				fullColor[Math.abs(i - (count - 1))][col] = FormatUtil
						.diffColor(price, last);
				col++;

				fullData[(Math.abs(i - (count - 1)))][col] = FormatUtil
						.formatPercentOf(price, last);
				fullColor[(Math.abs(i - (count - 1)))][col] = fullColor[(Math
						.abs(i - (count - 1)))][col - 1];
				col++;

				fullData[(Math.abs(i - (count - 1)))][col] = FormatUtil
						.formatRatio(price, last, decimalDigits);
				fullColor[(Math.abs(i - (count - 1)))][col] = fullColor[(Math
						.abs(i - (count - 1)))][col - 2];
				col++;

				fullData[(Math.abs(i - (count - 1)))][col] = FormatUtil
						.formatFixedOrDash(last, decimalDigits);
				fullColor[(Math.abs(i - (count - 1)))][col] = -1;
				col++;

				fullData[(Math.abs(i - (count - 1)))][col] = TextUtil
						.formatAmount(FormatUtil.unpackLong(avgPrice) * 10000L);
				fullColor[(Math.abs(i - (count - 1)))][col] = -16711681;
				col++;

				fullData[(Math.abs(i - (count - 1)))][col] = FormatUtil
						.formatFixedOrDash(growthValue, decimalDigits);
				fullColor[(Math.abs(i - (count - 1)))][col] = FormatUtil
						.diffColor(growthValue, last);
				col++;

				fullData[(Math.abs(i - (count - 1)))][col] = FormatUtil
						.formatFixedOrDash(walking, decimalDigits);
				fullColor[(Math.abs(i - (count - 1)))][col] = FormatUtil
						.diffColor(walking, last);
			}
		}

		tableView.setSendId(this.pageIndex);

		// Set to 1 when the page moved or the table is empty; it goes to setData and appendColumns
		// as their first argument.
		int needLoadNextPage = 0;
		if (pageIndex != lastPageIndex || tableView.getRowCount() <= 0) {
			needLoadNextPage = 1;
		}

		tableView.setData(needLoadNextPage, fullData, fullColor);
		tableView.appendColumns(needLoadNextPage, TableView.sideKeys, appendData);

		tableView.clearLoading();
		// A move down calls loadNextPage only once the table holds at least 50 rows; a move up
		// always calls loadPreviousPage.
		if (pageIndex == lastPageIndex) {
			/* do nothing */
		} else if (pageIndex > lastPageIndex) {
			if (tableView.getRowCount() >= 50)
				tableView.loadNextPage();
		} else {
			tableView.loadPreviousPage();
		}
		lastPageIndex = pageIndex;

		if (needLoadNextPage == 1) {
			RequestPacket requestPacket = new RequestPacket(2938);
			requestPacket.writeShort(requestId);
			requestPacket.writeByte(sortFlag);
			requestPacket.writeByte(sortType);
			requestPacket.writeShort(tableView.getBeginId());
			requestPacket.writeShort(tableView.getRowCount());
			PendingRequest request = new PendingRequest(requestPacket,
					activity.getScreenId());
			request.setPipeIndex(requestId);
			activity.setCurrentListener(request);
		}

	}

	/**
	 * Maps a header id to a sort type, then sets the direction. A new type, or a type whose flag
	 * is nonzero, sets flag 0; the current type picked again with flag 0 sets flag 1. For example,
	 * type 2 with flag 0 becomes flag 1 on a repeat click and flag 0 on the next. Paging then
	 * restarts at row 0 with the data cleared.
	 */
	public final void onSortChanged(int id) {
		String msg = "seqtable id = " + id;
		TextBuffer.reset();

		// Compact mapping: headers 1, 2, 5, 6 and 7 map to types 2, 1, 5, 3 and 4; every other id
		// maps to 0.
		if (isCompactView) {
			switch (id) {
			case 1:
				id = 2;
				break;
			case 2:
				id = 1;
				break;
			case 3:
				id = 0;
				break;
			case 4:
				id = 0;
				break;
			case 5:
				id = 5;
				break;
			case 6:
				id = 3;
				break;
			case 7:
				id = 4;
				break;
			case 8:
				id = 0;
				break;
			default:
				id = 0;
				break;
			}
		} else {
			// Layout B mapping: headers 1, 2 and 5 map to types 2, 1 and 3; every other id maps to
			// 0.
			switch (id) {
			case 1:
				id = 2;
				break;
			case 2:
				id = 1;
				break;
			case 3:
				id = 0;
				break;
			case 4:
				id = 0;
				break;
			case 5:
				id = 3;
				break;
			default:
				id = 0;
				break;
			}
		}

		if (id != sortType || sortFlag != 0) {
			sortFlag = 0;
		} else {
			sortFlag = 1;
		}

		sortType = id;

		pageIndex = 0;
		lastPageIndex = 0;

		tableView.resetScrollY();
		tableView.clearData();

		sendRequest(true);
	}

}
