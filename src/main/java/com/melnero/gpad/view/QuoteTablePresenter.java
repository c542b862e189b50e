/*
 * Fills a paged, sortable market table that has two tabs: tab 0 is the quote table and tab 1 the
 * sector table. setupQuoteTable or setupSectorTable resets the shared paging and sort state and
 * sends the first request. onSequenceSelected re-sorts and onPageScroll moves the requested
 * window, both through sendRequest. onPacketReceived picks a decoder by the pipe index the request
 * carried, then compares requestStart with lastStart to choose the setData mode and to tell the
 * table which way it paged.
 */
package com.melnero.gpad.view;

import com.melnero.gpad.ActivityMonitor;
import com.melnero.gpad.R;
import com.melnero.gpad.network.PacketReader;
import com.melnero.gpad.network.PendingRequest;
import com.melnero.gpad.network.RequestPacket;
import com.melnero.gpad.network.ResponsePacket;
import com.melnero.gpad.ui.component.TableListView;
import com.melnero.gpad.util.FormatUtil;
import com.melnero.gpad.util.TextBuffer;
import com.melnero.gpad.util.TextUtil;
import com.melnero.gpad.util.UiUtils;

public final class QuoteTablePresenter {
    /**
     * Written as the first short of each request and checked against the first short of each
     * response before decoding.
     */
    private final int requestType = 105;
    private final int sortModeCount = 3;
    private final int tableTypeA = 2;
    private final int precision = 1;
    /**
     * 5136 is 4096 + 1024 + 16, that is bits 12, 10 and 4, which are exactly the optional blocks
     * the sector decoder checks; sendRequest writes this value for tab 1.
     */
    private final int fieldMask = 5136;
    private final int defaultIndex = 0;
    private final int defaultFlag = 1;
    private HangqingListScreen screen;
    private String[] sectorHeaders;
    private TableListView table;
    private int tabIndex = 0;
    private final int pageSize = 10;
    private String[] headers;
    private int sortType = 1;
    /**
     * Passed to setSelectableColumns for the matching tab; the constructor sets columns 2 and 3
     * for tab 0 and column 2 for tab 1.
     */
    boolean[] columnsTab0 = new boolean[10];
    boolean[] columnsTab1 = new boolean[9];
    /**
     * requestStart is the first row asked for by the latest request and lastStart the start of the
     * last response applied. onPacketReceived compares the two to tell a refill from a page move.
     */
    private int requestStart = 0;
    private int lastStart = 0;
    private byte sortDirection = 0;
    private int pageRows = 30;

    public QuoteTablePresenter(HangqingListScreen paramHangqingListScreen, TableListView paramTableListView) {
        this.columnsTab0[2] = true;
        this.columnsTab0[3] = true;
        this.columnsTab1[2] = true;
        this.screen = paramHangqingListScreen;
        this.table = paramTableListView;
        this.headers = this.screen.getResources().getStringArray(R.array.hkmarket_screen_headers);
        this.sectorHeaders = this.screen.getResources().getStringArray(R.array.sectorSVTableHeader);
    }

    /**
     * Rows fetched per scroll load: 10 in portrait, 25 otherwise.
     */
    private void updatePageSize() {
        if (UiUtils.isPortrait(this.screen)) {
            this.pageRows = 10;
            return;
        }
        this.pageRows = 25;
    }

    /**
     * Rows fetched on a first load after a setup or a sort change: 30 for tab 0, 10 for tab 1.
     */
    private void resetPageSize() {
        if (this.tabIndex == 0) {
            this.pageRows = 30;
            return;
        }
        this.pageRows = 10;
    }

    /**
     * Builds request 2955 from shorts and bytes in this order: request type, field mask (1 for tab
     * 0, 5136 for tab 1), sort type, sort direction, start row and row count. The screen's
     * previous listener is removed first, and the new request is stored as current afterwards, so
     * each call replaces the one registered before it. The boolean is passed unchanged to the
     * screen manager.
     */
    private void sendRequest(boolean paramBoolean) {
        HangqingListScreen.removeRequest(this.screen.getListener());
        this.table.setSortOrder(this.sortDirection);
        RequestPacket localRequestPacket = new RequestPacket(2955);
        localRequestPacket.writeShort(this.requestType);
        if (this.tabIndex == 0) {
            localRequestPacket.writeShort(1);
        } else {
            localRequestPacket.writeShort(5136);
        }
        localRequestPacket.writeByte(this.sortType);
        localRequestPacket.writeByte(this.sortDirection);
        localRequestPacket.writeShort(this.requestStart);
        localRequestPacket.writeShort(this.pageRows);
        PendingRequest localPendingRequest = new PendingRequest(localRequestPacket, this.screen.getScreenId());
        // The pipe index tags the request with its tab; onPacketReceived picks its decoder by
        // whether the response index starts with 1001 or 1002.
        if (this.tabIndex == 0) {
            localPendingRequest.setPipeIndex(1001);
        } else {
            localPendingRequest.setPipeIndex(1002);
        }
        ActivityMonitor.getInstance().getScreenManager().sendRequest(localPendingRequest, paramBoolean);
        this.screen.setCurrentListener(localPendingRequest);
    }

    /**
     * The read order is fixed by the wire format, so every field must be read even when it is
     * discarded, or every later row shifts. Both branches fill rows and colors per column, and
     * fill extra as three column-major arrays of code, name and the trailing short, then hand them
     * to the table.
     */
    public final void onPacketReceived(ResponsePacket paramResponsePacket) {
        try {
            byte[] data = paramResponsePacket.getBytes(2955);
            // A response is used when the table is not loading, or when it is loading and the
            // response is not from cache. A cached response that arrives while the table is
            // loading is dropped.
            if (data != null && (!this.table.isLoading() || this.table.isLoading() && !paramResponsePacket.isCached())) {
                PacketReader localPacketReader = new PacketReader(data);
                int type = localPacketReader.readShort();
                int fieldFlags = localPacketReader.readShort();
                if (type == this.requestType && String.valueOf(paramResponsePacket.getIndex()).startsWith("1002")) {
                    int totalCount = localPacketReader.readShort();
                    int rowCount = localPacketReader.readShort();
                    // A negative count, or one larger than the whole payload, cannot fit in the
                    // data, so the response is dropped before any array is sized from it.
                    if (rowCount < 0 || rowCount > data.length) {
                        return;
                    }
                    int lastIndex = rowCount - 1;
                    String[][] rows = new String[rowCount][this.sectorHeaders.length];
                    int[][] colors = new int[rowCount][this.sectorHeaders.length];
                    String[][] extra = new String[3][rowCount];
                    int[] extraValues = new int[rowCount];
                    // The sector table reports at most 10 rows in total; for example, a total of
                    // 37 is shown as 10.
                    this.table.setTotalCount(totalCount > 10 ? 10 : totalCount);
                    // rows arrive in reverse order
                    for (int j = lastIndex; j >= 0; j--) {
                        // As j counts down from lastIndex, row = lastIndex - j counts up, so the
                        // first record read lands in row 0. With three rows, j runs 2, 1, 0 and
                        // row runs 0, 1, 2.
                        int row = Math.abs(j - lastIndex);
                        rows[row][0] = localPacketReader.readString();
                        colors[row][0] = -1;
                        rows[row][1] = localPacketReader.readString();
                        colors[row][1] = this.screen.getResources().getColor(R.color.symbol_stock_name_color);
                        extra[0][row] = rows[row][0];
                        extra[1][row] = rows[row][1];
                        // Two bytes and several ints of the fixed block are read only to keep the
                        // reader aligned; prevClose, price and amount are kept.
                        localPacketReader.readByte();
                        localPacketReader.readByte();
                        int prevClose = localPacketReader.readInt();
                        localPacketReader.readInt();
                        int price = localPacketReader.readInt();
                        localPacketReader.readInt();
                        localPacketReader.readInt();
                        int amount = localPacketReader.readInt();
                        extraValues[row] = localPacketReader.readShort();
                        extra[2][row] = String.valueOf(extraValues[row]);
                        long inflow = 0L;
                        long outflow = 0L;
                        long inflowB = 0L;
                        long outflowB = 0L;
                        int changeRate = 0;
                        // optional blocks, announced by bits of the field flags
                        if ((fieldFlags >>> 4 & 1) != 0) {
                            // Bit 4 (value 16) carries the change rate as a short; without it
                            // changeRate stays 0.
                            changeRate = localPacketReader.readShort();
                        }
                        // Bit 10 (value 1024) adds four ints that are read only to move past
                        // them.
                        if ((fieldFlags >>> 10 & 1) != 0) {
                            localPacketReader.readInt();
                            localPacketReader.readInt();
                            localPacketReader.readInt();
                            localPacketReader.readInt();
                        }
                        // Bit 12 (value 4096) adds eight ints. Only the first, second, fifth and
                        // eighth are decoded as flows.
                        if ((fieldFlags >>> 12 & 1) != 0) {
                            int rawInflow = localPacketReader.readInt();
                            int rawOutflow = localPacketReader.readInt();
                            localPacketReader.readInt();
                            localPacketReader.readInt();
                            int rawInflowB = localPacketReader.readInt();
                            localPacketReader.readInt();
                            localPacketReader.readInt();
                            int rawOutflowB = localPacketReader.readInt();
                            inflow = FormatUtil.unpackScaled(rawInflow);
                            outflow = FormatUtil.unpackScaled(rawOutflow);
                            inflowB = FormatUtil.unpackScaled(rawInflowB);
                            outflowB = FormatUtil.unpackScaled(rawOutflowB);
                        }
                        // Net flow is inflow minus outflow, so without bit 12 every flow column is
                        // zero. The percentage divides the absolute net flow by amount times
                        // 10000, the same figure shown in column 6.
                        long netFlow = inflow - outflow;
                        String netPercent = FormatUtil.formatPercentChange(Math.abs(netFlow), FormatUtil.unpackLong(amount) * 10000L);
                        FormatUtil.formatPercentChange(Math.abs(netFlow), inflowB);
                        FormatUtil.formatPercentChange(Math.abs(netFlow), outflowB);
                        rows[row][2] = TextUtil.formatAmount(netFlow);
                        colors[row][2] = FormatUtil.signColorOfLong(netFlow);
                        rows[row][4] = TextUtil.formatAmount(inflow);
                        colors[row][4] = -65536;
                        rows[row][5] = TextUtil.formatAmount(outflow);
                        colors[row][5] = -16711936;
                        rows[row][3] = netPercent;
                        // The percentage column takes the net-flow column's color, so both change
                        // color together.
                        colors[row][3] = colors[row][2];
                        rows[row][6] = TextUtil.formatAmount(FormatUtil.unpackLong(amount) * 10000L);
                        colors[row][6] = -16711681;
                        // changeRate is offset by 10000 and formatted against 10000 in the same
                        // way column 7 formats price against prevClose. A changeRate of 0, as when
                        // bit 4 is absent, gives 10000 against 10000.
                        rows[row][8] = FormatUtil.formatPercentSigned(changeRate + 10000, 10000);
                        colors[row][8] = -16711681;
                        rows[row][7] = FormatUtil.formatPercentSigned(price, prevClose);
                        colors[row][7] = FormatUtil.diffColor(price, prevClose);
                    }
                    this.table.setSendId(this.requestStart);
                    int mode;
                    // Mode 0 is used when the response refills the window already applied and the
                    // table has rows. Mode 1 is used for a new start, for example after paging
                    // from 0 to 30, or for an empty table.
                    if (this.requestStart == this.lastStart && this.table.getRowCount() > 0) {
                        mode = 0;
                    } else {
                        mode = 1;
                    }
                    this.table.setData(mode, rows, colors);
                    this.table.appendColumns(mode, TableListView.tripleKeys, extra);
                    this.table.clearLoading();
                    // A forward move calls loadNextPage only once the table holds at least 50
                    // rows; a backward move always calls loadPreviousPage. lastStart is updated
                    // after this, so the next response compares against this one.
                    if (this.requestStart != this.lastStart) {
                        if (this.requestStart > this.lastStart) {
                            if (this.table.getRowCount() >= 50) {
                                this.table.loadNextPage();
                            }
                        } else {
                            this.table.loadPreviousPage();
                        }
                    }
                    this.lastStart = this.requestStart;
                    return;
                }
                // Index prefix 1001 means the quote table of tab 0, which keeps the full total
                // count.
                if (type == this.requestType && String.valueOf(paramResponsePacket.getIndex()).startsWith("1001")) {
                    int totalCount = localPacketReader.readShort();
                    int rowCount = localPacketReader.readShort();
                    if (rowCount < 0 || rowCount > data.length) {
                        return;
                    }
                    int lastIndex = rowCount - 1;
                    String[][] rows = new String[rowCount][this.headers.length];
                    int[][] colors = new int[rowCount][this.headers.length];
                    String[][] extra = new String[3][rowCount];
                    int[] extraValues = new int[rowCount];
                    this.table.setTotalCount(totalCount);
                    // rows arrive in reverse order
                    for (int j = lastIndex; j >= 0; j--) {
                        int row = Math.abs(j - lastIndex);
                        rows[row][0] = localPacketReader.readString();
                        colors[row][0] = -1;
                        rows[row][1] = localPacketReader.readString();
                        colors[row][1] = this.screen.getResources().getColor(R.color.symbol_stock_name_color);
                        extra[0][row] = rows[row][0];
                        extra[1][row] = rows[row][1];
                        // This byte gives the number of decimals used to format every price column
                        // of the row.
                        int decimals = localPacketReader.readByte();
                        localPacketReader.readByte();
                        int prevClose = localPacketReader.readInt();
                        localPacketReader.readInt();
                        int price = localPacketReader.readInt();
                        int highPrice = localPacketReader.readInt();
                        int lowPrice = localPacketReader.readInt();
                        int amount = localPacketReader.readInt();
                        extraValues[row] = localPacketReader.readShort();
                        extra[2][row] = String.valueOf(extraValues[row]);
                        int volume = 0;
                        // Bit 0 is the block that tab 0 requests with mask 1. It holds a short that
                        // is skipped and a volume int.
                        if ((fieldFlags >>> 0 & 1) != 0) {
                            localPacketReader.readShort();
                            volume = localPacketReader.readInt();
                        }
                        // Price, percentage and ratio are colored by price against prevClose, and
                        // high and low each by their own comparison with prevClose; volume and
                        // amount use fixed colors.
                        rows[row][2] = FormatUtil.formatFixedOrDash(price, decimals);
                        colors[row][2] = FormatUtil.diffColor(price, prevClose);
                        rows[row][3] = FormatUtil.formatPercentOf(price, prevClose);
                        colors[row][3] = colors[row][2];
                        rows[row][4] = FormatUtil.formatRatio(price, prevClose, decimals);
                        colors[row][4] = colors[row][2];
                        rows[row][5] = FormatUtil.formatFixedOrDash(prevClose, decimals);
                        colors[row][5] = -1;
                        rows[row][6] = TextUtil.formatAmount(FormatUtil.unpackLong(volume));
                        colors[row][6] = -256;
                        rows[row][7] = TextUtil.formatAmount(FormatUtil.unpackLong(amount) * 10000L);
                        colors[row][7] = -16711681;
                        rows[row][8] = FormatUtil.formatFixedOrDash(highPrice, decimals);
                        colors[row][8] = FormatUtil.diffColor(highPrice, prevClose);
                        rows[row][9] = FormatUtil.formatFixedOrDash(lowPrice, decimals);
                        colors[row][9] = FormatUtil.diffColor(lowPrice, prevClose);
                    }
                    this.table.setSendId(this.requestStart);
                    int mode;
                    if (this.requestStart == this.lastStart && this.table.getRowCount() > 0) {
                        mode = 0;
                    } else {
                        mode = 1;
                    }
                    this.table.setData(mode, rows, colors);
                    this.table.appendColumns(mode, TableListView.tripleKeys, extra);
                    this.table.clearLoading();
                    if (this.requestStart != this.lastStart) {
                        if (this.requestStart > this.lastStart) {
                            if (this.table.getRowCount() >= 50) {
                                this.table.loadNextPage();
                            }
                        } else {
                            this.table.loadPreviousPage();
                        }
                    }
                    this.lastStart = this.requestStart;
                    return;
                }
            }
        } catch (Exception localException) {
            // Any exception is printed and swallowed. When it happens inside a decode loop,
            // setData has not run yet, so the table keeps what it showed and lastStart does not
            // move.
            localException.printStackTrace();
        }
    }

    /**
     * Code 2 loads the rows above the current window and code 3 the rows below; other codes do
     * nothing. Upward loading stops once requestStart is 0. pageRows is refreshed before the start
     * is computed from it: the new start is the table's first row id minus pageRows, clamped at 0,
     * so begin id 15 with 10 rows gives 5 and begin id 8 gives 0.
     */
    public final void onPageScroll(int paramInt) {
        if (paramInt == 2) {
            if (this.requestStart != 0) {
                updatePageSize();
                this.requestStart = this.table.getBeginId() - this.pageRows > 0 ? this.table.getBeginId() - this.pageRows : 0;
                sendRequest(false);
            }
        } else if (paramInt == 3 && this.table.getRows() != null && this.table.hasMoreBelow()) {
            // The next window starts right after the last row id the table holds. It is requested
            // only while the table has rows and reports more below.
            this.requestStart = this.table.getEndId() + 1;
            updatePageSize();
            sendRequest(false);
        }
    }

    /**
     * Maps a selected column to a sort type and restarts from row 0. On tab 0, column 2 sorts by
     * type 4, column 3 by type 1 and any other column by 0. On tab 1, column 2 sorts by type 17
     * and any other column by 0.
     */
    public final void onSequenceSelected(int paramInt) {
        if (this.tabIndex == 0) {
            String message = "seqtable id = " + paramInt;
            TextBuffer.reset();
            int type;
            switch (paramInt - 1) {
                case 1:
                    type = 4;
                    break;
                case 2:
                    type = 1;
                    break;
                default:
                    type = 0;
                    break;
            }
            // selecting the current column again flips the sort direction
            this.sortDirection = type != this.sortType || this.sortDirection != 0 ? (byte) 0 : (byte) 1;
            // Assigned only after the direction test, which needs the previous type. Tapping the
            // current column at direction 0 gives 1, tapping it again gives 0, and any other
            // column starts at 0.
            this.sortType = type;
            // Both starts go back to 0 and the data is cleared, so the response refills the table
            // from the top with a first-load page size.
            this.requestStart = 0;
            this.lastStart = 0;
            this.table.resetScrollY();
            this.table.clearData();
            this.table.setSortOrder(this.sortDirection);
            resetPageSize();
            sendRequest(true);
        } else {
            String message = "seqtable id = " + paramInt;
            TextBuffer.reset();
            int type;
            switch (paramInt - 1) {
                case 1:
                    type = 17;
                    break;
                default:
                    type = 0;
                    break;
            }
            this.sortDirection = type != this.sortType || this.sortDirection != 0 ? (byte) 0 : (byte) 1;
            this.sortType = type;
            this.requestStart = 0;
            this.lastStart = 0;
            this.table.resetScrollY();
            this.table.clearData();
            this.table.setSortOrder(this.sortDirection);
            resetPageSize();
            sendRequest(true);
        }
    }

    /**
     * Sort type 1 and selected column 3 agree with onSequenceSelected, where column 3 sorts by
     * type 1 on tab 0.
     */
    public final void setupQuoteTable() {
        this.sortType = 1;
        this.tabIndex = 0;
        this.table.resetScrollY();
        this.table.resetScrollX();
        this.table.clearAll();
        this.table.showDetail(this.screen.getString(R.string.component));
        this.table.setSelectableColumns(this.columnsTab0);
        this.table.setHeaders(this.headers);
        this.table.setSelectedColumn(3);
        this.table.setLocked(false);
        this.requestStart = 0;
        this.lastStart = 0;
        resetPageSize();
        sendRequest(true);
    }

    /**
     * Sort type 17 and selected column 2 agree with onSequenceSelected, where column 2 sorts by
     * type 17 on tab 1.
     */
    public final void setupSectorTable() {
        this.sortType = 17;
        this.tabIndex = 1;
        this.table.resetScrollY();
        this.table.resetScrollX();
        this.table.clearAll();
        this.table.showDetail(this.screen.getString(R.string.component));
        this.table.setSelectableColumns(this.columnsTab1);
        this.table.setHeaders(this.sectorHeaders);
        this.table.setSelectedColumn(2);
        this.table.setLocked(false);
        this.requestStart = 0;
        this.lastStart = 0;
        resetPageSize();
        sendRequest(true);
    }
}
