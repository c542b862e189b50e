/*
 * Drives a stock quote table by building request packets for the selected tab, parsing the binary
 * quote replies into parallel per-row arrays (display text, colour, numeric value and code), and
 * passing those arrays to a TableListView. Tabs whose pageType is 2 or 3 request an explicit code
 * list copied from GlobalState into mSortStocks. They load at most 50 codes first and request the
 * rest before the table is shown. Other tabs request a server-sorted window described by sort
 * field, order, start and step. doClickTab, scrollPage and sortByColumn set pageStart, pageStep,
 * sortColumn and sortOrder and then call pagequerydata; onResponse consumes the reply and may
 * issue a follow-up request or call sendQuery. Because pageStart, lastPageStart and
 * activity.finishing are shared between the request and response paths, each reply is read
 * according to the state the latest request left behind.
 */
package com.melnero.gpad.view;

import com.melnero.gpad.ActivityMonitor;
import com.melnero.gpad.GlobalState;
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

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * 股票列表页面的业务逻辑呈现器。
 * 根据当前选中的 Tab 构建数据请求、解析服务端返回的行情数据，并驱动 TableListView 刷新显示。
 * pageType 为 2、3 的 Tab 按 GlobalState 中保存的股票代码列表请求，其余 Tab 按排序字段分页请求。
 */
public final class StockListPresenter {

    /** 当前选中的 Tab 索引 */
    private int currentTab;

    /** 服务端返回的总记录数 */
    private int totalCount;

    /** 分页请求的行数 */
    private int pageStep;

    /** 当前分页起始位置 */
    private int pageStart;

    /** 上一次分页起始位置 */
    private int lastPageStart;

    /** 请求标志位 */
    private int requestFlags = 0x4080;

    /** 当前排序字段 ID */
    private int sortColumn;

    /** 排序方向标志 */
    private byte sortOrder;

    /** 宿主窗口 Activity 引用 */
    private WindowActivity activity;

    /** 表格列表视图引用 */
    private TableListView tableView;

    /** 主表头标题栏数组 */
    String[] headers;

    /** 扩展表头标题栏数组 */
    private String[] lv2_titletopname;

    /** 每个 Tab 对应的数据类型标识 */
    private int[] pageType = {3, 2, 1, 1, 1, 1, 1, 1, 1};

    /** 每个 Tab 请求时发送的列表 ID */
    private int[] packetIdList = {106, 107, 0, 11, 12, 21, 22, 1, 25};

    /** 可选列标记数组（true 表示该列可被选中） */
    boolean[] mSelectableColumns;

    /** Tab 标签文字数组 */
    private String[] tab;

    /** 数字型列数据二维数组 [rowIndex][colIndex]，用于排序 */
    private long[][] values = (long[][]) null;

    /** 文本型列数据二维数组 [rowIndex][colIndex] */
    private String[][] datas = (String[][]) null;

    /** 每行前导列（代码+名称）的文字二维数组 */
    private String[][] headCol = (String[][]) null;

    /** 文本颜色二维数组 [rowIndex][colIndex] */
    private int[][] dataClor = (int[][]) null;

    /** 每行对应的股票代码 */
    private String[] seqId = null;

    /** 当前页面的股票代码列表（用于排序后重新构建请求） */
    private Vector mSortStocks = new Vector();

    /**
     * 构造行情页面呈现器。
     * 初始化表头数据、Tab 标签列表和可选列配置。
     *
     * @param hostActivity 宿主 WindowActivity
     * @param listView 表格列表视图
     */
    public StockListPresenter(WindowActivity hostActivity, TableListView listView) {
        // Thirteen flags, one for each column index 0 to 12, matching the 13 columns that
        // onResponse fills for every row. Only indexes 3 through 12 are marked selectable, so the
        // code, name and price columns stay unselectable.
        this.mSelectableColumns = new boolean[13];
        // The row arrays start out null. sortByColumn returns early on tabs 0 and 1 while values
        // is still null, which is the case until the first response has been parsed.
        this.values = (long[][]) null;
        this.datas = (String[][]) null;
        this.headCol = (String[][]) null;
        this.seqId = null;
        this.mSelectableColumns[3] = true;
        this.mSelectableColumns[4] = true;
        this.mSelectableColumns[5] = true;
        this.mSelectableColumns[6] = true;
        this.mSelectableColumns[7] = true;
        this.mSelectableColumns[8] = true;
        this.mSelectableColumns[9] = true;
        this.mSelectableColumns[10] = true;
        this.mSelectableColumns[11] = true;
        this.mSelectableColumns[12] = true;
        // 10 is the same sort field that doClickTab assigns to sort-based tabs. List tabs replace
        // it with 0 when they are opened.
        this.sortColumn = 10;
        // The activity must be stored before the resource lookups below, because all of them go
        // through it.
        this.activity = hostActivity;
        this.tableView = listView;
        // headers.length sets the column count of every row array that onResponse allocates. The
        // parser writes columns 0 to 12 of each row, so this resource array needs at least 13
        // entries, or parsing throws and the catch block rolls back.
        this.headers = this.activity.getResources().getStringArray(R.array.lv2MonitorHeaders);
        this.lv2_titletopname = this.activity.getResources().getStringArray(R.array.lv2MonitorExtraHeaders);
        this.tab = this.activity.getResources().getStringArray(R.array.lv2_listname);
    }

    /**
     * 向服务端发送行情数据请求。
     * 根据当前 Tab 类型构建不同格式的请求包。
     */
    private void sendQuery() {
        // Builds the same packet type, 2955, that pagequerydata builds. Here it is registered with
        // activity.setCurrentListener instead of being sent through the screen manager, and no
        // pipe index is set. onResponse calls this after a list tab has fully loaded, and after a
        // sort-tab reply whose nType is 1.
        RequestPacket req = null;
        // The pageType 2 and pageType 3 cases produce identical packets. They differ only in which
        // GlobalState list doClickTab copied into mSortStocks.
        switch (this.pageType[this.currentTab]) {
            case 2: {
                req = new RequestPacket(2955);
                req.writeShort(this.packetIdList[this.currentTab]);
                req.writeShort(this.requestFlags);
                // The start is 0 and the count is 50, so only the first 50 codes of mSortStocks
                // are sent, even when the list is longer.
                req.writeCodes(this.mSortStocks, 0, 50);
                break;
            }
            case 3: {
                req = new RequestPacket(2955);
                req.writeShort(this.packetIdList[this.currentTab]);
                req.writeShort(this.requestFlags);
                req.writeCodes(this.mSortStocks, 0, 50);
                break;
            }
            default: {
                // Sort-tab layout: packet id short, flags short, sort field byte, sort order byte,
                // then start and count shorts. Here start and count come from the table's
                // currently visible window, not from pageStart and pageStep as in pagequerydata.
                this.tableView.setSortOrder(this.sortOrder);
                req = new RequestPacket(2955);
                req.writeShort(this.packetIdList[this.currentTab]);
                req.writeShort(this.requestFlags);
                req.writeByte(this.sortColumn);
                req.writeByte(this.sortOrder);
                req.writeShort(this.tableView.getBeginId());
                req.writeShort(this.tableView.getRowCount());
            }
        }
        // The screen id taken from the activity ties the pending request to the current screen.
        PendingRequest pendingReq = new PendingRequest(req, activity.getScreenId());
        activity.setCurrentListener(pendingReq);
    }

    /**
     * 发送分页数据请求。
     * 根据 pageType 构建不同类型的请求包并提交给屏幕管理器。
     *
     * @param bLocal 提交时传给屏幕管理器的标志
     * @param nStart 起始位置
     * @param pageSize 每页大小
     */
    private void pagequerydata(boolean bLocal, int nStart, int pageSize) {
        // Parameters nStart and pageSize are used only by list tabs; sort tabs ignore them and
        // send the pageStart and pageStep fields. For example, doClickTab calls this with (true,
        // 0, 50). For a 73-code list, onResponse then calls it with (true, 50, 23) to fetch the
        // remainder.
        RequestPacket req = null;
        switch (this.pageType[this.currentTab]) {
            case 2: {
                // List tabs record nStart as pageStart here, so onResponse knows which row index
                // the reply starts filling. Sort tabs set pageStart themselves before calling.
                this.pageStart = nStart;
                // finishing stays true until onResponse finishes displaying the list or the catch
                // block clears it. While it is true, sortByColumn ignores clicks on tabs 0 and 1.
                this.activity.finishing = true;
                req = new RequestPacket(2955);
                req.writeShort(this.packetIdList[this.currentTab]);
                req.writeShort(this.requestFlags);
                req.writeCodes(this.mSortStocks, nStart, pageSize);
                break;
            }
            case 3: {
                this.pageStart = nStart;
                this.activity.finishing = true;
                req = new RequestPacket(2955);
                req.writeShort(this.packetIdList[this.currentTab]);
                req.writeShort(this.requestFlags);
                req.writeCodes(this.mSortStocks, nStart, pageSize);
                break;
            }
            default: {
                // Sort tabs push the current sort order to the table before the request, so the
                // header reflects it while loading.
                this.tableView.setSortOrder(this.sortOrder);
                req = new RequestPacket(2955);
                req.writeShort(this.packetIdList[this.currentTab]);
                req.writeShort(this.requestFlags);
                req.writeByte(this.sortColumn);
                req.writeByte(this.sortOrder);
                req.writeShort(this.pageStart);
                req.writeShort(this.pageStep);
            }
        }
        PendingRequest nPendingReq = new PendingRequest(req, activity.getScreenId());
        // Pipe index 1010 tags this request. onResponse parses only responses whose index, written
        // in decimal, begins with "1010".
        nPendingReq.setPipeIndex(1010);
        // bLocal is passed straight to the screen manager's sendRequest. doClickTab, sortByColumn
        // and onResponse pass true; scrollPage passes false.
        ActivityMonitor.getInstance().getScreenManager().sendRequest(nPendingReq, bLocal);
    }

    /**
     * 选择一个 Tab 并加载对应的行情数据。
     * 根据 Tab 类型初始化相关数据和状态，设置表头，重置滚动位置，触发首屏请求。
     *
     * @param index Tab 索引
     */
    public final void doClickTab(int index) {
        // currentTab is set first because pageType and packetIdList are indexed by it, both here
        // and when later replies arrive. A reply for the previous tab is then ignored by
        // onResponse whenever its id differs from the new tab's packetIdList entry.
        this.currentTab = index;
        // For a pageType 2 tab, the earlier contents of mSortStocks are replaced by a copy of
        // GlobalState.freeStocks, in the same order. Each element is cast to String, so a
        // non-string element throws ClassCastException here.
        if (this.pageType[this.currentTab] == 2) {
            this.mSortStocks.removeAllElements();
            int i1 = 0;
            while(i1 < GlobalState.freeStocks.size()) {
                this.mSortStocks.add((String)GlobalState.freeStocks.get(i1));
                i1
                   = i1 + 1;
            }
            // List tabs use sort field 0. sortByColumn compares id - 1 against this value to
            // decide whether a click toggles the order.
            this.sortColumn = 0;
        }
        else if (this.pageType[this.currentTab] == 3) {
            // pageType 3 does the same copy, but from GlobalState.laterStocks.
            this.mSortStocks.removeAllElements();
            int i2 = 0;
            while(i2 < GlobalState.laterStocks.size()) {
                this.mSortStocks.add((String)GlobalState.laterStocks.get(i2));
                i2
                   = i2 + 1;
            }
            this.sortColumn = 0;
        }
        else {
            // Sort-based tabs start sorted on field 10, which is the constructor's default.
            this.sortColumn = 10;
        }
        // Both positions are reset to 0, so the first reply is treated as a first page. List tabs
        // allocate fresh arrays only when pageStart is 0, and sort tabs compare pageStart with
        // lastPageStart to choose nType.
        this.pageStart = 0;
        this.lastPageStart = 0;
        // Scroll positions and data are cleared before the headers and selectable columns are
        // reapplied, so no rows from the previous tab remain under the new headers.
        this.tableView.resetScrollY();
        this.tableView.resetScrollX();
        this.tableView.clearAll();
        this.tableView.setSelectableColumns(this.mSelectableColumns);
        this.tableView.setHeaders(this.headers);
        this.tableView.setGroupLabels(this.lv2_titletopname);
        // By the pageType table, indexes 0 and 1 are the list tabs (pageType 3 and 2). They are
        // locked with column 0 selected; every other tab is unlocked with column 2 selected.
        if (index == 0
               || index == 1) {
            this.tableView.setLocked(true);
            this.tableView.setSelectedColumn(0);
        }
        else {
            this.tableView.setLocked(false);
            this.tableView.setSelectedColumn(2);
        }
        // pageStep 30 is used only by a sort tab's first request, which asks for start 0, step 30.
        // List tabs use the pageSize of 50 passed on the next line.
        this.pageStep = 30;
        this.pagequerydata(true, 0, 50);
    }

    /**
     * 处理从服务端返回的行情响应数据。
     * 解析各字段并格式化为表格显示的文本和颜色，
     * 处理分页加载并将数据绑定到 TableListView。
     *
     * @param response 服务端响应包
     */
    public final void onResponse(ResponsePacket response) {
        // All parsing runs inside one try block. Any exception, such as a short payload, an index
        // past an array end or a bad cast, lands in the catch block, which rolls the paging state
        // back.
        try {
            // The index is turned into its decimal string and matched by prefix. An index of 10105
            // would pass as well as 1010.
            if (new StringBuilder(String.valueOf(response.getIndex())).toString().startsWith("1010")) {
                // The payload is taken for packet type 2955, the type used in every request here.
                // A null payload means nothing is parsed and the table is left unchanged.
                byte[] payload = response.getBytes(2955);
                if (payload != null) {
                    PacketReader reader = new PacketReader(payload);
                    // The first short must equal the current tab's packetIdList entry; otherwise
                    // the whole reply is dropped without any state change. This discards late
                    // replies meant for another tab.
                    if (reader.readShort() == this.packetIdList[this.currentTab]) {
                        // Header order is: id, flags, total count, returned row count. The rows
                        // follow immediately after.
                        int nFlags = reader.readShort();
                        this.totalCount = reader.readShort();
                        int nReturnCount = reader.readShort();
                        // As a coarse bound, the row count may not exceed the payload's byte
                        // length. For example, a 120-byte payload that claims 500 rows throws here
                        // and is rolled back in the catch block.
                        if (nReturnCount < 0 || nReturnCount > payload.length) {
                            throw new IllegalStateException("row count out of range: " + nReturnCount);
                        }
                        // pageType 2 path, which fills rows for the GlobalState.freeStocks list.
                        if (this.pageType[this.currentTab] == 2) {
                            int nSize = GlobalState.freeStocks.size();
                            // The arrays are allocated only on the first page and sized to the
                            // whole list, so the second reply, with pageStart 50, writes rows 50
                            // onward into the same arrays. headCol is transposed: headCol[0] holds
                            // codes and headCol[1] holds names.
                            if (this.pageStart == 0) {
                                this.datas = (String[][])Array.newInstance(String.class, new int[]{nSize, this.headers.length});
                                this.values = (long[][])Array.newInstance(long.class, new int[]{nSize, this.headers.length});
                                this.seqId = new String[nSize];
                                this.dataClor = (int[][])Array.newInstance(int.class, new int[]{nSize, this.headers.length});
                                this.headCol = (String[][])Array.newInstance(String.class, new int[]{2, nSize});
                                this.tableView.setTotalCount(nSize);
                            }
                            // Parsing is skipped when the list is empty or the arrays were sized
                            // for a list of another length, for example when freeStocks changed
                            // size between the two pages. The method then ends without touching
                            // the table.
                            if (nSize > 0 && this.seqId != null && nSize == this.seqId.length) {
                                Vector mDataGroup = new Vector();
                                // Row codes are compared with mSortStocks while table selection is
                                // enabled, and with GlobalState.freeStocks otherwise.
                                if (this.tableView.isSelectionEnabled()) {
                                    mDataGroup = this.mSortStocks;
                                }
                                else {
                                    mDataGroup = GlobalState.freeStocks;
                                }
                                int nCount;
                                // Rows to fill in this reply. With a 73-code list, the first page
                                // gives 50 and the second page gives 73 - 50 = 23, covering rows
                                // 50 to 72. With a 30-code list, the first page gives 30 and no
                                // second page follows.
                                if (this.pageStart == 0) {
                                    if (mDataGroup.size() < 50) {
                                        nCount = mDataGroup.size();
                                    }
                                    else {
                                        nCount = 50;
                                    }
                                }
                                else {
                                    int nDelta = mDataGroup.size() - 50;
                                    if (nDelta < 0) {
                                        nCount = 0;
                                    }
                                    else {
                                        nCount = nDelta;
                                    }
                                }
                                // 已读出但与当前行不匹配的代码留给下一行使用
                                String code = null;
                                // The server may omit codes. For an expected list A, B, C with a
                                // reply carrying A and C: row 0 reads A and matches; row 1 reads
                                // C, does not match B, so B gets placeholders and C is held; row 2
                                // reuses the held C and matches.
                                for (int row = this.pageStart; row < this.pageStart + nCount; row++) {
                                    if (code == null) {
                                        code = reader.readString();
                                    }
                                    // For a missing code, the row shows the expected code in
                                    // colour -25600 and "-" in every other text column. The loop
                                    // that starts at column 1 then sets colour -1 on every column
                                    // from 1 up, including the name colour set just above. Only
                                    // values columns 0 and 1 are zeroed.
                                    if (!code.equals(mDataGroup.get(row))) {
                                        this.seqId[row] = (String)mDataGroup.get(row);
                                        this.datas[row][0] = (String)mDataGroup.get(row);
                                        this.dataClor[row][0] = -25600;
                                        this.datas[row][1] = "-";
                                        this.dataClor[row][1] = this.activity.getResources().getColor(R.color.symbol_stock_name_color);
                                        this.headCol[0][row] = this.datas[row][0];
                                        this.headCol[1][row] = this.datas[row][1];
                                        this.values[row][0] = 0L;
                                        this.values[row][1] = 0L;
                                        for (int col = 2; col < this.datas[row].length; col++) {
                                            this.datas[row][col] = "-";
                                        }
                                        for (int col = 1; col < this.dataClor[row].length; col++) {
                                            this.dataClor[row][col] = -1;
                                        }
                                    }
                                    else {
                                        // Wire layout of each matched row: code, name, digits
                                        // byte, one skipped byte, last close, current price and
                                        // change ints, three skipped ints, status byte, then six
                                        // optional ints. Every field must be consumed in this
                                        // exact order, or the next row's code is read from the
                                        // wrong offset.
                                        this.seqId[row] = code;
                                        this.datas[row][0] = this.seqId[row];
                                        this.dataClor[row][0] = this.activity.getResources().getColor(R.color.symbol_code_color);
                                        this.datas[row][1] = reader.readString();
                                        this.dataClor[row][1] = this.activity.getResources().getColor(R.color.symbol_stock_name_color);
                                        this.headCol[0][row] = this.datas[row][0];
                                        this.headCol[1][row] = this.datas[row][1];
                                        this.values[row][0] = 0L;
                                        this.values[row][1] = 0L;
                                        int nDigits = reader.readByte();
                                        reader.readByte();
                                        int nLastClose = reader.readInt();
                                        int nCurPrice = reader.readInt();
                                        int nZhangFu = reader.readInt();
                                        reader.readInt();
                                        reader.readInt();
                                        reader.readInt();
                                        int nStatus = reader.readByte();
                                        int nOpenPrice = 0;
                                        int nClosePrice = 0;
                                        int nClosePriceDiff = 0;
                                        int nCurVolume = 0;
                                        int nLastVolume = 0;
                                        int nVolumeDiff = 0;
                                        int nCurAmount = 0;
                                        int nLastAmount = 0;
                                        int nAmountDiff = 0;
                                        // The six extra ints are present only when bit 14 of the
                                        // reply flags is set. For example, 0x4080 >>> 14 is 1, so
                                        // that flags value includes them. Otherwise columns 4 to
                                        // 12 show 0.
                                        if ((nFlags >>> 14 & 0x1) != 0) {
                                            nOpenPrice = reader.readInt();
                                            nClosePrice = reader.readInt();
                                            // Each difference is an int subtraction and wraps on
                                            // overflow, following Java int arithmetic.
                                            nClosePriceDiff = nOpenPrice - nClosePrice;
                                            nCurVolume = reader.readInt();
                                            nLastVolume = reader.readInt();
                                            nVolumeDiff = nCurVolume - nLastVolume;
                                            nCurAmount = reader.readInt();
                                            nLastAmount = reader.readInt();
                                            nAmountDiff = nCurAmount - nLastAmount;
                                        }
                                        // The display text is formatted with nDigits decimals and
                                        // coloured by comparing the price with the last close.
                                        // values keeps the raw int, because the local sort in
                                        // sortByColumn orders rows by values.
                                        this.datas[row][2] = FormatUtil.formatFixedOrDash(nCurPrice, nDigits);
                                        this.dataClor[row][2] = FormatUtil.diffColor(nCurPrice, nLastClose);
                                        this.values[row][2] = nCurPrice;
                                        // Column 3 is derived from the change and the last close;
                                        // its sortable value comes from FormatUtil.percentChange.
                                        this.datas[row][3] = FormatUtil.formatPercentSigned(nZhangFu, nLastClose);
                                        this.dataClor[row][3] = FormatUtil.diffColor(nZhangFu, nLastClose);
                                        this.values[row][3] = FormatUtil.percentChange(nZhangFu, nLastClose);
                                        // Columns 4 to 12 show the raw ints in plain decimal with
                                        // colour -1, and the same numbers are stored in values.
                                        this.datas[row][4] = new StringBuilder(String.valueOf(nOpenPrice)).toString();
                                        this.dataClor[row][4] = -1;
                                        this.values[row][4] = nOpenPrice;
                                        this.datas[row][5] = new StringBuilder(String.valueOf(nClosePrice)).toString();
                                        this.dataClor[row][5] = -1;
                                        this.values[row][5] = nClosePrice;
                                        this.datas[row][6] = new StringBuilder(String.valueOf(nClosePriceDiff)).toString();
                                        this.dataClor[row][6] = -1;
                                        this.values[row][6] = nClosePriceDiff;
                                        this.datas[row][7] = new StringBuilder(String.valueOf(nCurVolume)).toString();
                                        this.dataClor[row][7] = -1;
                                        this.values[row][7] = nCurVolume;
                                        this.datas[row][8] = new StringBuilder(String.valueOf(nLastVolume)).toString();
                                        this.dataClor[row][8] = -1;
                                        this.values[row][8] = nLastVolume;
                                        this.datas[row][9] = new StringBuilder(String.valueOf(nVolumeDiff)).toString();
                                        this.dataClor[row][9] = -1;
                                        this.values[row][9] = nVolumeDiff;
                                        this.datas[row][10] = new StringBuilder(String.valueOf(nCurAmount)).toString();
                                        this.dataClor[row][10] = -1;
                                        this.values[row][10] = nCurAmount;
                                        this.datas[row][11] = new StringBuilder(String.valueOf(nLastAmount)).toString();
                                        this.dataClor[row][11] = -1;
                                        this.values[row][11] = nLastAmount;
                                        this.datas[row][12] = new StringBuilder(String.valueOf(nAmountDiff)).toString();
                                        this.dataClor[row][12] = -1;
                                        this.values[row][12] = nAmountDiff;
                                        // A status byte of 1 overrides the name colour with -1.
                                        if (nStatus == 1) {
                                            this.dataClor[row][1] = -1;
                                        }
                                        // Clearing the held code makes the next row read a fresh
                                        // code from the reader.
                                        code = null;
                                    }
                                }
                                // After the first page of a list longer than 50, the remainder is
                                // requested starting at row 50 and the method returns without
                                // displaying anything. The table is filled only when the second
                                // reply, parsed with pageStart 50, reaches the code below.
                                if (this.pageStart <= 0 && mDataGroup.size() > 50) {
                                    if (nCount < mDataGroup.size()) {
                                        this.pagequerydata(true, 50, mDataGroup.size() - 50);
                                    }
                                    return;
                                }
                                // Display step: nType is 0 when the table already has rows and 1
                                // when it is empty. Both the main data and the headCol side
                                // columns are passed with that same nType.
                                TextBuffer.reset();
                                this.tableView.setSendId(0);
                                int nType;
                                if (this.tableView.getRowCount() > 0) {
                                    nType = 0;
                                }
                                else {
                                    nType = 1;
                                }
                                new StringBuilder("type = ").append(nType).toString();
                                TextBuffer.reset();
                                this.tableView.setData(nType, this.datas, this.dataClor);
                                this.tableView.appendColumns(nType, TableView.sideKeys, this.headCol);
                                this.tableView.clearLoading();
                                // pageStart is reset and finishing is cleared so sortByColumn
                                // accepts clicks again. sendQuery then sends the first 50 codes
                                // through the activity listener.
                                this.pageStart = 0;
                                this.activity.finishing = false;
                                this.sendQuery();
                                return;
                            }
                        }
                        else if (this.pageType[this.currentTab] != 3) {
                            int nStart;
                            if (this.pageType[this.currentTab] == 2) {
                                int nSize = GlobalState.freeStocks.size();
                                if (this.pageStart == 0) {
                                    this.datas = (String[][])Array.newInstance(String.class, new int[]{nSize, this.headers.length});
                                    this.values = (long[][])Array.newInstance(long.class, new int[]{nSize, this.headers.length});
                                    this.seqId = new String[nSize];
                                    this.dataClor = (int[][])Array.newInstance(int.class, new int[]{nSize, this.headers.length});
                                    this.headCol = (String[][])Array.newInstance(String.class, new int[]{2, nSize});
                                    this.tableView.setTotalCount(nSize);
                                }
                                nStart = this.pageStart;
                            }
                            else if (this.pageType[this.currentTab] == 3) {
                                int nSize = GlobalState.laterStocks.size();
                                if (this.pageStart == 0) {
                                    this.datas = (String[][])Array.newInstance(String.class, new int[]{nSize, this.headers.length});
                                    this.values = (long[][])Array.newInstance(long.class, new int[]{nSize, this.headers.length});
                                    this.seqId = new String[nSize];
                                    this.dataClor = (int[][])Array.newInstance(int.class, new int[]{nSize, this.headers.length});
                                    this.headCol = (String[][])Array.newInstance(String.class, new int[]{2, nSize});
                                    this.tableView.setTotalCount(nSize);
                                }
                                nStart = this.pageStart;
                            }
                            else {
                                // Sort tabs get fresh arrays sized to this reply's row count,
                                // filled from row 0. The table's total count comes from the
                                // server's totalCount, not from the row count.
                                this.datas = (String[][])Array.newInstance(String.class, new int[]{nReturnCount, this.headers.length});
                                this.seqId = new String[nReturnCount];
                                this.dataClor = (int[][])Array.newInstance(int.class, new int[]{nReturnCount, this.headers.length});
                                this.values = (long[][])Array.newInstance(long.class, new int[]{nReturnCount, this.headers.length});
                                this.headCol = (String[][])Array.newInstance(String.class, new int[]{2, nReturnCount});
                                this.tableView.setTotalCount(this.totalCount);
                                nStart = 0;
                            }
                            // Every returned row carries a full record here, so there is no
                            // code-matching step. The field order is the same per-row layout used
                            // by the list tabs.
                            for (int row = nStart + 0; row < nReturnCount + nStart; row++) {
                                this.seqId[row] = reader.readString();
                                this.datas[row][0] = this.seqId[row];
                                this.dataClor[row][0] = this.activity.getResources().getColor(R.color.symbol_code_color);
                                this.datas[row][1] = reader.readString();
                                this.dataClor[row][1] = this.activity.getResources().getColor(R.color.symbol_stock_name_color);
                                this.headCol[0][row] = this.datas[row][0];
                                this.headCol[1][row] = this.datas[row][1];
                                this.values[row][0] = 0L;
                                this.values[row][1] = 0L;
                                int nDigits = reader.readByte();
                                reader.readByte();
                                int nLastClose = reader.readInt();
                                int nCurPrice = reader.readInt();
                                int nZhangFu = reader.readInt();
                                reader.readInt();
                                reader.readInt();
                                reader.readInt();
                                int nStatus = reader.readByte();
                                int nOpenPrice = 0;
                                int nClosePrice = 0;
                                int nClosePriceDiff = 0;
                                int nCurVolume = 0;
                                int nLastVolume = 0;
                                int nVolumeDiff = 0;
                                int nCurAmount = 0;
                                int nLastAmount = 0;
                                int nAmountDiff = 0;
                                if ((nFlags >>> 14 & 0x1) != 0) {
                                    nOpenPrice = reader.readInt();
                                    nClosePrice = reader.readInt();
                                    nClosePriceDiff = nOpenPrice - nClosePrice;
                                    nCurVolume = reader.readInt();
                                    nLastVolume = reader.readInt();
                                    nVolumeDiff = nCurVolume - nLastVolume;
                                    nCurAmount = reader.readInt();
                                    nLastAmount = reader.readInt();
                                    nAmountDiff = nCurAmount - nLastAmount;
                                }
                                this.datas[row][2] = FormatUtil.formatFixedOrDash(nCurPrice, nDigits);
                                this.dataClor[row][2] = FormatUtil.diffColor(nCurPrice, nLastClose);
                                this.values[row][2] = nCurPrice;
                                this.datas[row][3] = FormatUtil.formatPercentSigned(nZhangFu, nLastClose);
                                this.dataClor[row][3] = FormatUtil.diffColor(nZhangFu, nLastClose);
                                this.values[row][3] = FormatUtil.percentChange(nZhangFu, nLastClose);
                                this.datas[row][4] = new StringBuilder(String.valueOf(nOpenPrice)).toString();
                                this.dataClor[row][4] = -1;
                                this.values[row][4] = nOpenPrice;
                                this.datas[row][5] = new StringBuilder(String.valueOf(nClosePrice)).toString();
                                this.dataClor[row][5] = -1;
                                this.values[row][5] = nClosePrice;
                                this.datas[row][6] = new StringBuilder(String.valueOf(nClosePriceDiff)).toString();
                                this.dataClor[row][6] = -1;
                                this.values[row][6] = nClosePriceDiff;
                                this.datas[row][7] = new StringBuilder(String.valueOf(nCurVolume)).toString();
                                this.dataClor[row][7] = -1;
                                this.values[row][7] = nCurVolume;
                                this.datas[row][8] = new StringBuilder(String.valueOf(nLastVolume)).toString();
                                this.dataClor[row][8] = -1;
                                this.values[row][8] = nLastVolume;
                                this.datas[row][9] = new StringBuilder(String.valueOf(nVolumeDiff)).toString();
                                this.dataClor[row][9] = -1;
                                this.values[row][9] = nVolumeDiff;
                                this.datas[row][10] = new StringBuilder(String.valueOf(nCurAmount)).toString();
                                this.dataClor[row][10] = -1;
                                this.values[row][10] = nCurAmount;
                                this.datas[row][11] = new StringBuilder(String.valueOf(nLastAmount)).toString();
                                this.dataClor[row][11] = -1;
                                this.values[row][11] = nLastAmount;
                                this.datas[row][12] = new StringBuilder(String.valueOf(nAmountDiff)).toString();
                                this.dataClor[row][12] = -1;
                                this.values[row][12] = nAmountDiff;
                                if (nStatus == 1) {
                                    this.dataClor[row][1] = -1;
                                }
                            }
                            if (this.pageType[this.currentTab] == 2) {
                                if (this.pageStart <= 0 && nReturnCount < GlobalState.freeStocks.size()) {
                                    if (nReturnCount < GlobalState.freeStocks.size()) {
                                        this.pagequerydata(true, 50, 50);
                                    }
                                    return;
                                }
                                TextBuffer.reset();
                                this.tableView.setSendId(0);
                                int nType;
                                if (this.tableView.getRowCount() > 0) {
                                    nType = 0;
                                }
                                else {
                                    nType = 1;
                                }
                                new StringBuilder("type = ").append(nType).toString();
                                TextBuffer.reset();
                                this.tableView.setData(nType, this.datas, this.dataClor);
                                this.tableView.appendColumns(nType, TableView.sideKeys, this.headCol);
                                this.tableView.clearLoading();
                                this.lastPageStart = this.pageStart;
                                this.pageStart = 0;
                                this.activity.finishing = false;
                                this.sendQuery();
                                return;
                            }
                            if (this.pageType[this.currentTab] == 3) {
                                if (this.pageStart <= 0 && nReturnCount < GlobalState.laterStocks.size()) {
                                    if (nReturnCount < GlobalState.laterStocks.size()) {
                                        this.pagequerydata(true, 50, 50);
                                    }
                                    return;
                                }
                                TextBuffer.reset();
                                this.tableView.setSendId(0);
                                int nType;
                                if (this.tableView.getRowCount() > 0) {
                                    nType = 0;
                                }
                                else {
                                    nType = 1;
                                }
                                new StringBuilder("type = ").append(nType).toString();
                                TextBuffer.reset();
                                this.tableView.setData(nType, this.datas, this.dataClor);
                                this.tableView.appendColumns(nType, TableView.sideKeys, this.headCol);
                                this.tableView.clearLoading();
                                this.lastPageStart = this.pageStart;
                                this.pageStart = 0;
                                this.activity.finishing = false;
                                this.sendQuery();
                                return;
                            }
                            // The table is told the absolute start index of this window. nType is
                            // 0 only when the window did not move and the table already has rows,
                            // meaning a refresh of the same window; otherwise it is 1.
                            this.tableView.setSendId(this.pageStart);
                            int nType;
                            if (this.pageStart == this.lastPageStart && this.tableView.getRowCount() > 0) {
                                nType = 0;
                            }
                            else {
                                nType = 1;
                            }
                            this.tableView.setData(nType, this.datas, this.dataClor);
                            this.tableView.appendColumns(nType, TableView.sideKeys, this.headCol);
                            this.tableView.clearLoading();
                            // The direction of movement picks the table's page transition. For
                            // example, scrolling down from endId 29 sets pageStart to 30 against
                            // lastPageStart 0, which is forward; loadNextPage runs only when the
                            // table has at least 50 rows. A backward move always calls
                            // loadPreviousPage.
                            if (this.pageStart != this.lastPageStart) {
                                if (this.pageStart > this.lastPageStart) {
                                    if (this.tableView.getRowCount() >= 50) {
                                        this.tableView.loadNextPage();
                                    }
                                }
                                else {
                                    this.tableView.loadPreviousPage();
                                }
                            }
                            // The new window is recorded so the next reply can detect movement and
                            // the catch block rolls back to this start.
                            this.lastPageStart = this.pageStart;
                            // sendQuery follows only when nType is 1, that is, for a new window or
                            // an empty table.
                            if (nType == 1) {
                                this.sendQuery();
                            }
                            return;
                        }
                        else {
                            // pageType 3 path. It mirrors the pageType 2 path above but reads from
                            // GlobalState.laterStocks.
                            int nSize = GlobalState.laterStocks.size();
                            if (this.pageStart == 0) {
                                this.datas = (String[][])Array.newInstance(String.class, new int[]{nSize, this.headers.length});
                                this.values = (long[][])Array.newInstance(long.class, new int[]{nSize, this.headers.length});
                                this.seqId = new String[nSize];
                                this.dataClor = (int[][])Array.newInstance(int.class, new int[]{nSize, this.headers.length});
                                this.headCol = (String[][])Array.newInstance(String.class, new int[]{2, nSize});
                                this.tableView.setTotalCount(nSize);
                            }
                            // Same guard as the pageType 2 path: parsing is skipped for an empty
                            // list or arrays sized to a different list length.
                            if (nSize > 0 && this.seqId != null && nSize == this.seqId.length) {
                                Vector mDataGroup = new Vector();
                                if (this.tableView.isSelectionEnabled()) {
                                    mDataGroup = this.mSortStocks;
                                }
                                else {
                                    mDataGroup = GlobalState.laterStocks;
                                }
                                int nCount;
                                if (this.pageStart == 0) {
                                    if (mDataGroup.size() < 50) {
                                        nCount = mDataGroup.size();
                                    }
                                    else {
                                        nCount = 50;
                                    }
                                }
                                else {
                                    int nDelta = mDataGroup.size() - 50;
                                    if (nDelta < 0) {
                                        nCount = 0;
                                    }
                                    else {
                                        nCount = nDelta;
                                    }
                                }
                                // 已读出但与当前行不匹配的代码留给下一行使用
                                String code = null;
                                // Same code-matching walk as the pageType 2 path: a code that does
                                // not match the expected one is held for the next row.
                                for (int row = this.pageStart; row < this.pageStart + nCount; row++) {
                                    if (code == null) {
                                        code = reader.readString();
                                    }
                                    if (!code.equals(mDataGroup.get(row))) {
                                        this.seqId[row] = (String)mDataGroup.get(row);
                                        this.datas[row][0] = (String)mDataGroup.get(row);
                                        this.dataClor[row][0] = -25600;
                                        this.datas[row][1] = "-";
                                        this.dataClor[row][1] = this.activity.getResources().getColor(R.color.symbol_stock_name_color);
                                        this.headCol[0][row] = this.datas[row][0];
                                        this.headCol[1][row] = this.datas[row][1];
                                        this.values[row][0] = 0L;
                                        this.values[row][1] = 0L;
                                        for (int col = 2; col < this.datas[row].length; col++) {
                                            this.datas[row][col] = "-";
                                        }
                                        for (int col = 1; col < this.dataClor[row].length; col++) {
                                            this.dataClor[row][col] = -1;
                                        }
                                    }
                                    else {
                                        this.seqId[row] = code;
                                        this.datas[row][0] = this.seqId[row];
                                        this.dataClor[row][0] = this.activity.getResources().getColor(R.color.symbol_code_color);
                                        this.datas[row][1] = reader.readString();
                                        this.dataClor[row][1] = this.activity.getResources().getColor(R.color.symbol_stock_name_color);
                                        this.headCol[0][row] = this.datas[row][0];
                                        this.headCol[1][row] = this.datas[row][1];
                                        this.values[row][0] = 0L;
                                        this.values[row][1] = 0L;
                                        int nDigits = reader.readByte();
                                        reader.readByte();
                                        int nLastClose = reader.readInt();
                                        int nCurPrice = reader.readInt();
                                        int nZhangFu = reader.readInt();
                                        reader.readInt();
                                        reader.readInt();
                                        reader.readInt();
                                        int nStatus = reader.readByte();
                                        int nOpenPrice = 0;
                                        int nClosePrice = 0;
                                        int nClosePriceDiff = 0;
                                        int nCurVolume = 0;
                                        int nLastVolume = 0;
                                        int nVolumeDiff = 0;
                                        int nCurAmount = 0;
                                        int nLastAmount = 0;
                                        int nAmountDiff = 0;
                                        if ((nFlags >>> 14 & 0x1) != 0) {
                                            nOpenPrice = reader.readInt();
                                            nClosePrice = reader.readInt();
                                            nClosePriceDiff = nOpenPrice - nClosePrice;
                                            nCurVolume = reader.readInt();
                                            nLastVolume = reader.readInt();
                                            nVolumeDiff = nCurVolume - nLastVolume;
                                            nCurAmount = reader.readInt();
                                            nLastAmount = reader.readInt();
                                            nAmountDiff = nCurAmount - nLastAmount;
                                        }
                                        this.datas[row][2] = FormatUtil.formatFixedOrDash(nCurPrice, nDigits);
                                        this.dataClor[row][2] = FormatUtil.diffColor(nCurPrice, nLastClose);
                                        this.values[row][2] = nCurPrice;
                                        this.datas[row][3] = FormatUtil.formatPercentSigned(nZhangFu, nLastClose);
                                        this.dataClor[row][3] = FormatUtil.diffColor(nZhangFu, nLastClose);
                                        this.values[row][3] = FormatUtil.percentChange(nZhangFu, nLastClose);
                                        this.datas[row][4] = new StringBuilder(String.valueOf(nOpenPrice)).toString();
                                        this.dataClor[row][4] = -1;
                                        this.values[row][4] = nOpenPrice;
                                        this.datas[row][5] = new StringBuilder(String.valueOf(nClosePrice)).toString();
                                        this.dataClor[row][5] = -1;
                                        this.values[row][5] = nClosePrice;
                                        this.datas[row][6] = new StringBuilder(String.valueOf(nClosePriceDiff)).toString();
                                        this.dataClor[row][6] = -1;
                                        this.values[row][6] = nClosePriceDiff;
                                        this.datas[row][7] = new StringBuilder(String.valueOf(nCurVolume)).toString();
                                        this.dataClor[row][7] = -1;
                                        this.values[row][7] = nCurVolume;
                                        this.datas[row][8] = new StringBuilder(String.valueOf(nLastVolume)).toString();
                                        this.dataClor[row][8] = -1;
                                        this.values[row][8] = nLastVolume;
                                        this.datas[row][9] = new StringBuilder(String.valueOf(nVolumeDiff)).toString();
                                        this.dataClor[row][9] = -1;
                                        this.values[row][9] = nVolumeDiff;
                                        this.datas[row][10] = new StringBuilder(String.valueOf(nCurAmount)).toString();
                                        this.dataClor[row][10] = -1;
                                        this.values[row][10] = nCurAmount;
                                        this.datas[row][11] = new StringBuilder(String.valueOf(nLastAmount)).toString();
                                        this.dataClor[row][11] = -1;
                                        this.values[row][11] = nLastAmount;
                                        this.datas[row][12] = new StringBuilder(String.valueOf(nAmountDiff)).toString();
                                        this.dataClor[row][12] = -1;
                                        this.values[row][12] = nAmountDiff;
                                        if (nStatus == 1) {
                                            this.dataClor[row][1] = -1;
                                        }
                                        code = null;
                                    }
                                }
                                // Same two-phase load as the pageType 2 path: a list longer than
                                // 50 requests the rest from row 50 before anything is shown.
                                if (this.pageStart <= 0 && mDataGroup.size() > 50) {
                                    if (nCount < mDataGroup.size()) {
                                        this.pagequerydata(true, 50, mDataGroup.size() - 50);
                                    }
                                    return;
                                }
                                TextBuffer.reset();
                                this.tableView.setSendId(0);
                                int nType;
                                if (this.tableView.getRowCount() > 0) {
                                    nType = 0;
                                }
                                else {
                                    nType = 1;
                                }
                                new StringBuilder("type = ").append(nType).toString();
                                TextBuffer.reset();
                                this.tableView.setData(nType, this.datas, this.dataClor);
                                this.tableView.appendColumns(nType, TableView.sideKeys, this.headCol);
                                this.tableView.clearLoading();
                                this.pageStart = 0;
                                this.activity.finishing = false;
                                this.sendQuery();
                                return;
                            }
                        }
                    }
                }
            }
        } catch (Exception exception) {
            // On failure, pageStart returns to the last displayed window, the loading indicator is
            // cleared, and finishing is reset, so later sort clicks on tabs 0 and 1 are not
            // blocked.
            this.pageStart = this.lastPageStart;
            this.tableView.clearLoading();
            this.activity.finishing = false;
            exception.printStackTrace();
        }
    }

    /**
     * 处理表格翻页操作。
     * 向上翻页：加载当前起始位置之前的数据；向下翻页：加载当前可见区域之后的数据。
     *
     * @param nDirection 翻页方向：2=向上, 3=向下
     */
    public final void scrollPage(int nDirection) {
        // Direction 2 scrolls up. Nothing happens when the window already starts at row 0.
        if (nDirection == 2) {
            if (pageStart == 0) {
                return;
            }
            // The request currently held as the activity's listener, which is what sendQuery
            // registers, is removed before the new window is requested.
            WindowActivity.removeRequest(activity.getListener());

            // Up moves 10 rows before the table's first visible id. For example, a begin id of 25
            // gives 15, and a begin id of 4 gives -6, which is clamped to 0.
            pageStep = 10;

            pageStart = tableView.getBeginId() - pageStep;

            if (pageStart <= 0) {
                pageStart = 0;
            }

            // The 0, 0 arguments matter only for list tabs; sort-based tabs use the pageStart and
            // pageStep set above. false is passed on to the screen manager's sendRequest.
            pagequerydata(false, 0, 0);
        }
        else if (nDirection == 3 && tableView.getRows() != null && tableView.hasMoreBelow()) {

            WindowActivity.removeRequest(activity.getListener());

            // The new window starts just after the last visible id. For example, an end id of 29
            // gives a window of start 30, step 10.
            pageStart = tableView.getEndId() + 1;
            pageStep = 10;
            pagequerydata(false, 0, 0);
        }
    }

    /**
     * 按列排序：根据点击的列 ID 映射到实际的排序字段 ID，
     * 切换排序方向，然后发送新的排序查询请求。
     *
     * @param id 被点击的列 ID
     */
    public final void sortByColumn(int id) {
        // Maps id - 1 to a server sort field: 2 maps to 1, 3 keeps the initial 30, 4 through 11
        // map to 31 through 38, and anything else maps to 0. For example, id 6 gives id - 1 = 5,
        // which maps to 32. Only sort-based tabs use the mapped field.
        int sortField = 30;
        String str = "seqtable id = " + id;
        TextBuffer.reset();
        // The reload at the end of this method uses a step of 30 on sort tabs; list tabs fetch 50
        // codes instead.
        pageStep = 30;
        switch (id - 1) {
            case 2: {
                sortField = 1;
                break;
            }
            case 3: {
                break;
            }
            case 4: {
                sortField = 31;
                break;
            }
            case 5: {
                sortField = 32;
                break;
            }
            case 6: {
                sortField = 33;
                break;
            }
            case 7: {
                sortField = 34;
                break;
            }
            case 8: {
                sortField = 35;
                break;
            }
            case 9: {
                sortField = 36;
                break;
            }
            case 10: {
                sortField = 37;
                break;
            }
            case 11: {
                sortField = 38;
                break;
            }
            default: {
                sortField = 0;
                break;
            }
        }
        // Tabs 0 and 1, the list tabs, are sorted locally on the client and not by the server.
        if (currentTab == 0 || currentTab == 1) {
            // Clicks are ignored until some reply has been parsed, and while a list load is still
            // in progress.
            if (values == null) {
                return;
            }
            if (activity.finishing) {
                return;
            }
            // Clicking the same column while the order is 0 switches it to 1; any other click sets
            // 0. For example, id 5 clicked three times gives sortColumn 4 with orders 0, 1, 0.
            if (id - 1 == sortColumn && sortOrder == 0) {
                sortOrder = (byte) 1;
            } else {
                sortOrder = (byte) 0;
            }
            sortColumn = id - 1;
            // A bubble sort over all rows compares column id of values (not id - 1): order 1
            // places larger values first and order 0 places smaller values first. Each swap
            // exchanges that column's two values and the two seqId entries.
            for (int i1 = 0; i1 < values.length - 1; i1++) {
                for (int i2 = 0; i2 < values.length - i1 - 1; i2++) {
                    if (sortOrder == 1 && values[i2][id] < values[i2 + 1][id] || sortOrder == 0 && values[i2][id] > values[i2 + 1][id]) {
                        long var_array_temp = values[i2][id];
                        values[i2][id] = values[i2 + 1][id];
                        values[i2 + 1][id] = var_array_temp;
                        String s = seqId[i2];
                        seqId[i2] = seqId[i2 + 1];
                        seqId[i2 + 1] = s;
                    }
                }
            }
            // mSortStocks is rebuilt by inserting each seqId entry at index 0, which reverses the
            // order. For example, seqId [A, B, C] becomes [C, B, A]. The list reload below then
            // sends codes in this order.
            if (currentTab == 0) {
                mSortStocks = new Vector();
                int i3 = 0;
                while (i3 < seqId.length) {
                    mSortStocks.add(0, seqId[i3]);
                    i3 = i3 + 1;
                }
            } else {
                mSortStocks = new Vector();
                int i4 = 0;
                while (i4 < seqId.length) {
                    mSortStocks.add(0, seqId[i4]);
                    i4 = i4 + 1;
                }
            }
        } else {
            // Sort tabs toggle the order on the mapped field in the same way, then store that
            // field as sortColumn, which pagequerydata writes as the sort byte.
            if (sortField == sortColumn && sortOrder == 0) {
                sortOrder = (byte) 1;
            } else {
                sortOrder = (byte) 0;
            }
            sortColumn = sortField;
        }
        // The window and table are reset and the first page is requested again with the new order.
        // List tabs request codes 0 to 49 of mSortStocks.
        pageStart = 0;
        lastPageStart = 0;
        tableView.resetScrollY();
        tableView.clearData();
        tableView.setSortOrder(sortOrder);
        pagequerydata(true, 0, 50);
    }
}
