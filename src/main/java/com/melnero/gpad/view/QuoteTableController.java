/*
 * Drives a paged, sortable quote table: it sends type 2955 requests naming the table, sort field,
 * sort order, direction flag, first row and row count, and turns matching responses into text and
 * colour rows for a TableListView. openTable and switchSeqTable reset paging and request the first
 * page, turnPage moves the window by a page, and handleResponse fills the view. startPos and
 * lastStartPos tie each response to the page that was asked for.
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
import com.melnero.gpad.ui.component.TableView;
import com.melnero.gpad.util.FormatUtil;
import com.melnero.gpad.util.TextBuffer;
import com.melnero.gpad.util.TextUtil;

public final class QuoteTableController
{
	private WindowActivity activity;
	
	private TableListView tableView;
	private int totalRows;
	private String[] headers;
	/**
	 * Columns the view may select; the constructor switches on only 2 and 3, and openTable hands
	 * this array to the view for every table except 5100.
	 */
	boolean[] columnVisible = new boolean[10];
	/**
	 * Either 0 or 1; sent with every request and toggled by switchSeqTable when the same order is
	 * chosen twice.
	 */
	private byte reverseSort = 0;
	/**
	 * Rows asked for by sendTableRequest: 30 after openTable or switchSeqTable, 10 or 25 after
	 * turnPage depending on layout type.
	 */
	private int pageSize = 0;
	/**
	 * Written into every request; handleResponse drops responses carrying any other table id.
	 */
	private int currentTableId = 0;	
	private int sortField = 1;
	private int sortOrder = 1;
	/**
	 * First row of the page last requested; handleResponse compares it with lastStartPos and
	 * restores it from lastStartPos when parsing throws.
	 */
	private int startPos = 0;
	private int lastStartPos = 0;
	/**
	 * The id passed to openTable, raised to at least 0, before it is copied into currentTableId.
	 */
	private int requestedTableId = 0;
	
	/**
	 * The header count read here sets the width of every row built in handleResponse, which writes
	 * columns 0 to 9.
	 */
	public QuoteTableController(WindowActivity activity, TableListView tableView)
	{
		columnVisible[2] = true;
		columnVisible[3] = true;
		this.activity = activity;
		this.tableView = tableView;
		this.headers = this.activity.getResources().getStringArray(R.array.hkmarket_screen_headers);
	}
	
	/**
	 * Builds the same 2955 request but for the rows the view now shows, using its begin id and row
	 * count, and hands it to the activity through setCurrentListener rather than to the screen
	 * manager.
	 */
	private void sendRefresh()
	{
		RequestPacket request = new RequestPacket(2955);
		request.writeShort(this.currentTableId);
		request.writeShort(this.sortField);
		request.writeByte(this.sortOrder);
		request.writeByte(this.reverseSort);
		request.writeShort(this.tableView.getBeginId());
		request.writeShort(this.tableView.getRowCount());
		PendingRequest pending = new PendingRequest(request, this.activity.getScreenId());
		this.activity.setCurrentListener(pending);
	}
	
	/**
	 * Requests the page given by startPos and pageSize; the view's sort order is set and the
	 * activity's current listener request removed first. cancelPending is true from openTable and
	 * switchSeqTable and false from turnPage.
	 */
	private void sendTableRequest(boolean cancelPending)
	{
		tableView.setSortOrder(this.reverseSort);
		WindowActivity.removeRequest(this.activity.getListener());
		RequestPacket request = new RequestPacket(2955);
		request.writeShort(currentTableId);
		request.writeShort(sortField);
		request.writeByte(sortOrder);
		request.writeByte(reverseSort);
		request.writeShort(startPos);
		request.writeShort(pageSize);
		PendingRequest pending = new PendingRequest(request, this.activity.getScreenId());
		ActivityMonitor.getInstance().getScreenManager().sendRequest(pending, cancelPending);
		request.release();
	}
	
	/**
	 * Layout type 0 pages by 10 rows; any other layout pages by 25.
	 */
	private void updatePageSize()
	{
		if (this.activity.getLayoutType() == 0)
		{
			this.pageSize = 10;
		}
		else
		{
			this.pageSize = 25;
		}
	}
	
	/**
	 * Direction 2 pages up and 3 pages down; any other value does nothing. Paging up is skipped at
	 * row 0, and paging down when the view has no rows or nothing below.
	 */
	public final void turnPage(int direction)
	{
		if (direction == 2)
		{
			if (startPos != 0)
			{
				WindowActivity.removeRequest(this.activity.getListener());
				updatePageSize();
				// Steps back one page from the view's first row, clamped at 0: begin id 40 with
				// page size 25 gives 15, begin id 20 gives 0.
				this.startPos = this.tableView.getBeginId() - this.pageSize > 0 ? this.tableView.getBeginId() - this.pageSize : 0;
				sendTableRequest(false);
			}
		}
		else if (direction == 3)
		{
			if ((this.tableView.getRows() != null) && this.tableView.hasMoreBelow())
			{
				WindowActivity.removeRequest(this.activity.getListener());
				// The next page starts right after the last row shown, so end id 49 gives start
				// 50.
				this.startPos = (this.tableView.getEndId() + 1);
				updatePageSize();
				sendTableRequest(false);
			}
		}
	}
	
	/**
	 * Any exception while parsing restores startPos to lastStartPos and clears the view's loading
	 * state, so a failed page turn leaves the window where it was.
	 */
	public final void handleResponse(ResponsePacket response)
	{
		try
		{
			byte[] data = response.getBytes(2955);
			if (data == null)
			{
				return;
			}
			// While the view is still loading, a cached response is dropped.
			if(tableView.isLoading() && tableView.isLoading())
			{
				if (response.isCached())
				{
					return;
				}
			}
			PacketReader packet = new PacketReader(data);
			int tableId = packet.readShort();
			if (tableId != this.currentTableId)
			{
				return;
			}
			// The short after the table id is skipped; the next two are the total row count and
			// the number of rows in this packet.
			packet.readShort();
			this.totalRows = packet.readShort();
			int rowCount = packet.readShort();
			String[][] texts = new String[rowCount][this.headers.length];
			int[][] colors = new int[rowCount][this.headers.length];
			// Holds copies of columns 0 and 1 as two arrays, passed to the view as its side keys.
			String[][] keys = new String[2][rowCount];
			int firstRow = 0;
			int lastRow = 0 + rowCount - 1;
			this.tableView.setTotalCount(this.totalRows);
			// Row counts down from lastRow and Math.abs(row - lastRow) maps it back to 0, 1, 2, so
			// rows are stored in read order: with 3 rows, row 2 fills index 0 and row 0 index 2.
			for (int row = lastRow; row >= firstRow; row--)
			{
				texts[Math.abs(row - lastRow)][0] = packet.readString();
				// Colours are ARGB ints: -1 is white, -256 below is yellow and -16711681 is cyan.
				colors[Math.abs(row - lastRow)][0] = -1;
				texts[Math.abs(row - lastRow)][1] = packet.readString();
				colors[Math.abs(row - lastRow)][1] = this.activity.getResources().getColor(R.color.symbol_stock_name_color);
				keys[0][Math.abs(row - lastRow)] = texts[Math.abs(row - lastRow)][0];
				keys[1][Math.abs(row - lastRow)] = texts[Math.abs(row - lastRow)][1];
				// Fields are read in the packet's fixed order; the skipped byte, ints and short
				// must still be read so later fields line up.
				int decimalDigits = packet.readByte();
				packet.readByte();
				int closePrice = packet.readInt();
				packet.readInt();
				int currentPrice = packet.readInt();
				int highPrice = packet.readInt();
				int lowPrice = packet.readInt();
				int turnoverUnits = packet.readInt();
				packet.readShort();
				int turnoverAmount = packet.readInt();
				
				// Columns 2, 3 and 4 come from currentPrice against closePrice and share the
				// colour diffColor gives for that pair; columns 5, 8 and 9 show close, high and
				// low with decimalDigits places.
				texts[Math.abs(row - lastRow)][2] = FormatUtil.formatFixedOrDash(currentPrice, decimalDigits);
				colors[Math.abs(row - lastRow)][2] = FormatUtil.diffColor(currentPrice, closePrice);
				texts[Math.abs(row - lastRow)][3] = FormatUtil.formatPercentOf(currentPrice, closePrice);
				colors[Math.abs(row - lastRow)][3] = colors[Math.abs(row - lastRow)][2];
				texts[Math.abs(row - lastRow)][4] = FormatUtil.formatRatio(currentPrice, closePrice, decimalDigits);
				colors[Math.abs(row - lastRow)][4] = colors[Math.abs(row - lastRow)][2];
				texts[Math.abs(row - lastRow)][5] = FormatUtil.formatFixedOrDash(closePrice, decimalDigits);
				colors[Math.abs(row - lastRow)][5] = -1;
				// Turnover amount and units arrive packed in an int and are widened by unpackLong;
				// units are then multiplied by 10000 before formatting.
				texts[Math.abs(row - lastRow)][6] = TextUtil.formatAmount(FormatUtil.unpackLong(turnoverAmount));
				colors[Math.abs(row - lastRow)][6] = -256;
				texts[Math.abs(row - lastRow)][7] = TextUtil.formatAmount(FormatUtil.unpackLong(turnoverUnits) * 10000L);
				colors[Math.abs(row - lastRow)][7] = -16711681;
				texts[Math.abs(row - lastRow)][8] = FormatUtil.formatFixedOrDash(highPrice, decimalDigits);
				colors[Math.abs(row - lastRow)][8] = FormatUtil.diffColor(highPrice, closePrice);
				texts[Math.abs(row - lastRow)][9] = FormatUtil.formatFixedOrDash(lowPrice, decimalDigits);
				colors[Math.abs(row - lastRow)][9] = FormatUtil.diffColor(lowPrice, closePrice);
			}
			// When the whole table fits in this packet the rows are copied into fresh arrays
			// before display; otherwise the parsed arrays go to the view directly, and both paths
			// then update it the same way.
			if (this.totalRows <= rowCount)
			{
				String[][] tempTexts = new String[rowCount][this.headers.length];
				int[][] tempColors = new int[rowCount][this.headers.length];
				int rowIdx = 0;
				while (rowIdx < rowCount)
				{
					int colIdx = 0;
					while (colIdx < this.headers.length)
					{
						tempTexts[rowIdx][colIdx] = texts[rowIdx][colIdx];
						tempColors[rowIdx][colIdx] = colors[rowIdx][colIdx];
						colIdx++;
					}
					rowIdx++;
				}
				this.tableView.setSendId(this.startPos);
				int pushMode = 0;
				// Push mode 1 is used when the start row moved or the view is empty, such as the
				// first response after openTable; mode 0 when the same page comes back.
				if ((this.startPos != this.lastStartPos) || (this.tableView.getRowCount() <= 0))
				{
					pushMode = 1;
				}
				this.tableView.setData(pushMode, tempTexts, tempColors);
				this.tableView.appendColumns(pushMode, TableView.sideKeys, keys);
				this.tableView.clearLoading();
				// Moving down loads the next page only once the view holds at least 50 rows;
				// moving up always loads the previous page.
				if (startPos != this.lastStartPos)
				{
					if (this.startPos > this.lastStartPos)
					{
						if (this.tableView.getRowCount() >= 50)
						{
							this.tableView.loadNextPage();
						}
					}
					else
					{
						this.tableView.loadPreviousPage();
					}
				}
				// Stored after the view update so the next response is compared against this page.
				this.lastStartPos = this.startPos;
				if (pushMode == 1)
				{
					// After a moved page or a first fill, a refresh request is registered for the
					// rows now in view.
					sendRefresh();
				}
				return;
			}
			this.tableView.setSendId(this.startPos);
			int pushMode = 0;
			if (this.startPos != this.lastStartPos || this.tableView.getRowCount() <= 0)
			{
				pushMode = 1;
			}
			this.tableView.setData(pushMode, texts, colors);
			this.tableView.appendColumns(pushMode, TableView.sideKeys, keys);
			this.tableView.clearLoading();
			if (this.startPos != this.lastStartPos)
			{
				if (this.startPos > this.lastStartPos)
				{
					if (this.tableView.getRowCount() >= 50)
					{
						this.tableView.loadNextPage();
					}
				}
				else
				{
					this.tableView.loadPreviousPage();
				}
			}
			this.lastStartPos = this.startPos;
			if (pushMode == 1)
			{
				sendRefresh();
			}
		}
		catch (Exception ex)
		{
			this.startPos = this.lastStartPos;
			this.tableView.clearLoading();
			ex.printStackTrace();
		}
	}
	
	/**
	 * Starts a table from scratch: resets sort order and direction, headers, lock, scroll and
	 * data, then requests the first 30 rows with cancelPending true.
	 */
	public final void openTable(int tableId)
	{
		this.sortOrder = 1;
		this.reverseSort = 0;
		this.requestedTableId = Math.max(0, tableId);
		this.tableView.setHeaders(this.headers);
		this.tableView.setLocked(false);
		// Table 5100 selects column 0 and offers no selectable columns; every other id offers
		// columnVisible and selects column 3.
		if (this.requestedTableId == 5100)
		{
			this.tableView.setSelectedColumn(0);
			this.tableView.setSelectableColumns(null);
		}
		else
		{
			this.tableView.setSelectableColumns(this.columnVisible);
			this.tableView.setSelectedColumn(3);
		}
		this.tableView.resetScrollY();
		this.tableView.resetScrollX();
		this.tableView.clearAll();
		this.pageSize = 30;
		int tableId2 = this.requestedTableId;
		this.startPos = 0;
		this.lastStartPos = 0;
		// Both start positions are 0 here, so the first response sees no move and gets push mode 1
		// only because clearAll emptied the view.
		this.currentTableId = tableId2;
		sendTableRequest(true);
	}
	
	/**
	 * Index 1 sets sort order 4, index 2 sets 1, and any other index sets 0. Example: with
	 * sortOrder 1 and reverseSort 0, index 2 gives reverseSort 1, index 2 again gives 0, then
	 * index 1 gives 0.
	 */
	public final void switchSeqTable(int index)
	{
		String test = "seqtable id = " + index;
		TextBuffer.reset();
		int newSortOrder = 0;
		switch (index)
		{
		case 1:
			newSortOrder = 4;
			break;
		case 2:
			newSortOrder = 1;
			break;
		}
		// selecting the same order again toggles the sort direction
		this.reverseSort = ((byte) (newSortOrder == sortOrder && this.reverseSort == 0 ? 1 : 0));
		this.sortOrder = newSortOrder;
		this.startPos = 0;
		this.lastStartPos = 0;
		this.tableView.resetScrollY();
		// Unlike openTable, only data and vertical scroll are reset, so headers, column selection
		// and horizontal scroll stay.
		this.tableView.clearData();
		this.tableView.setSortOrder(this.reverseSort);
		this.pageSize = 30;
		sendTableRequest(true);
	}
}
