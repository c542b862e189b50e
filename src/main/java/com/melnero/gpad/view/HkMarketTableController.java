/*
 * Drives a paged, sortable market table. It builds request 2955 from the category, the sort
 * settings, a start row and a page size, then turns each matching reply into cell text, cell
 * colors and code/name side columns for the TableListView. setMarket and onSortSelected reset
 * paging and ask for the first 30 rows. onPageScroll asks for the page above or below the rows on
 * screen. handleResponse fills the table and, after a fresh page, stores a subscription request
 * covering the rows now held. startIndex is the start of the page last requested and
 * lastStartIndex the start of the page last shown; comparing the two decides how rows are set and
 * whether the list moves.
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

public final class HkMarketTableController

{
    /**
     * Ten flags passed to setSelectableColumns. Only indexes 2 and 3 start as true.
     */
    boolean[] visibleColumns;
    private WindowActivity activity;
    private TableListView tableList;
    /**
     * Either 0 or 1. It is sent as the order byte and also passed to setSortOrder before each
     * request.
     */
    private byte reverseFlag;
    /**
     * Rows asked for per request: 30 after a market or sort change, then 10 or 25 for scroll pages
     * depending on the layout type.
     */
    private int pageSize;
    /**
     * Market id written first in each request. Replies whose leading short differs from it are
     * dropped.
     */
    private int category;
    /**
     * Set only here, so every request sends 1 in this position.
     */
    private int sortMode;
    /**
     * Sort byte sent on the wire: 1 after setMarket, otherwise 4, 1 or 0 as mapped by
     * onSortSelected.
     */
    private int sortKey;
    /**
     * Start row of the most recent request. handleResponse resets it to lastStartIndex when
     * parsing fails.
     */
    private int startIndex;
    private int lastStartIndex;
    private String[] headers;
    /**
     * Only copied into category by setMarket; it is not read anywhere else here.
     */
    private int marketType;

    public HkMarketTableController(WindowActivity paramWindowActivity,
            TableListView paramTableListView) {
        boolean[] arrayOfBoolean = new boolean[10];
        arrayOfBoolean[2] = true;
        arrayOfBoolean[3] = true;
        this.visibleColumns = arrayOfBoolean;
        this.reverseFlag = 0;
        this.pageSize = 0;
        this.category = 0;
        this.sortMode = 1;
        this.sortKey = 1;
        this.startIndex = 0;
        this.lastStartIndex = 0;
        this.marketType = 0;
        this.activity = paramWindowActivity;
        this.tableList = paramTableListView;
        // The header count sets the width of the grids built in handleResponse. The row loop
        // writes columns 0 to 9, so the array needs at least ten entries or each reply ends in the
        // exception path.
        this.headers = this.activity.getResources().getStringArray(R.array.hkmarket_screen_headers);
    }

    private void updatePageSize() {
        // Layout type 0 gets 10-row pages; any other layout gets 25.
        if (this.activity.getLayoutType() == 0) {
            this.pageSize = 10;
        } else {
            this.pageSize = 25;
        }
    }

    /**
     * The field order is the wire layout: short category, short sortMode, byte sortKey, byte
     * reverseFlag, short start, short count. sendSubscription writes the same layout, so keep the two
     * matched.
     */
    private void requestData(boolean paramBoolean) {
        this.tableList.setSortOrder(this.reverseFlag);
        RequestPacket localRequestPacket = new RequestPacket(2955);

        // The activity's current listener request is removed before the new query is built and
        // sent.
        WindowActivity.removeRequest(this.activity.getListener());
        localRequestPacket.writeShort(this.category);
        localRequestPacket.writeShort(this.sortMode);
        localRequestPacket.writeByte(this.sortKey);
        localRequestPacket.writeByte(this.reverseFlag);
        localRequestPacket.writeShort(this.startIndex);
        localRequestPacket.writeShort(this.pageSize);

        PendingRequest localPendingRequest = new PendingRequest(localRequestPacket, this.activity.getScreenId());

        // The flag goes straight to sendRequest. setMarket and onSortSelected pass true, and
        // scrolling passes false.
        ActivityMonitor.getInstance().getScreenManager()
                .sendRequest(localPendingRequest, paramBoolean);
        localRequestPacket.release();
    }

    /**
     * Builds the same 2955 layout as requestData but covers the rows the table holds now
     * (getBeginId and getRowCount). Instead of sending it, it stores the request as the activity's
     * current listener. It is called only after a reply loaded with mode 1.
     */
    private void sendSubscription() {
        RequestPacket localRequestPacket = new RequestPacket(2955);

        localRequestPacket.writeShort(this.category);
        localRequestPacket.writeShort(this.sortMode);
        localRequestPacket.writeByte(this.sortKey);
        localRequestPacket.writeByte(this.reverseFlag);
        localRequestPacket.writeShort(this.tableList.getBeginId());
        localRequestPacket.writeShort(this.tableList.getRowCount());

        PendingRequest localPendingRequest = new PendingRequest(localRequestPacket, this.activity.getScreenId());
        this.activity.setCurrentListener(localPendingRequest);
    }

    public final void setMarket(int market) {
        // Resets the sort to key 1 with reverseFlag 0, clears the table and both scroll offsets,
        // selects column 3, then requests the first 30 rows.
        this.sortKey = 1;
        this.reverseFlag = 0;
        this.marketType = market;
        this.startIndex = 0;
        this.lastStartIndex = 0;
        this.tableList.setHeaders(this.headers);
        this.tableList.setSelectableColumns(this.visibleColumns);
        this.tableList.setLocked(false);
        this.tableList.setSelectedColumn(3);
        this.tableList.resetScrollY();
        this.tableList.resetScrollX();
        this.tableList.clearAll();
        this.pageSize = 30;
        this.category = marketType;
        requestData(true);
    }

    /**
     * Reply as read: short market, short flag i, short total j, short count, then count rows. Replies for
     * another category are dropped, and so are error replies while the table is loading.
     */
    public final void handleResponse(ResponsePacket packet) {

        try

        {
            byte[] arrayOfByte = packet.getBytes(2955);
            // A reply is accepted when the table is not loading, or when it is loading and the
            // reply is not cached. In other words, a loading table ignores cached replies.
            if ((arrayOfByte != null)
                    && ((!this.tableList.isLoading()) || ((this.tableList.isLoading()) && (!packet
                            .isCached())))) {
                PacketReader localPacketReader = new PacketReader(arrayOfByte);
                int market = localPacketReader.readShort();
                if (market == this.category) {

                    // If i is above 0, every row carries the extra short and hold int. j goes to
                    // setTotalCount and is compared with count below.
                    int i = localPacketReader.readShort();
                    int j = localPacketReader.readShort();
                    int count = localPacketReader.readShort();

                    // Text and color grids with one row per record and one column per header.
                    // arrayOfString2 holds the code and name columns for appendColumns.
                    String[][] arrayOfString1 = new String[count][this.headers.length];
                    int[][] arrayOfInt1 = new int[count][this.headers.length];
                    String[][] arrayOfString2 = new String[2][count];

                    // k is the last row index. The loop counts row down from k, and Math.abs(row -
                    // k) equals k - row, so records are stored in arrival order. With count 3,
                    // rows 2, 1, 0 map to indexes 0, 1, 2. If count is 0, k is -1 and the loop
                    // body never runs.
                    int k = count - 1;

                    // Taken before the rows are filled, so the paging decisions below use the
                    // start that was requested.
                    int beginIndex = this.startIndex;
                    this.tableList.setTotalCount(j);

                    for (int row = k; row >= 0; row--) {
                        arrayOfString1[(0 + Math.abs(row - k))][0] = localPacketReader.readString();
                        // As an ARGB int, -1 is 0xFFFFFFFF. The same color is used for the code
                        // and last-close cells.
                        arrayOfInt1[(0 + Math.abs(row - k))][0] = -1;

                        arrayOfString1[(0 + Math.abs(row - k))][1] = localPacketReader.readString();
                        arrayOfInt1[(0 + Math.abs(row - k))][1] = this.activity.getResources()
                                .getColor(R.color.symbol_stock_name_color);

                        // The side columns copy code and name in the same row order as the main
                        // grid.
                        arrayOfString2[0][(0 + Math.abs(row - k))] = arrayOfString1[(0 + Math.abs(row - k))][0];
                        arrayOfString2[1][(0 + Math.abs(row - k))] = arrayOfString1[(0 + Math.abs(row - k))][1];

                        // Per row: byte decimals, a skipped byte, int lastClose, a skipped
                        // int, then the last, high, low and amount ints. When i > 0, a short is
                        // skipped and hold is read. Reads must keep this order or every later
                        // field shifts.
                        int decimal = localPacketReader.readByte();
                        localPacketReader.readByte();
                        int lastClose = localPacketReader.readInt();
                        localPacketReader.readInt();

                        int lastPrice = localPacketReader.readInt();
                        int maxPrice = localPacketReader.readInt();
                        int minPrice = localPacketReader.readInt();
                        int amount = localPacketReader.readInt();
                        int hold = 0;

                        if (i > 0) {
                            localPacketReader.readShort();
                            hold = localPacketReader.readInt();
                        }

                        arrayOfString1[(0 + Math.abs(row - k))][2] = FormatUtil
                                .formatFixedOrDash(lastPrice, decimal);
                        // Columns 3 and 4 reuse this color, so last price, percentage and ratio
                        // all take the color that diffColor gives for lastPrice against lastClose.
                        arrayOfInt1[(0 + Math.abs(row - k))][2] = FormatUtil.diffColor(lastPrice, lastClose);

                        arrayOfString1[(0 + Math.abs(row - k))][3] = FormatUtil.formatPercentOf(lastPrice, lastClose);

                        arrayOfInt1[(0 + Math.abs(row - k))][3] = arrayOfInt1[(0 + Math.abs(row - k))][2];

                        arrayOfString1[(0 + Math.abs(row - k))][4] = FormatUtil.formatRatio(lastPrice, lastClose, decimal);

                        arrayOfInt1[(0 + Math.abs(row - k))][4] = arrayOfInt1[(0 + Math.abs(row - k))][2];

                        arrayOfString1[(0 + Math.abs(row - k))][5] = FormatUtil.formatFixedOrDash(lastClose, decimal);
                        arrayOfInt1[(0 + Math.abs(row - k))][5] = -1;

                        // When i is 0, hold stays 0, so column 6 shows the amount formatted from
                        // unpackLong(0).
                        arrayOfString1[(0 + Math.abs(row - k))][6] = TextUtil
                                .formatAmount(FormatUtil.unpackLong(hold));
                        // As an ARGB int, -256 is 0xFFFFFF00.
                        arrayOfInt1[(0 + Math.abs(row - k))][6] = -256;

                        // The unpacked amount is multiplied by 10000L, so the product is computed
                        // as a long.
                        arrayOfString1[(0 + Math.abs(row - k))][7] = TextUtil
                                .formatAmount(FormatUtil.unpackLong(amount) * 10000L);

                        // As an ARGB int, -16711681 is 0xFF00FFFF.
                        arrayOfInt1[(0 + Math.abs(row - k))][7] = -16711681;

                        arrayOfString1[(0 + Math.abs(row - k))][8] = FormatUtil
                                .formatFixedOrDash(maxPrice, decimal);

                        // The high and low cells are each colored by comparison with lastClose,
                        // not with the last price.
                        arrayOfInt1[(0 + Math.abs(row - k))][8] = FormatUtil
                                .diffColor(maxPrice, lastClose);
                        arrayOfString1[(0 + Math.abs(row - k))][9] = FormatUtil
                                .formatFixedOrDash(minPrice, decimal);
                        arrayOfInt1[(0 + Math.abs(row - k))][9] = FormatUtil
                                .diffColor(minPrice, lastClose);

                    }

                    // The two branches differ only in what setData receives. When j <= count, the
                    // grids are first copied cell by cell into new arrays; otherwise
                    // arrayOfString1 and arrayOfInt1 are passed as they are.
                    if (j <= count) {
                        String[][] arrayOfString3 = new String[count][this.headers.length];
                        int[][] arrayOfInt3 = new int[count][this.headers.length];
                        for (int m = 0; m < count; m++) {
                            for (int n = 0; n < this.headers.length; n++) {
                                arrayOfString3[m][n] = arrayOfString1[m][n];
                                arrayOfInt3[m][n] = arrayOfInt1[m][n];
                            }
                        }

                        int mode = 0;
                        this.tableList.setSendId(beginIndex);
                        // Mode 1 is chosen when the page start moved or the table holds no rows.
                        // For example, a reply with beginIndex 0 and lastStartIndex 0 still gets
                        // mode 1 if getRowCount is 0. Mode 1 also triggers sendSubscription below.
                        if ((beginIndex != this.lastStartIndex) || (this.tableList.getRowCount() <= 0)) {
                            mode = 1;
                        }

                        this.tableList.setData(mode, arrayOfString3, arrayOfInt3);

                        this.tableList.appendColumns(mode,
                                TableView.sideKeys, arrayOfString2);

                        this.tableList.clearLoading();

                        // A forward move calls loadNextPage only when the table holds 50 or more
                        // rows; a backward move always calls loadPreviousPage.
                        if (beginIndex != this.lastStartIndex) {
                            if (beginIndex > this.lastStartIndex) {
                                if (this.tableList.getRowCount() >= 50)
                                    this.tableList.loadNextPage();
                            } else {
                                this.tableList.loadPreviousPage();
                            }
                        }

                        // The start is recorded only after the moves above, so those comparisons
                        // are made against the previously shown page.
                        this.lastStartIndex = beginIndex;
                        if (mode == 1) {
                            sendSubscription();
                        }
                    } else {
                        // Same steps as the branch above, except the original grids are passed to
                        // setData.
                        int mode = 0;
                        this.tableList.setSendId(beginIndex);
                        if ((beginIndex != this.lastStartIndex) || (this.tableList.getRowCount() <= 0)) {
                            mode = 1;
                        }
                        this.tableList.setData(mode, arrayOfString1, arrayOfInt1);

                        this.tableList.appendColumns(mode, TableView.sideKeys, arrayOfString2);

                        this.tableList.clearLoading();

                        if (beginIndex != this.lastStartIndex) {
                            if (beginIndex > this.lastStartIndex) {
                                if (this.tableList.getRowCount() >= 50)
                                    this.tableList.loadNextPage();
                            } else {
                                this.tableList.loadPreviousPage();
                            }
                        }

                        this.lastStartIndex = beginIndex;
                        if (mode == 1) {
                            sendSubscription();
                        }
                    }

                }

            }

        } catch (Exception localException) {
            // Any failure while reading or filling rolls startIndex back to the last shown page
            // and ends loading. The next scroll then starts from the rows still on screen.
            localException.printStackTrace();
            this.startIndex = this.lastStartIndex;
            this.tableList.clearLoading();
        }
    }

    public final void onPageScroll(int index) {
        // Index 2 requests the page above and index 3 the page below; any other value does
        // nothing.
        if (index == 2) {
            // A scroll up is ignored when the last request already started at row 0.
            if (this.startIndex != 0) {
                WindowActivity.removeRequest(this.activity.getListener());
                // pageSize must be refreshed before it is used in the start below.
                updatePageSize();
                // The new start is pageSize rows before the first shown row, clamped at 0. With
                // pageSize 25, a getBeginId of 15 gives 0 and a getBeginId of 60 gives 35.
                this.startIndex = ((this.tableList.getBeginId() - this.pageSize > 0) ? this.tableList
                        .getBeginId() - this.pageSize : 0);
                requestData(false);
            }
        } else if (index == 3) {
            // A scroll down runs only when rows exist and hasMoreBelow is true. The next page
            // starts one row past the last shown row.
            if ((this.tableList.getRows() != null) && (this.tableList.hasMoreBelow())) {
                WindowActivity.removeRequest(this.activity.getListener());
                this.startIndex = (this.tableList.getEndId() + 1);
                updatePageSize();
                requestData(false);
            }
        }
    }

    public final void onSortSelected(int columnIndex) {
        String str = "seqtable id = " + columnIndex;
        TextBuffer.reset();
        int i = 0;
        // Column 1 maps to sort key 4, column 2 to key 1, and any other column to 0.
        switch (columnIndex) {
            case 1:
                i = 4;
                break;
            case 2:
                i = 1;
                break;
            default:
                i = 0;

        }

        // Selecting the same sort key again toggles the order
        this.reverseFlag = ((i != this.sortKey) || (this.reverseFlag != 0) ? (byte) 0 : (byte) 1);
        // sortKey is overwritten only after reverseFlag was computed from the old key. Choosing
        // column 2 from key 1 with flag 0 gives flag 1; choosing it again gives 0. Any change of
        // key resets the flag to 0.
        this.sortKey = i;
        // A sort change clears the loaded rows and refetches from row 0 with a 30-row page.
        this.startIndex = 0;
        this.lastStartIndex = 0;
        this.tableList.resetScrollY();
        this.tableList.clearData();
        this.pageSize = 30;
        requestData(true);
    }
}
