/*
 * Runs a stock buy/sell order-entry panel with a live quote area beside it: an order form, a
 * five-level depth view, a minute chart and a paged detail table. refresh builds the views and
 * relayout sizes them for portrait or landscape. handleMessage routes replies by message code: a
 * lookup reply fills the form and sends a batch of quote requests, the quote response feeds the
 * chart, and a record reply fills one table page. The stock key lives in
 * GlobalState.currentStockCode, which both the request builders and the response parser read.
 * tradeMode picks buy (0) or sell (1), and onConfirmed sends the order from the current inputs.
 */
package com.melnero.gpad.trade.bargain;

import android.app.Activity;
import android.os.Message;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.melnero.gpad.ActivityMonitor;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.HitRect;
import com.melnero.gpad.R;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.ctrl.BuySellView;
import com.melnero.gpad.ctrl.PriceEditText;
import com.melnero.gpad.network.PacketReader;
import com.melnero.gpad.network.PendingRequest;
import com.melnero.gpad.network.RequestPacket;
import com.melnero.gpad.network.ResponsePacket;
import com.melnero.gpad.trade.TradeMainMenuFrame;
import com.melnero.gpad.trade.data.TradeHelper;
import com.melnero.gpad.trade.data.model.AccountSummary;
import com.melnero.gpad.trade.data.model.AccountSummaryResult;
import com.melnero.gpad.trade.data.model.RecordData;
import com.melnero.gpad.ui.component.MinuteLineView;
import com.melnero.gpad.ui.component.TableView;
import com.melnero.gpad.util.FormatUtil;
import com.melnero.gpad.util.TextBuffer;
import com.melnero.gpad.util.TextUtil;
import com.melnero.gpad.util.UiUtils;
import com.melnero.gpad.util.ViewUtils;

import java.util.concurrent.Future;

/**
 * Every view field stays null until refresh runs with a TradeMainMenuFrame that returns a header
 * table. invalidateView, onTouchEvent and onLayoutChanged check for null first; the other handlers
 * assume the views already exist.
 */
public final class BargainLayout extends TradeBaseView {
    private LinearLayout bargainView;
    private RelativeLayout leftLayout;
    private FrameLayout containerLayout;
    private Spinner accountSpinner;
    /**
     * Account rows from TradeHelper.getTable. Column 0 is compared with a reply's account id and
     * sent as the account in orders. Column 1 is shown in the spinner and also sent with orders
     * and with sell-side stock page requests. When the table is null, the spinner shows one empty
     * item and neither orders nor price fills happen.
     */
    String[][] accounts;
    private ScrollView scrollView;
    BuySellView quoteDepthView;
    TextView nameLabel;
    private TextView maxLabel;
    private TextView quantityLabel;
    /**
     * Row of accounts currently selected. handleMessage moves it and the spinner together when a
     * reply names another account, so it must stay within the bounds of accounts.
     */
    protected int accountIndex;
    private boolean ready = true;
    Future refreshFuture;
    EditText codeInput;
    PriceEditText priceInput;
    TextView maxValueLabel;
    EditText quantityInput;
    private Button submitButton;
    private Button clearButton;
    private TableLayout headerTable;
    private LinearLayout contentLayout;
    private MinuteLineView minuteLine;
    private TableView detailTable;
    private String[] detailHeaders;
    /**
     * Rows per detail page. resetList restores 30, and updatePageSize sets 10 or 25 before each
     * scroll request.
     */
    private int pageSize;
    /**
     * Start row of the most recently requested detail page. When the page arrives it is compared
     * with lastStartIndex to choose between replacing and appending rows, and to decide which way
     * to reveal rows.
     */
    private int startIndex;
    /**
     * Start row of the page last applied; it is updated only after a record reply has been added
     * to the table.
     */
    private int lastStartIndex;
    /**
     * Handler callback for delayed refreshes. It is created only in buy mode and removed in sell
     * mode, and rescheduleRefresh does nothing while it is null.
     */
    private Runnable refreshTask;
    /**
     * Set when setCode receives a code, and cleared when it receives null.
     */
    private boolean bondMode;
    /**
     * 0 for buy, 1 for sell. It chooses the form captions and which reply price fills the price
     * box, and it is the order type text sent by onConfirmed.
     */
    int tradeMode;
    /**
     * Raw value passed to setMode. It is kept even when it is neither 0 nor 1, and onResume reuses
     * it to rebuild the form.
     */
    private int mode;
    /**
     * Width available to this panel. relayout sets it to the screen width, minus the tree-menu
     * width when that menu is visible.
     */
    private int screenWidth;
    private HitRect bounds;
    String pendingCode;
    /**
     * Exchange type parsed from priceType. 0 and 1 pick the eleven-packet request set, values
     * above 1 other than 6 pick four packets, and all other values pick seven.
     */
    private int entrustType;
    /**
     * First byte of the 2939 header block. The values 0, 7, 8 and 17 skip applyQuotePackets, and
     * 7, 8 and 17 also change the chart mode and the base-price choice.
     */
    private int stockType;
    /**
     * Second byte of the header block. It is the decimal count used when formatting prices and
     * loading minute data.
     */
    private int precision;
    /**
     * Eight header values read in order from the 2939 block: two bytes, a short and five ints.
     * Index 3 is the comparison price for colours and the default base price, index 6 is the base
     * volume, and index 7 is the alternative base price. The array keeps its last contents when a
     * response carries no header.
     */
    private int[] quoteFields;
    /**
     * First int of the 2957 block. It is passed to minuteLine.setSelectedDate and written into the
     * 2957 packet of the rebuilt retry batch.
     */
    private int holdQuantity;
    /**
     * Exchange type text from the lookup reply. "--" means no usable stock; any other value must
     * parse as an int. It is sent unchanged with orders.
     */
    String priceType;
    /**
     * Last request batch built for the current stock: either the batch just sent or a rebuilt
     * retry batch.
     */
    private PendingRequest request;
    int pendingCount;
    private AccountSummaryResult entrustReply;
    /**
     * Column titles, cell texts, per-row flags and stock codes of the latest record page.
     * onLayoutChanged re-adds these rows, and onStockSelected looks up codes by row index.
     */
    private String[] columnTitles;
    private String[][] levelTexts;
    private int[][] levelColors;
    private String[] stockCodes;

    public BargainLayout(LinearLayout container, TradeBaseActivity base, int mode) {
        super(container, base);
        this.pageSize = 30;
        this.startIndex = 0;
        this.lastStartIndex = 0;
        this.bondMode = false;
        this.mode = 0;
        this.detailHeaders = activity.getResources().getStringArray(R.array.stock_detail_headers);
        this.screenWidth = GlobalState.screenWidth;
        this.bounds = null;
        // setMode runs after the defaults are set, so a mode other than 0 or 1 leaves tradeMode at
        // its int default of 0.
        this.setMode(mode);
        UiUtils.getDimensionPx(activity, R.dimen.minuteScreenLandFenShiXianWidth);
        activity.getResources().getDimension(R.dimen.minuteScreenLandFenShiXianHeight);
        UiUtils.getDimensionPx(activity, R.dimen.minuteScreenPortFenShiXianWidth);
        UiUtils.getDimensionPx(activity, R.dimen.minuteScreenPortFenShiXianHeight);
        final int dimensionPx = UiUtils.getDimensionPx(activity, R.dimen.minuteScreenFiveLevelHeight);
        final int dimensionPx2 = UiUtils.getDimensionPx(activity, R.dimen.minuteScreenFiveLevelWidth);
        UiUtils.getDimensionPx(activity, R.dimen.minuteScreenBuySellDetailLandHeight);
        UiUtils.getDimensionPx(activity, R.dimen.minuteScreenBuySellDetailPortHeight);
        // The shared five-level bounds take the configured width and 5/4 of the configured height;
        // for example, a height of 200 px gives 250. refresh binds the depth view to these bounds,
        // and relayout reads their height in landscape.
        GlobalState.fiveLevelBounds = new HitRect(0, 0, dimensionPx2, dimensionPx * 5 / 4);
    }

    /**
     * Reads the 2940 summary block and the 2204 depth block from a quote response when present,
     * formatting prices with the given number of decimals. Summary results go into the minute
     * chart: the high/low range, the header texts and colours, and the total volume. Prices are
     * coloured against quoteFields[3], so a header must have been parsed in this or an earlier
     * response before this runs.
     */
    private void applyQuotePackets(final ResponsePacket response, final int decimals) {
        final byte[] quoteData = response.getBytes(2940);
        if (quoteData != null) {
            final String[] texts = new String[14];
            for (int i = 0; i < texts.length; ++i) {
                texts[i] = "";
            }
            final int[] colors = new int[14];
            // Field order is fixed: a flag byte, then eight ints, then one int that is read and
            // dropped. A flag of 1 adds three more ints, which are also dropped, so the reader
            // stays aligned for the fields that follow.
            final PacketReader reader = new PacketReader(quoteData);
            final int marketFlag = reader.readByte();
            final int currentPrice = reader.readInt();
            final int averagePrice = reader.readInt();
            final int highPrice = reader.readInt();
            final int lowPrice = reader.readInt();
            final int totalVolume = reader.readInt();
            final long amount = FormatUtil.unpackLong(reader.readInt());
            final int innerVolume = reader.readInt();
            final int lastVolume = reader.readInt();
            reader.readInt();

            if (marketFlag == 1) {
                reader.readInt();
                reader.readInt();
                reader.readInt();
            }
            final int rate = reader.readShort();
            // After the rate short comes a count of int pairs to skip; a count of 3 consumes six
            // ints.
            final int skipCount = reader.readShort();
            for (int i2 = 0; i2 < skipCount; ++i2) {
                reader.readInt();
                reader.readInt();
            }
            final int prevClose = this.quoteFields[3];
            final int baseVolume = this.quoteFields[6];
            final String averageText = FormatUtil.formatFixedOrDash(averagePrice, decimals);
            final int averageColor = FormatUtil.diffColor(averagePrice, prevClose);
            texts[0] = FormatUtil.formatFixedOrDash(currentPrice, decimals);
            colors[0] = FormatUtil.diffColor(currentPrice, prevClose);
            int n4;
            // Average price is amount over volume, scaled by 10000 for up to two decimals and by
            // 100000 above that. With two decimals, amount 3 and volume 1000 give 10000*3/1000 =
            // 30. The long multiplier keeps the product from overflowing int before the division.
            // A volume of zero or less yields 0 instead of dividing.
            if (totalVolume > 0 && decimals <= 2) {
                n4 = (int) (10000L * amount / totalVolume);
            }
            else if (totalVolume > 0 && decimals > 2) {
                n4 = (int) (100000L * amount / totalVolume);
            }
            else {
                n4 = 0;
            }
            texts[1] = FormatUtil.formatFixedOrDash(n4, decimals);
            colors[1] = FormatUtil.diffColor(n4, prevClose);
            texts[2] = FormatUtil.formatRatio(currentPrice, prevClose, decimals);
            colors[2] = FormatUtil.diffColor(currentPrice, prevClose);
            // The volume figure is totalVolume plus baseVolume, formatted as a percentage of
            // baseVolume. Any leading plus sign is stripped below, so the text carries no sign.
            texts[3] = FormatUtil.formatPercentOf(totalVolume + baseVolume, baseVolume);
            if (texts[3].startsWith("+")) {
                texts[3] = texts[3].substring(1);
            }
            // Fields with no up/down meaning get fixed ARGB colour constants. Price fields are
            // coloured by diffColor against prevClose.
            colors[3] = 0xFFFFFF00;
            texts[4] = FormatUtil.formatPercentOf(currentPrice, prevClose);
            colors[4] = FormatUtil.diffColor(currentPrice, prevClose);
            texts[5] = averageText;
            colors[5] = averageColor;
            texts[6] = FormatUtil.formatIntOrDash(totalVolume);
            colors[6] = -11337729;
            texts[7] = FormatUtil.formatFixedOrDash(highPrice, decimals);
            colors[7] = FormatUtil.diffColor(highPrice, prevClose);
            texts[8] = FormatUtil.formatIntOrDash(lastVolume);
            colors[8] = -11337729;
            texts[9] = FormatUtil.formatFixedOrDash(lowPrice, decimals);
            colors[9] = FormatUtil.diffColor(lowPrice, prevClose);
            // The amount is scaled by the same 10000 factor used in the average-price division
            // before it is formatted.
            texts[10] = TextUtil.formatAmount(10000L * amount);
            colors[10] = 0xFFFFFF00;
            texts[11] = FormatUtil.formatFixedOrDash(rate, 2);
            colors[11] = 0xFFFFFF00;
            texts[12] = FormatUtil.formatIntOrDash(innerVolume);
            colors[12] = -16711936;
            texts[13] = FormatUtil.formatIntOrDash(totalVolume - innerVolume);
            colors[13] = -65536;
            final String[] summaryTexts = new String[3];
            final int[] summaryColors = new int[3];
            summaryTexts[0] = texts[0];
            summaryColors[0] = colors[0];
            summaryTexts[1] = texts[3];
            summaryColors[1] = colors[3];
            summaryTexts[2] = texts[4];
            // The high and low fix the chart's vertical range. The header values and their colours
            // are set as pairs in matching order.
            this.minuteLine.setFixedRange(highPrice, lowPrice);
            this.minuteLine.setHeaderValues(texts[10], texts[11], averageText, texts[12]);
            this.minuteLine.setQuote(colors[10], colors[11], averageColor, colors[12]);
            this.minuteLine.setAuxValue(totalVolume);
        }
        final byte[] depthData = response.getBytes(2204);
        if (depthData != null) {
            final String[] sellTexts = new String[20];
            final String[] buyTexts = new String[20];
            final int[] sellColors = new int[10];
            final int[] buyColors = new int[10];
            final PacketReader depthReader = new PacketReader(depthData);
            // Depth layout: a reference price, a level count, then one price int and one volume
            // int per level. Level j becomes a price text at index 2j and a volume text at 2j+1,
            // each coloured against the reference price.
            final int referencePrice = depthReader.readInt();
            final int levelCount = depthReader.readShort();
            final String[] levelValues = new String[levelCount * 2];
            for (int i3 = 0; i3 < levelValues.length; ++i3) {
                levelValues[i3] = "";
            }
            final int[] levelValueColors = new int[levelCount];
            for (int j = 0; j < levelCount; ++j) {
                final int levelPrice = depthReader.readInt();
                levelValues[j * 2] = FormatUtil.formatFixedOrDash(levelPrice, decimals);
                levelValues[j * 2 + 1] = FormatUtil.formatIntOrDash(depthReader.readInt());
                levelValueColors[j] = FormatUtil.diffColor(levelPrice, referencePrice);
            }
            // The split reads levelValues up to index 19 and levelValueColors up to index 9, so it
            // needs a level count of at least ten. The first five levels fill the upper half of
            // buyTexts, and levels six to ten fill the lower half of sellTexts.
            for (int k = 0; k < 5; ++k) {
                buyTexts[k * 2 + 10] = levelValues[k * 2];
                buyTexts[k * 2 + 1 + 10] = levelValues[k * 2 + 1];
                sellTexts[k * 2] = levelValues[k * 2 + 10];
                sellTexts[k * 2 + 1] = levelValues[k * 2 + 1 + 10];
                buyColors[k + 5] = levelValueColors[k];
                sellColors[k] = levelValueColors[k + 5];
            }
        }
    }

    /**
     * Sizes the panel's children for the current orientation, and re-parents them when b is false.
     * With false, containerLayout and contentLayout are emptied and refilled. With true, the
     * existing tree is kept and only sizes change, so a true call must follow a false call that
     * placed the children. refresh passes false; quote responses pass true.
     */
    private void relayout(final boolean b) {
        // Height left for the lower area: screen height minus the bottom bar and title bar, then
        // minus the header table, the upper block and a 5 px margin. For example, 1200 − 80 − 60 =
        // 1060, and with a 40 px header and a 300 px upper block, 1060 − 40 − 300 − 5 = 715.
        final int available = GlobalState.screenHeight - GlobalState.bottomBar.getHeight() - this.activity.getQuotePanel().getTitleBarState();
        this.activity.getQuotePanel();
        int n;
        // The upper block counts as the smaller of the left-panel and form heights in portrait. In
        // landscape it counts as the larger of the five-level and form heights.
        if (UiUtils.isPortrait(this.activity)) {
            n = Math.min(this.leftLayout.getHeight(), this.bargainView.getHeight());
        }
        else {
            n = Math.max(GlobalState.fiveLevelBounds.getDy(), this.bargainView.getHeight());
        }
        final int height = available + 0 - this.headerTable.getHeight() - n - 5;
        int v = GlobalState.screenWidth;
        // When the tree menu is showing, its width is taken off the usable width before any child
        // is sized.
        if (this.activity instanceof TradeMainMenuFrame && ((TradeMainMenuFrame)this.activity).isTreeMenuVisible()) {
            v = GlobalState.screenWidth - UiUtils.getDimensionPx(this.activity, R.dimen.tree_menu_width);
        }
        this.screenWidth = v;
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.leftLayout.getLayoutParams();
        // Portrait puts the form at two fifths of the width, with the detail table beside it.
        // Below, the minute chart and the depth scroll view sit side by side, each as tall as the
        // remaining height. For v = 1000 the form is 400 wide and the table 1000 − 400 − 20 = 580.
        if (UiUtils.isPortrait(this.activity)) {
            if (!b) {
                layoutParams.width = v * 2 / 5;
                this.leftLayout.setLayoutParams(layoutParams);
                this.containerLayout.removeAllViews();
                this.contentLayout.removeAllViews();
                final HitRect bounds = this.detailTable.getModel();
                bounds.setDx(this.screenWidth - layoutParams.width - 20);
                bounds.setDy(this.leftLayout.getHeight());
                this.detailTable.initLayout(bounds, FrameLayout.class);
                this.containerLayout.setPadding(20, 0, 0, 0);
                this.containerLayout.addView(this.detailTable);
                final HitRect bounds2 = this.quoteDepthView.getModel();
                bounds2.setDy(height);
                this.quoteDepthView.bindData(bounds2, FrameLayout.class);
                // Orientation 0 is LinearLayout.HORIZONTAL.
                this.contentLayout.setOrientation(0);
                // The chart takes whatever width the depth view leaves: v minus the depth view's
                // width minus 30 px of padding.
                GlobalState.minutePortRect.setDx(v - this.quoteDepthView.getRectWidth() - 30);
                GlobalState.minutePortRect.setDy(height);
                this.contentLayout.addView(this.minuteLine);
                this.minuteLine.setLayoutParams(new LinearLayout.LayoutParams(GlobalState.minutePortRect.getDx(), GlobalState.minutePortRect.getDy()));
                this.scrollView.setPadding(20, 0, 0, 0);
                this.contentLayout.addView(this.scrollView);
            }
            else {
                // Portrait resize-only path. Widths and chart size are recomputed as above, but no
                // view is removed or added, and the table keeps its previous height.
                layoutParams.width = v * 2 / 5;
                this.leftLayout.setLayoutParams(layoutParams);
                final HitRect bounds3 = this.detailTable.getModel();
                bounds3.setDx(this.screenWidth - layoutParams.width - 20);
                this.detailTable.initLayout(bounds3, FrameLayout.class);
                final HitRect bounds4 = this.quoteDepthView.getModel();
                bounds4.setDy(height);
                this.quoteDepthView.bindData(bounds4, FrameLayout.class);
                this.containerLayout.setPadding(20, 0, 0, 0);
                GlobalState.minutePortRect.setDx(v - this.quoteDepthView.getRectWidth() - 30);
                GlobalState.minutePortRect.setDy(height);
                this.minuteLine.setLayoutParams(new LinearLayout.LayoutParams(GlobalState.minutePortRect.getDx(), GlobalState.minutePortRect.getDy()));
                this.container.invalidate();
            }
        }
        else if (!b) {
            // Landscape gives the form half the width, with the depth scroll view beside it.
            // Below, it stacks the table (one third of the remaining height) above the chart (two
            // thirds), both at full width; a height of 600 gives 200 and 400.
            layoutParams.width = v / 2;
            this.leftLayout.setLayoutParams(layoutParams);
            this.containerLayout.removeAllViews();
            this.contentLayout.removeAllViews();
            final HitRect bounds5 = this.quoteDepthView.getModel();
            bounds5.setDy(GlobalState.fiveLevelBounds.getDy());
            this.quoteDepthView.bindData(bounds5, FrameLayout.class);
            this.containerLayout.addView(this.scrollView);
            // Orientation 1 is LinearLayout.VERTICAL.
            this.contentLayout.setOrientation(1);
            final HitRect bounds6 = this.detailTable.getModel();
            bounds6.setDx(this.screenWidth);
            bounds6.setDy(height / 3);
            this.detailTable.initLayout(bounds6, FrameLayout.class);
            this.contentLayout.addView(this.detailTable);
            GlobalState.minuteLandRect.setDx(v);
            GlobalState.minuteLandRect.setDy(height * 2 / 3);
            this.contentLayout.addView(this.minuteLine);
            this.minuteLine.setLayoutParams(new LinearLayout.LayoutParams(GlobalState.minuteLandRect.getDx(), GlobalState.minuteLandRect.getDy()));
        }
        else {
            // Landscape resize-only path: the same sizes are recomputed without moving any view.
            layoutParams.width = v / 2;
            this.leftLayout.setLayoutParams(layoutParams);
            final HitRect bounds7 = this.quoteDepthView.getModel();
            bounds7.setDy(GlobalState.fiveLevelBounds.getDy());
            this.quoteDepthView.bindData(bounds7, FrameLayout.class);
            final HitRect bounds8 = this.detailTable.getModel();
            bounds8.setDx(this.screenWidth);
            bounds8.setDy(height / 3);
            this.detailTable.initLayout(bounds8, LinearLayout.class);
            this.containerLayout.setPadding(10, 0, 0, 0);
            GlobalState.minuteLandRect.setDx(v);
            GlobalState.minuteLandRect.setDy(height * 2 / 3);
            this.minuteLine.setLayoutParams(new LinearLayout.LayoutParams(GlobalState.minuteLandRect.getDx(), GlobalState.minuteLandRect.getDy()));
        }
    }

    /**
     * Maps 0 and 1 onto tradeMode. Any other value updates mode but leaves tradeMode as it was.
     */
    private void setMode(final int mode) {
        this.mode = mode;
        if (mode == 0) {
            this.tradeMode = 0;
        }
        else if (mode == 1) {
            this.tradeMode = 1;
        }
    }

    /**
     * In buy mode this creates a fresh StockQueryTask as the refresh callback. In sell mode it
     * removes any pending callback and drops it, which makes rescheduleRefresh a no-op until buy
     * mode returns.
     */
    private void startRefresh() {
        if (this.tradeMode == 0) {
            this.activity.getExecutor();
            this.refreshTask = new StockQueryTask(this);
        }
        else if (this.refreshTask != null) {
            this.activity.getHandler().removeCallbacks(this.refreshTask);
            this.refreshTask = null;
        }
    }

    /**
     * Clears the table and requests the first page of 30 rows from row 0. Both indexes are reset
     * to 0, so the arriving page is not treated as a scroll in either direction.
     */
    private void resetList() {
        this.detailTable.clearRows();
        this.startIndex = (this.lastStartIndex = 0);
        this.pageSize = 30;
        this.activity.getQuoteService().requestNewStockPage(this.startIndex, this.pageSize, this.activity.getScreenId());
    }

    /**
     * Clears the name and maximum labels, then sets the three captions for buy or sell from
     * tradeMode. Any other tradeMode value clears the labels but leaves the captions unchanged.
     */
    private void updateButtonText() {
        this.maxValueLabel.setText("");
        this.nameLabel.setText("");
        if (this.tradeMode == 0) {
            this.maxLabel.setText(this.activity.getString(R.string.can_buy_number));
            this.quantityLabel.setText(this.activity.getString(R.string.buy_number));
            this.submitButton.setText(this.activity.getString(R.string.buy_in));
        }
        else if (this.tradeMode == 1) {
            this.maxLabel.setText(this.activity.getString(R.string.can_sell_number));
            this.quantityLabel.setText(this.activity.getString(R.string.sell_number));
            this.submitButton.setText(this.activity.getString(R.string.sell_out));
        }
    }

    /**
     * Empties the form and the quote views. The chart gets a new 241-point buffer and is reset
     * before the container redraws. The code box is left alone, so callers that need it empty must
     * clear it first, as switchMode does.
     */
    final void clearInputs() {
        this.priceInput.setText("");
        this.maxValueLabel.setText("");
        this.quantityInput.setText("");
        this.nameLabel.setText("");
        this.quoteDepthView.clearData();
        this.minuteLine.allocateData(241);
        this.minuteLine.reset();
        this.container.invalidate();
    }

    /**
     * Scroll pages hold 10 rows for layout type 0 and 25 for any other type.
     */
    private void updatePageSize() {
        if (this.activity.getLayoutType() == 0) {
            this.pageSize = 10;
        }
        else {
            this.pageSize = 25;
        }
    }

    /**
     * Rebuilds the whole panel from the layout resource. Nothing is built unless the activity is a
     * TradeMainMenuFrame that supplies a header table. The detail table is created once and
     * reused; every other view is new on each call.
     */
    @Override
    public final void refresh() {
        this.container.removeAllViews();
        this.headerTable = null;
        if (this.activity instanceof TradeMainMenuFrame) {
            this.headerTable = ((TradeMainMenuFrame)this.activity).getTableLayout();
        }
        if (this.headerTable != null) {
            this.container.addView(this.headerTable);
            this.bargainView = (LinearLayout)this.inflater.inflate(R.layout.transaction_bargain, null);
            LinearLayout.LayoutParams layoutParams;
            // Screen-size class 0 gives the form a quarter of the screen width, any other class
            // half; -2 is WRAP_CONTENT. relayout later replaces this width.
            if (UiUtils.initScreenSize((Activity)this.activity) == 0) {
                layoutParams = new LinearLayout.LayoutParams(GlobalState.screenWidth / 4, -2);
            }
            else {
                layoutParams = new LinearLayout.LayoutParams(GlobalState.screenWidth / 2, -2);
            }
            this.leftLayout = (RelativeLayout)this.bargainView.findViewById(R.id.bargain_left_layout);
            this.leftLayout.setLayoutParams(layoutParams);
            this.accountSpinner = (Spinner)this.bargainView.findViewById(R.id.spinner_stockholder_accounts);
            this.accountSpinner.setOnItemSelectedListener(new ItemSelectListener(this));
            this.codeInput = (EditText)this.bargainView.findViewById(R.id.entrust_et_stkcode);
            this.nameLabel = (TextView)this.bargainView.findViewById(R.id.entrust_tv_stkname);
            (this.priceInput = (PriceEditText)this.bargainView.findViewById(R.id.entrust_et_price)).setBackgroundResource(R.drawable.edittext_background);
            this.maxLabel = (TextView)this.bargainView.findViewById(R.id.entrust_tv_maxnum);
            this.maxValueLabel = (TextView)this.bargainView.findViewById(R.id.entrust_tv_maxnum_value);
            this.quantityLabel = (TextView)this.bargainView.findViewById(R.id.entrust_tv_dealnum);
            this.quantityInput = (EditText)this.bargainView.findViewById(R.id.entrust_et_dealnum);
            this.submitButton = (Button)this.bargainView.findViewById(R.id.entrust_btn_deal);
            this.clearButton = (Button)this.bargainView.findViewById(R.id.entrust_btn_clear);
            this.containerLayout = (FrameLayout)this.bargainView.findViewById(R.id.frame_container_bargain);
            this.quoteDepthView = new BuySellView(this.activity);
            this.quoteDepthView.bindData(GlobalState.fiveLevelBounds, LinearLayout.class);
            // The price box is registered as the depth view's listener.
            this.quoteDepthView.setListener(this.priceInput);
            (this.scrollView = new ScrollView(this.activity)).addView(this.quoteDepthView, new FrameLayout.LayoutParams(-2, -2));
            this.scrollView.setOnTouchListener(new TouchGestureListener(this));
            this.updateButtonText();
            this.container.addView(this.bargainView);
            // The table keeps its rows across refreshes. When it is reused, it is first detached
            // from its old parent, because Android throws IllegalStateException when a view that
            // still has a parent is added again.
            if (this.detailTable == null) {
                this.detailTable = new TableView(this.activity);
                this.detailTable.setColumnTitles(this.detailHeaders);
                this.detailTable.setFrozen(false);
            }
            else if (this.detailTable.getParent() != null) {
                ((ViewGroup)this.detailTable.getParent()).removeView(this.detailTable);
            }
            (this.contentLayout = new LinearLayout(this.activity)).setOrientation(0);
            // -1 is MATCH_PARENT, so the lower content row spans the container width.
            this.container.addView(this.contentLayout, new LinearLayout.LayoutParams(-1, -2));
            (this.minuteLine = new MinuteLineView(this.activity)).allocateData(241);
            this.minuteLine.selectIndex(-1);
            // relayout(false) uses containerLayout, contentLayout, scrollView, the table and the
            // chart, so it can only run once all of them exist; it is also the step that places
            // them.
            this.relayout(false);
            String[] spinnerItems = { "" };
            // The spinner lists column 1 of each account row in table order, so the spinner
            // position and accountIndex address the same row.
            this.accounts = TradeHelper.getTable();
            if (this.accounts != null) {
                spinnerItems = new String[this.accounts.length];
                for (int i = 0; i < this.accounts.length; ++i) {
                    spinnerItems[i] = this.accounts[i][1];
                }
            }
            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this.activity, R.layout.spinner_dropdown_item, spinnerItems);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.accountSpinner.setAdapter(arrayAdapter);
            // Codes are capped at six characters, which is the length onResume checks for. The
            // watchers added below react to every text change, including setText calls made from
            // code.
            this.codeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
            this.codeInput.addTextChangedListener(new CodeWatcher(this));
            this.priceInput.addTextChangedListener(new RefreshWatcher(this));
            this.submitButton.setOnClickListener(new SubmitClickListener(this));
            this.clearButton.setOnClickListener(new ClearClickListener(this));
            // Runs last so the refresh callback matches the tradeMode that updateButtonText has
            // just shown.
            this.startRefresh();
        }
    }

    /**
     * Switches side: the captions change first, the code is emptied before clearInputs, and
     * finally the refresh callback is created or dropped for the new side.
     */
    public final void switchMode(final int n) {
        this.setMode(n);
        this.updateButtonText();
        this.codeInput.setText("");
        this.clearInputs();
        this.startRefresh();
    }

    /**
     * Dispatches on message.what; codes not listed here are ignored. 11103 carries an
     * AccountSummaryResult, 1111100 and 11117 carry text, 100001 carries a ResponsePacket and
     * 11147 carries a RecordData page.
     */
    @Override
    public final void handleMessage(final Message message) {
        if (message.what == 11103) {
            this.entrustReply = (AccountSummaryResult)message.obj;
            final AccountSummary summary = this.entrustReply.getSummary();
            this.nameLabel.setText(this.entrustReply.getStockName());
            this.quoteDepthView.setData(summary.getLevelNames(), summary.getLevelValues());
            this.quoteDepthView.setIndicatorColors(summary.getIndicatorColors());
            this.quoteDepthView.setIndicatorValues(new String[] { summary.getFirstIndicator(), summary.getSecondIndicator(), summary.getThirdIndicator(), summary.getFourthIndicator() });
            this.priceType = this.entrustReply.getExchangeType();
            // "--" leaves the form without a stock and only reloads the first detail page. Any
            // other text is parsed as an int and throws NumberFormatException if it is not
            // numeric.
            if (!this.priceType.equals("--")) {
                this.entrustType = Integer.parseInt(this.priceType);
                final String marketPrefix = TradeHelper.getMarketPrefix(this.entrustType);
                // The stock key is the market prefix for the exchange type followed by the typed
                // code. Every request below, and the later response check, read it back from
                // GlobalState.
                GlobalState.currentStockCode = marketPrefix + this.codeInput.getText().toString();
                final String logMessage = "Globe.stockCode " + GlobalState.currentStockCode + " in BargainLayout";
                TextBuffer.reset();
                final String accountId = this.entrustReply.getAccountId();
                if (this.accounts != null) {
                    // When the reply names a different account from the selected row, the first
                    // row with that id is selected. If no row matches, the selection stays as it
                    // was.
                    if (accountId != null && !accountId.equals(this.accounts[this.accountIndex][0])) {
                        for (int i = 0; i < this.accounts.length; ++i) {
                            if (accountId.equals(this.accounts[i][0])) {
                                this.accountSpinner.setSelection(i);
                                this.accountIndex = i;
                                break;
                            }
                        }
                    }
                    // Buy fills the price box from getPrice(1) and sell from getPrice(0). Sell
                    // also requests a stock page for the selected account's display column and the
                    // code. Both happen only when accounts are loaded.
                    if (this.tradeMode == 0) {
                        this.priceInput.setText(this.entrustReply.getSummary().getPrice(1));
                    }
                    else if (this.tradeMode == 1) {
                        this.priceInput.setText(this.entrustReply.getSummary().getPrice(0));
                        this.activity.getQuoteService().requestStockPage(this.accounts[this.accountIndex][1], this.codeInput.getText().toString());
                    }
                }
                // The chart's current total volume goes into each 2942 packet below.
                final int totalVolume = this.minuteLine.getTotalVolume();
                RequestPacket[] packets;
                // The packet set depends on entrustType. 0 and 1 send eleven requests, including
                // 2915, 2917, 2923 and 2976. Values above 1 other than 6 send four. Any other
                // value sends seven.
                if (this.entrustType == 1 || this.entrustType == 0) {
                    packets = new RequestPacket[11];
                    packets[0] = new RequestPacket(2939);
                    packets[0].writeString(GlobalState.currentStockCode);
                    packets[1] = new RequestPacket(2940);
                    packets[1].writeString(GlobalState.currentStockCode);
                    packets[2] = new RequestPacket(2942);
                    packets[2].writeString(GlobalState.currentStockCode);
                    packets[2].writeShort(totalVolume);
                    packets[3] = new RequestPacket(2204);
                    packets[3].writeString(GlobalState.currentStockCode);
                    packets[4] = new RequestPacket(2206);
                    packets[4].writeString(GlobalState.currentStockCode);
                    packets[5] = new RequestPacket(2941);
                    packets[5].writeString(GlobalState.currentStockCode);
                    packets[5].writeInt(0);
                    packets[5].writeShort(30);
                    packets[6] = new RequestPacket(2915);
                    packets[6].writeString(GlobalState.currentStockCode);
                    packets[7] = new RequestPacket(2917);
                    packets[7].writeString(GlobalState.currentStockCode);
                    packets[7].writeInt(0);
                    packets[8] = new RequestPacket(2923);
                    packets[8].writeString(GlobalState.currentStockCode);
                    packets[8].writeInt(0);
                    packets[9] = new RequestPacket(2957);
                    packets[9].writeString(GlobalState.currentStockCode);
                    packets[9].writeInt(0);
                    packets[10] = new RequestPacket(2976);
                    packets[10].writeString(GlobalState.currentStockCode);
                    packets[10].writeShort(0);
                    packets[10].writeShort(20);
                }
                else {
                    if (this.entrustType > 1 && this.entrustType != 6) {
                        packets = new RequestPacket[4];
                        packets[0] = new RequestPacket(2942);
                        packets[0].writeString(GlobalState.currentStockCode);
                        packets[0].writeShort(totalVolume);
                        packets[1] = new RequestPacket(2939);
                        packets[1].writeString(GlobalState.currentStockCode);
                        packets[2] = new RequestPacket(2940);
                        packets[2].writeString(GlobalState.currentStockCode);
                        packets[3] = new RequestPacket(2957);
                        packets[3].writeString(GlobalState.currentStockCode);
                        packets[3].writeInt(0);
                    }
                    else {
                        packets = new RequestPacket[7];
                        packets[0] = new RequestPacket(2939);
                        packets[0].writeString(GlobalState.currentStockCode);
                        packets[1] = new RequestPacket(2940);
                        packets[1].writeString(GlobalState.currentStockCode);
                        packets[2] = new RequestPacket(2942);
                        packets[2].writeString(GlobalState.currentStockCode);
                        packets[2].writeShort(totalVolume);
                        packets[3] = new RequestPacket(2204);
                        packets[3].writeString(GlobalState.currentStockCode);
                        packets[4] = new RequestPacket(2206);
                        packets[4].writeString(GlobalState.currentStockCode);
                        packets[5] = new RequestPacket(2941);
                        packets[5].writeString(GlobalState.currentStockCode);
                        packets[5].writeInt(0);
                        packets[5].writeShort(30);
                        packets[6] = new RequestPacket(2957);
                        packets[6].writeString(GlobalState.currentStockCode);
                        packets[6].writeInt(0);
                    }
                }
                // The batch is sent under this screen's id, with false as the second argument, and
                // is then kept in request.
                final PendingRequest pendingRequest = new PendingRequest(packets, this.activity.getScreenId());
                ActivityMonitor.getInstance().getScreenManager().sendRequest(pendingRequest, false);
                this.request = pendingRequest;
            }
            else {
                this.resetList();
            }
            this.container.invalidate();
        }
        else if (message.what == 1111100) {
            final String obj = (String)message.obj;
            // The maximum quantity arrives as text and is shown with the R.string.gu suffix.
            this.maxValueLabel.setText(obj + this.activity.getString(R.string.gu));
        }
        else if (message.what == 11117) {
            ViewUtils.showToast((String)message.obj, this.activity);
            // After the error text is shown as a toast, the code box is emptied, which also fires
            // its watcher.
            this.codeInput.setText("");
        }
        else if (message.what == 100001) {
            final ResponsePacket response = (ResponsePacket)message.obj;
            // relayout(true) only resizes, so the tree built by refresh stays in place while the
            // new data is applied.
            this.relayout(true);
            final byte[] headerData = response.getBytes(2939);
            // The labelled block lets an empty header, or a reply for another stock, skip all
            // remaining parsing. The page request after the block runs either way.
            parse: {
                if (headerData != null) {
                    if (headerData.length == 0) {
                        break parse;
                    }
                    // The header is read as code, name, then the eight quoteFields in order.
                    // setPrevCloseData receives them before the stock check, so the chart takes
                    // them even when the check then fails.
                    final PacketReader reader = new PacketReader(headerData);
                    final String code = reader.readString();
                    final String name = reader.readString();
                    (this.quoteFields = new int[8])[0] = reader.readByte();
                    this.quoteFields[1] = reader.readByte();
                    this.quoteFields[2] = reader.readShort();
                    this.quoteFields[3] = reader.readInt();
                    this.quoteFields[4] = reader.readInt();
                    this.quoteFields[5] = reader.readInt();
                    this.quoteFields[6] = reader.readInt();
                    this.quoteFields[7] = reader.readInt();
                    this.minuteLine.setPrevCloseData(this.quoteFields);
                    // A reply matches when its code equals the current key or ends with it; for
                    // example, key "ABC" accepts both "ABC" and "XABC". On a match, the reply's
                    // code and name become the global key and name.
                    if (!GlobalState.currentStockCode.equals(code) && !code.endsWith(GlobalState.currentStockCode)) {
                        break parse;
                    }
                    if (!code.equals(GlobalState.currentStockCode) || !name.equals(GlobalState.currentStockName)) {
                        GlobalState.currentStockCode = code;
                        GlobalState.currentStockName = name;
                    }
                    this.stockType = this.quoteFields[0];
                    this.minuteLine.setDigitMode(this.stockType);
                    // Types 7, 8 and 17 use chart mode 5 on layout type 1 and mode 4 on layout
                    // type 0; a chart already in the target mode is left unchanged. All other
                    // types are set to mode 0.
                    if (this.stockType == 7 || this.stockType == 8 || this.stockType == 17) {
                        if (this.minuteLine.getChartMode() != 5 && this.activity.getLayoutType() == 1) {
                            this.minuteLine.setChartMode(5);
                        }
                        else if (this.minuteLine.getChartMode() != 4 && this.activity.getLayoutType() == 0) {
                            this.minuteLine.setChartMode(4);
                        }
                    }
                    else {
                        this.minuteLine.setChartMode(0);
                    }
                    this.precision = this.quoteFields[1];
                }
                // A missing or empty 2957 block leaves holdQuantity and the chart's selection as
                // they were.
                final byte[] holdData = response.getBytes(2957);
                if (holdData != null && holdData.length > 0) {
                    this.holdQuantity = new PacketReader(holdData).readInt();
                    this.minuteLine.setSelectedDate(this.holdQuantity);
                }
                final byte[] minuteData = response.getBytes(2942);
                if (minuteData != null) {
                    // Types 7, 8 and 17 use quoteFields[7] as the base price unless it is 0, and
                    // then fall back to quoteFields[3]. Other types always use quoteFields[3].
                    // This step relies on quoteFields from this or an earlier header.
                    if (this.stockType == 7 || this.stockType == 8 || this.stockType == 17) {
                        if (this.quoteFields[7] != 0) {
                            this.minuteLine.setBasePrice(this.quoteFields[7]);
                        }
                        else {
                            this.minuteLine.setBasePrice(this.quoteFields[3]);
                        }
                    }
                    else {
                        this.minuteLine.setBasePrice(this.quoteFields[3]);
                    }
                    this.minuteLine.getTotalVolume();
                    this.minuteLine.loadMinuteData(minuteData, (byte) this.precision);
                    // When the chart has fewer points than totalMinutes and the code does not
                    // start with "HK", the cached request is dropped. For exchange types 0 and 1,
                    // a ten-packet batch is rebuilt with the chart's current total volume and
                    // holdQuantity, and stored in request. When the chart is full, only the cached
                    // request is dropped.
                    if (this.minuteLine.getPointCount() < this.minuteLine.totalMinutes && !GlobalState.currentStockCode.startsWith("HK")) {
                        ActivityMonitor.getInstance().getScreenManager().removeCachedRequest(this.activity.getScreenId());
                        if (this.entrustType == 1 || this.entrustType == 0) {
                            final RequestPacket[] retryPackets = new RequestPacket[10];
                            retryPackets[0] = new RequestPacket(2939);
                            retryPackets[0].writeString(GlobalState.currentStockCode);
                            retryPackets[1] = new RequestPacket(2940);
                            retryPackets[1].writeString(GlobalState.currentStockCode);
                            retryPackets[2] = new RequestPacket(2942);
                            retryPackets[2].writeString(GlobalState.currentStockCode);
                            retryPackets[2].writeShort(this.minuteLine.getTotalVolume());
                            retryPackets[3] = new RequestPacket(2204);
                            retryPackets[3].writeString(GlobalState.currentStockCode);
                            retryPackets[4] = new RequestPacket(2206);
                            retryPackets[4].writeString(GlobalState.currentStockCode);
                            retryPackets[5] = new RequestPacket(2941);
                            retryPackets[5].writeString(GlobalState.currentStockCode);
                            retryPackets[5].writeInt(0);
                            retryPackets[5].writeShort(30);
                            retryPackets[6] = new RequestPacket(2915);
                            retryPackets[6].writeString(GlobalState.currentStockCode);
                            retryPackets[7] = new RequestPacket(2917);
                            retryPackets[7].writeString(GlobalState.currentStockCode);
                            retryPackets[7].writeInt(0);
                            retryPackets[8] = new RequestPacket(2923);
                            retryPackets[8].writeString(GlobalState.currentStockCode);
                            retryPackets[8].writeInt(this.minuteLine.getTotalVolume());
                            retryPackets[9] = new RequestPacket(2957);
                            retryPackets[9].writeString(GlobalState.currentStockCode);
                            retryPackets[9].writeInt(this.holdQuantity);
                            this.request = new PendingRequest(retryPackets, this.activity.getScreenId());
                        }
                    }
                    else {
                        ActivityMonitor.getInstance().getScreenManager().removeCachedRequest(this.activity.getScreenId());
                    }
                }
                // Types 0, 7, 8 and 17 skip the summary and depth parsing. All other types pass
                // the header precision as the decimal count.
                if (this.stockType != 0 && this.stockType != 7 && this.stockType != 8 && this.stockType != 17) {
                    this.applyQuotePackets(response, this.precision);
                }
            }
            // A detail page from startIndex is requested after every quote response, whether or
            // not parsing was skipped.
            this.activity.getQuoteService().requestNewStockPage(this.startIndex, this.pageSize, this.activity.getScreenId());
        }
        else if (message.what == 11147) {
            // Keeps the page's titles, rows, flags and codes so that onLayoutChanged and
            // onStockSelected can use them later.
            final RecordData recordData = (RecordData)message.obj;
            this.columnTitles = recordData.getHeaders();
            this.levelTexts = recordData.getRows();
            this.levelColors = recordData.getRowFlags();
            this.stockCodes = recordData.getCodes();
            this.detailTable.setColumnTitles(this.columnTitles);
            this.detailTable.setTotalCount(recordData.getTotalCount());
            // The touch-down X and Y values give the table's on-screen origin. In portrait the
            // table sits to the right of the form, so X adds the tree-menu width, 2 px, the form
            // width and 20 px of padding.
            if (UiUtils.isPortrait(this.activity)) {
                final HitRect bounds = new HitRect(0, 0, this.screenWidth - this.leftLayout.getWidth() - 20, this.bargainView.getHeight());
                this.detailTable.initLayout(bounds, FrameLayout.class);
                this.detailTable.setTouchDownY(GlobalState.windowsTop + this.activity.getQuotePanel().getTitleBarState() + this.headerTable.getHeight());
                this.detailTable.setTouchDownX(UiUtils.getDimensionPx(this.activity, R.dimen.tree_menu_width) + 2 + this.leftLayout.getWidth() + 20);
            }
            else {
                // In landscape the table sits below the form and gets one third of the height left
                // after the header and the form. Its Y origin also adds the left panel height.
                final int n = GlobalState.screenHeight - GlobalState.bottomBar.getHeight() - this.activity.getQuotePanel().getTitleBarState();
                this.activity.getQuotePanel();
                final int n2 = n + 0 - this.headerTable.getHeight() - this.bargainView.getHeight();
                final HitRect bounds2 = new HitRect(0, 0, this.screenWidth, n2 / 3);
                this.detailTable.initLayout(bounds2, LinearLayout.class);
                this.detailTable.setTouchDownY(GlobalState.windowsTop + this.activity.getQuotePanel().getTitleBarState() + this.headerTable.getHeight() + this.leftLayout.getHeight());
                this.detailTable.setTouchDownX(UiUtils.getDimensionPx(this.activity, R.dimen.tree_menu_width) + 2);
            }
            this.detailTable.setBaseIndex(this.startIndex);
            int replace = 0;
            // Rows are replaced when the page start has moved or the table has no cached rows.
            // Otherwise they are appended.
            if (this.startIndex != this.lastStartIndex || this.detailTable.getCachedRowCount() <= 0) {
                replace = 1;
            }
            this.detailTable.addRows(replace, this.levelTexts, this.levelColors);
            this.detailTable.addColumnRows(1, TableView.sideKeys, recordData.getSideValues());
            this.detailTable.resetPulling();
            // After a forward move with at least 50 cached rows, the table reveals its previous
            // rows. After a backward move, it reveals its next rows. An unchanged start does
            // neither.
            if (this.startIndex != this.lastStartIndex) {
                if (this.startIndex > this.lastStartIndex) {
                    if (this.detailTable.getCachedRowCount() >= 50) {
                        this.detailTable.revealPreviousRows();
                    }
                }
                else {
                    this.detailTable.revealNextRows();
                }
            }
            // Recorded only after the rows are applied, so the next page compares against the page
            // actually shown.
            this.lastStartIndex = this.startIndex;
            this.detailTable.invalidate();
        }
    }

    @Override
    public final void onTouchEvent(final MotionEvent motionEvent) {
        // Touches are forwarded only once the table exists; other views get no events from here.
        if (this.detailTable != null) {
            this.detailTable.handleTouch(motionEvent);
        }
    }

    /**
     * Re-fits the panel after a layout change. Children are re-parented when b is false, then
     * touch origins are recomputed and the stored page rows are added again. When hitRect is
     * narrower than the screen, the tree-menu width plus 2 px is added to X.
     */
    @Override
    public final void onLayoutChanged(final HitRect hitRect, final boolean b) {
        if (this.detailTable == null) {
            return;
        }
        if (this.minuteLine != null) {
            this.relayout(b);
            this.container.invalidate();
        }
        this.detailTable.getModel();
        if (UiUtils.isPortrait(this.activity)) {
            if (GlobalState.screenWidth > hitRect.getDx()) {
                this.detailTable.setTouchDownX(UiUtils.getDimensionPx(this.activity, R.dimen.tree_menu_width) + 2 + this.leftLayout.getWidth() + 20);
            }
            else {
                this.detailTable.setTouchDownX(this.leftLayout.getWidth() + 20);
            }
        }
        else if (GlobalState.screenWidth > hitRect.getDx()) {
            this.detailTable.setTouchDownX(UiUtils.getDimensionPx(this.activity, R.dimen.tree_menu_width) + 2);
        }
        else {
            this.detailTable.setTouchDownX(0);
        }
        // The stored rows replace the table's contents only when it has none; otherwise they are
        // appended.
        int replace = 0;
        if (this.detailTable.getRows().size() <= 0) {
            replace = 1;
        }
        this.detailTable.addRows(replace, this.levelTexts, this.levelColors);
        if (UiUtils.isPortrait(this.activity)) {
            this.detailTable.setTouchDownY(GlobalState.windowsTop + this.activity.getQuotePanel().getTitleBarState() + this.headerTable.getHeight());
        }
        else {
            // In landscape the Y origin also adds the form height, because the table sits below
            // the form.
            this.detailTable.setTouchDownY(GlobalState.windowsTop + this.activity.getQuotePanel().getTitleBarState() + this.headerTable.getHeight() + this.bargainView.getHeight());
        }
        this.detailTable.updateMoreFlags();
        this.detailTable.postInvalidate();
    }

    /**
     * A non-null code is typed into the code box, which fires CodeWatcher; if the box does not
     * exist yet, a bond_code_error toast is shown instead. Null clears bondMode and reloads the
     * first detail page.
     */
    public final void setCode(final String s) {
        if (s != null) {
            if (this.codeInput != null) {
                this.bondMode = true;
                this.codeInput.setText(s);
                this.container.invalidate();
            }
            else {
                ViewUtils.showToast(this.activity.getString(R.string.bond_code_error), this.activity);
            }
        }
        else {
            this.bondMode = false;
            this.resetList();
            this.container.invalidate();
        }
    }

    /**
     * true pages backward and false pages forward. Backward starts pageSize rows before the
     * table's first index, with a floor of 0: first index 40 with page size 25 gives 15, and first
     * index 20 gives 0. Nothing happens when startIndex is already 0. Forward starts just after
     * the last index, and only when the table reports more rows.
     */
    @Override
    public final void loadMore(final boolean b) {
        if (b) {
            if (this.startIndex > 0) {
                this.updatePageSize();
                this.startIndex = ((this.detailTable.getFirstIndex() - this.pageSize > 0) ? (this.detailTable.getFirstIndex() - this.pageSize) : 0);
                this.activity.getQuoteService().requestNewStockPage(this.startIndex, this.pageSize, this.activity.getScreenId());
            }
        }
        else if (this.detailTable.getRows() != null && this.detailTable.hasMoreRows()) {
            this.startIndex = this.detailTable.getLastIndex() + 1;
            this.updatePageSize();
            this.activity.getQuoteService().requestNewStockPage(this.startIndex, this.pageSize, this.activity.getScreenId());
        }
    }

    /**
     * Debounces refreshes: any pending run is cancelled and the callback is posted again 500 ms
     * later, so calls closer together than that keep pushing the run back.
     */
    protected final void rescheduleRefresh() {
        if (this.refreshTask != null) {
            this.activity.getHandler().removeCallbacks(this.refreshTask);
            this.activity.getHandler().postDelayed(this.refreshTask, 500L);
        }
    }

    /**
     * Picking a table row switches the form to sell mode for that row's code. switchMode empties
     * the code box, so setCode has to run after it. Indexes outside stockCodes are ignored.
     */
    public final void onStockSelected(final int n) {
        if (this.stockCodes != null && n >= 0 && n < this.stockCodes.length) {
            String code = "";
            if (this.stockCodes != null) {
                code = this.stockCodes[n];
            }
            this.activity.setScreenTitle(this.activity.getString(R.string.selling));
            this.switchMode(1);
            if (this.activity instanceof TradeMainMenuFrame) {
                ((TradeMainMenuFrame)this.activity).highlightSellButton();
            }
            this.setCode(code);
        }
    }

    /**
     * A complete six-character code is re-entered after switchMode clears it, so the code watcher
     * runs again and the stock is looked up afresh. Otherwise only the current detail page is
     * requested again.
     */
    @Override
    public final void onResume() {
        final String trim = this.codeInput.getText().toString().trim();
        if (trim.length() == 6) {
            this.switchMode(this.mode);
            this.codeInput.setText(trim);
        }
        else {
            this.activity.getQuoteService().requestNewStockPage(this.startIndex, this.pageSize, this.activity.getScreenId());
        }
    }

    /**
     * Submits the order from the form: tradeMode as text, both account columns of the selected
     * row, the exchange type, and the raw code, price and quantity texts. Clearing the code
     * afterwards fires CodeWatcher. Without accounts, nothing is sent.
     */
    @Override
    public final void onConfirmed() {
        if (this.accounts != null) {
            this.activity.getQuoteService().requestOrderSubmit(String.valueOf(this.tradeMode), this.accounts[this.accountIndex][0], this.accounts[this.accountIndex][1], this.priceType, this.codeInput.getText().toString(), this.priceInput.getText().toString(), this.quantityInput.getText().toString());
            this.codeInput.setText("");
        }
    }

    /**
     * Each redraw is guarded because these views exist only after refresh has built them.
     */
    @Override
    public final void invalidateView() {
        if (this.minuteLine != null) {
            this.minuteLine.invalidate();
        }
        if (this.detailTable != null) {
            this.detailTable.invalidate();
        }
        if (this.quoteDepthView != null) {
            this.quoteDepthView.invalidate();
        }
    }
}
