/*
 * Drives a paged, sortable ranking table in two modes: mode 0 uses the headers array and mode 1
 * the sector headers. showHkTable, showSectorTable and switchSequence reset the position and page
 * size, then sendRequest builds a 2955 packet from the shared fields requestId, mode,
 * sequenceType, sortFlag, currentPos and pageSize, tagged with pipe index 1001 or 1002.
 * handlePacket accepts a reply only when its echoed id equals requestId and its index text starts
 * with that mode's pipe index, then fills text and colour arrays for the table. onPageEvent moves
 * currentPos by a page and requests again, and lastPos lets a reply tell a page move from a
 * refresh.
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
import com.melnero.gpad.util.UiUtils;

/**
 * 排行表控制器：港股表 / 板块表切换渲染，
 * 协议请求 + 包内数据解析 + 分页加载 + 排序切换。
 */
public final class SeqTableController {
    private WindowActivity activity;
    private TableListView  tableView;

    /**
     * Written first into every request and compared with the first short of each reply.
     * showForRequest and showSectorForRequest replace the default.
     */
    private int requestId = 105;
    private String[] headers;
    private String[] sectorHeaders;
    private int mode;

    /**
     * These are compile-time constants, which is what lets switchSequence use them as case labels.
     */
    private static final int zeroConst  = 0;
    private static final int oneConst   = 1;
    private static final int twoConst   = 2;
    private static final int threeConst = 3;
    private static final int unitConst  = 1;

    /** 板块表请求所用的市场代码 */
    private static final int marketCode = 5136;
    /**
     * Caps the total passed to the table in mode 1; a reported total of 37 is shown as 10. Mode 0
     * passes its total uncapped.
     */
    private static final int maxRows = 10;

    // mode: 0=港股, 1=板块
    private int pageSize = 30;

    /**
     * One entry per column of the mode-0 table; only columns 2 and 3 are true, and these are the
     * two columns switchSequence maps to a non-zero sequence in that mode.
     */
    boolean[] visibleColumns  = new boolean[]{false, false, true, true, false, false, false, false, false, false};
    /**
     * Mode-1 counterpart with nine entries; only column 2 is true, matching the single sort
     * mapping to 17 in switchSequence.
     */
    boolean[] visibleSectorColumns = new boolean[]{false, false, true, false, false, false, false, false, false};

    /**
     * Sequence code sent in each request: 1 after showHkTable, 17 after showSectorTable, or
     * whatever switchSequence derives.
     */
    private int sequenceType = 1;
    private int currentPos   = 0;
    /**
     * Offset of the last page applied by handlePacket. It differs from currentPos only while a
     * page-up or page-down reply is pending.
     */
    private int lastPos      = 0;
    private byte sortFlag    = 0;

    /**
     * Header array lengths set the column count of every parsed row, so the headers array needs at
     * least 10 entries and the sector headers at least 9.
     */
    public SeqTableController(WindowActivity activity, TableListView table) {
        this.activity  = activity;
        this.tableView = table;
        headers        = this.activity.getResources().getStringArray(R.array.hkmarket_screen_headers);
        sectorHeaders  = this.activity.getResources().getStringArray(R.array.sectorSVTableHeader);
    }

    // ── 核心请求 ──

    private void sendRequest(boolean showLoading) {
        // Removes the request held by the activity's current listener before queueing a new one.
        // The new request becomes that listener at the end of the method.
        WindowActivity.removeRequest(activity.getListener());

        tableView.setSortOrder(sortFlag);

        // Field order here is what the server reads: id short, market short (1 in mode 0,
        // marketCode in mode 1), sequence byte, sort byte, start offset short and row count short.
        RequestPacket request = new RequestPacket(2955);
        request.writeShort(requestId);

        if (mode == 0) {
            request.writeShort(oneConst);
        } else {
            request.writeShort(marketCode);
        }

        request.writeByte(sequenceType);
        request.writeByte(sortFlag);
        request.writeShort(currentPos);
        request.writeShort(pageSize);

        // The pipe index chosen here is the prefix handlePacket requires on the reply index, so
        // each reply is parsed with the layout of its own mode.
        PendingRequest pending = new PendingRequest(request, activity.getScreenId());
        if (mode == 0) {
            pending.setPipeIndex(1001);
        } else {
            pending.setPipeIndex(1002);
        }

        ActivityMonitor.getInstance().getScreenManager().sendRequest(pending, showLoading);
        activity.setCurrentListener(pending);
    }

    /**
     * Page size for scroll paging: 10 rows in portrait and 25 in landscape.
     */
    private void updatePageSize() {
        if (UiUtils.isPortrait(activity)) {
            pageSize = 10;
        } else {
            pageSize = 25;
        }
    }

    /**
     * Page size for a fresh load: 30 rows in mode 0 and 10 in mode 1. Later pages use
     * updatePageSize instead.
     */
    private void resetPageSize() {
        if (mode == 0) {
            pageSize = 30;
        } else {
            pageSize = 10;
        }
    }

    // ── 港股表 ──

    public final void showHkTable() {
        sequenceType = unitConst;
        mode = zeroConst;

        tableView.resetScrollY();
        tableView.resetScrollX();
        // clearAll is followed by new selectable columns and headers, because the previous mode
        // may have had a different column set.
        tableView.clearAll();
        tableView.setSelectableColumns(visibleColumns);
        tableView.setHeaders(headers);
        // Column 3 is highlighted, and it is the column whose switchSequence mapping gives the
        // starting sequence 1.
        tableView.setSelectedColumn(threeConst);
        tableView.setLocked(false);

        currentPos = zeroConst;
        lastPos    = zeroConst;
        resetPageSize();

        sendRequest(true);
    }

    public final void showForRequest(int reqId) {
        requestId = reqId;
        showHkTable();
    }

    // ── 包内数据解析 ──

    public final void handlePacket(ResponsePacket response) {
        try {
            byte[] payload = response.getBytes(2955);
            if (payload == null) return;

            // Taken together, the condition returns only when the table is loading and the reply
            // is cached. A cached reply is dropped during a load, while a fresh one is parsed.
            if (tableView.isLoading() && !(tableView.isLoading() && !response.isCached())) return;

            PacketReader reader = new PacketReader(payload);
            // Every reply starts with the echoed request id and a flags short. The flag bits
            // decide which optional blocks follow each record, so skipping a read here would shift
            // every later field.
            int respId = reader.readShort();
            int flags  = reader.readShort();

            // 板块表
            if (respId == requestId && String.valueOf(response.getIndex()).startsWith("1002")) {
                // Total rows available on the server. rowCount is the number of records in this
                // packet.
                int totalCount = reader.readShort();
                int rowCount = reader.readShort();
                int last = rowCount - 1;
                String[][] rowData = new String[rowCount][sectorHeaders.length];
                int[][] colorArr = new int[rowCount][sectorHeaders.length];
                String[][] keyData = new String[threeConst][rowCount];

                int displayCount = totalCount;
                if (totalCount > maxRows) displayCount = maxRows;
                tableView.setTotalCount(displayCount);

                // Rows fill in read order. With rowCount 3, i runs 2, 1, 0 and row runs 0, 1, 2.
                for (int i = last; i >= 0; i--) {
                    // 第一个读到的记录放在第 0 行
                    int row = last - i;
                    // 代码
                    rowData[row][0] = reader.readString();
                    colorArr[row][0] = -1;
                    // 名称
                    rowData[row][1] = reader.readString();
                    colorArr[row][1] = activity.getResources().getColor(R.color.symbol_stock_name_color);
                    // keyData has three rows, but only rows 0 (code) and 1 (name) are filled. Row
                    // 2 stays null.
                    keyData[0][row] = rowData[row][0];
                    keyData[1][row] = rowData[row][1];

                    reader.readByte();  // skip
                    reader.readByte();  // skip

                    int preClose   = reader.readInt();
                    reader.readInt(); // skip
                    int sellPrice  = reader.readInt();
                    reader.readInt(); // skip
                    reader.readInt(); // skip
                    int volume     = reader.readInt();

                    // Zero defaults keep the row formattable when flag bits 4 and 12 are clear.
                    // With bit 12 clear, the buy and sell values stay 0, so price_diff is 0.
                    long loBuyPrice     = 0L;
                    long nShare         = 0L;
                    long loSellPrice    = 0L;
                    long nCurrentValue  = 0L;
                    int nMonthIncrease  = 0;

                    // Bit 4 adds one short for the month value, bit 10 adds four ints that are
                    // skipped, and bit 12 adds eight ints. These reads must run in this order: 4,
                    // 10, 12.
                    if ((flags >>> 4 & unitConst) != 0) {
                        nMonthIncrease = reader.readShort();
                    }

                    if ((flags >>> 10 & unitConst) != 0) {
                        reader.readInt();
                        reader.readInt();
                        reader.readInt();
                        reader.readInt();
                    }

                    if ((flags >>> 12 & unitConst) != 0) {
                        int lBuyPrice    = reader.readInt();
                        int lSellPrice   = reader.readInt();
                        reader.readInt(); // skip
                        reader.readInt(); // skip
                        int nBigSingleIn = reader.readInt();
                        reader.readInt(); // skip
                        reader.readInt(); // skip
                        int nSmallSingleIn = reader.readInt();
                        loBuyPrice    = FormatUtil.unpackScaled(lBuyPrice);
                        loSellPrice   = FormatUtil.unpackScaled(lSellPrice);
                        nShare        = FormatUtil.unpackScaled(nBigSingleIn);
                        nCurrentValue = FormatUtil.unpackScaled(nSmallSingleIn);
                    }

                    long price_diff = loBuyPrice - loSellPrice;
                    // The divisor is the volume unpacked and multiplied by 10000, the same figure
                    // shown in column 6. Column 3 therefore takes the sign colour of column 2.
                    String percentText = FormatUtil.formatPercentChange(Math.abs(price_diff), FormatUtil.unpackLong(volume) * 10000L);
                    FormatUtil.formatPercentChange(Math.abs(price_diff), nShare);
                    FormatUtil.formatPercentChange(Math.abs(price_diff), nCurrentValue);

                    rowData[row][2] = TextUtil.formatAmount(price_diff);
                    colorArr[row][2] = FormatUtil.signColorOfLong(price_diff);
                    rowData[row][4] = TextUtil.formatAmount(loBuyPrice);
                    colorArr[row][4] = -65536;
                    rowData[row][5] = TextUtil.formatAmount(loSellPrice);
                    colorArr[row][5] = -16711936;
                    rowData[row][3] = percentText;
                    colorArr[row][3] = colorArr[row][2];
                    rowData[row][6] = TextUtil.formatAmount(FormatUtil.unpackLong(volume) * 10000L);
                    colorArr[row][6] = -16711681;
                    // Passes the month value offset by 10000 against a base of 10000. A value of 0
                    // gives two equal arguments, and 250 gives 10250 against 10000.
                    rowData[row][8] = FormatUtil.formatPercentSigned(nMonthIncrease + 10000, 10000);
                    colorArr[row][8] = -16711681;
                    rowData[row][7] = FormatUtil.formatPercentSigned(sellPrice, preClose);
                    colorArr[row][7] = FormatUtil.diffColor(sellPrice, preClose);
                }

                tableView.setSendId(currentPos);
                // base is 1 when the reply is for a new offset or the table is empty, and 0 when
                // the same offset is refreshed into a non-empty table.
                int base = currentPos != lastPos || tableView.getRowCount() <= 0 ? 1 : 0;
                tableView.setData(base, rowData, colorArr);
                tableView.appendColumns(base, TableView.extraKeys, keyData);
                tableView.clearLoading();

                // A forward move triggers loadNextPage only once the table holds 50 or more rows;
                // a backward move always triggers loadPreviousPage. Updating lastPos afterwards
                // makes the next reply at this offset count as a refresh.
                if (currentPos != lastPos) {
                    if (currentPos > lastPos) {
                        if (tableView.getRowCount() >= 50) tableView.loadNextPage();
                    } else {
                        tableView.loadPreviousPage();
                    }
                }
                lastPos = currentPos;
                return;
            }

            // The mode-0 layout is used only for a matching id and a 1001 index, so a mode-1 reply
            // never reaches it.
            if (respId != requestId || !String.valueOf(response.getIndex()).startsWith("1001")) return;

            // 港股表
            int totalCountS = reader.readShort();
            int rowCountS = reader.readShort();
            int lastS = rowCountS - 1;
            String[][] rowDataS = new String[rowCountS][headers.length];
            int[][] colorS = new int[rowCountS][headers.length];
            String[][] keyData = new String[threeConst][rowCountS];

            tableView.setTotalCount(totalCountS);

            for (int i = lastS; i >= 0; i--) {
                // 第一个读到的记录放在第 0 行
                int row = lastS - i;
                rowDataS[row][0] = reader.readString();
                colorS[row][0] = -1;
                rowDataS[row][1] = reader.readString();
                colorS[row][1] = activity.getResources().getColor(R.color.symbol_stock_name_color);
                keyData[0][row] = rowDataS[row][0];
                keyData[1][row] = rowDataS[row][1];

                // Decimal places for this record. They are applied to the current price, previous
                // close, high and low, and to the ratio column.
                int dpS = reader.readByte();

                reader.readByte(); // skip: second byte

                int preCloseS = reader.readInt();
                reader.readInt(); // skip
                int curPriceS = reader.readInt();
                int highS    = reader.readInt();
                int lowS     = reader.readInt();
                int volS     = reader.readInt();

                int amountS = 0;
                // Bit 0 adds a short, which is skipped, then the amount int. Bit 7 adds one byte;
                // a value of 1 later recolours the name white.
                if ((flags >>> 0 & unitConst) != 0) {
                    reader.readShort(); // skip
                    amountS = reader.readInt();
                }

                int invalidS = 0;
                if ((flags >>> 7 & unitConst) != 0) {
                    invalidS = reader.readByte();
                }

                rowDataS[row][2] = FormatUtil.formatFixedOrDash(curPriceS, dpS);
                // Columns 3 and 4 reuse this colour, so the whole change group follows the current
                // price against the previous close.
                colorS[row][2] = FormatUtil.diffColor(curPriceS, preCloseS);
                rowDataS[row][3] = FormatUtil.formatPercentOf(curPriceS, preCloseS);
                colorS[row][3] = colorS[row][2];
                rowDataS[row][4] = FormatUtil.formatRatio(curPriceS, preCloseS, dpS);
                colorS[row][4] = colorS[row][2];
                rowDataS[row][5] = FormatUtil.formatFixedOrDash(preCloseS, dpS);
                colorS[row][5] = -1;
                // amountS stays 0 when flag bit 0 is clear, so the amount column then shows a
                // formatted zero.
                rowDataS[row][6] = TextUtil.formatAmount(FormatUtil.unpackLong(amountS));
                colorS[row][6] = -256;
                rowDataS[row][7] = TextUtil.formatAmount(FormatUtil.unpackLong(volS) * 10000L);
                colorS[row][7] = -16711681;
                rowDataS[row][8] = FormatUtil.formatFixedOrDash(highS, dpS);
                colorS[row][8] = FormatUtil.diffColor(highS, preCloseS);
                rowDataS[row][9] = FormatUtil.formatFixedOrDash(lowS, dpS);
                colorS[row][9] = FormatUtil.diffColor(lowS, preCloseS);

                if (invalidS == 1) {
                    colorS[row][1] = -1;
                }
            }

            tableView.setSendId(currentPos);
            // Mode 0 applies the same refresh-versus-new-offset rule as the mode-1 branch.
            int base = currentPos != lastPos || tableView.getRowCount() <= 0 ? oneConst : zeroConst;
            tableView.setData(base, rowDataS, colorS);
            tableView.appendColumns(base, TableListView.tripleKeys, keyData);
            tableView.clearLoading();

            if (currentPos != lastPos) {
                if (currentPos > lastPos) {
                    if (tableView.getRowCount() >= 50) tableView.loadNextPage();
                } else {
                    tableView.loadPreviousPage();
                }
            }
            lastPos = currentPos;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ── 板块表 ──

    public final void showSectorTable() {
        sequenceType = 17;
        mode = oneConst;

        tableView.resetScrollY();
        tableView.resetScrollX();
        tableView.clearAll();
        tableView.setSelectableColumns(visibleSectorColumns);
        tableView.setHeaders(sectorHeaders);
        tableView.setSelectedColumn(twoConst);
        tableView.setLocked(false);

        currentPos = zeroConst;
        lastPos    = zeroConst;
        resetPageSize();

        sendRequest(true);
    }

    public final void showSectorForRequest(int reqId) {
        requestId = reqId;
        showSectorTable();
    }

    // ── 排序/分页 ──

    public final void switchSequence(int sortColumn) {
        int newSeq;
        if (mode == zeroConst) {
            String message = "seqtable id = " + sortColumn;
            TextBuffer.reset();
            // In mode 0, column 2 maps to sequence 4, column 3 to 1, and any other column to 0.
            switch (sortColumn - 1) {
                case oneConst:
                    newSeq = 4;
                    break;
                case twoConst:
                    newSeq = unitConst;
                    break;
                default:
                    newSeq = zeroConst;
                    break;
            }
        } else {
            String message = "seqtable id = " + sortColumn;
            TextBuffer.reset();
            // In mode 1, only column 2 maps to 17, and every other column maps to 0.
            switch (sortColumn - 1) {
                case oneConst:
                    newSeq = 17;
                    break;
                default:
                    newSeq = zeroConst;
                    break;
            }
        }

        // Repeating the current sequence flips the sort order between 0 and 1, while choosing a
        // different sequence resets it to 0. Example: at sequence 1 with order 0, pressing column
        // 3 gives order 1, pressing it again gives 0, and pressing column 2 gives sequence 4 with
        // order 0.
        sortFlag = newSeq == sequenceType && sortFlag == 0 ? (byte) 1 : (byte) 0;
        sequenceType = newSeq;

        currentPos = zeroConst;
        lastPos    = zeroConst;
        tableView.resetScrollY();
        // clearData keeps the headers and selectable columns set by the show method and only drops
        // the rows.
        tableView.clearData();
        tableView.setSortOrder(sortFlag);
        resetPageSize();

        sendRequest(true);
    }

    public final void onPageEvent(int eventType) {
        // Event 2 pages upward. It does nothing at offset 0. Otherwise it steps back one page from
        // the table's first id: in landscape, beginId 30 gives 5, and beginId 20 gives 0 instead
        // of -5.
        if (eventType == twoConst) {
            if (currentPos != zeroConst) {
                updatePageSize();
                if (tableView.getBeginId() - pageSize > 0) {
                    currentPos = tableView.getBeginId() - pageSize;
                } else {
                    currentPos = zeroConst;
                }
                sendRequest(false);
            }
        } else if (eventType == threeConst && tableView.getRows() != null && tableView.hasMoreBelow()) {
            currentPos = tableView.getEndId() + 1;
            updatePageSize();
            sendRequest(false);
        }
    }
}
