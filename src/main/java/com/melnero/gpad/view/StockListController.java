/*
 * Drives a stock table from packets of type 2955. selectCategory picks a category and sends the
 * first request, onPageChanged and onSortChanged send follow-up requests, and onDataReceived turns
 * each reply into cell texts, colors and numeric sort keys for the TableListView. Server-ranked
 * categories are paged and sorted by the server, and startIndex and lastStartIndex track which
 * window is shown. The two custom lists send their own stock codes in chunks of 50 and fill arrays
 * sized to the whole list. Each reply must echo the current requestType and column flag, so
 * replies for an earlier selection are dropped.
 */
package com.melnero.gpad.view;

import com.melnero.gpad.R;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.ranklist.RankItem;
import com.melnero.gpad.ui.component.TableListView;
import com.melnero.gpad.ui.component.TableView;
import com.melnero.gpad.network.PendingRequest;
import com.melnero.gpad.network.RequestPacket;
import com.melnero.gpad.network.PacketReader;
import com.melnero.gpad.network.ResponsePacket;
import com.melnero.gpad.ActivityMonitor;
import com.melnero.gpad.util.FormatUtil;
import com.melnero.gpad.util.UiUtils;
import com.melnero.gpad.util.TextBuffer;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public final class StockListController {
    /**
     * Sort direction sent to the server and the table; onSortChanged only ever sets 0 or 1.
     */
    private byte sortDirection;
    /**
     * Indexed by tableType, a position in listNames; a value of 2 enables reloadWatchList, and 2
     * or 3 make a local sort rewrite filteredStocks.
     */
    private int[] sortModes = new int[]{1, 1, 1, 1, 1, 1, 1, 2, 3};
    private int tableType = 0;
    /**
     * Codes sent by custom-list requests, copied from GlobalState.freeStocks or laterStocks and
     * reordered after a local sort.
     */
    private Vector filteredStocks = new Vector();
    /**
     * Server sort column; selectCategory resets it to 5, or to 0 for custom lists.
     */
    private int sortColumn = 5;
    boolean[] columnEnabled = new boolean[]{false, false, true, true, true, true, true, true};
    /**
     * numericValues, cellTexts and cellColors are rebuilt by onDataReceived with one row per stock
     * and one column per header title; numericValues holds the keys used by the local sort.
     */
    private double[][] numericValues = null;
    private String[][] cellTexts = null;
    private int[][] cellColors = null;
    /**
     * Two rows, code then name, handed to the table as its side columns.
     */
    private String[][] nameAndCodeTexts = null;
    private String[] stockCodes = null;
    /**
     * Row count written into server-ranked requests: 30 on a fresh selection or sort, 10 when
     * paging.
     */
    private int fetchCount = 0;
    /**
     * Start row of the window being requested; lastStartIndex is the start of the window last
     * shown, used to choose between refreshing and paging the table and to roll back after a
     * failed reply.
     */
    private int startIndex = 0;
    private int lastStartIndex = 0;
    /**
     * Column flags sent with requests; a reply is accepted only when it echoes the compact flag in
     * block mode or the full flag otherwise.
     */
    private int fullColumnFlag = 1152;
    private int compactColumnFlag = 1024;
    /**
     * Category entries whose names map to the request type sent to the server.
     */
    private ArrayList indexItems = new ArrayList();
    private String currentBlockName = "";
    private boolean inCustomList = false;
    private int requestType = 0;
    /**
     * 0 for the myStocks list, 1 for the zuixinliulan list, -1 for any other category.
     */
    private int listKind = -1;
    private WindowActivity activity;
    private TableListView tableView;
    String[] headerTitles;
    private String[] listNames;

    /**
     * Loads the header titles, the list names that tableType indexes, and the category entries;
     * headerTitles.length sets the column count of every row array.
     */
    public StockListController(WindowActivity activity, TableListView tableView) {
        this.activity = activity;
        this.tableView = tableView;
        this.headerTitles = this.activity.getResources().getStringArray(R.array.partstatic_screen_headers);
        this.listNames = this.activity.getResources().getStringArray(R.array.partstatic_screen_listname);
        this.indexItems = this.activity.getPadApplication().getSettings().getRankListStore().getItems("jdtj");
    }

    /**
     * Builds and sends a 2955 request. Custom lists send a slice of filteredStocks starting at
     * offset, set startIndex to that offset and raise activity.finishing until the last chunk
     * arrives. Server-ranked lists ignore offset and count and send sort column, direction,
     * startIndex and fetchCount instead.
     */
    private void sendRequest(boolean immediate, int offset, int count) {
        RequestPacket packet;
        if (this.inCustomList) {
            this.startIndex = offset;
            this.activity.finishing = true;
            packet = new RequestPacket(2955);
            packet.writeShort(this.requestType);
            packet.writeShort(this.fullColumnFlag);
            packet.writeCodes(this.filteredStocks, offset, count);
        } else {
            this.tableView.setSortOrder(this.sortDirection);
            packet = new RequestPacket(2955);
            packet.writeShort(this.requestType);
            // Block-mode categories ask for the compact column set.
            if (this.isBlockMode()) {
                packet.writeShort(this.compactColumnFlag);
            } else {
                packet.writeShort(this.fullColumnFlag);
            }

            packet.writeByte(this.sortColumn);
            packet.writeByte(this.sortDirection);
            packet.writeShort(this.startIndex);
            packet.writeShort(this.fetchCount);
        }

        // The request is tied to this screen's id and handed to the screen manager; immediate is
        // passed through unchanged.
        PendingRequest request = new PendingRequest(packet, this.activity.getScreenId());
        ActivityMonitor.getInstance().getScreenManager().sendRequest(request, immediate);
    }

    /**
     * Block mode holds while the current category name contains the R.string.bankuai text.
     */
    private boolean isBlockMode() {
        return this.currentBlockName.contains(this.activity.getString(R.string.bankuai));
    }

    /**
     * Builds the same request as sendRequest for what is shown now, either the first 50 custom
     * codes or the table's current begin id and row count, but only registers it as the activity's
     * current listener instead of sending it. It changes no paging state.
     */
    private void sendDefaultRequest() {
        RequestPacket packet;
        if (this.inCustomList) {
            packet = new RequestPacket(2955);
            packet.writeShort(this.requestType);
            packet.writeShort(this.fullColumnFlag);
            packet.writeCodes(this.filteredStocks, 0, 50);
        } else {
            this.tableView.setSortOrder(this.sortDirection);
            packet = new RequestPacket(2955);
            packet.writeShort(this.requestType);
            packet.writeShort(this.isBlockMode() ? this.compactColumnFlag : this.fullColumnFlag);
            packet.writeByte(this.sortColumn);
            packet.writeByte(this.sortDirection);
            packet.writeShort(this.tableView.getBeginId());
            packet.writeShort(this.tableView.getRowCount());
        }

        PendingRequest request = new PendingRequest(packet, this.activity.getScreenId());
        this.activity.setCurrentListener(request);
    }

    /**
     * Linear search of indexItems by name; returns the type of the first match, or -1 when nothing
     * matches, including on an empty list.
     */
    public final int findIndexByCode(String name) {
        Iterator iterator = this.indexItems.iterator();

        RankItem item;
        do {
            if (!iterator.hasNext()) {
                return -1;
            }

            item = (RankItem) iterator.next();
        } while (!item.name.equals(name));

        return item.type;
    }

    /**
     * Reloads a watch-style table after GlobalState.freeStocks changes size. Only a change in
     * count triggers it, so the same number of different codes is not picked up, and nothing
     * happens before a reply has set stockCodes.
     */
    public final void reloadWatchList() {
        if (this.sortModes[this.tableType] == 2 && this.stockCodes != null && GlobalState.freeStocks.size() != this.stockCodes.length) {
            this.filteredStocks.removeAllElements();

            for (int index = 0; index < GlobalState.freeStocks.size(); ++index) {
                this.filteredStocks.add((String) GlobalState.freeStocks.get(index));
            }

            this.sortColumn = 0;
            this.tableView.setSelectedColumn(0);
            this.startIndex = 0;
            this.lastStartIndex = 0;
            this.tableView.clearData();
            this.tableView.resetScrollY();
            // Restarts from the first chunk of 50 codes, sorted by column 0.
            this.sendRequest(true, 0, 50);
        }

    }

    /**
     * Direction 2 pages up and 3 pages down, 10 rows at a time; other values are ignored. Each
     * first removes the activity's current listener request before asking for the new window.
     */
    public final void onPageChanged(int direction) {
        if (direction == 2) {
            if (this.startIndex != 0) {
                WindowActivity.removeRequest(this.activity.getListener());
                this.fetchCount = 10;
                // Starts 10 rows above the current first row, clamped at 0: begin id 35 gives 25,
                // begin id 4 gives 0.
                this.startIndex = this.tableView.getBeginId() - this.fetchCount > 0 ? this.tableView.getBeginId() - this.fetchCount : 0;
                // The offset and count arguments matter only for custom lists; this request uses
                // startIndex and fetchCount.
                this.sendRequest(false, 0, 0);
            }
        } else if (direction == 3 && this.tableView.getRows() != null && this.tableView.hasMoreBelow()) {
            WindowActivity.removeRequest(this.activity.getListener());
            this.startIndex = this.tableView.getEndId() + 1;
            this.fetchCount = 10;
            this.sendRequest(false, 0, 0);
        }

    }

    /**
     * Parses a 2955 reply into the row arrays. Custom lists (listKind 0 or 1 while inCustomList)
     * arrive in at most two chunks filled into whole-list arrays; every other category arrives as
     * one server-ranked window sized by its count. Any exception rolls startIndex back to the last
     * shown window.
     */
    public final void onDataReceived(ResponsePacket response) {
        try {
            byte[] data = response.getBytes(2955);
            if (data == null) {
                return;
            }

            PacketReader reader = new PacketReader(data);
            int type = reader.readShort();
            int columnFlag = reader.readShort();
            // Drops replies whose type or column flag does not match the current selection, such
            // as a reply for a category chosen earlier.
            if (type != this.requestType || !(this.isBlockMode() && columnFlag == this.compactColumnFlag || !this.isBlockMode() && columnFlag == this.fullColumnFlag)) {
                return;
            }

            // total is the server's full row count and count the rows in this reply; the custom
            // branches size by their own lists instead.
            int total = reader.readShort();
            int count = reader.readShort();
            if (this.inCustomList && this.listKind == 0) {
                int size = GlobalState.freeStocks.size();
                // The first chunk allocates arrays for the whole watch list and tells the table
                // its size; a second chunk fills the remaining rows of the same arrays.
                if (this.startIndex == 0) {
                    this.cellTexts = (String[][]) Array.newInstance(String.class, new int[]{size, this.headerTitles.length});
                    this.numericValues = (double[][]) Array.newInstance(Double.TYPE, new int[]{size, this.headerTitles.length});
                    this.stockCodes = new String[size];
                    this.cellColors = (int[][]) Array.newInstance(Integer.TYPE, new int[]{size, this.headerTitles.length});
                    this.nameAndCodeTexts = (String[][]) Array.newInstance(String.class, new int[]{2, size});
                    this.tableView.setTotalCount(size);
                }

                // Stops when the list is empty or its size changed since the arrays were
                // allocated, since rows would then index past them.
                if (size <= 0 || this.stockCodes == null || size != this.stockCodes.length) {
                    return;
                }

                // With selection enabled the reordered filteredStocks gives the row order,
                // otherwise the plain watch list.
                Vector codes = new Vector();
                if (this.tableView.isSelectionEnabled()) {
                    codes = this.filteredStocks;
                } else {
                    codes = GlobalState.freeStocks;
                }

                int rowsInPage;
                // The first chunk covers at most 50 rows and the second all remaining ones: 73
                // codes give 50 then 23, while 30 codes give 30 and no second chunk.
                if (this.startIndex == 0) {
                    rowsInPage = codes.size() >= 50 ? 50 : codes.size();
                } else {
                    rowsInPage = codes.size() - 50 >= 0 ? codes.size() - 50 : 0;
                }

                String code = null;

                for (int row = this.startIndex; row < this.startIndex + rowsInPage; ++row) {
                    if (code == null) {
                        code = reader.readString();
                    }

                    if (!code.equals(codes.get(row))) {
                        // No data for this code: show a placeholder row and keep the read code for the next row
                        this.stockCodes[row] = (String) codes.get(row);
                        this.cellTexts[row][0] = (String) codes.get(row);
                        // -25600 colors only the code cell of a row the reply had no data for.
                        this.cellColors[row][0] = -25600;
                        this.cellTexts[row][1] = "-";
                        this.cellColors[row][1] = this.activity.getResources().getColor(R.color.symbol_stock_name_color);
                        this.nameAndCodeTexts[0][row] = this.cellTexts[row][0];
                        this.nameAndCodeTexts[1][row] = this.cellTexts[row][1];
                        this.numericValues[row][0] = 0.0;
                        this.numericValues[row][1] = 0.0;

                        for (int column = 2; column < this.cellTexts[row].length; ++column) {
                            this.cellTexts[row][column] = "-";
                        }

                        for (int column = 1; column < this.cellColors[row].length; ++column) {
                            this.cellColors[row][column] = -1;
                        }
                    } else {
                        this.stockCodes[row] = code;
                        this.cellTexts[row][0] = this.stockCodes[row];
                        this.cellColors[row][0] = -1;
                        this.cellTexts[row][1] = reader.readString();
                        this.cellColors[row][1] = this.activity.getResources().getColor(R.color.symbol_stock_name_color);
                        this.nameAndCodeTexts[0][row] = this.cellTexts[row][0];
                        this.nameAndCodeTexts[1][row] = this.cellTexts[row][1];
                        this.numericValues[row][0] = 0.0;
                        this.numericValues[row][1] = 0.0;
                        // Record layout after code and name: decimals byte, one skipped byte,
                        // reference price, one skipped int, latest price, three skipped ints, then
                        // a short for table type 6 or a name flag byte for any other type, then
                        // the four ints of columns 2 to 5.
                        int decimals = reader.readByte();
                        reader.readByte();
                        int referencePrice = reader.readInt();
                        reader.readInt();
                        int latestPrice = reader.readInt();
                        reader.readInt();
                        reader.readInt();
                        reader.readInt();
                        if (this.tableType == 6) {
                            reader.readShort();
                        }

                        int nameFlag = 0;
                        if (this.tableType != 6) {
                            nameFlag = reader.readByte();
                        }

                        int column2 = reader.readInt();
                        int column3 = reader.readInt();
                        int column4 = reader.readInt();
                        int column5 = reader.readInt();
                        // Columns 2 to 5 are raw values offset by 10000 and compared with 10000,
                        // so a raw 250 reaches the percent helpers as 10250 against 10000.
                        this.cellTexts[row][2] = FormatUtil.formatPercentSigned(column2 + 10000, 10000);
                        this.cellColors[row][2] = FormatUtil.diffColor(column2 + 10000, 10000);
                        this.numericValues[row][2] = FormatUtil.percentChange(column2 + 10000, 10000);
                        this.cellTexts[row][3] = FormatUtil.formatPercentSigned(column3 + 10000, 10000);
                        // Columns 3 and 5 use a fixed color and drop a leading plus sign, while
                        // columns 2 and 4 take their color from diffColor.
                        this.cellColors[row][3] = -16711681;
                        if (this.cellTexts[row][3].startsWith("+")) {
                            this.cellTexts[row][3] = this.cellTexts[row][3].substring(1);
                        }

                        this.numericValues[row][3] = FormatUtil.percentChange(column3 + 10000, 10000);
                        this.cellTexts[row][4] = FormatUtil.formatPercentSigned(column4 + 10000, 10000);
                        this.cellColors[row][4] = FormatUtil.diffColor(column4 + 10000, 10000);
                        // Sort keys for columns 4 and 5 are the raw ints, whereas columns 2 and 3
                        // use the computed percent change.
                        this.numericValues[row][4] = column4;
                        this.cellTexts[row][5] = FormatUtil.formatPercentSigned(column5 + 10000, 10000);
                        this.cellColors[row][5] = -16711681;
                        if (this.cellTexts[row][5].startsWith("+")) {
                            this.cellTexts[row][5] = this.cellTexts[row][5].substring(1);
                        }

                        this.numericValues[row][5] = column5;
                        // Column 6 is the latest price at the sent number of decimals; its sort
                        // key is parsed back from that text by parseDoubleSafe.
                        this.cellTexts[row][6] = FormatUtil.formatFixedOrDash(latestPrice, decimals);
                        this.cellColors[row][6] = FormatUtil.diffColor(latestPrice, referencePrice);
                        this.numericValues[row][6] = UiUtils.parseDoubleSafe(this.cellTexts[row][6]);
                        // Column 7 is the change of latest against reference price and shares
                        // column 6's color.
                        this.cellTexts[row][7] = FormatUtil.formatPercentSigned(latestPrice, referencePrice);
                        this.cellColors[row][7] = this.cellColors[row][6];
                        this.numericValues[row][7] = FormatUtil.percentChange(latestPrice, referencePrice);
                        // A name flag of 1 replaces the name color with -1.
                        if (nameFlag == 1) {
                            this.cellColors[row][1] = -1;
                        }

                        // Clearing code makes the next row read a fresh code from the reply.
                        code = null;
                    }
                }

                // When this was the last chunk, or the list fits in one, the table gets all rows
                // at once: update type 0 if it already has rows, else 1. startIndex returns to 0,
                // finishing is cleared so local sorting works again, and a refresh request for the
                // first 50 codes is registered.
                if (this.startIndex > 0 || codes.size() <= 50) {
                    TextBuffer.reset();
                    this.tableView.setSendId(0);
                    int updateType = this.tableView.getRowCount() > 0 ? 0 : 1;
                    String typeMessage = "type = " + updateType;
                    TextBuffer.reset();
                    this.tableView.setData(updateType, this.cellTexts, this.cellColors);
                    this.tableView.appendColumns(updateType, TableView.sideKeys, this.nameAndCodeTexts);
                    this.tableView.clearLoading();
                    this.startIndex = 0;
                    this.activity.finishing = false;
                    this.sendDefaultRequest();
                    return;
                }

                // Otherwise this was the first of two chunks, and the rest is fetched from offset
                // 50.
                if (rowsInPage < codes.size()) {
                    this.sendRequest(true, 50, 50);
                }
            } else if (this.inCustomList && this.listKind == 1) {
                int size = GlobalState.laterStocks.size();
                if (this.startIndex == 0) {
                    this.cellTexts = (String[][]) Array.newInstance(String.class, new int[]{size, this.headerTitles.length});
                    this.numericValues = (double[][]) Array.newInstance(Double.TYPE, new int[]{size, this.headerTitles.length});
                    this.stockCodes = new String[size];
                    this.cellColors = (int[][]) Array.newInstance(Integer.TYPE, new int[]{size, this.headerTitles.length});
                    this.nameAndCodeTexts = (String[][]) Array.newInstance(String.class, new int[]{2, size});
                    this.tableView.setTotalCount(size);
                }

                // An empty latest list or a size change since the first chunk stops parsing here
                // too.
                if (size <= 0 || this.stockCodes == null || size != this.stockCodes.length) {
                    return;
                }

                Vector codes = new Vector();
                if (this.tableView.isSelectionEnabled()) {
                    codes = this.filteredStocks;
                } else {
                    codes = GlobalState.laterStocks;
                }

                int rowsInPage;
                if (this.startIndex == 0) {
                    rowsInPage = codes.size() >= 50 ? 50 : codes.size();
                } else {
                    rowsInPage = codes.size() - 50 >= 0 ? codes.size() - 50 : 0;
                }

                String code = null;

                for (int row = this.startIndex; row < this.startIndex + rowsInPage; ++row) {
                    if (code == null) {
                        code = reader.readString();
                    }

                    if (!code.equals(codes.get(row))) {
                        // No data for this code: show a placeholder row and keep the read code for the next row
                        this.stockCodes[row] = (String) codes.get(row);
                        this.cellTexts[row][0] = (String) codes.get(row);
                        this.cellColors[row][0] = -25600;
                        this.cellTexts[row][1] = "-";
                        this.cellColors[row][1] = this.activity.getResources().getColor(R.color.symbol_stock_name_color);
                        this.nameAndCodeTexts[0][row] = this.cellTexts[row][0];
                        this.nameAndCodeTexts[1][row] = this.cellTexts[row][1];
                        this.numericValues[row][0] = 0.0;
                        this.numericValues[row][1] = 0.0;

                        for (int column = 2; column < this.cellTexts[row].length; ++column) {
                            this.cellTexts[row][column] = "-";
                        }

                        for (int column = 1; column < this.cellColors[row].length; ++column) {
                            this.cellColors[row][column] = -1;
                        }
                    } else {
                        this.stockCodes[row] = code;
                        this.cellTexts[row][0] = this.stockCodes[row];
                        this.cellColors[row][0] = -1;
                        this.cellTexts[row][1] = reader.readString();
                        this.cellColors[row][1] = this.activity.getResources().getColor(R.color.symbol_stock_name_color);
                        this.nameAndCodeTexts[0][row] = this.cellTexts[row][0];
                        this.nameAndCodeTexts[1][row] = this.cellTexts[row][1];
                        this.numericValues[row][0] = 0.0;
                        this.numericValues[row][1] = 0.0;
                        int decimals = reader.readByte();
                        reader.readByte();
                        int referencePrice = reader.readInt();
                        reader.readInt();
                        int latestPrice = reader.readInt();
                        reader.readInt();
                        reader.readInt();
                        reader.readInt();
                        if (this.tableType == 6) {
                            reader.readShort();
                        }

                        int nameFlag = 0;
                        if (this.tableType != 6) {
                            nameFlag = reader.readByte();
                        }

                        int column2 = reader.readInt();
                        int column3 = reader.readInt();
                        int column4 = reader.readInt();
                        int column5 = reader.readInt();
                        this.cellTexts[row][2] = FormatUtil.formatPercentSigned(column2 + 10000, 10000);
                        this.cellColors[row][2] = FormatUtil.diffColor(column2 + 10000, 10000);
                        this.numericValues[row][2] = FormatUtil.percentChange(column2 + 10000, 10000);
                        this.cellTexts[row][3] = FormatUtil.formatPercentSigned(column3 + 10000, 10000);
                        this.cellColors[row][3] = -16711681;
                        if (this.cellTexts[row][3].startsWith("+")) {
                            this.cellTexts[row][3] = this.cellTexts[row][3].substring(1);
                        }

                        this.numericValues[row][3] = FormatUtil.percentChange(column3 + 10000, 10000);
                        this.cellTexts[row][4] = FormatUtil.formatPercentSigned(column4 + 10000, 10000);
                        this.cellColors[row][4] = FormatUtil.diffColor(column4 + 10000, 10000);
                        this.numericValues[row][4] = column4;
                        this.cellTexts[row][5] = FormatUtil.formatPercentSigned(column5 + 10000, 10000);
                        this.cellColors[row][5] = -16711681;
                        if (this.cellTexts[row][5].startsWith("+")) {
                            this.cellTexts[row][5] = this.cellTexts[row][5].substring(1);
                        }

                        this.numericValues[row][5] = column5;
                        this.cellTexts[row][6] = FormatUtil.formatFixedOrDash(latestPrice, decimals);
                        this.cellColors[row][6] = FormatUtil.diffColor(latestPrice, referencePrice);
                        this.numericValues[row][6] = UiUtils.parseDoubleSafe(this.cellTexts[row][6]);
                        this.cellTexts[row][7] = FormatUtil.formatPercentSigned(latestPrice, referencePrice);
                        this.cellColors[row][7] = this.cellColors[row][6];
                        this.numericValues[row][7] = FormatUtil.percentChange(latestPrice, referencePrice);
                        if (nameFlag == 1) {
                            this.cellColors[row][1] = -1;
                        }

                        code = null;
                    }
                }

                if (this.startIndex > 0 || codes.size() <= 50) {
                    TextBuffer.reset();
                    this.tableView.setSendId(0);
                    int updateType = this.tableView.getRowCount() > 0 ? 0 : 1;
                    String typeMessage = "type = " + updateType;
                    TextBuffer.reset();
                    this.tableView.setData(updateType, this.cellTexts, this.cellColors);
                    this.tableView.appendColumns(updateType, TableView.sideKeys, this.nameAndCodeTexts);
                    this.tableView.clearLoading();
                    this.startIndex = 0;
                    this.activity.finishing = false;
                    this.sendDefaultRequest();
                    return;
                }

                if (rowsInPage < codes.size()) {
                    this.sendRequest(true, 50, 50);
                }
            } else {
                // Server-ranked replies replace the arrays with one row per record in this reply,
                // while setTotalCount gets the server's total.
                this.cellTexts = (String[][]) Array.newInstance(String.class, new int[]{count, this.headerTitles.length});
                this.stockCodes = new String[count];
                this.cellColors = (int[][]) Array.newInstance(Integer.TYPE, new int[]{count, this.headerTitles.length});
                this.numericValues = (double[][]) Array.newInstance(Double.TYPE, new int[]{count, this.headerTitles.length});
                this.nameAndCodeTexts = (String[][]) Array.newInstance(String.class, new int[]{2, count});
                this.tableView.setTotalCount(total);

                // Records use the same layout as in the custom branches, read in order without
                // matching codes.
                for (int row = 0; row < count; ++row) {
                    this.stockCodes[row] = reader.readString();
                    this.cellTexts[row][0] = this.stockCodes[row];
                    this.cellColors[row][0] = -1;
                    this.cellTexts[row][1] = reader.readString();
                    this.cellColors[row][1] = this.activity.getResources().getColor(R.color.symbol_stock_name_color);
                    this.nameAndCodeTexts[0][row] = this.cellTexts[row][0];
                    this.nameAndCodeTexts[1][row] = this.cellTexts[row][1];
                    this.numericValues[row][0] = 0.0;
                    this.numericValues[row][1] = 0.0;
                    int decimals = reader.readByte();
                    reader.readByte();
                    int referencePrice = reader.readInt();
                    reader.readInt();
                    int latestPrice = reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    if (this.tableType == 6) {
                        reader.readShort();
                    }

                    int nameFlag = 0;
                    if (this.tableType != 6) {
                        nameFlag = reader.readByte();
                    }

                    int column2 = reader.readInt();
                    int column3 = reader.readInt();
                    int column4 = reader.readInt();
                    int column5 = reader.readInt();
                    this.cellTexts[row][2] = FormatUtil.formatPercentSigned(column2 + 10000, 10000);
                    this.cellColors[row][2] = FormatUtil.diffColor(column2 + 10000, 10000);
                    this.numericValues[row][2] = FormatUtil.percentChange(column2 + 10000, 10000);
                    this.cellTexts[row][3] = FormatUtil.formatPercentSigned(column3 + 10000, 10000);
                    this.cellColors[row][3] = -16711681;
                    if (this.cellTexts[row][3].startsWith("+")) {
                        this.cellTexts[row][3] = this.cellTexts[row][3].substring(1);
                    }

                    this.numericValues[row][3] = FormatUtil.percentChange(column3 + 10000, 10000);
                    this.cellTexts[row][4] = FormatUtil.formatPercentSigned(column4 + 10000, 10000);
                    this.cellColors[row][4] = FormatUtil.diffColor(column4 + 10000, 10000);
                    this.numericValues[row][4] = column4;
                    this.cellTexts[row][5] = FormatUtil.formatPercentSigned(column5 + 10000, 10000);
                    this.cellColors[row][5] = -16711681;
                    if (this.cellTexts[row][5].startsWith("+")) {
                        this.cellTexts[row][5] = this.cellTexts[row][5].substring(1);
                    }

                    this.numericValues[row][5] = column5;
                    this.cellTexts[row][6] = FormatUtil.formatFixedOrDash(latestPrice, decimals);
                    this.cellColors[row][6] = FormatUtil.diffColor(latestPrice, referencePrice);
                    this.numericValues[row][6] = UiUtils.parseDoubleSafe(this.cellTexts[row][6]);
                    this.cellTexts[row][7] = FormatUtil.formatPercentSigned(latestPrice, referencePrice);
                    this.cellColors[row][7] = this.cellColors[row][6];
                    this.numericValues[row][7] = FormatUtil.percentChange(latestPrice, referencePrice);
                    if (nameFlag == 1) {
                        this.cellColors[row][1] = -1;
                    }
                }

                // The window is placed at startIndex; update type 0 refreshes in place only when
                // the start has not moved and rows are shown, otherwise 1 replaces the table.
                this.tableView.setSendId(this.startIndex);
                int updateType = this.startIndex == this.lastStartIndex && this.tableView.getRowCount() > 0 ? 0 : 1;
                this.tableView.setData(updateType, this.cellTexts, this.cellColors);
                this.tableView.appendColumns(updateType, TableView.sideKeys, this.nameAndCodeTexts);
                this.tableView.clearLoading();
                // A window that moved down advances the table only when it holds at least 50 rows;
                // one that moved up steps it back.
                if (this.startIndex != this.lastStartIndex) {
                    if (this.startIndex > this.lastStartIndex) {
                        if (this.tableView.getRowCount() >= 50) {
                            this.tableView.loadNextPage();
                        }
                    } else {
                        this.tableView.loadPreviousPage();
                    }
                }

                // Recording the shown start makes the next reply at the same start an in-place
                // refresh.
                this.lastStartIndex = this.startIndex;
                // After a full replace, a refresh request for the new window is registered;
                // in-place updates register none.
                if (updateType == 1) {
                    this.sendDefaultRequest();
                    return;
                }
            }
        } catch (Exception ex) {
            // On any failure the window falls back to the last shown start and the loading state
            // is cleared.
            ex.printStackTrace();
            this.startIndex = this.lastStartIndex;
            this.tableView.clearLoading();
            return;
        }

    }

    /**
     * Handles a click on a table column. Table types 7 and 8 are sorted locally on numericValues
     * and then re-requested in the new code order; every other type maps the column to a server
     * sort column and re-requests from row 0.
     */
    public final void onSortChanged(int column) {
        int serverColumn = 0;
        String message = "seqtable id = " + column;
        TextBuffer.reset();
        // Table column to server column: 2 gives 5, 3 gives 6, 4 gives 7, 5 gives 8, 6 gives 4, 7
        // gives 1, and any other column gives 0; for example column 4 makes column - 1 equal 3 and
        // so selects 7.
        switch (column - 1) {
            case 1:
                serverColumn = 5;
                break;
            case 2:
                serverColumn = 6;
                break;
            case 3:
                serverColumn = 7;
                break;
            case 4:
                serverColumn = 8;
                break;
            case 5:
                serverColumn = 4;
                break;
            case 6:
                serverColumn = 1;
        }

        if (this.tableType == 7 || this.tableType == 8) {
            // Local sorting needs filled rows and waits while a custom list is still loading its
            // chunks.
            if (this.numericValues == null || this.activity.finishing) {
                return;
            }

            // The first click on a column sorts with direction 0, a second click on the same
            // column switches to 1, and a third goes back to 0.
            if (column - 1 == this.sortColumn && this.sortDirection == 0) {
                this.sortDirection = 1;
            } else {
                this.sortDirection = 0;
            }

            this.sortColumn = column - 1;

            int pass;
            // Bubble sort on one column: direction 1 puts larger values first, direction 0 smaller
            // first. Only the key in that column and stockCodes are swapped; the table is refilled
            // by the reply to the request sent at the end.
            for (pass = 0; pass < this.numericValues.length - 1; ++pass) {
                for (int index = 0; index < this.numericValues.length - pass - 1; ++index) {
                    String swapCode;
                    if (this.sortDirection == 1 && this.numericValues[index][column] < this.numericValues[index + 1][column] || this.sortDirection == 0 && this.numericValues[index][column] > this.numericValues[index + 1][column]) {
                        double swapValue = this.numericValues[index][column];
                        this.numericValues[index][column] = this.numericValues[index + 1][column];
                        this.numericValues[index + 1][column] = swapValue;
                        swapCode = this.stockCodes[index];
                        this.stockCodes[index] = this.stockCodes[index + 1];
                        this.stockCodes[index + 1] = swapCode;
                    }
                }
            }

            // Inserting each code at the front reverses the sorted order: A, B, C become C, B, A
            // in filteredStocks, which the next custom request sends.
            if (this.sortModes[this.tableType] == 2) {
                this.filteredStocks = new Vector();

                for (pass = 0; pass < this.stockCodes.length; ++pass) {
                    this.filteredStocks.add(0, this.stockCodes[pass]);
                }
            } else if (this.sortModes[this.tableType] == 3) {
                this.filteredStocks = new Vector();

                for (pass = 0; pass < this.stockCodes.length; ++pass) {
                    this.filteredStocks.add(0, this.stockCodes[pass]);
                }
            }
        } else if (serverColumn == this.sortColumn && this.sortDirection == 0) {
            this.sortDirection = 1;
            this.sortColumn = serverColumn;
        } else {
            this.sortDirection = 0;
            this.sortColumn = serverColumn;
        }

        // Either way the table restarts from row 0 with a fetch count of 30.
        this.startIndex = 0;
        this.lastStartIndex = 0;
        this.tableView.clearData();
        this.tableView.resetScrollY();
        this.tableView.setSortOrder(this.sortDirection);
        this.fetchCount = 30;
        this.sendRequest(true, 0, 50);
    }

    /**
     * Switches the table to the named category. A name missing from indexItems changes only
     * listKind; a found name resets paging, scroll, headers and sort, then sends the first
     * request.
     */
    public final void selectCategory(String name) {
        int categoryId = this.findIndexByCode(name);
        boolean customList = false;
        if (name.equals(this.activity.getString(R.string.myStocks))) {
            customList = true;
            this.listKind = 0;
        } else if (name.equals(this.activity.getString(R.string.zuixinliulan))) {
            customList = true;
            this.listKind = 1;
        } else {
            this.listKind = -1;
        }

        if (categoryId != -1) {
            this.currentBlockName = name;
            // The table type is the name's position in listNames; sortModes is indexed by it.
            for (int index = 0; index < this.listNames.length; ++index) {
                if (this.listNames[index].equals(name)) {
                    this.tableType = index;
                }
            }
            // Default server sort column; custom lists override it with 0 below.
            this.sortColumn = 5;
            if (customList) {
                // A custom list starts from the watch list or latest-viewed codes and sorts by
                // column 0.
                this.filteredStocks.removeAllElements();
                Vector source = this.listKind == 1 ? GlobalState.laterStocks : GlobalState.freeStocks;

                for (int index = 0; index < source.size(); ++index) {
                    this.filteredStocks.add((String) source.get(index));
                }

                this.sortColumn = 0;
            }

            this.startIndex = 0;
            this.lastStartIndex = 0;
            this.tableView.clearData();
            this.tableView.resetScrollX();
            this.tableView.resetScrollY();
            this.tableView.setSelectableColumns(this.columnEnabled);
            this.tableView.setHeaders(this.headerTitles);
            if (customList) {
                this.tableView.setLocked(true);
                this.tableView.setSelectedColumn(0);
            } else {
                this.tableView.setLocked(false);
                this.tableView.setSelectedColumn(2);
            }

            // requestType and inCustomList must be set before sendRequest, which picks its branch
            // from inCustomList and whose reply is matched against requestType.
            this.fetchCount = 30;
            this.requestType = categoryId;
            this.inCustomList = customList;
            this.sendRequest(true, 0, 50);
        }
    }
}
