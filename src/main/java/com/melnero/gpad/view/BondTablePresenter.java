/*
 * Drives a paged, sortable bond quote table: it builds request packets for a window of rows,
 * decodes the matching responses into text and colors for seventeen columns, and hands them to the
 * TableListView. reload starts a fresh listing, setSequenceTable changes the sort column and
 * direction, and onScrollAction moves the window up or down; each of these sets currentRow and
 * ends in sendRequest. onResponse accepts only packets whose first field equals requestCode, and
 * compares currentRow with previousRow to choose between replacing and updating the grid. After a
 * full replace it also registers a request for the rows actually on screen with the host activity.
 */
package com.melnero.gpad.view;

import com.melnero.gpad.ActivityMonitor;
import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.database.SettingsDatabase;
import com.melnero.gpad.network.PacketReader;
import com.melnero.gpad.network.PendingRequest;
import com.melnero.gpad.network.RequestPacket;
import com.melnero.gpad.network.ResponsePacket;
import com.melnero.gpad.ui.component.TableListView;
import com.melnero.gpad.ui.component.TableView;
import com.melnero.gpad.util.FormatUtil;
import com.melnero.gpad.util.TextBuffer;
import com.melnero.gpad.util.TextUtil;

public final class BondTablePresenter {
    private TableListView tableView;
    SettingsDatabase dataModel;
    private WindowActivity hostActivity;
    String[] headers;
    boolean[] visibleColumns;
    byte[] pendingData;
    int lastStatus;
    /**
     * Third unsigned short of the last accepted response, handed to the table as its total row
     * count.
     */
    private int packetSeq;
    private int[] fieldIds;
    /**
     * First string of each row in the last decoded response, in arrival order; replaced on every
     * accepted response.
     */
    private String[] rowKeys;
    private int functionId;
    /**
     * The server's sort column, sent in every request; reload resets it to 1 and setSequenceTable
     * maps a UI column id onto it.
     */
    private int tableType;
    private int[] sortFieldIds;
    /**
     * 0 or 1 as set by reload and setSequenceTable; written into each request and mirrored to the
     * table view.
     */
    private byte sortOrder;
    /**
     * Rows asked for per request: 30 after construction or reload, then 10 or 25 from
     * updatePageSize once scrolling starts; a value of 0 makes sendRequest do nothing.
     */
    private int pageSize;
    /**
     * Start row of the page being requested; previousRow holds the start of the last page that was
     * applied, so the two differ while a scroll request is outstanding.
     */
    private int currentRow;
    private int previousRow;
    /**
     * Set by reload and written first into every request; responses that do not begin with it are
     * dropped.
     */
    private int requestCode;

    /**
     * visibleColumns holds one flag for each of the 17 columns onResponse fills and reaches the
     * table in reload; nothing is requested until reload is called.
     */
    public BondTablePresenter(WindowActivity activity, TableListView tableView) {
        this.dataModel = null;
        this.visibleColumns = new boolean[]{
                false, false, true, true, false, false, false, false, false, false,
                true, true, true, true, true, true, true};
        this.pendingData = null;
        this.lastStatus = 0;
        this.fieldIds = new int[]{4007, 4008};
        this.rowKeys = null;
        this.functionId = 505;
        this.tableType = 1;
        this.sortFieldIds = new int[]{13, 23};
        this.sortOrder = 0;
        this.pageSize = 30;
        this.currentRow = 0;
        this.previousRow = 0;
        this.requestCode = 0;
        this.hostActivity = activity;
        this.headers = this.hostActivity.getResources().getStringArray(R.array.bond_screen_headers);
        this.tableView = tableView;
        this.headers = this.hostActivity.getResources().getStringArray(R.array.bond_screen_headers);
    }

    /**
     * Layout type 0 gets 10-row pages and every other layout 25; only the scroll paths call this,
     * so the first page after reload still uses 30.
     */
    private void updatePageSize() {
        if (this.hostActivity.getLayoutType() == 0) {
            this.pageSize = 10;
        } else {
            this.pageSize = 25;
        }
    }

    /**
     * Packet layout: requestCode and functionId as shorts, tableType and sortOrder as bytes, then
     * start row and row count as shorts. The host listener's pending request is removed through
     * WindowActivity.removeRequest before the new one is queued.
     */
    private void sendRequest(boolean showLoading) {
        if (this.pageSize != 0) {
            this.tableView.setSortOrder(this.sortOrder);
            WindowActivity.removeRequest(this.hostActivity.getListener());
            RequestPacket packet = new RequestPacket(2955);
            packet.writeShort(this.requestCode);
            packet.writeShort(this.functionId);
            packet.writeByte(this.tableType);
            packet.writeByte(this.sortOrder);
            packet.writeShort(this.currentRow);
            packet.writeShort(this.pageSize);
            PendingRequest request = new PendingRequest(packet, this.hostActivity.getScreenId());
            ActivityMonitor.getInstance().getScreenManager().sendRequest(request, showLoading);
            // The packet is released only after the screen manager has been handed the request
            // built from it.
            packet.release();
        }
    }

    public final void onScrollAction(int direction) {
        // Direction 2 pages upward and 3 pages downward; any other value does nothing.
        if (direction == 2) {
            // At row 0 there is nothing above, so no request is made.
            if (this.currentRow != 0) {
                WindowActivity.removeRequest(this.hostActivity.getListener());
                updatePageSize();
                // The new start is begin id minus page size, clamped at 0: begin id 30 with a
                // 10-row page gives 20, begin id 5 gives 0.
                this.currentRow = this.tableView.getBeginId() - this.pageSize > 0 ? this.tableView.getBeginId() - this.pageSize : 0;
                sendRequest(false);
            }
        } else if (direction == 3 && this.tableView.getRows() != null && this.tableView.hasMoreBelow()) {
            WindowActivity.removeRequest(this.hostActivity.getListener());
            this.currentRow = this.tableView.getEndId() + 1;
            updatePageSize();
            sendRequest(false);
        }
    }

    /**
     * Leaves everything unchanged when the payload is missing, the request code differs, or a
     * cached packet arrives while the table is loading; an exception while decoding puts
     * currentRow back to previousRow and clears the loading state.
     */
    public final void onResponse(ResponsePacket response) {
        try {
            byte[] data = response.getBytes(2955);
            // While the table is loading only fresh, non-cached responses are taken; when it is
            // not loading, cached ones are taken too.
            if (data != null && (!this.tableView.isLoading() || (this.tableView.isLoading() && !response.isCached()))) {
                PacketReader reader = new PacketReader(data);
                // Header order: request code, field flags, total count and row count, each an
                // unsigned short.
                if (reader.readUnsignedShort() == this.requestCode) {
                    int fieldFlags = reader.readUnsignedShort();
                    this.packetSeq = reader.readUnsignedShort();
                    int rowCount = reader.readUnsignedShort();
                    // Rows are sized by headers.length, but columns 0 to 16 are written for every
                    // row, so the header array needs at least 17 entries or an index exception
                    // reaches the catch block.
                    String[][] displayData = new String[rowCount][this.headers.length];
                    int[][] colorData = new int[rowCount][this.headers.length];
                    // Key and name of each row as two parallel arrays, appended as the side key
                    // columns.
                    String[][] columnData = new String[2][rowCount];
                    this.rowKeys = new String[rowCount];
                    int offset = rowCount - 1;
                    this.tableView.setTotalCount(this.packetSeq);

                    // 0 + Math.abs(i - offset) counts up while i counts down, so rows are stored
                    // in the order read: with 3 rows, i = 2, 1, 0 gives indexes 0, 1, 2.
                    for (int i = offset; i >= 0; i--) {
                        this.rowKeys[0 + Math.abs(i - offset)] = reader.readString();
                        displayData[0 + Math.abs(i - offset)][0] = this.rowKeys[0 + Math.abs(i - offset)];
                        colorData[0 + Math.abs(i - offset)][0] = -1;
                        displayData[0 + Math.abs(i - offset)][1] = reader.readString();
                        colorData[0 + Math.abs(i - offset)][1] = this.hostActivity.getResources().getColor(R.color.symbol_stock_name_color);
                        columnData[0][0 + Math.abs(i - offset)] = displayData[0 + Math.abs(i - offset)][0];
                        columnData[1][0 + Math.abs(i - offset)] = displayData[0 + Math.abs(i - offset)][1];
                        // Fixed part of each row in read order: decimals byte, one skipped byte,
                        // prevClose, one skipped int, then close, high, low and amount ints.
                        int decimals = reader.readByte();
                        reader.readByte();
                        int prevClose = reader.readInt();
                        reader.readInt();
                        int closePrice = reader.readInt();
                        int highPrice = reader.readInt();
                        int lowPrice = reader.readInt();
                        int amount = reader.readInt();
                        // optional fields are present only when their bit is set in fieldFlags
                        int volume = 0;
                        // Optional fields follow in bit order 0, 3, 4, 5, 6, 7, 8, and bit 0 also
                        // skips a short before volume; reads are sequential, so a flag set without
                        // its field in the data shifts every later read.
                        if ((fieldFlags & 1) == 1) {
                            reader.readUnsignedShort();
                            volume = reader.readInt();
                        }
                        int colorIndex = 0;
                        if ((fieldFlags >> 3 & 1) == 1) {
                            colorIndex = reader.readUnsignedShort();
                        }
                        int source = 0;
                        if ((fieldFlags >> 4 & 1) == 1) {
                            source = reader.readUnsignedShort();
                        }
                        int priceBuy = 0;
                        if ((fieldFlags >> 5 & 1) == 1) {
                            priceBuy = reader.readShort();
                        }
                        int priceSell = 0;
                        if ((fieldFlags >> 6 & 1) == 1) {
                            priceSell = reader.readShort();
                        }
                        int volumeBuy = 0;
                        if ((fieldFlags >> 7 & 1) == 1) {
                            volumeBuy = reader.readByte();
                        }
                        int priceTime = 0;
                        int yield = 0;
                        // Bit 8 brings two ints; like every optional field, both stay 0 when the
                        // bit is clear.
                        if ((fieldFlags >> 8 & 1) == 1) {
                            priceTime = reader.readInt();
                            yield = reader.readInt();
                        }
                        // Price columns use the row's decimals; columns 2, 8 and 9 take their
                        // color from comparing with prevClose, and columns 3 and 4 reuse column
                        // 2's color.
                        displayData[0 + Math.abs(i - offset)][2] = FormatUtil.formatFixedOrDash(closePrice, decimals);
                        colorData[0 + Math.abs(i - offset)][2] = FormatUtil.diffColor(closePrice, prevClose);
                        displayData[0 + Math.abs(i - offset)][3] = FormatUtil.formatPercentSigned(closePrice, prevClose);
                        colorData[0 + Math.abs(i - offset)][3] = colorData[0 + Math.abs(i - offset)][2];
                        displayData[0 + Math.abs(i - offset)][4] = FormatUtil.formatRatio(closePrice, prevClose, decimals);
                        colorData[0 + Math.abs(i - offset)][4] = colorData[0 + Math.abs(i - offset)][2];
                        displayData[0 + Math.abs(i - offset)][5] = FormatUtil.formatFixedOrDash(prevClose, decimals);
                        colorData[0 + Math.abs(i - offset)][5] = -1;
                        displayData[0 + Math.abs(i - offset)][6] = TextUtil.formatAmount(FormatUtil.unpackLong(volume));
                        colorData[0 + Math.abs(i - offset)][6] = -256;
                        // amount is multiplied by 10000 after unpacking, while volume is shown
                        // unscaled.
                        displayData[0 + Math.abs(i - offset)][7] = TextUtil.formatAmount(FormatUtil.unpackLong(amount) * 10000L);
                        colorData[0 + Math.abs(i - offset)][7] = -16711681;
                        displayData[0 + Math.abs(i - offset)][8] = FormatUtil.formatFixedOrDash(highPrice, decimals);
                        colorData[0 + Math.abs(i - offset)][8] = FormatUtil.diffColor(highPrice, prevClose);
                        displayData[0 + Math.abs(i - offset)][9] = FormatUtil.formatFixedOrDash(lowPrice, decimals);
                        colorData[0 + Math.abs(i - offset)][9] = FormatUtil.diffColor(lowPrice, prevClose);
                        displayData[0 + Math.abs(i - offset)][10] = FormatUtil.formatPercentOrDash(highPrice - lowPrice, prevClose);
                        colorData[0 + Math.abs(i - offset)][10] = -1;
                        displayData[0 + Math.abs(i - offset)][11] = FormatUtil.formatPercent(priceBuy);
                        // Adding 10000 to both arguments makes diffColor compare priceBuy against
                        // zero, in the same way prices are compared with prevClose.
                        colorData[0 + Math.abs(i - offset)][11] = FormatUtil.diffColor(priceBuy + 10000, 10000);
                        displayData[0 + Math.abs(i - offset)][12] = FormatUtil.formatPercent(source);
                        colorData[0 + Math.abs(i - offset)][12] = -256;
                        // colorIndex is always shown with 2 decimals, whatever the row's decimals
                        // are.
                        displayData[0 + Math.abs(i - offset)][13] = FormatUtil.formatFixedOrDash(colorIndex, 2);
                        colorData[0 + Math.abs(i - offset)][13] = -1;
                        // priceSell is divided by 100 first, so 1234 becomes 12.34f before
                        // formatting, and its sign picks the color.
                        displayData[0 + Math.abs(i - offset)][14] = FormatUtil.formatTwoDecimals(priceSell / 100.0f);
                        colorData[0 + Math.abs(i - offset)][14] = FormatUtil.signColorOf(priceSell);
                        displayData[0 + Math.abs(i - offset)][15] = FormatUtil.formatPercent(priceTime);
                        colorData[0 + Math.abs(i - offset)][15] = -256;
                        displayData[0 + Math.abs(i - offset)][16] = FormatUtil.formatPercent(yield);
                        colorData[0 + Math.abs(i - offset)][16] = -1;
                        if (volumeBuy == 1) {
                            colorData[0 + Math.abs(i - offset)][0] = -1;
                        }
                    }

                    this.tableView.setSendId(this.currentRow);
                    // 1 replaces the visible rows, 0 updates them in place
                    int gridSet;
                    // The same start row with rows already present means the current page is being
                    // refreshed; a new start row or an empty table means a full replace.
                    if (this.currentRow == this.previousRow && this.tableView.getRowCount() > 0) {
                        gridSet = 0;
                    } else {
                        gridSet = 1;
                    }
                    this.tableView.setData(gridSet, displayData, colorData);
                    this.tableView.appendColumns(gridSet, TableView.sideKeys, columnData);
                    this.tableView.clearLoading();
                    // Moving forward calls loadNextPage only once the table holds 50 or more rows;
                    // moving back always calls loadPreviousPage.
                    if (this.currentRow != this.previousRow) {
                        if (this.currentRow > this.previousRow) {
                            if (this.tableView.getRowCount() >= 50) {
                                this.tableView.loadNextPage();
                            }
                        } else {
                            this.tableView.loadPreviousPage();
                        }
                    }

                    // Marks this page as applied; the catch block rolls back to this value if a
                    // later decode fails.
                    this.previousRow = this.currentRow;
                    if (gridSet == 1) {
                        // After a full replace, a second request for exactly the visible range
                        // (begin id and row count) is sent through hostActivity.setCurrentListener.
                        RequestPacket packet = new RequestPacket(2955);
                        packet.writeShort(this.requestCode);
                        packet.writeShort(this.functionId);
                        packet.writeByte(this.tableType);
                        packet.writeByte(this.sortOrder);
                        packet.writeShort(this.tableView.getBeginId());
                        packet.writeShort(this.tableView.getRowCount());
                        PendingRequest request = new PendingRequest(packet, this.hostActivity.getScreenId());
                        this.hostActivity.setCurrentListener(request);
                    }

                    return;
                }
            }
        } catch (Exception e) {
            // Undoing currentRow makes the next scroll compute from the last page that was
            // actually shown.
            this.currentRow = this.previousRow;
            this.tableView.clearLoading();
            e.printStackTrace();
        }
    }

    /**
     * Resets paging, sort and both scroll positions, installs headers and selectable columns,
     * selects column 3, clears the table and requests the first 30 rows with the loading
     * indicator; later responses are used only if they carry the given code.
     */
    public final void reload(int requestCode) {
        this.tableType = 1;
        this.sortOrder = 0;
        this.currentRow = 0;
        this.previousRow = 0;
        this.pageSize = 30;
        this.requestCode = requestCode;
        this.tableView.setHeaders(this.headers);
        this.tableView.setSelectableColumns(this.visibleColumns);
        this.tableView.setLocked(false);
        this.tableView.setSelectedColumn(3);
        this.tableView.resetScrollY();
        this.tableView.resetScrollX();
        this.tableView.clearAll();
        sendRequest(true);
    }

    /**
     * Maps a UI column id to the server tableType: 1 to 4, 2 to 1, 9 to 22, 10 to 25, 11 to 21, 12
     * to 20, 13 to 26, 14 and 15 unchanged, and 3 to 8 or any other id to 0.
     */
    public final void setSequenceTable(int tableType) {
        String message = "seqtable id = " + tableType;
        byte sortOrder = 0;
        TextBuffer.reset();
        switch (tableType) {
            case 1:
                tableType = 4;
                break;
            case 2:
                tableType = 1;
                break;
            case 3:
                tableType = 0;
                break;
            case 4:
                tableType = 0;
                break;
            case 5:
                tableType = 0;
                break;
            case 6:
                tableType = 0;
                break;
            case 7:
                tableType = 0;
                break;
            case 8:
                tableType = 0;
                break;
            case 9:
                tableType = 22;
                break;
            case 10:
                tableType = 25;
                break;
            case 11:
                tableType = 21;
                break;
            case 12:
                tableType = 20;
                break;
            case 13:
                tableType = 26;
                break;
            case 14:
                tableType = 14;
                break;
            case 15:
                tableType = 15;
                break;
            default:
                tableType = 0;
                break;
        }

        // selecting the same column again flips the sort order
        if (tableType == this.tableType && this.sortOrder == 0) {
            sortOrder = 1;
        }

        this.sortOrder = sortOrder;
        this.tableType = tableType;
        // A new sort restarts at row 0 with the data cleared, and the request shows the loading
        // indicator.
        this.currentRow = 0;
        this.previousRow = 0;
        this.tableView.resetScrollY();
        this.tableView.clearData();
        this.tableView.setSortOrder(this.sortOrder);
        this.sendRequest(true);
    }
}
