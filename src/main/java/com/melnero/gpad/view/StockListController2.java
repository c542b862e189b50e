/*
 * Requests quote rows for a list of stock codes from the server and fills a TableListView with
 * them, re-sorting on column clicks. setupTable or refresh sends the first request, and onPacket
 * parses each response into parallel per-row arrays, then either asks for the rows after the first
 * 50 or hands the arrays to the table. activity.finishing is set while a request is out and
 * cleared on the last page or on error. sortByColumn does nothing while that flag is set or before
 * a first response has allocated the arrays; otherwise it reorders the codes into stockCodes and
 * requests the data again in that order.
 */
package com.melnero.gpad.view;

import com.melnero.gpad.ActivityMonitor;
import com.melnero.gpad.R;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.StockTypeTable;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.network.ErrorListener;
import com.melnero.gpad.network.PacketListener;
import com.melnero.gpad.network.PacketReader;
import com.melnero.gpad.network.PendingRequest;
import com.melnero.gpad.network.RequestPacket;
import com.melnero.gpad.network.ResponsePacket;
import com.melnero.gpad.ui.component.TableListView;
import com.melnero.gpad.util.FormatUtil;
import com.melnero.gpad.util.TextBuffer;
import com.melnero.gpad.util.TextUtil;
import com.melnero.gpad.util.UiUtils;

import java.util.Vector;

public final class StockListController2 implements ErrorListener, PacketListener {

    /**
     * Order defines the column indices filled in onPacket. Its length of 17 sizes every row
     * array, so a new key needs a matching column there.
     */
    public static final String[] COLUMN_KEYS =
      {StockTypeTable.columnNames[9],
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
       StockTypeTable.columnNames[21]
       };
    
    /**
     * One flag per COLUMN_KEYS entry, passed to setSelectableColumns; columns 0 and 1 are off
     * because onPacket stores 0 as their numeric value, so sorting them would order nothing.
     */
    public static final boolean[] SORTABLE_FLAGS = {false, false, true,
                                                    true, true, true,
                                                    true, true, true,
                                                    true, true, true,
                                                    true, true, true,
                                                    true, true};
	
	/**
	 * Code order produced by sortByColumn; requests and matching use it only when the table has
	 * selection enabled, otherwise GlobalState.laterStocks.
	 */
	private Vector stockCodes = new Vector();
	/**
	 * Parallel per-row arrays indexed by the row's position in the key list, allocated when a
	 * first-page response arrives and sized by GlobalState.laterStocks.
	 */
	private String[] codes = null;
	private String[] names = null;
	private double[][] numericValues = null;
	private String[][] displayValues = null;
	private int[][] colors = null;
	/**
	 * Two rows holding each code and name, passed to appendColumns with TableView.sideKeys.
	 */
	private String[][] summary = null;
	/**
	 * First row index of the page being requested and parsed; 0 means the first page and triggers
	 * reallocation in onPacket.
	 */
	private int rowOffset = 0;
	/**
	 * Sent in each request and checked against the id in the reply, so replies for another id are
	 * ignored.
	 */
	private int protocolId = 505;
	private TableListView table;
	
	byte[] buffer = null;
	int pendingCount = 0;
	
	/**
	 * -1 before any column click; sortColumn -1 ensures the first click always sorts descending.
	 */
	private int sortOrder = -1;
	private int sortColumn = -1;
	private WindowActivity activity = null;
	
	
	public StockListController2(WindowActivity activity, TableListView tableView){
		this.activity = activity;
		this.table = tableView;
	}
	
	/**
	 * Sends one page of codes starting at start; only a page starting at row 0 registers the
	 * request as the activity's current listener.
	 */
	private void requestRows(int start, int count) {
		table.setSortOrder(sortOrder);
		rowOffset = start;
		// Request id 2955 must match the id read back with getBytes(2955) in onPacket.
		RequestPacket req = new RequestPacket(2955);
		req.writeShort(StockTypeTable.stockTypeCodes[32]);
		req.writeShort(protocolId);
		if (table.isSelectionEnabled()) {
			req.writeCodes(stockCodes, start, count);
		} else {
			req.writeCodes(GlobalState.laterStocks, start, count);
		}
		PendingRequest request = new PendingRequest(req, this.activity.getScreenId());
		// Marks a request as in flight. sortByColumn ignores clicks until onPacket finishes the
		// last page or handleError clears this flag.
		this.activity.finishing = true;
		ActivityMonitor.getInstance().getScreenManager().sendRequest(request, true);
		if (rowOffset == 0) {
			this.activity.setCurrentListener(request);
		}
		req.release();
	}
	
	/**
	 * Asks for every code from row 0, in the same list onPacket matches against, and resets the
	 * selection to column 0.
	 */
	private void requestFirstPage() {
		activity.finishing = true;
		table.setSelectedColumn(0);
		table.setSortOrder(sortOrder);
		rowOffset = 0;
		RequestPacket requestPacket = new RequestPacket(2955);
		requestPacket.writeShort(StockTypeTable.stockTypeCodes[32]);
		requestPacket.writeShort(protocolId);
		requestPacket.writeVector(table.isSelectionEnabled() ? stockCodes : GlobalState.laterStocks);
		PendingRequest request = new PendingRequest(requestPacket, this.activity.getScreenId());
		ActivityMonitor.getInstance().getScreenManager().sendRequest(request, true);
		activity.setCurrentListener(request);
		requestPacket.release();
	}
	
	/**
	 * Clears only the data, keeping headers and flags from setupTable, then requests every row
	 * again.
	 */
	public final void refresh(){
		activity.getQuotePanel().setMode(2);
		table.resetScrollX();
		table.resetScrollY();
		table.clearData();
    	
		requestFirstPage();
	}
	
    /**
     * Sets headers and sortable flags before the first request so the reply has columns to fill;
     * clearAll empties more than refresh's clearData.
     */
    public final void setupTable() {
    	table.setHeaders(COLUMN_KEYS);
    	table.setSelectableColumns(SORTABLE_FLAGS);
    	table.setSelectedColumn(0);
    	table.setLocked(true);
    	table.resetScrollY();
    	table.resetScrollX();
    	table.clearAll();
    	
    	requestFirstPage();
    }
	
	public final void sortByColumn(int column) {
		String message = "seqtable id = " + column;
		TextBuffer.reset();
		if(numericValues != null && !activity.finishing){
			// 0 sorts descending, 1 ascending; clicking the same column again toggles
			sortOrder = column != sortColumn || sortOrder != 0 ? 0 : 1;
			sortColumn = column;
			// Bubble sort over rows that swaps only the clicked column's value together with the
			// code, so codes end up ordered by that column. Example with descending order and
			// values 3, 7, 5: the first pass swaps to 7, 3, 5 then 7, 5, 3.
			for (int i = 0; i < numericValues.length - 1; i++) {
				for (int j = 0; j < numericValues.length - i - 1; j++) {
					if ((sortOrder == 0 && numericValues[j][column] < numericValues[j + 1][column])
							|| (sortOrder == 1 && numericValues[j][column] > numericValues[j + 1][column])) {
						double temp = numericValues[j][column];
						numericValues[j][column] = numericValues[j + 1][column];
						numericValues[j + 1][column] = temp;
						String stemp = codes[j];
						codes[j] = codes[j + 1];
						codes[j + 1] = stemp;
					}
				}
			}
			// Rebuilding stockCodes from the sorted codes is what makes the next request, and the
			// matching in onPacket, follow the new order when selection is enabled.
			stockCodes.removeAllElements();
			for (int i = 0; i < codes.length; i++) {
				stockCodes.add(codes[i]);
			}
			rowOffset = 0;
			table.resetScrollY();
			table.clearData();
			table.setSortOrder(sortOrder);
			requestRows(0, 100);
		}
    }

	@Override
	public final void onPacket(ResponsePacket response) {
		try{
			// A null byte array means the response carries no data for this request id, and
			// nothing happens.
			byte[] data = response.getBytes(2955);
			if (data != null) {
				PacketReader packet = new PacketReader(data);
				int type = packet.readShort();
				int id = packet.readShort();
				if (type == StockTypeTable.stockTypeCodes[32] && id == this.protocolId) {
					packet.readShort();
					packet.readShort();
					String code = null;
					// Row count always comes from laterStocks, even when stockCodes is the list
					// being matched.
					int count = GlobalState.laterStocks.size();
					
					if (rowOffset == 0) {
						displayValues = new String[count][COLUMN_KEYS.length];
						numericValues = new double[count][COLUMN_KEYS.length];
						codes = new String[count];
						names = new String[count];
						colors = new int[count][COLUMN_KEYS.length];
						summary = new String[2][count];
						table.setTotalCount(count);
					}

					// Returns without touching the table if the list is empty or its size changed
					// since the first page allocated the arrays, since indexes would no longer
					// line up.
					if (count <= 0 || codes == null || count != codes.length) {
					    return;
					}

					new Vector();
					Vector keys =  table.isSelectionEnabled() ? stockCodes : GlobalState.laterStocks;
					
					// Pages are split at 50 rows. Example with 120 keys: the first reply fills
					// rows 0 to 49, then requestRows(50, 70) is sent and the second reply, with
					// rowOffset 50, fills rows 50 to 119.
					if(rowOffset == 0){
						count = keys.size() >= 50 ? 50 : keys.size();
					}else{
						count = keys.size() - 50 >= 0 ? keys.size() - 50 : 0;
					}

					for (int i = rowOffset; i < rowOffset + count; i++) {
						// A code is read only after the previous one was consumed, so one code
						// read ahead can wait across rows that the response left out.
						if (code == null) {
							code = packet.readString();
						}
						if (code.equals(keys.get(i))) {
							codes[i] = code;
							displayValues[i][0] = codes[i];
							colors[i][0] = -25600;
							displayValues[i][1] = packet.readString();
							colors[i][1] = activity.getResources().getColor(R.color.symbol_stock_name_color);
							names[i] = displayValues[i][1];
							summary[0][i] = displayValues[i][0];
							summary[1][i] = displayValues[i][1];
							numericValues[i][0] = 0;
							numericValues[i][1] = 0;

							code = null;

							// The reads must keep this exact order and widths; each skipped
							// readByte, readInt and readShort steps over a field, and dropping one
							// would shift every later field in the record.
							int prec = packet.readByte();
							packet.readByte();
							int last = packet.readInt();
							packet.readInt();
							int current = packet.readInt();
							int high = packet.readInt();
							int low = packet.readInt();
							int money = packet.readInt();
							packet.readShort();
							int volume = packet.readInt();
							int swing = packet.readShort();
							int vRate = packet.readShort();
							int open = packet.readShort();
							int mainFunds = packet.readShort();
							int status = packet.readByte();
							int buy = packet.readInt();
							int sel = packet.readInt();

							// Prices are raw integers scaled by prec; each numeric sort value is
							// parsed back from its display string so sorting matches what is
							// shown.
							displayValues[i][2] = (FormatUtil.formatFixedOrDash(current, prec));
							colors[i][2] = (FormatUtil.diffColor(current, last));
							numericValues[i][2] = UiUtils.parseDoubleSafe(displayValues[i][2]);
							
							displayValues[i][3] = (FormatUtil.formatPercentSigned(current, last));
							colors[i][3] = colors[i][2];
							// The percent change is computed directly rather than parsed, because
							// its display string carries a sign and percent formatting.
							numericValues[i][3] = FormatUtil.percentChange(current, last);
							
							displayValues[i][4] = FormatUtil.formatRatio(current, last, prec);
							colors[i][4] = colors[i][2];
							numericValues[i][4] = UiUtils.parseDoubleSafe(displayValues[i][4]);

							displayValues[i][5] = FormatUtil.formatFixedOrDash(last, prec);
							colors[i][5] = -1;
							numericValues[i][5] = UiUtils.parseDoubleSafe(displayValues[i][5]);
							
							displayValues[i][6] = TextUtil.formatAmount(FormatUtil.unpackLong(volume));
							colors[i][6] = 0xFFFFFF00;
							numericValues[i][6] = FormatUtil.unpackLong(volume);

							// Money arrives in units of 10000, so both the display and the sort
							// value are multiplied back up.
							displayValues[i][7] = TextUtil.formatAmount((FormatUtil.unpackLong(money) * 10000L));
							colors[i][7] = 0xFF00FFFF;
							numericValues[i][7] = FormatUtil.unpackLong(money) * 10000L;

							displayValues[i][8] = FormatUtil.formatFixedOrDash(high, prec);
							colors[i][8] = FormatUtil.diffColor(high, last);
							numericValues[i][8] = UiUtils.parseDoubleSafe(displayValues[i][8]);

							displayValues[i][9] = FormatUtil.formatFixedOrDash(low, prec);
							colors[i][9] = FormatUtil.diffColor(low, last);
							numericValues[i][9] = UiUtils.parseDoubleSafe(displayValues[i][9]);

							displayValues[i][10] = FormatUtil.formatPercentOrDash(high - low, last);
							colors[i][10] = -1;
							// The range percent is scaled by 100 and truncated to a whole number
							// for sorting.
							numericValues[i][10] = (long) (UiUtils.parseDoubleSafe(displayValues[i][10]) * 100.0);
							
							displayValues[i][11] = (FormatUtil.formatPercent(open));
							// Adding 10000 and comparing to 10000 colors by the sign of open
							// alone, the way diffColor compares a price with the last one.
							colors[i][11] = FormatUtil.diffColor(open + 10000, 10000);
							numericValues[i][11] = open;
							
							displayValues[i][12] = FormatUtil.formatPercent(vRate);
							colors[i][12] = 0xFFFFFF00;
							numericValues[i][12] = vRate;
							
							displayValues[i][13] = FormatUtil.formatFixedOrDash(swing, 2);
							colors[i][13] = -1;
							numericValues[i][13] = swing;
							
							displayValues[i][14] = FormatUtil.formatTwoDecimals(mainFunds / 100.0F);
							colors[i][14] = FormatUtil.signColorOf(mainFunds);
							numericValues[i][14] = mainFunds;
							
							
							displayValues[i][15] = FormatUtil.formatPercent(buy);
							colors[i][15] = 0xffffff00;
							numericValues[i][15] = buy;

							displayValues[i][16] = FormatUtil.formatPercent(sel);
							colors[i][16] = -1;
							numericValues[i][16] = sel;
							
							// Column 0's color set earlier is replaced here; a status of 1 then
							// overrides it with -1.
							displayValues[i][0] = codes[i];
							colors[i][0] = 0xFFFFFF00;
							numericValues[i][0] = 0;

							if (status == 1) {
								colors[i][0] = -1;
							}
							
						} else {
							// the response skipped this code; keep the read code for the next row
							codes[i] = (String) keys.get(i);
							displayValues[i][0] = codes[i];
							colors[i][0] = -25600;
							
							displayValues[i][1] = "-";
							colors[i][1] = activity.getResources().getColor(R.color.symbol_stock_name_color);
							names[i] = displayValues[i][1];
							
							summary[0][i] = displayValues[i][0];
							summary[1][i] = displayValues[i][1];

							numericValues[i][0] = 0;
							numericValues[i][1] = 0;

							// Columns 2 and on show a dash while their numeric values keep
							// whatever the arrays held, 0 for a fresh allocation.
							for (int j = 2; j < displayValues[i].length; j++) {
								displayValues[i][j] = "-";
							}
							
							for (int j = 1; j < colors[i].length; j++) {
								colors[i][j] = -1;
							}
						}
					}
					
					// The final page is either a second page or a first page covering the whole
					// list; only then is the table filled and the in-flight flag cleared.
					if(rowOffset > 0  || keys.size() <= 50){
						TextBuffer.reset();
						
						table.setSendId(0);
						// Type 0 is used when the table already has rows, 1 when it is empty.
						int type1 = table.getRowCount() > 0 ? 0 : 1;
						String message = "type = " + type1;
						
						TextBuffer.reset();
						table.setData(type1, displayValues, colors);
						table.appendColumns(type1, com.melnero.gpad.ui.component.TableView.sideKeys, summary);
						
						table.clearLoading();
						
						// Resetting to 0 lets the next reply be treated as a new first page.
						rowOffset = 0;
						activity.finishing = false;
					}else{
						// More than 50 keys exist, so the remaining rows are requested starting at
						// row 50.
						if (count < keys.size()) {
							requestRows(50, keys.size() - 50);
						}
					}
				
				}
			}

		}catch(Exception e){
			// Any parse failure, such as a short or shifted record, clears the in-flight flag
			// through handleError and removes the loading state, leaving the arrays as they were.
			e.printStackTrace();
			handleError(e);
			table.clearLoading();
		}
	}

	@Override
	public final void handleError(Exception error) {
		// Only the in-flight flag is cleared; arrays and table contents from earlier pages are
		// kept, and no request is retried.
		activity.finishing = false;
	}
}
