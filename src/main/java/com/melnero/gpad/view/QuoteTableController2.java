/*
 * Drives a paged, sortable ranking table of quotes. It builds request packets with code 2955 for
 * the selected list, decodes the binary reply rows into text and colour grids, and feeds them to
 * the TableListView. The screen calls selectTab, which sets the headers and calls resetAndRequest;
 * that picks the default sort column and sends a paged request for tab 0 or a single request for
 * tab 1. Replies arrive in onPacket, which checks the echoed list code and then compares
 * startOffset with lastOffset to choose how rows are merged. onRowSort and onColumnSort change the
 * sort or page offset and request again, all through the shared tab, sort and offset fields.
 */
package com.melnero.gpad.view;

import android.os.Bundle;

import com.melnero.gpad.ActivityMonitor;
import com.melnero.gpad.R;
import com.melnero.gpad.StockTypeTable;
import com.melnero.gpad.application.TraderConfigStore;
import com.melnero.gpad.network.PacketListener;
import com.melnero.gpad.network.PacketReader;
import com.melnero.gpad.network.PendingRequest;
import com.melnero.gpad.network.RequestPacket;
import com.melnero.gpad.network.ResponsePacket;
import com.melnero.gpad.ui.component.TableListView;
import com.melnero.gpad.ui.component.TableView;
import com.melnero.gpad.ui.component.listener.TableEventListener;
import com.melnero.gpad.util.FormatUtil;
import com.melnero.gpad.util.TextBuffer;
import com.melnero.gpad.util.TextUtil;
import com.melnero.gpad.util.UiUtils;

public final class QuoteTableController2 implements PacketListener,
		TableEventListener {

	/**
	 * Owning screen; supplies the title, resources, screen id and the current listener request
	 * that is removed before each page request.
	 */
	private HangqingListScreen screen;
	private TableListView tableView;

	/**
	 * Selects the row of requestIds, marketCodes, sequenceValues and headerTexts; only 0 and 1
	 * lead to requests. subTypeIndex selects the list inside that row.
	 */
	private int tabIndex = 0;
	private int subTypeIndex = 0;
	private final int fixedMode = 1;

	/**
	 * List type codes per tab, written as the first short of each request and compared with the
	 * first short of each reply. The constructor can replace either row with codes from settings,
	 * so the row lengths are not fixed.
	 */
	private final int[][] requestIds = {
			{ StockTypeTable.stockTypeCodes[0], StockTypeTable.stockTypeCodes[4],
					StockTypeTable.stockTypeCodes[5],
					StockTypeTable.stockTypeCodes[6],
					StockTypeTable.stockTypeCodes[7],
					StockTypeTable.stockTypeCodes[11],
					StockTypeTable.stockTypeCodes[12],
					StockTypeTable.stockTypeCodes[13],
					StockTypeTable.stockTypeCodes[14],
					StockTypeTable.stockTypeCodes[1],
					StockTypeTable.stockTypeCodes[15],
					StockTypeTable.stockTypeCodes[16] },

			{ StockTypeTable.stockTypeCodes[27],
					StockTypeTable.stockTypeCodes[10],
					StockTypeTable.stockTypeCodes[28] } };

	// 排序列对应的代码
	private final int[][] sequenceValues = {
			{ StockTypeTable.columnCodes[9],
					StockTypeTable.columnCodes[24],
					StockTypeTable.columnCodes[4],
					StockTypeTable.columnCodes[1],
					StockTypeTable.columnCodes[25],
					StockTypeTable.columnCodes[26],
					StockTypeTable.columnCodes[2],
					StockTypeTable.columnCodes[3],
					StockTypeTable.columnCodes[27],
					StockTypeTable.columnCodes[28],
					StockTypeTable.columnCodes[19],
					StockTypeTable.columnCodes[22],
					StockTypeTable.columnCodes[18],
					StockTypeTable.columnCodes[17],
					StockTypeTable.columnCodes[23],
					StockTypeTable.columnCodes[20],
					StockTypeTable.columnCodes[21] },
			{ StockTypeTable.columnCodes[9],
					StockTypeTable.columnCodes[24],
					StockTypeTable.columnCodes[4],
					StockTypeTable.columnCodes[1],
					StockTypeTable.columnCodes[25],
					StockTypeTable.columnCodes[26],
					StockTypeTable.columnCodes[2],
					StockTypeTable.columnCodes[3],
					StockTypeTable.columnCodes[27],
					StockTypeTable.columnCodes[28],
					StockTypeTable.columnCodes[19],
					StockTypeTable.columnCodes[22],
					StockTypeTable.columnCodes[17],
					StockTypeTable.columnCodes[23] } };

	/**
	 * The current tab's row of columnVisibility; only tab 0 hands it to the table as its
	 * selectable columns.
	 */
	private boolean[] columnEnabled;
	/**
	 * Screen titles, indexed like requestIds. The third row has a single entry and has no matching
	 * row in requestIds.
	 */
	private String[][] headerTexts;
	// 列代码为 -1 的列不可排序
	private final boolean[][] columnVisibility = {
			{ false,
					sequenceValues[0][1] != -1,
					sequenceValues[0][2] != -1,
					sequenceValues[0][3] != -1,
					sequenceValues[0][4] != -1,
					sequenceValues[0][5] != -1,
					sequenceValues[0][6] != -1,
					sequenceValues[0][7] != -1,
					sequenceValues[0][8] != -1,
					sequenceValues[0][9] != -1,
					sequenceValues[0][10] != -1,
					sequenceValues[0][11] != -1,
					sequenceValues[0][12] != -1,
					sequenceValues[0][13] != -1,
					sequenceValues[0][14] != -1,
					sequenceValues[0][15] != -1,
					sequenceValues[0][16] != -1 },
			{ false,
					sequenceValues[1][1] != -1,
					sequenceValues[1][2] != -1,
					sequenceValues[1][3] != -1,
					sequenceValues[1][4] != -1,
					sequenceValues[1][5] != -1,
					sequenceValues[1][6] != -1,
					sequenceValues[1][7] != -1,
					sequenceValues[1][8] != -1,
					sequenceValues[1][9] != -1,
					sequenceValues[1][10] != -1,
					sequenceValues[1][11] != -1,
					sequenceValues[1][12] != -1,
					sequenceValues[1][13] != -1 } };

	/**
	 * Header names per tab: 17 for tab 0 and 14 for tab 1, matching the cells that onPacket fills
	 * for each tab. Position k lines up with sequenceValues[tab][k], so sorting by column k sends
	 * that column's code.
	 */
	private final String[][] columnTitleTable = {
			{ StockTypeTable.columnNames[9],
					StockTypeTable.columnNames[24],
					StockTypeTable.columnNames[4],
					StockTypeTable.columnNames[1],
					StockTypeTable.columnNames[25],
					StockTypeTable.columnNames[26],
					StockTypeTable.columnNames[2],
					StockTypeTable.columnNames[3],
					StockTypeTable.columnNames[27],
					StockTypeTable.columnNames[28],
					StockTypeTable.columnNames[19],
					StockTypeTable.columnNames[22],
					StockTypeTable.columnNames[18],
					StockTypeTable.columnNames[17],
					StockTypeTable.columnNames[23],
					StockTypeTable.columnNames[20],
					StockTypeTable.columnNames[21] },
			{ StockTypeTable.columnNames[9],
					StockTypeTable.columnNames[24],
					StockTypeTable.columnNames[4],
					StockTypeTable.columnNames[1],
					StockTypeTable.columnNames[25],
					StockTypeTable.columnNames[26],
					StockTypeTable.columnNames[2],
					StockTypeTable.columnNames[3],
					StockTypeTable.columnNames[27],
					StockTypeTable.columnNames[28],
					StockTypeTable.columnNames[19],
					StockTypeTable.columnNames[22],
					StockTypeTable.columnNames[17],
					StockTypeTable.columnNames[23] } };

	/**
	 * Its length sets the width of every parsed row, so it must be set by selectTab before any
	 * reply is parsed.
	 */
	private String[] columnTitles; // 列头的数组
	/**
	 * Sort direction byte, either 0 or 1; onRowSort flips it when the same column is chosen again.
	 */
	private int sortOrder;
	/**
	 * Code of the sort column, sent as a byte in every request.
	 */
	private int currentSequence;
	byte[] cachedBytes = null;
	/**
	 * Rows asked for per request: 30 after a tab reset or a re-sort, and 10 or 25 when paging. At
	 * 0, sendPageRequest sends nothing.
	 */
	private int rowLimit;
	/**
	 * First row index of the pending page request. lastOffset holds the offset of the last reply
	 * that was applied, and the two are compared to tell a refresh from a page move.
	 */
	private int startOffset;
	private int lastOffset;
	private int rowCount; // 请求后返回的总行数
	/**
	 * Market code written as the second short of a request, one per tab.
	 */
	private final int[] marketCodes = { 505, 105 };
	/**
	 * Position in sequenceValues used as the initial sort. Index 3 resolves to columnCodes[1] in
	 * both tabs, which is displayed in column 3.
	 */
	private final int[] defaultIndex = { 3, 3 };
	int pageIndex=0;

	/**
	 * Sets up the state without requesting rows; the first request waits for selectTab. Any lists
	 * the user has configured replace the built-in codes and titles.
	 */
	public QuoteTableController2(HangqingListScreen screen, TableListView tableView) {
		currentSequence = StockTypeTable.columnCodes[0];
		rowLimit = 0; // don't send request here
		startOffset = 0;
		lastOffset = 0;
		this.screen = screen;
		this.tableView=tableView;
		headerTexts = new String[][] {
				{ StockTypeTable.stockTypeNames[0],
						StockTypeTable.stockTypeNames[4],
						StockTypeTable.stockTypeNames[5],
						StockTypeTable.stockTypeNames[6],
						StockTypeTable.stockTypeNames[7],
						StockTypeTable.stockTypeNames[11],
						StockTypeTable.stockTypeNames[12],
						StockTypeTable.stockTypeNames[13],
						StockTypeTable.stockTypeNames[14],
						StockTypeTable.stockTypeNames[1],
						StockTypeTable.stockTypeNames[15],
						StockTypeTable.stockTypeNames[16] },
				{ StockTypeTable.stockTypeNames[27],
						StockTypeTable.stockTypeNames[10],
						StockTypeTable.stockTypeNames[28] },
				{ screen.getString(R.string.guzhiqihuo) } };
		// A non-empty "zdph" setting replaces tab 0's codes and titles, and a non-empty "dpzs"
		// setting replaces tab 1's. After that, subTypeIndex must stay within the configured list
		// length.
		TraderConfigStore i = screen.getPadApplication().getSettings();
		if(i.getRankListStore().getItems("zdph").size() > 0) {
			String[] cn = TraderConfigStore.getNameList(screen, "zdph");
			int[] cc ;
			
			cc = TraderConfigStore.getIdList(screen, "zdph");
			requestIds[0] = cc;
			headerTexts[0] = cn;
		}

		if(i.getRankListStore().getItems("dpzs").size() > 0) {
			
			requestIds[1]=TraderConfigStore.getIdList(screen,"dpzs");
			headerTexts[1] = TraderConfigStore.getNameList(screen,"dpzs");
		}
		TextBuffer.reset();
	}

	/**
	 * 排名请求部分
	 **/
	private void sendRequest() {
		// Sends a one-shot request, used by tab 1. Layout: list code, market, sort byte, order
		// byte, start offset (always 0 here), row count. Sub-list 2 sends market 1 instead of the
		// tab's market code.
		RequestPacket p = new RequestPacket(2955);
		p.writeShort(requestIds[tabIndex][subTypeIndex]);
		if (subTypeIndex == 2)
			p.writeShort(1);
		else
			p.writeShort(marketCodes[tabIndex]);
		p.writeByte(currentSequence);
		p.writeByte(sortOrder);
		p.writeShort(0);
		if (subTypeIndex == 2) {
			p.writeShort(rowLimit);

		} else if (tabIndex == 1) // 指数
			p.writeShort(rowLimit);
		else
			p.writeShort(0);
		// Recorded as the screen's current listener, which the next sendPageRequest hands to
		// removeRequest.
		PendingRequest request = new PendingRequest(p, screen.getScreenId());
		ActivityMonitor.getInstance().getScreenManager()
				.sendRequest(request, true);
		screen.setCurrentListener(request);
		// Released only after the send, since the pending request was built from this packet.
		p.release();

	}

	/**
	 * Sends a page request with the same layout, but with startOffset and rowLimit. For example,
	 * startOffset 30 and rowLimit 25 asks for rows 30 to 54. focus is passed through to the screen
	 * manager.
	 */
	private void sendPageRequest(boolean focus) {
		if (rowLimit == 0)
			return; // do nothing
		tableView.setSortOrder(sortOrder);

		// Drops the previously registered request before the new one goes out.
		HangqingListScreen.removeRequest(screen.getListener());
		RequestPacket p = new RequestPacket(2955);
		p.writeShort(requestIds[tabIndex][subTypeIndex]);
		p.writeShort(marketCodes[tabIndex]);
		p.writeByte(currentSequence);
		p.writeByte(sortOrder);
		p.writeShort(startOffset);
		p.writeShort(rowLimit);

		PendingRequest request = new PendingRequest(p, screen.getScreenId());
		ActivityMonitor.getInstance().getScreenManager()
				.sendRequest(request, focus);
		p.release();
	}

	/**
	 * Sets the page size for scroll paging: 10 rows in portrait and 25 in landscape.
	 */
	private void updateRowLimit() {
		if (UiUtils.isPortrait(screen)) {
			rowLimit = 10;
		} else {
			rowLimit = 25;
		}
	}

	/**
	 * 这个方法不一定每次都发请求
	 */
	public final void selectTab(int tabIndex, int subTypeIndex) {
		// Any tab other than 0 or 1 keeps columnCodes[0] as the sort code. For tabs 0 and 1,
		// resetAndRequest replaces it.
		this.tabIndex = tabIndex;
		this.subTypeIndex = subTypeIndex;
		currentSequence = StockTypeTable.columnCodes[0];
		// The guard keeps the previous titles when tabIndex has no entry in columnTitleTable, for
		// example tab 2.
		if (this.tabIndex < columnTitleTable.length) {
			columnTitles = columnTitleTable[this.tabIndex];
			columnEnabled = columnVisibility[this.tabIndex];
		}
		// Tab 0 gets sortable, unlocked columns. Tab 1 gets no selectable columns and a locked
		// table.
		if (this.tabIndex == 0) {
			tableView.setHeaders(columnTitles);
			tableView.setSelectableColumns(columnEnabled);
			tableView.setLocked(false);
			resetAndRequest();

		} else if (this.tabIndex == 1) {
			tableView.setHeaders(columnTitles);
			tableView.setSelectableColumns((boolean[]) null);
			tableView.setLocked(true);
			resetAndRequest();
		}

	}

	/**
	 * Restores the defaults so the first reply is treated as a fresh load. rowLimit goes to 30,
	 * the sort to the defaultIndex column with order 0, and both offsets to 0.
	 */
	private void resetAndRequest() {
		rowLimit = 30;
		// set default sort sequence here

		currentSequence = sequenceValues[tabIndex][defaultIndex[tabIndex]];
		sortOrder = 0;
		startOffset = 0;
		lastOffset = 0;
		tableView.clearData(); // 清除表格内的数据
		tableView.resetScrollX(); // 清除表格内的排序
		tableView.resetScrollY(); // 清除行排序
		screen.setScreenTitle(headerTexts[tabIndex][subTypeIndex]);
		// The selected column matches the default sort: index 3 holds columnCodes[1] for tab 0.
		// Tab 1 highlights column 0 instead.
		if (tabIndex == 0) { // 报价
			tableView.setSelectedColumn(3);
			sendPageRequest(true);
		} else if (tabIndex == 1) { // 指数
			tableView.setSelectedColumn(0);
			sendRequest();
		}
	}

	@Override
	public final void onPacket(ResponsePacket response) {
		try {
			// A reply without a 2955 payload is ignored.
			byte[] data = response.getBytes(2955);
			if (data == null)
				return;

			// check result
			if (tabIndex == 0) {
				// While the table is loading, cached replies are dropped, so only fresh data fills
				// the requested page.
				if (tableView.isLoading() && response.isCached())
					return;

				PacketReader packet = new PacketReader(data);
				// A reply for a different list, for example one sent before a tab switch, is
				// ignored.
				if (packet.readShort() != requestIds[tabIndex][subTypeIndex])
					return;

				// Flag bits add optional fields in this order: bit 0 a short plus an int amount,
				// bit 3 bpsDiff, bit 4 buy, bit 5 sell, bit 6 rate, bit 7 one byte, bit 8 two
				// ints. The reader is sequential, so every present field must be read, even when
				// unused.
				int flag = packet.readShort();
				// rowCount is the total on the server; count is the number of rows in this reply.
				rowCount = packet.readShort();
				int count = packet.readShort();

				// parse data
				String[][] items = new String[count][columnTitles.length];
				int[][] colorTable = new int[count][columnTitles.length];
				// Row 0 holds the codes and row 1 the names, both appended as the side key
				// columns.
				String[][] srr=new String[2][count];
				// The loop runs i from id down to 0, so Math.abs(i - id) runs 0, 1, 2 and rows
				// keep packet order. For example, with count 3: i=2 gives row 0 and i=0 gives row
				// 2.
				int id = count - 1;
				tableView.setTotalCount(rowCount);
				// 按倒序填充行
				for (int i = id; i >= 0; --i) {

					String stockCode = packet.readString();
					items[Math.abs(i - id) + 0][0] = stockCode;
					colorTable[Math.abs(i - id) + 0][0] = 0xffff9c00;

					String stockName = packet.readString();
					items[Math.abs(i - id) + 0][1] = stockName;
					int color = screen.getResources().getColor(
							R.color.symbol_stock_name_color);
					colorTable[Math.abs(i - id) + 0][1] = color;

					srr[0][Math.abs(i - id) + 0] = items[Math.abs(i - id) + 0][0];
					srr[1][Math.abs(i - id) + 0] = items[Math.abs(i - id) + 0][1];

					int stockType = packet.readByte();
					// Skipped fields are still read so the following fields stay aligned.
					packet.readByte();
					int preClose = packet.readInt();
					packet.readInt();
					int nowPrice = packet.readInt();
					int high = packet.readInt();
					int low = packet.readInt();
					int volume = packet.readInt();
					int amount = 0;
					if ((flag & 0x1) == 0x1) {
						packet.readShort();
						amount = packet.readInt();
					}
					int bpsDiff = 0;
					int f = (flag >> 3) & 0x1;
					if (f == 0x1) {
						bpsDiff = packet.readShort();
					}

					int buy = 0;
					f = (flag >> 4) & 0x1;
					if (f == 0x1) {
						buy = packet.readShort();
					}

					int sell = 0;
					f = (flag >> 5) & 0x1;
					if (f == 0x1) {
						sell = packet.readShort();
					}

					int rate = 0;
					f = (flag >> 6) & 0x1;
					if (f == 0x1) {
						rate = packet.readShort();
					}

					// topPrice
					boolean isPriceRising = false;
					int topPrice = 0;
					f = (flag >> 7) & 0x1;
					if (f == 0x1) {
						topPrice = packet.readByte();
					}
					int extra = 0;
					int extra2 = 0;
					f = (flag >> 8) & 0x1;
					if (f == 0x1) {
						extra = packet.readInt();
						extra2 = packet.readInt();
					}

					items[Math.abs(i - id) + 0][2] = FormatUtil.formatFixedOrDash(nowPrice,
							stockType);
					// Price, change and ratio share one colour, taken from comparing nowPrice with
					// preClose.
					colorTable[Math.abs(i - id) + 0][2] = FormatUtil.diffColor(
							nowPrice, preClose);
					items[Math.abs(i - id) + 0][3] = FormatUtil.formatPercentSigned(
							nowPrice, preClose);
					colorTable[Math.abs(i - id) + 0][3] = colorTable[Math.abs(i - id)
							+ 0][2];
					items[Math.abs(i - id)][4] = FormatUtil.formatRatio(nowPrice,
							preClose, stockType);
					colorTable[Math.abs(i - id) + 0][4] = colorTable[Math.abs(i - id)
							+ 0][2];
					items[Math.abs(i - id) + 0][5] = FormatUtil.formatFixedOrDash(preClose,
							stockType);
					colorTable[Math.abs(i - id) + 0][5] = 0xffffffff;
					// Amount and volume are unpacked through unpackLong, and volume is then scaled
					// by 10000 before formatting.
					long bd = FormatUtil.unpackLong(amount);
					items[Math.abs(i - id) + 0][6] = TextUtil.formatAmount(bd);
					colorTable[Math.abs(i - id) + 0][6] = 0xffffff00;
					long cd = FormatUtil.unpackLong(volume);
					bd = cd * 10000;
					items[Math.abs(i - id) + 0][7] = TextUtil.formatAmount(bd);
					colorTable[Math.abs(i - id) + 0][7] = 0xff00ffff;
					items[Math.abs(i - id) + 0][8] = FormatUtil.formatFixedOrDash(high,
							stockType);
					colorTable[Math.abs(i - id) + 0][8] = FormatUtil.diffColor(high,
							preClose);
					items[Math.abs(i - id) + 0][9] = FormatUtil.formatFixedOrDash(low,
							stockType);
					colorTable[Math.abs(i - id) + 0][9] = FormatUtil.diffColor(low,
							preClose);
					items[Math.abs(i - id) + 0][10] = FormatUtil.formatPercentOrDash(high - low,
							preClose);
					colorTable[Math.abs(i - id) + 0][10] = 0xffffffff;
					items[Math.abs(i - id) + 0][11] = FormatUtil
							.formatPercent(sell);
					// Adding 10000 to both sides makes diffColor compare sell with zero.
					colorTable[Math.abs(i - id) + 0][11] = FormatUtil
							.diffColor(sell + 10000, 10000);
					items[Math.abs(i - id) + 0][12] = FormatUtil
							.formatPercent(buy);
					colorTable[Math.abs(i - id) + 0][12] = 0xffffff00;
					items[Math.abs(i - id) + 0][13] = FormatUtil.formatFixedOrDash(bpsDiff,
							2);
					colorTable[Math.abs(i - id) + 0][13] = 0xffffffff;

					// rate is in hundredths, so 1234 shows as 12.34.
					float num = rate / 100.0f;
					items[Math.abs(i - id) + 0][14] = FormatUtil.formatTwoDecimals(num);
					colorTable[Math.abs(i - id) + 0][14] = FormatUtil.signColorOf(rate);
					items[Math.abs(i - id) + 0][15] = FormatUtil.formatPercent(extra);
					colorTable[Math.abs(i - id) + 0][15] = 0xffffff00; // 黄色
					items[Math.abs(i - id) + 0][16] = FormatUtil
							.formatPercent(extra2);
					colorTable[Math.abs(i - id) + 0][16] = 0xffffffff;
					// A topPrice byte of 1 turns the name white instead of the resource colour.
					if (topPrice == 1)
						isPriceRising = true;
					else
						isPriceRising = false;

					if (isPriceRising)
						colorTable[Math.abs(i - id) + 0][1] = 0xffffffff;
				}

				// set data
				tableView.setSendId(startOffset);
				// An unchanged offset with rows already shown gives mode 0. A first load or a page
				// move gives mode 1.
				boolean showIndex = startOffset == lastOffset;

				int mode = (showIndex && tableView.getRowCount() > 0) ? 0
						: 1;
				tableView.setData(mode, items, colorTable);
				tableView.appendColumns(mode, TableView.sideKeys, srr);
				tableView.clearLoading();

				// A forward move loads the next page only once at least 50 rows are held; a
				// backward move always loads the previous page.
				if (startOffset != lastOffset) {
					if (startOffset > lastOffset) {
						if (tableView.getRowCount() >= 50) {
							tableView.loadNextPage();
						}
					} else
						tableView.loadPreviousPage();
				}
				// Makes the next reply compare against the offset just applied.
				lastOffset = startOffset;

				// In mode 1, builds a request covering the table's current range, from getBeginId
				// for getRowCount rows. It registers that request as the screen's current
				// listener, so the next removeRequest targets it.
				if (mode == 1) {
					RequestPacket p = new RequestPacket(2955);
					p.writeShort(requestIds[tabIndex][subTypeIndex]);
					p.writeShort(marketCodes[tabIndex]);
					p.writeByte(currentSequence);
					p.writeByte(sortOrder);
					p.writeShort(tableView
							.getBeginId());
					p.writeShort(tableView.getRowCount());

					PendingRequest request = new PendingRequest(p, screen
							.getScreenId());
					screen.setCurrentListener(request);
				}

			} else if (tabIndex == 1) {

				// Tab 1 reads the same layout in plain order, but bit 4 is skipped, bit 5 is sell
				// and bit 6 is buy. Bit 7 and bit 8 are read and discarded.
				PacketReader packet = new PacketReader(data);
				if (packet.readShort() != requestIds[tabIndex][subTypeIndex])
					return;

				int flag = packet.readShort();
				int total = packet.readShort();
				int count = packet.readShort();

				// parse data
				String[][] items = new String[count][columnTitles.length];
				int[][] colorTable = new int[count][columnTitles.length];
				String[][] srr=new String[2][count];
				TextBuffer.clear();
				TextBuffer.clear();
				TextBuffer.clear();

				tableView.setTotalCount(total);
				for (int i = 0; i < count; ++i) {
					String stockCode = packet.readString();
					items[Math.abs(i)][0] = stockCode;
					colorTable[Math.abs(i)][0] = 0xffff9c00;

					String stockName = packet.readString();
					items[Math.abs(i)][1] = stockName;
					// Names use the same orange as the codes on this tab.
					colorTable[Math.abs(i)][1] = 0xffff9c00;
					
					srr[0][Math.abs(i)] = items[Math.abs(i)][0];
					srr[1][Math.abs(i)] = items[Math.abs(i)][1];
					
					
					int stockType = packet.readByte();
					packet.readByte();
					int preClose = packet.readInt();
					packet.readInt();
					int nowPrice = packet.readInt();
					int high = packet.readInt();
					int low = packet.readInt();
					int volume = packet.readInt();
					int amount = 0;
					if ((flag >>> 0 & 0x1) != 0) {
						packet.readShort();
						amount = packet.readInt();
					}

					int bpsDiff = 0;
					int f = (flag >>> 3) & 0x1;
					if (f != 0) {
						bpsDiff = packet.readShort();
					}

					f = (flag >>> 4) & 0x1;
					if (f != 0) {
						packet.readShort();
					}

					int sell = 0;
					f = (flag >>> 5) & 0x1;
					if (f != 0) {
						sell = packet.readShort();
					}

					int buy = 0;
					f = (flag >>> 6) & 0x1;
					if (f != 0) {
						buy = packet.readShort();
					}

					f = (flag >>> 7) & 0x1;
					if (f != 0) {
						packet.readByte();
					}
					f = (flag >>> 8) & 0x1;
					if (f != 0) {
						packet.readInt();
						packet.readInt();
					}

					items[Math.abs(i)][2] = FormatUtil.formatFixedOrDash(nowPrice,
							stockType);
					colorTable[Math.abs(i)][2] = FormatUtil.diffColor(nowPrice,
							preClose);
					items[Math.abs(i)][3] = FormatUtil.formatPercentSigned(
							nowPrice, preClose);
					colorTable[Math.abs(i)][3] = colorTable[Math.abs(i)][2];
					items[Math.abs(i)][4] = FormatUtil.formatRatio(nowPrice,
							preClose, stockType);
					colorTable[Math.abs(i)][4] = colorTable[Math.abs(i)][2];
					items[Math.abs(i)][5] = FormatUtil.formatFixedOrDash(preClose,
							stockType);
					colorTable[Math.abs(i)][5] = 0xffffffff;
					long bd = FormatUtil.unpackLong(amount);
					items[Math.abs(i)][6] = TextUtil.formatAmount(bd);
					colorTable[Math.abs(i)][6] = 0xffffff00;
					long cd = FormatUtil.unpackLong(volume);
					bd = cd * 10000;
					items[Math.abs(i)][7] = TextUtil.formatAmount(bd);
					colorTable[Math.abs(i)][7] = 0xff00ffff;
					items[Math.abs(i)][8] = FormatUtil.formatFixedOrDash(high, stockType);
					colorTable[Math.abs(i)][8] = FormatUtil.diffColor(high,
							preClose);
					items[Math.abs(i)][9] = FormatUtil.formatFixedOrDash(low, stockType);
					colorTable[Math.abs(i)][9] = FormatUtil.diffColor(low,
							preClose);
					items[Math.abs(i)][10] = FormatUtil.formatPercentOrDash(high - low,
							preClose);
					colorTable[Math.abs(i)][10] = 0xffffffff;
					items[Math.abs(i)][11] = FormatUtil.formatPercent(sell);
					colorTable[Math.abs(i)][11] = FormatUtil.diffColor(
							sell + 10000, 10000);
					// Column order differs from tab 0: 11 sell, 12 bpsDiff, 13 buy, matching tab
					// 1's 14 titles.
					items[Math.abs(i)][12] = FormatUtil.formatFixedOrDash(bpsDiff, 2);
					colorTable[Math.abs(i)][12] = 0xffffffff;
					items[Math.abs(i)][13] = FormatUtil.formatPercent(buy);
					colorTable[Math.abs(i)][13] = FormatUtil.diffColor(
							buy + 10000, 10000);
				}

				// set data
				tableView.setSendId(startOffset);
				// Same mode rule as tab 0, but with no page loading afterwards.
				int mode = (startOffset == lastOffset && tableView.getRowCount() > 0) ? 0
						: 1;
				tableView.setData(mode ,items, colorTable);
				tableView.appendColumns(mode, TableView.sideKeys, srr);
				tableView.clearLoading();
				lastOffset = startOffset;
			}

		} catch (Exception e) {
			// On any decode failure the offset rolls back to the last applied page, so the next
			// scroll recomputes from it, and the loading state is cleared.
			startOffset = lastOffset;
			tableView.clearLoading();
			e.printStackTrace();
		}

	}

	/**
	 * 单元格点击
	 */
	@Override
	public final void onCellClick(TableView view, int rowIndex, int colIndex) {
		 // Clears the loading state before opening the chart. The bundle's "type" is 0 for tab 1
		 // and 1 for tab 0; other tabs send an empty bundle.
		 if (tableView != null) {
		 tableView.clearLoading();
		 }
		 
		Bundle bundle = new Bundle();
		if(tabIndex == 1) {//指数
			bundle.putInt("type", 0);
		}else if(tabIndex == 0) {//报价
			bundle.putInt("type", 1);
		}
		UiUtils.openStockChart(tableView, rowIndex, colIndex, screen, bundle);
	}

	/**
	 * 排序
	 */
	@Override
	public final void onColumnSort(int columnIndex) {
		// On tab 0, indices 2 and 3 arrive as paging signals rather than sorts: 2 asks for an
		// earlier page and 3 for a later one.
		if (tabIndex == 0) {
			if (columnIndex == 2) { // 上拉刷新数据
				// At offset 0 there is no earlier page, so nothing is sent.
				if (startOffset != 0) {
					HangqingListScreen.removeRequest(screen.getListener());
					updateRowLimit();
					// Steps back one page and clamps at 0. For example, beginId 40 with rowLimit
					// 25 gives 15, and beginId 20 gives 0.
					startOffset = tableView.getBeginId() - rowLimit > 0 ? tableView
							.getBeginId()
							- rowLimit : 0;
					sendPageRequest(false);
				}
			} else if (columnIndex == 3) { // 下拉刷新数据
				if (tableView.getRows() != null) {
					if (tableView.hasMoreBelow()) {
						HangqingListScreen.removeRequest(screen.getListener());
						// Starts right after the last shown row, for example endId 29 gives 30.
						// The request is sent without focus.
						startOffset = tableView.getEndId() + 1;
						updateRowLimit();
						sendPageRequest(false);
					}
				}
			}
		}
	}

	@Override
	public final void onRowSort(int tableId) {
		String string = "seqtable id = " + tableId;
		TextBuffer.reset();
		// tableId indexes sequenceValues for the current tab, so it must be below that row's
		// length (17 or 14).
		int newSequence = sequenceValues[tabIndex][tableId];
		TextBuffer.clear();
		// 再次点击同一列时切换排序方向
		int bol = (newSequence != currentSequence) || (sortOrder != 0x00) ? 0x00
				: 0x01;
		sortOrder = bol;
		currentSequence = newSequence;
		// Offsets go back to 0 so the reply is handled as a fresh load rather than a page move.
		startOffset = 0;
		lastOffset = 0;
		tableView.clearData();
		tableView.resetScrollY();
		tableView.setSortOrder(sortOrder); // 将排序方式保存在tableView对象中
		this.rowLimit = 30;
		if (tabIndex == 0) {
			sendPageRequest(true);
		} else if (tabIndex == 1) {
			sendRequest();
		}

	}
}
