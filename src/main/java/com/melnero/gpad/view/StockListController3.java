/*
 * Drives a sortable 17-column quote table for the stock codes held in GlobalState.freeStocks.
 * setupTable, refresh and onDismiss reload through requestFirstPage, while sortByColumn reorders
 * codes locally and refetches through requestPage. Both request methods send a 2955 packet and set
 * activity.finishing while it is in flight. onPacket parses each reply into parallel per-row
 * arrays of cell text, cell color and numeric sort key, 50 rows and then the rest, and hands them
 * to the TableListView only once the last page has arrived. pushSelection opens a DeleteListHost
 * on the current codes, and dismissing it reloads the table.
 */
package com.melnero.gpad.view;

import com.melnero.gpad.R;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.StockTypeTable;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.ActivityMonitor;
import com.melnero.gpad.network.ErrorListener;
import com.melnero.gpad.network.PacketListener;
import com.melnero.gpad.network.PendingRequest;
import com.melnero.gpad.network.PacketReader;
import com.melnero.gpad.network.RequestPacket;
import com.melnero.gpad.network.ResponsePacket;
import com.melnero.gpad.ui.component.DeleteListHost;
import com.melnero.gpad.ui.component.TableListView;
import com.melnero.gpad.ui.component.TableView;
import com.melnero.gpad.ui.component.listener.DismissListener;
import com.melnero.gpad.util.FormatUtil;
import com.melnero.gpad.util.TextBuffer;
import com.melnero.gpad.util.TextUtil;
import com.melnero.gpad.util.UiUtils;

import java.lang.reflect.Array;
import java.util.Vector;

public final class StockListController3
  implements ErrorListener, PacketListener, DismissListener
{
  /**
   * Column index k here is the index onPacket fills for every row, and sortableColumns lines up
   * with it entry by entry.
   */
  public static final String[] columnNames = { StockTypeTable.columnNames[9], StockTypeTable.columnNames[24], StockTypeTable.columnNames[4], StockTypeTable.columnNames[1], StockTypeTable.columnNames[25], StockTypeTable.columnNames[26], StockTypeTable.columnNames[2], StockTypeTable.columnNames[3], StockTypeTable.columnNames[27], StockTypeTable.columnNames[28], StockTypeTable.columnNames[19], StockTypeTable.columnNames[22], StockTypeTable.columnNames[18], StockTypeTable.columnNames[17], StockTypeTable.columnNames[23], StockTypeTable.columnNames[20], StockTypeTable.columnNames[21] };
  /**
   * Columns 0 and 1 hold the code and name. onPacket leaves their numeric keys at 0, so sorting
   * them would have no effect.
   */
  public static final boolean[] sortableColumns = { false, false, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true };
  /**
   * Codes in the order left by the last sortByColumn. When the view has selection enabled,
   * requestPage and onPacket use this list instead of freeStocks.
   */
  private Vector sortedCodes = new Vector();
  private String[] codes = new String[0];
  private String[] names = new String[0];
  /**
   * The row arrays below are allocated on the first page of a reply and all indexed by the same
   * row k. fixedCells is transposed for the two frozen columns: fixedCells[0][k] is the code and
   * fixedCells[1][k] is the name.
   */
  private double[][] numericValues = (double[][])null;
  private String[][] cellTexts = (String[][])null;
  private int[][] cellColors = (int[][])null;
  private String[][] fixedCells = (String[][])null;
  /**
   * Row at which the outstanding request starts. A value of 0 makes onPacket reallocate every row
   * array.
   */
  private int pageStart = 0;
  /**
   * onPacket drops any reply whose second field differs from this value.
   */
  private int requestType = 505;
  byte[] pendingData = null;
  int counter = 0;
  /**
   * A value of 0 sorts descending and 1 sorts ascending. The initial -1 means the first click on
   * any column starts descending.
   */
  private int sortOrder = -1;
  private int sortColumn = -1;
  private WindowActivity activity = null;
  private TableListView tableView;
  private DeleteListHost stockPicker;

  public StockListController3(WindowActivity activity, TableListView tableView)
  {
    this.activity = activity;
    this.tableView = tableView;
    // The constructor passes this controller to the picker, so dismissing the picker calls
    // onDismiss.
    this.stockPicker = new DeleteListHost(this);
  }

  /**
   * Requests `count` codes starting at `start`. The list used here must be the same one
   * onPacket walks, so the choice depends on isSelectionEnabled in both places.
   */
  private void requestPage(int start, int count)
  {
    // Marks a request as in flight. sortByColumn ignores clicks until onPacket finishes
    // the last page or handleError clears this flag.
    this.activity.finishing = true;
    this.tableView.setSortOrder(this.sortOrder);
    this.pageStart = start;
    // The packet body is the shared header, the request type and then a slice of codes. onPacket
    // checks the first two fields before it parses anything.
    RequestPacket request = new RequestPacket(2955);
    request.writeShort(StockTypeTable.stockTypeCodes[33]);
    request.writeShort(this.requestType);
    if (this.tableView.isSelectionEnabled())
      request.writeCodes(this.sortedCodes, start, count);
    else
      request.writeCodes(GlobalState.freeStocks, start, count);
    PendingRequest pending = new PendingRequest(request, this.activity.getScreenId());
    ActivityMonitor.getInstance().getScreenManager().sendRequest(pending, true);
    // Only a request starting at row 0 is registered as the activity's current listener.
    if (this.pageStart == 0)
      this.activity.setCurrentListener(pending);
    request.release();
  }

  /**
   * Unlike requestPage, this sends the whole freeStocks list in its own order, ignoring any sort,
   * and resets the selected column to 0. onPacket still parses the reply as a first page of at
   * most 50 rows.
   */
  private void requestFirstPage()
  {
    this.activity.finishing = true;
    this.tableView.setSelectedColumn(0);
    this.tableView.setSortOrder(this.sortOrder);
    this.pageStart = 0;
    RequestPacket request = new RequestPacket(2955);
    request.writeShort(StockTypeTable.stockTypeCodes[33]);
    request.writeShort(this.requestType);
    request.writeVector(GlobalState.freeStocks);
    PendingRequest pending = new PendingRequest(request, this.activity.getScreenId());
    ActivityMonitor.getInstance().getScreenManager().sendRequest(pending, true);
    this.activity.setCurrentListener(pending);
    request.release();
  }

  public final WindowActivity getActivity()
  {
    return this.activity;
  }

  public final void sortByColumn(int column)
  {
    String str = "seqtable id = " + column;
    TextBuffer.reset();
    // Clicks are ignored until a reply has allocated numericValues, and while a request is in
    // flight.
    if ((this.numericValues != null) && (!this.activity.finishing))
    {
      // Clicking the current column again while it is descending switches it to ascending. Any
      // other click, including one on a new column, starts descending.
      if ((column == this.sortColumn) && (this.sortOrder == 0))
        this.sortOrder = 1;
      else
        this.sortOrder = 0;
      this.sortColumn = column;
      // Bubble sort on the chosen column, moving the codes along with it
      for (int i = 0; i < this.numericValues.length - 1; i++)
      {
        for (int j = 0; j < this.numericValues.length - i - 1; j++)
        {
          if (((this.sortOrder == 0) && (this.numericValues[j][column] < this.numericValues[(j + 1)][column])) || ((this.sortOrder == 1) && (this.numericValues[j][column] > this.numericValues[(j + 1)][column])))
          {
            double d = this.numericValues[j][column];
            this.numericValues[j][column] = this.numericValues[(j + 1)][column];
            this.numericValues[(j + 1)][column] = d;
            String swapped = this.codes[j];
            this.codes[j] = this.codes[(j + 1)];
            this.codes[(j + 1)] = swapped;
          }
        }
      }
      // The sorted codes become the request list. The table is cleared and refetched from row 0,
      // so onPacket rebuilds every row array in the new order.
      this.sortedCodes.removeAllElements();
      for (int j = 0; j < this.codes.length; j++)
        this.sortedCodes.add(this.codes[j]);
      this.pageStart = 0;
      this.tableView.resetScrollY();
      this.tableView.clearData();
      this.tableView.setSortOrder(this.sortOrder);
      // The request asks for up to 100 codes, and onPacket parses this reply as the first page
      // starting at row 0.
      requestPage(0, 100);
    }
  }

  @Override
  public final void onPacket(ResponsePacket response)
  {
    try
    {
      // Replies without a 2955 section are ignored. So are replies whose header or request type
      // differs from what the request methods wrote.
      byte[] data = response.getBytes(2955);
      if (data == null)
        return;
      PacketReader reader = new PacketReader(data);
      int header = reader.readUnsignedShort();
      int requestId = reader.readUnsignedShort();
      if ((header != StockTypeTable.stockTypeCodes[33]) || (requestId != this.requestType))
        return;
      // These two fields are unused, but they must still be read so that the reader reaches the
      // first code.
      reader.readUnsignedShort();
      reader.readUnsignedShort();
      int stockCount = GlobalState.freeStocks.size();
      // A first page reallocates every row array to the current freeStocks size, discarding rows
      // from any earlier load.
      if (this.pageStart == 0)
      {
        this.cellTexts = ((String[][])Array.newInstance(String.class, new int[] { stockCount, columnNames.length }));
        this.numericValues = ((double[][])Array.newInstance(Double.TYPE, new int[] { stockCount, columnNames.length }));
        this.codes = new String[stockCount];
        this.names = new String[stockCount];
        this.cellColors = ((int[][])Array.newInstance(Integer.TYPE, new int[] { stockCount, columnNames.length }));
        this.fixedCells = ((String[][])Array.newInstance(String.class, new int[] { 2, stockCount }));
        this.tableView.setTotalCount(stockCount);
      }
      // A reply is dropped if freeStocks has changed size since the arrays were allocated, because
      // its rows would no longer line up.
      if ((stockCount <= 0) || (this.codes == null) || (stockCount != this.codes.length))
        return;
      Vector emptyCodes = new Vector();
      Vector list;
      // This must pick the same list that requestPage used, otherwise codes in the reply would be
      // matched against the wrong rows.
      if (this.tableView.isSelectionEnabled())
        list = this.sortedCodes;
      else
        list = GlobalState.freeStocks;
      int pageSize;
      // The first page covers at most rows 0 to 49, and the follow-up covers everything after
      // that. With 120 stocks, the first reply fills rows 0 to 49 and the second, started at 50,
      // fills the 70 rows from 50 to 119.
      if (this.pageStart == 0)
      {
        pageSize = list.size() >= 50 ? 50 : list.size();
      }
      else
      {
        int rest = list.size() - 50;
        pageSize = rest >= 0 ? rest : 0;
      }
      String code = null;
      int k = this.pageStart;
      // Merges the reply with the list in order. A code is read only after the previous one has
      // been used, so a stock missing from the reply gets a placeholder row while the pending code
      // waits for a later k.
      while (k < this.pageStart + pageSize)
      {
        if (code == null)
          code = reader.readString();
        if (!code.equals(list.get(k)))
        {
          // No data for this stock: fill the row with placeholders
          this.codes[k] = ((String)list.get(k));
          this.cellTexts[k][0] = ((String)list.get(k));
          this.cellColors[k][0] = -25600;
          this.cellTexts[k][1] = "-";
          this.cellColors[k][1] = this.activity.getResources().getColor(R.color.symbol_stock_name_color);
          this.names[k] = this.cellTexts[k][1];
          this.fixedCells[0][k] = this.cellTexts[k][0];
          this.fixedCells[1][k] = this.cellTexts[k][1];
          this.numericValues[k][0] = 0.0D;
          this.numericValues[k][1] = 0.0D;
          // Only keys 0 and 1 are reset on this path. The other keys keep whatever the row already
          // held, which is zero right after allocation.
          for (int col = 2; col < this.cellTexts[k].length; col++)
            this.cellTexts[k][col] = "-";
          for (int col = 1; col < this.cellColors[k].length; col++)
            this.cellColors[k][col] = -1;
        }
        else
        {
          this.codes[k] = code;
          this.cellTexts[k][0] = this.codes[k];
          this.cellColors[k][0] = -25600;
          this.cellTexts[k][1] = reader.readString();
          this.cellColors[k][1] = this.activity.getResources().getColor(R.color.symbol_stock_name_color);
          this.names[k] = this.cellTexts[k][1];
          this.fixedCells[0][k] = this.cellTexts[k][0];
          this.fixedCells[1][k] = this.cellTexts[k][1];
          this.numericValues[k][0] = 0.0D;
          this.numericValues[k][1] = 0.0D;
          // Fields must be read in exactly this wire order. The discarded reads still advance the
          // reader so that the next stock's code lines up.
          int decimals = reader.readByte();
          reader.readByte();
          int prevClose = reader.readInt();
          reader.readInt();
          int price = reader.readInt();
          int high = reader.readInt();
          int low = reader.readInt();
          int amount = reader.readInt();
          reader.readUnsignedShort();
          int volume = reader.readInt();
          int col13 = reader.readUnsignedShort();
          int col12 = reader.readUnsignedShort();
          int col11 = reader.readShort();
          int col14 = reader.readShort();
          int status = reader.readByte();
          int col15 = reader.readInt();
          int col16 = reader.readInt();
          // Price-like cells take their color from a comparison with prevClose. Most sort keys are
          // parsed back from the formatted text, so sorting follows what is displayed.
          this.cellTexts[k][2] = FormatUtil.formatFixedOrDash(price, decimals);
          this.cellColors[k][2] = FormatUtil.diffColor(price, prevClose);
          this.numericValues[k][2] = UiUtils.parseDoubleSafe(this.cellTexts[k][2]);
          this.cellTexts[k][3] = FormatUtil.formatPercentSigned(price, prevClose);
          this.cellColors[k][3] = this.cellColors[k][2];
          this.numericValues[k][3] = FormatUtil.percentChange(price, prevClose);
          this.cellTexts[k][4] = FormatUtil.formatRatio(price, prevClose, decimals);
          this.cellColors[k][4] = this.cellColors[k][2];
          this.numericValues[k][4] = UiUtils.parseDoubleSafe(this.cellTexts[k][4]);
          this.cellTexts[k][5] = FormatUtil.formatFixedOrDash(prevClose, decimals);
          this.cellColors[k][5] = -1;
          this.numericValues[k][5] = UiUtils.parseDoubleSafe(this.cellTexts[k][5]);
          this.cellTexts[k][6] = TextUtil.formatAmount(FormatUtil.unpackLong(volume));
          this.cellColors[k][6] = -256;
          this.numericValues[k][6] = FormatUtil.unpackLong(volume);
          // Amount is scaled by 10000 in both the displayed text and the sort key.
          this.cellTexts[k][7] = TextUtil.formatAmount(FormatUtil.unpackLong(amount) * 10000L);
          this.cellColors[k][7] = -16711681;
          this.numericValues[k][7] = (FormatUtil.unpackLong(amount) * 10000L);
          this.cellTexts[k][8] = FormatUtil.formatFixedOrDash(high, decimals);
          this.cellColors[k][8] = FormatUtil.diffColor(high, prevClose);
          this.numericValues[k][8] = UiUtils.parseDoubleSafe(this.cellTexts[k][8]);
          this.cellTexts[k][9] = FormatUtil.formatFixedOrDash(low, decimals);
          this.cellColors[k][9] = FormatUtil.diffColor(low, prevClose);
          this.numericValues[k][9] = UiUtils.parseDoubleSafe(this.cellTexts[k][9]);
          this.cellTexts[k][10] = FormatUtil.formatPercentOrDash(high - low, prevClose);
          this.cellColors[k][10] = -1;
          // The key for this column is the parsed text times 100, truncated: text that parses as
          // 3.25 gives a key of 325.
          this.numericValues[k][10] = (long)(UiUtils.parseDoubleSafe(this.cellTexts[k][10]) * 100.0D);
          this.cellTexts[k][11] = FormatUtil.formatPercent(col11);
          // Adding 10000 to both arguments lets diffColor compare col11 with zero: for example,
          // -150 becomes 9850 against 10000.
          this.cellColors[k][11] = FormatUtil.diffColor(col11 + 10000, 10000);
          this.numericValues[k][11] = col11;
          this.cellTexts[k][12] = FormatUtil.formatPercent(col12);
          this.cellColors[k][12] = -256;
          this.numericValues[k][12] = col12;
          this.cellTexts[k][13] = FormatUtil.formatFixedOrDash(col13, 2);
          this.cellColors[k][13] = -1;
          this.numericValues[k][13] = col13;
          // Displayed divided by 100 with two decimals, but sorted on the raw value.
          this.cellTexts[k][14] = FormatUtil.formatTwoDecimals(col14 / 100.0F);
          this.cellColors[k][14] = FormatUtil.signColorOf(col14);
          this.numericValues[k][14] = col14;
          this.cellTexts[k][15] = FormatUtil.formatPercent(col15);
          this.cellColors[k][15] = -256;
          this.numericValues[k][15] = col15;
          this.cellTexts[k][16] = FormatUtil.formatPercent(col16);
          this.cellColors[k][16] = -1;
          this.numericValues[k][16] = col16;
          // Overrides the code cell color set earlier in this branch. A status of 1 selects the
          // other color.
          this.cellTexts[k][0] = this.codes[k];
          this.cellColors[k][0] = -256;
          if (status == 1)
            this.cellColors[k][0] = -1;
          this.numericValues[k][0] = 0.0D;
          // Clearing code makes the next iteration read a fresh code from the reply.
          code = null;
        }
        k++;
      }
      // After a first page of a list longer than 50, nothing is drawn and finishing stays set. The
      // table is filled only once the remaining rows arrive.
      if ((this.pageStart <= 0) && (list.size() > 50))
      {
        if (pageSize < list.size())
          requestPage(50, list.size() - 50);
        return;
      }
      TextBuffer.reset();
      this.tableView.setSendId(0);
      // Passes 0 to the table calls when the table already holds rows, and 1 when it is empty.
      k = this.tableView.getRowCount() > 0 ? 0 : 1;
      String typeText = "type = " + k;
      TextBuffer.reset();
      this.tableView.setData(k, this.cellTexts, this.cellColors);
      this.tableView.appendColumns(k, TableView.sideKeys, this.fixedCells);
      this.tableView.clearLoading();
      // Resetting these lets the next load start from row 0 and lets sortByColumn accept clicks
      // again.
      this.pageStart = 0;
      this.activity.finishing = false;
    }
    catch (Exception e)
    {
      // A parse failure still clears finishing; otherwise sortByColumn would ignore every later
      // click.
      e.printStackTrace();
      this.pageStart = 0;
      this.activity.finishing = false;
    }
  }

  @Override
  public final void handleError(Exception exception)
  {
    // Called when a request fails. Without this line, finishing would stay set and block sorting.
    this.activity.finishing = false;
  }

  public final void setupTable()
  {
    // Resets headers, sort flags and scroll before the first load. The table stays empty until
    // onPacket renders a reply.
    this.tableView.setHeaders(columnNames);
    this.tableView.setSelectableColumns(sortableColumns);
    this.tableView.setSelectedColumn(0);
    this.tableView.setLocked(true);
    this.tableView.resetScrollY();
    this.tableView.resetScrollX();
    this.tableView.clearAll();
    requestFirstPage();
  }

  public final void pushSelection()
  {
    // Nothing is shown until a reply has filled codes and names and freeStocks is non-empty.
    if ((this.codes == null) || (this.codes.length <= 0))
      return;
    if ((this.names == null) || (this.names.length <= 0))
      return;
    if (GlobalState.freeStocks.size() <= 0)
      return;
    String[] codeArray = new String[this.codes.length];
    String[] nameArray = new String[this.codes.length];
    // Builds the arrays in freeStocks order. For each position it searches codes for the same
    // string and takes the name at that index; a code that is not found is used as its own name.
    for (int i = 0; i < this.codes.length; i++)
    {
      String str = (String)GlobalState.freeStocks.get(i);
      for (int j = 0; j < this.codes.length; j++)
        if (str.equals(this.codes[j]))
        {
          nameArray[i] = this.names[j];
          codeArray[i] = this.codes[j];
          break;
        }
      if (codeArray[i] == null)
      {
        nameArray[i] = str;
        codeArray[i] = str;
      }
    }
    this.stockPicker.showWithItems(codeArray, nameArray);
  }

  public final void refresh()
  {
    // Because codes starts as an empty array, this reload also runs before the first reply. The
    // view is cleared only when the list size has changed.
    this.activity.getQuotePanel().setMode(1);
    this.tableView.resetScrollX();
    if (this.codes != null)
    {
      if (GlobalState.freeStocks.size() != this.codes.length)
      {
        this.tableView.resetScrollY();
        this.tableView.clearData();
      }
      requestFirstPage();
    }
  }

  @Override
  public final void onDismiss()
  {
    // Reloads from row 0 in freeStocks order and keeps the previous sort direction on the view.
    this.pageStart = 0;
    this.tableView.resetScrollY();
    this.tableView.clearData();
    this.tableView.setSortOrder(this.sortOrder);
    requestFirstPage();
  }
}
