/*
 * Shows a fund's line chart with a strip of price values above it, for the stock whose code and
 * name sit in GlobalState. initData builds the views, fills the strip from intent extras, then
 * sends two requests: one batch for chart ids 2310 and 2311, and one for fact text id 2315.
 * onPacket looks up each id in the response and passes the chart bytes to FundLineView and the
 * text to factText. A table cell click fills GlobalState.stockList and stockIndex, and switchStock
 * moves through that list and sends both requests again.
 */
package com.melnero.gpad.view;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnero.gpad.ActivityMonitor;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.HitRect;
import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.network.PacketListener;
import com.melnero.gpad.network.PacketReader;
import com.melnero.gpad.network.PendingRequest;
import com.melnero.gpad.network.RequestPacket;
import com.melnero.gpad.network.ResponsePacket;
import com.melnero.gpad.ui.component.FundLineView;
import com.melnero.gpad.ui.component.MainContainer;
import com.melnero.gpad.ui.component.TableView;
import com.melnero.gpad.ui.component.listener.TableEventListener;
import com.melnero.gpad.util.CanvasHelper;
import com.melnero.gpad.util.TextUtil;
import com.melnero.gpad.util.UiUtils;
import com.melnero.gpad.util.ViewUtils;

import java.lang.reflect.Array;
import java.util.Vector;

public class FundLineScreen extends WindowActivity implements PacketListener, TableEventListener {
    private static WindowActivity sActivity = null;
    private LinearLayout container;
    private View lineContainerView;
    private FrameLayout titleLayout;
    private FundLineView fundLineView;
    private int errorState = 0;

    /**
     * Read from the intent extras; only indices 2 to 6 are used, as the five title texts here and
     * as their colours in valueInts.
     */
    private String[] valueStrings;
    private int[] valueInts;
    private RelativeLayout titleView = null;
    private TextView currentPriceText = null;
    private TextView zhangfuValueText = null;
    private TextView leiJiValueText = null;
    private TextView jieZhiValueText = null;
    private TextView shangQiValueText = null;

    private TextView factText = null;

    private byte lineType = 1;
    private byte flag = 0;
    private int pageCount = 1;
    private int pointCount = 30;
    private int initialState = 0;
    /**
     * Hold the GlobalState selection that was current before onCellClick replaced it, so
     * restoreSelection can put it back; both stay empty until a cell is clicked.
     */
    private String savedStockCode = "";
    private String savedStockName = "";

    /**
     * Height is the screen height minus the bottom bar and the title bar state, e.g. 1280 - 96 -
     * 80 = 1104; width is the full screen width in either orientation.
     */
    private void updateLayoutSize() {
        int totalHeight = GlobalState.screenHeight - GlobalState.bottomBar.getHeight() - this.quotePanel.getTitleBarState() + 0;
        int screenWidth = GlobalState.screenWidth;
        if (UiUtils.isPortrait(this)) {
            // Params that already exist are changed in place; a view with none gets new ones.
            ViewGroup.LayoutParams lineLayout = lineContainerView.getLayoutParams();
            if (lineLayout != null) {
                lineLayout.width = screenWidth;
                lineLayout.height = totalHeight;
            } else {
                lineContainerView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, totalHeight));
            }
        } else {
            ViewGroup.LayoutParams lineLayout = lineContainerView.getLayoutParams();
            if (lineLayout != null) {
                lineLayout.width = screenWidth;
                lineLayout.height = totalHeight;
            } else {
                lineContainerView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, totalHeight));
            }
        }
    }

    /**
     * Title is the name, a space, then the code as formatted by TextUtil.formatCode; nothing
     * happens when the panel has no title bar.
     */
    private void updateTitle() {
        if (this.quotePanel.hasTitleBar()) {
            this.quotePanel.setTitle(GlobalState.currentStockName + " " + TextUtil.formatCode(GlobalState.currentStockCode));
        }
    }

    /**
     * Asks for the fact text (id 2315) of the current code, which onPacket puts in factText; the
     * packet is released once it has been handed to the screen manager.
     */
    private void requestFactText() {
        RequestPacket request = new RequestPacket(2315);
        request.writeString(GlobalState.currentStockCode);
        PendingRequest pending = new PendingRequest(request, screenId);
        ActivityMonitor.getInstance().getScreenManager().sendRequest(pending, false);
        request.release();
    }

    /**
     * Batches the chart header (2310) and chart data (2311) into one PendingRequest so onPacket
     * can read both from the same response; each packet is released after sending.
     */
    private void requestLineData() {
        RequestPacket[] requests = new RequestPacket[2];
        requests[0] = new RequestPacket(2310);
        requests[0].writeString(GlobalState.currentStockCode);
        requests[1] = new RequestPacket(2311);
        requests[1].writeString(GlobalState.currentStockCode);
        PendingRequest pending = new PendingRequest(requests, screenId);
        ActivityMonitor.getInstance().getScreenManager().sendRequest(pending, true);
        byte i = 0;
        while (i < requests.length) {
            requests[i].release();
            i = (byte) (i + 1);
        }
    }

    /**
     * Rebuilds the shared GlobalState hit rects from dimension resources, all at origin 0,0; the
     * full variants span the whole screen width at the same height.
     */
    @Override
    public final void onPreCreate() {
        int landFenshiWidth = UiUtils.getDimensionPx(this, R.dimen.minuteScreenLandFenShiXianWidth);
        // getDimension is cast to int, so this height is truncated rather than taken through
        // getDimensionPx like the others.
        int landFenshiHeight = (int) getResources().getDimension(R.dimen.minuteScreenLandFenShiXianHeight);
        int portraitFenshiWidth = UiUtils.getDimensionPx(this, R.dimen.minuteScreenPortFenShiXianWidth);
        int portraitFenshiHeightPx = UiUtils.getDimensionPx(this, R.dimen.minuteScreenPortFenShiXianHeight);
        int fiveLevelHeight = UiUtils.getDimensionPx(this, R.dimen.minuteScreenFiveLevelHeight);
        int fiveLevelWidth = UiUtils.getDimensionPx(this, R.dimen.minuteScreenFiveLevelWidth);
        int tableBuySellHeight = UiUtils.getDimensionPx(this, R.dimen.minuteScreenBuySellDetailLandHeight);
        int tableBuySellPortHeight = UiUtils.getDimensionPx(this, R.dimen.minuteScreenBuySellDetailPortHeight);
        GlobalState.minuteLandRect = new HitRect(0, 0, landFenshiWidth, landFenshiHeight);
        GlobalState.minuteLandFullRect = new HitRect(0, 0, GlobalState.screenWidth, landFenshiHeight);
        GlobalState.minutePortRect = new HitRect(0, 0, portraitFenshiWidth, portraitFenshiHeightPx);
        GlobalState.minutePortFullRect = new HitRect(0, 0, GlobalState.screenWidth, portraitFenshiHeightPx);
        GlobalState.fiveLevelRect = new HitRect(0, 0, fiveLevelWidth, fiveLevelHeight);
        GlobalState.pankouRect = new HitRect(0, 0, fiveLevelWidth, UiUtils.getDimensionPx(this, R.dimen.minuteScreenPankouHeight));
        GlobalState.buySellLandRect = new HitRect(0, 0, fiveLevelWidth, tableBuySellHeight);
        GlobalState.buySellPortRect = new HitRect(0, 0, fiveLevelWidth, tableBuySellPortHeight);
    }

    @Override
    public final void onLayoutReady() {
        // The left arrow is scaled by fontScale on both axes, and a copy rotated 180 degrees is
        // kept for the opposite direction.
        GlobalState.scaledLeftArrowBitmap = UiUtils.decodeScaledBitmap(getResources(), R.drawable.larrow, GlobalState.fontScale, GlobalState.fontScale);
        GlobalState.flippedLeftArrowBitmap = CanvasHelper.rotateBitmap180(GlobalState.scaledLeftArrowBitmap);
    }

    @Override
    public final void initData() {
        MainContainer mainContainer;
        ViewGroup.LayoutParams params;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.valueStrings = extras.getStringArray("valueStrings");
            this.valueInts = extras.getIntArray("valueInts");
        }
        // screenId must be set before the MainContainer is built, because it is passed to the
        // container and later to each PendingRequest.
        this.screenId = 2611;
        this.quotePanel = new MainContainer(this, this.screenId);
        this.quotePanel.bindTitleButton(0, new FundLineCloseListener(this, (byte) 0));
        this.quotePanel.bindTitleButton(1, new FundLineFirstTabListener(this, (byte) 0));
        this.quotePanel.bindTitleButton(2, new FundLineSecondTabListener(this, (byte) 0));
        this.quotePanel.bindTitleAction(0, new SymbolSearchClickListener4(this));
        this.quotePanel.bindTitleSlot(0, new FundLineRefreshListener(this, (byte) 0));
        this.container = this.quotePanel.getContent();
        updateTitle();
        this.lineContainerView = ViewUtils.inflateView(R.layout.fund_line_container_view_layout, this);
        mainContainer = this.quotePanel;
        // -1 is MATCH_PARENT; the height uses the same sum as updateLayoutSize.
        params = new ViewGroup.LayoutParams(-1, (GlobalState.screenHeight - GlobalState.bottomBar.getHeight()) - this.quotePanel.getTitleBarState());
        this.lineContainerView.setLayoutParams(params);
        this.titleLayout = (FrameLayout) this.lineContainerView.findViewById(R.id.fenshiTitleLayout);
        this.fundLineView = (FundLineView) this.lineContainerView.findViewById(R.id.fundLineView);
        this.factText = (TextView) this.lineContainerView.findViewById(R.id.fund_line_fact_text);
        this.titleView = (RelativeLayout) ViewUtils.inflateView(R.layout.fund_line_title_view_layout, this);
        RelativeLayout relativeLayout = this.titleView;
        // The title strip's height comes from a dimension resource; it is placed inside
        // fenshiTitleLayout further down.
        params = new ViewGroup.LayoutParams(-1, (int) getResources().getDimension(R.dimen.minuteScreenfenShiXianTitleTopHeight));
        relativeLayout.setLayoutParams(params);
        this.currentPriceText = (TextView) this.titleView.findViewById(R.id.fundLineTitleCurrentPriceText);
        this.zhangfuValueText = (TextView) this.titleView.findViewById(R.id.fundLineTitleZhangfuValueText);
        this.leiJiValueText = (TextView) this.titleView.findViewById(R.id.fundLineTitleLeiJiValueText);
        this.jieZhiValueText = (TextView) this.titleView.findViewById(R.id.fundLineTitleJieZhiValueText);
        this.shangQiValueText = (TextView) this.titleView.findViewById(R.id.fundLineTitleShangQiValueText);
        // Texts are set only when element 2 is longer than one character, and the array then needs
        // at least seven elements; otherwise the layout's own texts stay.
        if (!(this.valueStrings == null || this.valueStrings[2].length() <= 1)) {
            this.currentPriceText.setText(this.valueStrings[2]);
            this.zhangfuValueText.setText(this.valueStrings[3]);
            this.leiJiValueText.setText(this.valueStrings[4]);
            this.jieZhiValueText.setText(this.valueStrings[5]);
            this.shangQiValueText.setText(this.valueStrings[6]);
        }
        // Colours are applied whenever valueInts is present, even if the texts above were skipped.
        if (this.valueInts != null) {
            this.currentPriceText.setTextColor(this.valueInts[2]);
            this.zhangfuValueText.setTextColor(this.valueInts[3]);
            this.leiJiValueText.setTextColor(this.valueInts[4]);
            this.jieZhiValueText.setTextColor(this.valueInts[5]);
            this.shangQiValueText.setTextColor(this.valueInts[6]);
        }
        TextPaint tp = this.currentPriceText.getPaint();
        tp.setFakeBoldText(true);
        tp.setTypeface(Typeface.DEFAULT_BOLD);
        this.titleLayout.addView(this.titleView);
        // -1 starts the chart with no point selected.
        this.fundLineView.setSelectedIndex(-1);
        updateLayoutSize();
        // The requests go last so that every view they fill already exists when responses arrive.
        this.container.addView(this.lineContainerView);
        requestLineData();
        requestFactText();
    }

    /**
     * Each block is read by request id. The 2310 header is read only for its second byte after two
     * strings and one byte, and that byte goes to the chart with the 2311 data. The fact text is
     * handled on its own, whether or not chart data came back.
     */
    @Override
    public final void onPacket(ResponsePacket response) {
        PacketReader reader;
        try {
            response.getBytes(2313);
            byte[] lineHeader = response.getBytes(2310);
            if (lineHeader != null) {
                reader = new PacketReader(lineHeader);
                reader.readString();
                reader.readString();
                reader.readByte();
                int closePrice = reader.readByte();
                byte[] lineData = response.getBytes(2311);
                // Chart data is used only when the header is present too, because closePrice comes
                // from the header.
                if (lineData != null) {
                    this.fundLineView.setData(lineData, (byte) closePrice);
                }
            }
            byte[] factData = response.getBytes(2315);
            if (factData != null) {
                reader = new PacketReader(factData);
                this.factText.setText(TextUtil.formatText(reader.readString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.errorState = this.initialState;
        }
    }

    /**
     * postInvalidate queues a redraw that can be requested from outside the UI thread; the null
     * check covers calls before initData has found the view.
     */
    @Override
    public final void onDataRefresh() {
        if (this.fundLineView != null) {
            this.fundLineView.postInvalidate();
        }
    }

    @Override
    public final void onColumnSort(int columnIndex) {
    }

    @Override
    public final void onRowSort(int rowIndex) {
    }

    /**
     * For selectedId 0 or 1, column 0 holds codes and column 1 names. E.g. three rows with row 1
     * clicked gives stockIndex 1 and a 2 by 3 stockList. StockChartScreen opens for any
     * selectedId, but the selection changes only for 0 or 1.
     */
    @Override
    public final void onCellClick(TableView tableView, int rowIndex, int selectedId) {
        if (selectedId == 1 || selectedId == 0) {
            Vector v1 = tableView.getColumnData(0);
            Vector v2 = tableView.getColumnData(1);
            // A missing code column or an out-of-range row returns before any state is changed and
            // before any screen opens.
            if (v1 == null) {
                return;
            }
            int size = v1.size();
            if (rowIndex < 0 || rowIndex >= size) {
                return;
            }
            this.savedStockCode = GlobalState.currentStockCode;
            this.savedStockName = GlobalState.currentStockName;
            GlobalState.currentStockCode = (String) v1.elementAt(rowIndex);
            // The name is empty when the name column is missing or shorter than the clicked row.
            GlobalState.currentStockName = (v2 != null && v2.size() > rowIndex) ? (String) v2.elementAt(rowIndex) : "";
            GlobalState.stockIndex = rowIndex;
            int[] dimensions = {2, size};
            GlobalState.stockList = (String[][]) Array.newInstance(String.class, dimensions);
            for (int i = 0; i < v1.size(); i++) {
                GlobalState.stockList[0][i] = (String) v1.elementAt(i);
                // Where the name column is short, that name slot stays null, which switchStock
                // checks for.
                if (v2 != null && v2.size() > i) {
                    GlobalState.stockList[1][i] = (String) v2.elementAt(i);
                }
            }
        }
        openScreenNoExtras(StockChartScreen.class);
    }

    /**
     * Direction 1 moves forward and 0 moves back, wrapping at either end: with five entries, index
     * 0 moving back gives (0 + 5 - 1) % 5 = 4, and index 4 moving forward gives 0. Any other
     * direction keeps the index but still reloads.
     */
    public final void switchStock(int direction) {
        if (GlobalState.stockList != null && GlobalState.stockList[0].length != 0) {
            if (direction == 1) {
                GlobalState.stockIndex = (GlobalState.stockIndex + 1) % GlobalState.stockList[0].length;
            } else if (direction == 0) {
                GlobalState.stockIndex = (GlobalState.stockIndex + GlobalState.stockList[0].length - 1) % GlobalState.stockList[0].length;
            }

            GlobalState.currentStockCode = GlobalState.stockList[0][GlobalState.stockIndex];
            // A missing or null name falls back to an empty string.
            if (GlobalState.stockList[1] != null && GlobalState.stockList[1].length > GlobalState.stockIndex && GlobalState.stockList[1][GlobalState.stockIndex] != null) {
                GlobalState.currentStockName = GlobalState.stockList[1][GlobalState.stockIndex];
            } else {
                GlobalState.currentStockName = "";
            }

            this.updateTitle();
            // The chart is reset before the new requests, so the next stock's data is not mixed
            // with the old.
            this.fundLineView.reset();
            this.requestLineData();
            this.requestFactText();
        }

    }

    @Override
    public final void onCleanup() {
        sActivity = null;
    }

    /**
     * Only the code and name are put back; stockIndex and stockList keep the values from the
     * click.
     */
    public final void restoreSelection() {
        GlobalState.currentStockCode = this.savedStockCode;
        GlobalState.currentStockName = this.savedStockName;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The hit rects are rebuilt from resources that can differ in the new configuration, then
        // the container is resized.
        onPreCreate();
        updateLayoutSize();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent paramKeyEvent) {
        // Every key release calls the static FundLineView.refresh before the default key handling
        // runs.
        FundLineView.refresh();
        return super.onKeyUp(keyCode, paramKeyEvent);
    }
}
