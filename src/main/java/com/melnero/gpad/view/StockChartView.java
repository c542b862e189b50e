/*
 * StockChartView drives a chart screen for the security held in GlobalState.currentStockCode. It
 * inflates one container layout, builds the minute, K-line, info and web panels, and attaches
 * click listeners that switch between them. Request builders send batches of numbered
 * RequestPacket payloads through the screen manager, and the set sent depends on marketType, which
 * comes from the code's two-letter prefix. Replies arrive in onPacket, which reads the 2939 info
 * block into quoteFields and categoryType first, then hands the same response to applyQuoteData,
 * applyStockData or applyFuturesData by category. viewMode decides what reload and the periodic
 * autoRefresh request, and the shared bitmaps, hit rectangles and stock lists live in GlobalState
 * static fields.
 */
package com.melnero.gpad.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melnero.gpad.ActivityMonitor;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.HitRect;
import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.ctrl.ListPanel;
import com.melnero.gpad.database.SettingsDatabase;
import com.melnero.gpad.network.PacketListener;
import com.melnero.gpad.network.PacketReader;
import com.melnero.gpad.network.PendingRequest;
import com.melnero.gpad.network.RequestPacket;
import com.melnero.gpad.network.ResponsePacket;
import com.melnero.gpad.trade.PadQuickBuySell;
import com.melnero.gpad.trade.PadTradeLoginCenter;
import com.melnero.gpad.trade.data.TradeHelper;
import com.melnero.gpad.ui.component.KLineView;
import com.melnero.gpad.ui.component.LonghuChartView;
import com.melnero.gpad.ui.component.MinuteLineView;
import com.melnero.gpad.ui.component.PopupMenu;
import com.melnero.gpad.ui.component.QuoteListView;
import com.melnero.gpad.ui.component.TableView;
import com.melnero.gpad.ui.component.TagListView;
import com.melnero.gpad.ui.component.TenLevelView;
import com.melnero.gpad.ui.component.listener.StockSelectListener;
import com.melnero.gpad.util.TextUtil;
import com.melnero.gpad.util.CanvasHelper;
import com.melnero.gpad.util.FormatUtil;
import com.melnero.gpad.util.TextBuffer;
import com.melnero.gpad.util.UiUtils;
import com.melnero.gpad.util.ViewUtils;

import java.math.BigDecimal;
import java.util.Vector;

/**
 * Implements PacketListener so the screen manager can deliver replies to onPacket, and
 * StockSelectListener so the ten-level panel can call onStockSelected when a price level is picked
 * for trading.
 */
public final class StockChartView implements PacketListener, StockSelectListener
{

    /**
     * Set true by the static initializer. showKLineHelp shows its popup only while this is false
     * and then sets it true, so the popup can appear only after other code clears the flag.
     */
    public static boolean klineHelpShown;
    PopupMenu minuteTableView;
    /**
     * Built afresh in onPacket whenever the category changes to 0, 7, 8 or 17, and null until
     * then. updateLayout and invalidateViews check it for null before use.
     */
    TableView boardTable;
    /**
     * Reference price for the colours in applyStockData. It first takes quoteFields[3], then the
     * first int of a 2204 reply overwrites it. reload sets it back to 0.
     */
    private int prevClose;
    private ImageButton minuteMiniAddButton;
    /**
     * Row in detailRows where the next 2955 reply starts writing. requestBoardStocks sets it to
     * the first requested row, and resetBoardListStart puts it back to 0.
     */
    int boardListStart;
    /**
     * Highest 2941 tick index already pushed to the three depth panels. applyStockData uses it to
     * tell new pages from older history pages.
     */
    int klineHistoryEnd;
    /**
     * First int of the last 2957 reply. It goes to the minute line as its selected date and is
     * echoed back in every 2957 request that autoRefresh sends.
     */
    private int volumeRef;
    /**
     * One row per 2969 record: [0] name, [1] signed percent text, [2] board id as text.
     * selectedRow indexes it, and column 2 is parsed back into the board id of every 2955 request.
     */
    String rankingRows[][];
    /**
     * Stocks of the selected board, sized to the total in the 2955 reply. Columns are [0] name,
     * [1] latest price, [2] signed percent and [3] the first string of each record.
     */
    String detailRows[][];
    /**
     * Start position written into 2944 K-line requests. selectPeriod, reload and resetPosition set
     * it to 0, and requestMoreKLine replaces it with the first entry of the K-line date list.
     */
    int position;
    /**
     * Market class from updateMarketType. Classes 0 and 1 get the fullest request sets, 3, 4 and 5
     * get reduced sets, and 6 covers every other prefix with its own set. Nothing in this class
     * produces 2.
     */
    int marketType;
    /**
     * Panel on screen: 0 minute line, 1 K-line, 2 info panel, 3 web page. reload and autoRefresh
     * branch on it.
     */
    int viewMode;
    private RelativeLayout titleLayout;
    private TextView currentPriceText;
    private TextView changePercentText;
    private TextView highPriceText;
    private TextView changeAmountText;
    private TextView lowPriceText;
    private TextView stockNameText;
    private TextView stockCodeText;
    private TextView volumeText;
    private TextView amountText;
    private TextView turnoverText;
    private TextView volumeRatioText;
    private ImageButton prevButton;
    private ImageButton minuteInOutButton;
    /**
     * When true, updateLayout hides chartRightLayout and shows the "in" arrow, giving the chart
     * the full width.
     */
    boolean fullScreen;
    private ImageButton nextButton;
    private TextView addMyStockText;
    /**
     * Copied from quoteFields[1] after each 2939 reply. onPacket uses it as the decimal count for
     * every price it formats and passes it to loadMinuteData and setKlineData.
     */
    private int adjustType;
    /**
     * quoteFields[0] of the latest 2939 reply, and -1 before one arrives. Category 0 is parsed by
     * applyQuoteData, 7, 8 and 17 by applyFuturesData, and every other value, -1 included, by
     * applyStockData.
     */
    int categoryType;
    /**
     * Category the right-hand layout was last built for. onPacket rebuilds the panels only when
     * categoryType differs from it, so repeated replies for one category keep the same views.
     */
    private int lastCategoryType;
    /**
     * First string of each 2932 record, stored at the same index as its display row, so a row
     * index maps straight to its key.
     */
    private String tradeKeys[];
    /**
     * Fourteen shorts from the head of a 2976 reply. The array length fixes how many shorts the
     * parser reads before the row list, so it must match that reply's layout.
     */
    private int boardValues[];
    /**
     * Set by requestLevel2Data. Once true, showMinute and autoRefresh add 2922 and 2924 requests
     * to their batches and size their arrays two slots larger.
     */
    boolean hasCostData;
    String headers[];
    /**
     * Eight values from the 2939 reply. [0] is the category, [1] the decimal count, [2] the
     * divisor for queue orders, [3] the base price, [6] share capital or previous holdings, and
     * [7] the base price used for category 7, 8 and 17.
     */
    protected int quoteFields[];
    /**
     * True after reload. The first 2941 page handled after that seeds klineHistoryEnd instead of
     * comparing against it.
     */
    private boolean firstBoardLoad;
    /**
     * sortOrder and lastSortOrder choose the boardTable update mode: 0 when the order is unchanged
     * and the table already has rows, otherwise 1. Each parser then copies sortOrder into
     * lastSortOrder.
     */
    private int sortOrder;
    private int lastSortOrder;
    /**
     * Index into rankingRows of the board whose member stocks are requested with 2955. reload sets
     * it back to 0.
     */
    int selectedRow;
    /**
     * Total row count from the last accepted 2955 reply.
     */
    int rowCount;
    /**
     * pageStart and pageEnd bound the board-stock page that autoRefresh requests again with 2955.
     * It asks for pageEnd - pageStart rows, 20 with the defaults.
     */
    int pageStart;
    int pageEnd;
    final String adjustNames[] = {
        "\u5411\u524D\u590D\u6743", "\u5411\u540E\u590D\u6743", "\u9664\u6743"
    };
    /**
     * Period byte sent in 2944 requests, default 7. selectPeriod maps menu entries 0 to 4 onto 1
     * to 5 with date mode on, and 5 to 7 onto 7 to 9 with date mode off. Several indicator paths
     * force it back to 7.
     */
    int klinePeriod;
    /**
     * Price-adjustment choice, 0 by default. selectAdjustType sets it to 1 or 2, and
     * resetAdjustType sets it to 0. 2958 requests send periodIndex - 1 clamped at 0, so 0 and 1
     * both send 0 and 2 sends 1.
     */
    int periodIndex;
    /**
     * True while the minute line holds fewer points than its totalMinutes and the code does not
     * start with "HK". autoRefresh polls minute data only while it is true.
     */
    private boolean pendingRefresh;
    /**
     * Set when a 2944 payload has been loaded and cleared by reload. autoRefresh polls the latest
     * K-line bar only after it is set.
     */
    private boolean dataLoaded;
    /**
     * These three listeners are each shared by the radio buttons, the minute panel and the K-line
     * panel, so a tab switch acts the same from every place. onRefreshClick serves the info
     * button, onSwitchClick the K-line button and onMinuteClick the minute button.
     */
    private View.OnClickListener onRefreshClick;
    private View.OnClickListener onSwitchClick;
    private final int defaultTab;
    private View.OnClickListener onMinuteClick;
    /**
     * Eight trade-type labels. applyFuturesData picks one with tradeType - 1, and type 0 shows
     * "-".
     */
    String tradeTypes[];
    WindowActivity activity;
    String minuteHeaders[];
    String barHeaders[];
    String l2Names[];
    private View containerView;
    private ImageButton handleInButton;
    /**
     * Host for the active chart panel. Each show method calls removeAllViews before adding its own
     * panel, so only one panel is ever attached here.
     */
    FrameLayout variableChartLayout;
    LonghuChartView queueChart;
    LonghuChartView summaryChart;
    TagListView historyList;
    ListView rankingList;
    MinuteChartPanel minuteView;
    WebView webView;
    private RelativeLayout prevButtonLayout;
    private RelativeLayout nextButtonLayout;
    TenLevelView bottomPanel;
    private LinearLayout switchOneLayout;
    LinearLayout rightPartOne;
    private LinearLayout switchTwoLayout;
    LinearLayout rightPartTwo;
    private View switchOneView;
    private View switchTwoView;
    TextView pankouButton;
    TextView shidangButton;
    TextView longhuButton;
    TextView zhubiButton;
    TextView bankuaiButton;
    TextView caiwuButton;
    TextView duanxianButton;
    KLinePanel klineView;
    String zhibiaoNames[];
    String klinePeriodNames[];
    View secondTitleLayout;
    private RadioButton minuteButton;
    private RadioButton klineButton;
    RadioButton f10Button;
    private RadioButton infoButton;
    private LinearLayout chartRightLayout;
    private InfoChartPanel tradePanel;
    /**
     * depthViewA, depthViewB and depthViewC receive the same parsed data from every parser and
     * differ only in panel mode and layout. Modes are 0, 1 and 2, with depthViewB on 11 for
     * categories 7, 8 and 17.
     */
    private ListPanel depthViewA;
    private ListPanel depthViewB;
    private ListPanel depthViewC;
    /**
     * Collects 2941 tick pages by start index, including older pages that no longer reach the
     * depth panels. reload clears it.
     */
    QuoteListView quoteListView;
    ScrollView bottomScroll;
    ScrollView rightScroll;
    View boardStockLayout;
    TextView bankuaiNameText;
    TextView bankuaiZhangfuText;
    ListView bankuaiInfoList;
    BoardStockListAdapter boardAdapter;

    /**
     * Builds the whole view tree once. It sets defaults, decodes the shared bitmaps into
     * GlobalState, sizes hit rectangles from dimension resources, inflates the layouts and
     * attaches every listener. It reads GlobalState.currentStockCode through updateMarketType, so
     * that field should hold a code before construction.
     */
    public StockChartView(WindowActivity windowActivity)
    {
        viewMode = 0;
        titleLayout = null;
        currentPriceText = null;
        changePercentText = null;
        highPriceText = null;
        changeAmountText = null;
        lowPriceText = null;
        stockNameText = null;
        stockCodeText = null;
        volumeText = null;
        amountText = null;
        turnoverText = null;
        volumeRatioText = null;
        prevButton = null;
        minuteInOutButton = null;
        fullScreen = false;
        nextButton = null;
        addMyStockText = null;
        adjustType = 0;
        // categoryType and lastCategoryType both start at -1, so the first 2939 reply always
        // counts as a category change and builds the right-hand layout.
        categoryType = -1;
        lastCategoryType = -1;
        tradeKeys = null;
        // Fourteen entries, matching the number of leading shorts a 2976 reply carries.
        boardValues = new int[14];
        hasCostData = false;
        headers = null;
        // Zero-filled until the first 2939 reply, so any quote parsed earlier is formatted against
        // a base price of 0.
        quoteFields = new int[8];
        firstBoardLoad = true;
        sortOrder = 0;
        lastSortOrder = 0;
        selectedRow = 0;
        rowCount = 0;
        pageStart = 0;
        // Together with pageStart this makes the default board page 20 rows, the same count the
        // 2929 request asks for.
        pageEnd = 20;
        // Period 7 is the default, and the one the indicator and special chart paths return to.
        klinePeriod = 7;
        periodIndex = 0;
        pendingRefresh = false;
        dataLoaded = false;
        onRefreshClick = new ForwardClickListener(this);
        onSwitchClick = new RefreshClickListener2(this);
        defaultTab = 3;
        onMinuteClick = new NavigateClickListener(this);
        tradeTypes = (new String[] {
            "\u591A\u5F00\u4ED3", "\u591A\u5E73\u4ED3", "\u7A7A\u5F00\u4ED3", "\u7A7A\u5E73\u4ED3", "\u53CC\u5F00\u4ED3", "\u53CC\u5E73\u4ED3", "\u591A\u6362\u624B", "\u7A7A\u6362\u624B"
        });
        activity = windowActivity;
        // These bitmaps go into GlobalState static fields shared with other views. Each new
        // StockChartView decodes them again and replaces the earlier ones.
        GlobalState.leftArrowBitmap = UiUtils.decodeBitmap(activity.getResources(), R.drawable.leftarrow);
        GlobalState.rightArrowBitmap = UiUtils.decodeBitmap(activity.getResources(), R.drawable.rightarrow);
        // The scaled arrow uses GlobalState.fontScale on both axes. The flipped copy below is this
        // scaled bitmap rotated by 180 degrees, so both arrows have the same size.
        GlobalState.scaledLeftArrowBitmap = UiUtils.decodeScaledBitmap(activity.getResources(), R.drawable.larrow, GlobalState.fontScale, GlobalState.fontScale);
        GlobalState.flippedLeftArrowBitmap = CanvasHelper.rotateBitmap180(GlobalState.scaledLeftArrowBitmap);
        GlobalState.buyPointBitmap = UiUtils.decodeBitmap(activity.getResources(), R.drawable.stock_buypoint);
        GlobalState.sellPointBitmap = UiUtils.decodeBitmap(activity.getResources(), R.drawable.stock_sellpoint);
        int landWidth = UiUtils.getDimensionPx(activity, R.dimen.minuteScreenLandFenShiXianWidth);
        // This height comes from Resources.getDimension cast to int, which truncates the fraction.
        // The other sizes go through UiUtils.getDimensionPx.
        int landHeight = (int)activity.getResources().getDimension(R.dimen.minuteScreenLandFenShiXianHeight);
        int portWidth = UiUtils.getDimensionPx(activity, R.dimen.minuteScreenPortFenShiXianWidth);
        int portHeight = UiUtils.getDimensionPx(activity, R.dimen.minuteScreenPortFenShiXianHeight);
        int fiveLevelHeight = UiUtils.getDimensionPx(activity, R.dimen.minuteScreenFiveLevelHeight);
        int fiveLevelWidth = UiUtils.getDimensionPx(activity, R.dimen.minuteScreenFiveLevelWidth);
        int buySellLandHeight = UiUtils.getDimensionPx(activity, R.dimen.minuteScreenBuySellDetailLandHeight);
        int bigIndexLandHeight = UiUtils.getDimensionPx(activity, R.dimen.minuteScreenBigIndexLandHeight);
        int buySellPortHeight = UiUtils.getDimensionPx(activity, R.dimen.minuteScreenBuySellDetailPortHeight);
        // Every hit rectangle starts at (0, 0) and carries only a size. The "Full" variants use
        // GlobalState.screenWidth, and the five-level, pankou, buy-sell and index rectangles all
        // share fiveLevelWidth.
        GlobalState.minuteLandRect = new HitRect(0, 0, landWidth, landHeight);
        GlobalState.minuteLandFullRect = new HitRect(0, 0, GlobalState.screenWidth, landHeight);
        GlobalState.minutePortRect = new HitRect(0, 0, portWidth, portHeight);
        GlobalState.minutePortFullRect = new HitRect(0, 0, GlobalState.screenWidth, portHeight);
        GlobalState.fiveLevelRect = new HitRect(0, 0, fiveLevelWidth, fiveLevelHeight);
        GlobalState.pankouRect = new HitRect(0, 0, fiveLevelWidth, UiUtils.getDimensionPx(activity, R.dimen.minuteScreenPankouHeight));
        GlobalState.buySellLandRect = new HitRect(0, 0, fiveLevelWidth, buySellLandHeight);
        GlobalState.bigIndexLandRect = new HitRect(0, 0, fiveLevelWidth, bigIndexLandHeight);
        GlobalState.buySellPortRect = new HitRect(0, 0, fiveLevelWidth, buySellPortHeight);
        minuteHeaders = activity.getResources().getStringArray(R.array.minute_jl_headers);
        barHeaders = activity.getResources().getStringArray(R.array.minute_headersbd);
        l2Names = activity.getResources().getStringArray(R.array.minute_l2_name);
        containerView = ViewUtils.inflateView(R.layout.chart_container_view_layout, activity);
        handleInButton = (ImageButton)containerView.findViewById(R.id.handleInButton);
        variableChartLayout = (FrameLayout)containerView.findViewById(R.id.variableChartLayout);
        // Two instances of one chart class in different modes. queueChart (mode 1) later gets
        // queue, total, pie and volume data, and summaryChart (mode 3) gets the finance values.
        queueChart = new LonghuChartView(activity);
        queueChart.setMode(1);
        summaryChart = new LonghuChartView(activity);
        summaryChart.setMode(3);
        historyList = new TagListView(activity);
        rankingList = new ListView(activity);
        titleLayout = (RelativeLayout)containerView.findViewById(R.id.chartTitleLayout);
        minuteView = new MinuteChartPanel(activity);
        // The minute panel's own switch bar reuses the listeners that the radio buttons get
        // further down, so both controls switch panels the same way.
        minuteView.setMinuteClickListener(onMinuteClick);
        minuteView.setKlineClickListener(onSwitchClick);
        minuteView.setF10ClickListener(new OpenWebPageClickListener(this, (byte)0));
        webView = new WebView(activity);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Cache and history are cleared at construction, so handleKey's back navigation only walks
        // pages loaded during this view's life.
        webView.clearCache(true);
        webView.clearHistory();
        webView.setWebViewClient(new UrlOverrideWebViewClient(this));
        minuteView.setInfoClickListener(onRefreshClick);
        prevButton = (ImageButton)titleLayout.findViewById(R.id.Previous_Button);
        prevButtonLayout = (RelativeLayout)titleLayout.findViewById(R.id.Previous_Button_layout);
        // Each arrow and its enclosing layout get equal listeners, so a tap anywhere in the larger
        // layout acts like a tap on the arrow.
        prevButton.setOnClickListener(new ViewModeOneClickListener(this, (byte)0));
        prevButtonLayout.setOnClickListener(new ViewModeOneClickListener(this, (byte)0));
        nextButtonLayout = (RelativeLayout)titleLayout.findViewById(R.id.Next_Button_layout);
        nextButton = (ImageButton)titleLayout.findViewById(R.id.Next_Button);
        nextButton.setOnClickListener(new ViewModeZeroClickListener(this, (byte)0));
        nextButtonLayout.setOnClickListener(new ViewModeZeroClickListener(this, (byte)0));
        stockNameText = (TextView)titleLayout.findViewById(R.id.StockNameText);
        stockCodeText = (TextView)titleLayout.findViewById(R.id.StockCodeText);
        currentPriceText = (TextView)titleLayout.findViewById(R.id.CurrentPrice);
        addMyStockText = (TextView)titleLayout.findViewById(R.id.minuteLineTitleAddTipText);
        changePercentText = (TextView)titleLayout.findViewById(R.id.zhangfu);
        highPriceText = (TextView)titleLayout.findViewById(R.id.minuteLineTitleZuigaoValueText);
        changeAmountText = (TextView)titleLayout.findViewById(R.id.zhangdie);
        lowPriceText = (TextView)titleLayout.findViewById(R.id.minuteLineTitleZuidiValueText);
        volumeText = (TextView)titleLayout.findViewById(R.id.chengjiaoliangValueText);
        amountText = (TextView)titleLayout.findViewById(R.id.chengjiaoeValueText);
        turnoverText = (TextView)titleLayout.findViewById(R.id.huanshouValueText);
        volumeRatioText = (TextView)titleLayout.findViewById(R.id.liangbiValueText);
        minuteView.setZhibiaoClickListener(new ChartSubTypeDropdownClickListener(this, (byte)0));
        bottomPanel = new TenLevelView(activity);
        bottomPanel.setMode(1);
        // Registers this view so the ten-level panel calls onStockSelected.
        bottomPanel.setListener(this);
        switchOneLayout = (LinearLayout)containerView.findViewById(R.id.switch_one_layout);
        rightPartOne = (LinearLayout)containerView.findViewById(R.id.rightview_part_one);
        switchTwoLayout = (LinearLayout)containerView.findViewById(R.id.switch_two_layout);
        rightPartTwo = (LinearLayout)containerView.findViewById(R.id.rightview_part_two);
        // The two switch bars are inflated apart from the container. onPacket attaches them only
        // for ordinary categories and hides their host layouts for index and futures categories.
        switchOneView = ViewUtils.inflateView(R.layout.switch_one_layout, activity);
        switchTwoView = ViewUtils.inflateView(R.layout.switch_two_layout, activity);
        pankouButton = (TextView)switchOneView.findViewById(R.id.pankou_button);
        shidangButton = (TextView)switchOneView.findViewById(R.id.shidang_button);
        longhuButton = (TextView)switchOneView.findViewById(R.id.longhu_button);
        zhubiButton = (TextView)switchTwoView.findViewById(R.id.zhubi_button);
        bankuaiButton = (TextView)switchTwoView.findViewById(R.id.bankuai_button);
        caiwuButton = (TextView)switchTwoView.findViewById(R.id.caiwu_button);
        duanxianButton = (TextView)switchTwoView.findViewById(R.id.duanxian_button);
        // Needs addMyStockText, found above, and sets the add or remove label for the current
        // code.
        updateFavoriteText();
        addMyStockText.setOnClickListener(new FavoriteToggleClickListener(this, (byte)0));
        // Derives marketType from the code known at construction. onPacket and reload call it
        // again once a code is confirmed.
        updateMarketType(GlobalState.currentStockCode);
        klineView = new KLinePanel(activity);
        zhibiaoNames = activity.getResources().getStringArray(R.array.kline_zhibiao);
        klinePeriodNames = activity.getResources().getStringArray(R.array.kline_zhouqi);
        klineView.setMinuteListener(onMinuteClick);
        klineView.setKlineListener(onSwitchClick);
        klineView.setF10Listener(new OpenWebPageClickListener(this, (byte)0));
        klineView.setInfoListener(onRefreshClick);
        // The indicator, ex-rights and cycle buttons each open their own dropdown listener. Picks
        // from those dropdowns reach selectIndicator, selectAdjustType or selectPeriod.
        klineView.getZhibiaoButton().setOnClickListener(new ShowDropdownClickListener(this, (byte)0));
        klineView.getExRightsButton().setOnClickListener(new ModeDropdownClickListener(this, (byte)0));
        klineView.getKLineCycleButton().setOnClickListener(new IndicatorDropdownClickListener(this, (byte)0));
        secondTitleLayout = containerView.findViewById(R.id.chartSecondTitleLayout);
        minuteButton = (RadioButton)containerView.findViewById(R.id.minuteButton);
        klineButton = (RadioButton)containerView.findViewById(R.id.klineButton);
        f10Button = (RadioButton)containerView.findViewById(R.id.f10Button);
        infoButton = (RadioButton)containerView.findViewById(R.id.infoButton);
        minuteButton.setOnClickListener(onMinuteClick);
        klineButton.setOnClickListener(onSwitchClick);
        f10Button.setOnClickListener(new OpenWebPageClickListener(this, (byte)0));
        infoButton.setOnClickListener(onRefreshClick);
        minuteInOutButton = (ImageButton)containerView.findViewById(R.id.minuteInOutArrowButton);
        minuteInOutButton.setOnClickListener(new ToggleLayoutClickListener(this));
        chartRightLayout = (LinearLayout)containerView.findViewById(R.id.chartRightLayout);
        tradePanel = new InfoChartPanel(activity);
        depthViewA = new ListPanel(activity);
        depthViewB = new ListPanel(activity);
        // depthViewB is first laid out in a ScrollView-style rectangle. onPacket later lays it out
        // again with FrameLayout once the category is known.
        depthViewB.initLayout(GlobalState.pankouRect, ScrollView.class);
        depthViewC = new ListPanel(activity);
        quoteListView = new QuoteListView(activity);
        quoteListView.setCallback(this);
        depthViewC.setOnClickListener(new ToggleSearchPanelClickListener(this));
        bottomScroll = new ScrollView(activity);
        rightScroll = new ScrollView(activity);
        depthViewA.initLayout(GlobalState.fiveLevelRect, LinearLayout.class);
        // The pankou tab starts selected. onPacket selects it again on every category change.
        pankouButton.setSelected(true);
        pankouButton.setOnClickListener(new MarketTabClickListener(this));
        shidangButton.setOnClickListener(new TenDangTabClickListener(this));
        longhuButton.setOnClickListener(new ThirdTabClickListener(this));
        zhubiButton.setOnClickListener(new TabSelectClickListener(this));
        boardStockLayout = ViewUtils.inflateView(R.layout.board_stock, activity);
        LinearLayout boardNameLayout = (LinearLayout)boardStockLayout.findViewById(R.id.boardname_layout);
        ImageView closeBoardView = (ImageView)boardStockLayout.findViewById(R.id.close_board);
        bankuaiNameText = (TextView)boardStockLayout.findViewById(R.id.bankuai_name);
        boardNameLayout.setOnClickListener(new ResetViewClickListener(this));
        closeBoardView.setOnClickListener(new ResetPageClickListener(this));
        bankuaiZhangfuText = (TextView)boardStockLayout.findViewById(R.id.bankuai_zhangfu);
        bankuaiInfoList = (ListView)boardStockLayout.findViewById(R.id.bankuai_info_list);
        bankuaiInfoList.setSelector(R.color.touming_color);
        boardAdapter = new BoardStockListAdapter(this, (byte)0);
        rankingList.setSelector(R.drawable.listview_item_bk);
        rankingList.setOnItemClickListener(new BoardItemClickListener(this));
        bankuaiInfoList.setOnItemClickListener(new StockItemClickListener(this));
        // The scroll listener on the board stock list drives paging, which ends in
        // requestBoardStocks and so fills detailRows a page at a time.
        bankuaiInfoList.setOnScrollListener(new ScrollPagingListener(this));
        bankuaiButton.setOnClickListener(new ListTabClickListener(this));
        caiwuButton.setOnClickListener(new ChartTabClickListener(this));
        duanxianButton.setOnClickListener(new InfoTabClickListener2(this));
    }

    /**
     * Static accessor that lets listener classes clear boardListStart, so the next 2955 reply
     * writes from row 0.
     */
    static void resetBoardListStart(StockChartView view)
    {
        view.boardListStart = 0;
    }

    /**
     * Sends the K-line batch for the current code. It stores position, sets the period on the
     * K-line view first so the reply is drawn with it, then builds one of three request sets by
     * marketType. Each set carries a 2944 request with period byte, start position and
     * KLineView.getDefaultCount(), and a 2958 request for adjustment factors.
     */
    private void requestChartData(int newPeriod, int position, boolean isRefresh)
    {
        this.position = position;
        String s = "position = " + this.position;
        TextBuffer.reset();
        klineView.getKLineView().setPeriod(newPeriod);
        RequestPacket requests[];
        if(marketType == 1 || marketType == 0)
        {
            requests = new RequestPacket[13];
            requests[0] = new RequestPacket(2939);
            requests[0].writeString(GlobalState.currentStockCode);
            requests[1] = new RequestPacket(2940);
            requests[1].writeString(GlobalState.currentStockCode);
            requests[2] = new RequestPacket(2944);
            requests[2].writeString(GlobalState.currentStockCode);
            requests[2].writeByte(newPeriod);
            requests[2].writeInt(position);
            requests[2].writeShort(KLineView.getDefaultCount());
            requests[3] = new RequestPacket(2958);
            requests[3].writeString(GlobalState.currentStockCode);
            // periodIndex - 1 clamped at 0: periodIndex 0 or 1 sends 0, and 2 sends 1.
            requests[3].writeByte(periodIndex - 1 >= 0 ? periodIndex - 1 : 0);
            requests[4] = new RequestPacket(2204);
            requests[4].writeString(GlobalState.currentStockCode);
            requests[5] = new RequestPacket(2206);
            requests[5].writeString(GlobalState.currentStockCode);
            requests[6] = new RequestPacket(2941);
            requests[6].writeString(GlobalState.currentStockCode);
            requests[6].writeInt(0);
            // The first tick page always starts at 0 with 30 rows, the same page size requestTicks
            // uses.
            requests[6].writeShort(30);
            requests[7] = new RequestPacket(2915);
            requests[7].writeString(GlobalState.currentStockCode);
            requests[8] = new RequestPacket(2917);
            requests[8].writeString(GlobalState.currentStockCode);
            requests[8].writeInt(0);
            requests[9] = new RequestPacket(2976);
            requests[9].writeString(GlobalState.currentStockCode);
            requests[9].writeShort(0);
            requests[9].writeShort(20);
            requests[10] = new RequestPacket(2969);
            requests[10].writeString(GlobalState.currentStockCode);
            requests[11] = new RequestPacket(2974);
            requests[11].writeString(GlobalState.currentStockCode);
            requests[12] = new RequestPacket(2930);
            requests[12].writeString(GlobalState.currentStockCode);
        } else
        if(marketType > 1 && marketType != 6)
        {
            requests = new RequestPacket[6];
            requests[0] = new RequestPacket(2944);
            requests[0].writeString(GlobalState.currentStockCode);
            requests[0].writeByte(newPeriod);
            requests[0].writeInt(position);
            requests[0].writeShort(KLineView.getDefaultCount());
            requests[1] = new RequestPacket(2958);
            requests[1].writeString(GlobalState.currentStockCode);
            requests[1].writeByte(periodIndex - 1 >= 0 ? periodIndex - 1 : 0);
            requests[2] = new RequestPacket(2939);
            requests[2].writeString(GlobalState.currentStockCode);
            requests[3] = new RequestPacket(2940);
            requests[3].writeString(GlobalState.currentStockCode);
            requests[4] = new RequestPacket(2941);
            requests[4].writeString(GlobalState.currentStockCode);
            requests[4].writeInt(0);
            requests[4].writeShort(30);
            requests[5] = new RequestPacket(2974);
            requests[5].writeString(GlobalState.currentStockCode);
        } else
        {
            requests = new RequestPacket[10];
            requests[0] = new RequestPacket(2939);
            requests[0].writeString(GlobalState.currentStockCode);
            requests[1] = new RequestPacket(2940);
            requests[1].writeString(GlobalState.currentStockCode);
            requests[2] = new RequestPacket(2944);
            requests[2].writeString(GlobalState.currentStockCode);
            requests[2].writeByte(newPeriod);
            requests[2].writeInt(position);
            requests[2].writeShort(KLineView.getDefaultCount());
            requests[3] = new RequestPacket(2958);
            requests[3].writeString(GlobalState.currentStockCode);
            requests[3].writeByte(periodIndex - 1 >= 0 ? periodIndex - 1 : 0);
            requests[4] = new RequestPacket(2204);
            requests[4].writeString(GlobalState.currentStockCode);
            requests[5] = new RequestPacket(2206);
            requests[5].writeString(GlobalState.currentStockCode);
            requests[6] = new RequestPacket(2941);
            requests[6].writeString(GlobalState.currentStockCode);
            requests[6].writeInt(0);
            requests[6].writeShort(30);
            requests[7] = new RequestPacket(2969);
            requests[7].writeString(GlobalState.currentStockCode);
            requests[8] = new RequestPacket(2974);
            requests[8].writeString(GlobalState.currentStockCode);
            requests[9] = new RequestPacket(2930);
            requests[9].writeString(GlobalState.currentStockCode);
        }
        PendingRequest request = new PendingRequest(requests, activity.getScreenId());
        // isRefresh passes through unchanged. requestKLine and requestMoreKLine send true,
        // selectPeriod and the chart-type switch in selectIndicator send their own values.
        ActivityMonitor.getInstance().getScreenManager().sendRequest(request, isRefresh);
        int i = 0;
        // The packets are released right after sendRequest returns.
        for(int length = requests.length; i < length; i++)
            requests[i].release();

    }

    /**
     * Parser for category 0. It fills fifteen text and colour slots from 2940 and 2206 and gives
     * them to all three depth panels, loads index constituents (2929) into boardTable, and loads
     * 2932 message rows into depthViewB. decimals is the decimal count for price text.
     */
    private void applyQuoteData(ResponsePacket response, int decimals)
    {
        String texts[] = null;
        int colors[] = null;
        int basePrice = 0;
        byte quote[] = response.getBytes(2940);
        if(quote != null)
        {
            texts = new String[15];
            for(int i = 0; i < texts.length; i++)
                texts[i] = "";

            colors = new int[15];
            PacketReader reader = new PacketReader(quote);
            // Format byte 1 means the record carries three more ints after the fixed fields. They
            // are read and dropped so the fields that follow stay aligned.
            int format = reader.readByte();
            int price = reader.readInt();
            int open = reader.readInt();
            int high = reader.readInt();
            int low = reader.readInt();
            // Volume and amount come packed in one int each and are widened by
            // FormatUtil.unpackLong.
            long volume = FormatUtil.unpackLong(reader.readInt());
            long amount = FormatUtil.unpackLong(reader.readInt());
            reader.readInt();
            reader.readInt();
            reader.readInt();
            if(format == 1)
            {
                reader.readInt();
                reader.readInt();
                reader.readInt();
            }
            reader.readShort();
            int count = reader.readShort();
            for(int i = 0; i < count; i++)
            {
                reader.readInt();
                reader.readInt();
            }

            // An amount of 0 shows "-" instead of a number. Colour -16711681 is Android's
            // Color.CYAN.
            texts[3] = amount == 0L ? "-" : String.valueOf(amount);
            colors[3] = -16711681;
            // Every colour in this method compares against quoteFields[3]. If 2940 is missing,
            // basePrice stays 0 and the 2206 colours are computed against 0.
            basePrice = quoteFields[3];
            texts[0] = FormatUtil.formatFixedOrDash(price, decimals);
            colors[0] = FormatUtil.diffColor(price, basePrice);
            texts[1] = FormatUtil.formatRatio(price, basePrice, decimals);
            colors[1] = FormatUtil.diffColor(price, basePrice);
            texts[2] = FormatUtil.formatPercentOf(price, basePrice);
            colors[2] = FormatUtil.diffColor(price, basePrice);
            texts[4] = FormatUtil.formatFixedOrDash(basePrice, decimals);
            colors[4] = -1;
            texts[5] = FormatUtil.formatFixedOrDash(open, decimals);
            colors[5] = FormatUtil.diffColor(open, basePrice);
            texts[6] = FormatUtil.formatFixedOrDash(high, decimals);
            colors[6] = FormatUtil.diffColor(high, basePrice);
            texts[7] = FormatUtil.formatFixedOrDash(low, decimals);
            colors[7] = FormatUtil.diffColor(low, basePrice);
            depthViewA.setValues(texts, colors);
            depthViewB.setValues(texts, colors);
            depthViewC.setValues(texts, colors);
            String openText = FormatUtil.formatFixedOrDash(open, decimals);
            int openColor = FormatUtil.diffColor(open, basePrice);
            String baseText = FormatUtil.formatFixedOrDash(basePrice, decimals);
            // The minute line gets the day's high and low as a fixed range. The header shows high,
            // low, open and base price, with the base drawn in white (-1).
            minuteView.getMinuteLineView().setFixedRange(high, low);
            minuteView.getMinuteLineView().setHeaderValues(texts[6], texts[7], openText, baseText);
            minuteView.getMinuteLineView().setQuote(colors[6], colors[7], openColor, -1);
            // volume is a long here and is cast to int for the minute line, so values above
            // Integer.MAX_VALUE lose their high bits.
            minuteView.getMinuteLineView().setAuxValue((int)volume);
        }
        byte breadth[] = response.getBytes(2206);
        if(breadth != null)
        {
            // A 2206 reply without a 2940 part still needs the arrays. They are created here, so
            // slots 0 to 7 stay empty strings and colours 0.
            if(texts == null)
            {
                texts = new String[15];
                for(int i = 0; i < texts.length; i++)
                    texts[i] = "";

                colors = new int[15];
            }
            PacketReader reader = new PacketReader(breadth);
            // Three counts go to slots 12 to 14 and are drawn in Color.RED, Color.CYAN and
            // Color.GREEN.
            texts[12] = String.valueOf(reader.readShort());
            texts[13] = String.valueOf(reader.readShort());
            texts[14] = String.valueOf(reader.readShort());
            int firstPrice = reader.readInt();
            int secondPrice = reader.readInt();
            // The first int read lands in slot 9 and the second in slot 8. Both take colors[0],
            // the colour of the latest price against the base.
            texts[9] = FormatUtil.formatIntOrDash(reader.readInt());
            colors[9] = colors[0];
            texts[8] = FormatUtil.formatIntOrDash(reader.readInt());
            colors[8] = colors[0];
            texts[10] = FormatUtil.formatFixedOrDash(firstPrice, decimals);
            texts[11] = FormatUtil.formatFixedOrDash(secondPrice, decimals);
            colors[12] = -65536;
            colors[13] = -16711681;
            colors[14] = -16711936;
            colors[10] = FormatUtil.diffColor(firstPrice, basePrice);
            colors[11] = FormatUtil.diffColor(secondPrice, basePrice);
            depthViewA.setValues(texts, colors);
            depthViewB.setValues(texts, colors);
            depthViewC.setValues(texts, colors);
        }
        // Constituent list for boardTable. Each record gives code, name, a price formatted with a
        // fixed 2 decimals, and a short change. boardTable exists here because onPacket's category
        // 0 branch built it before this method is reached.
        byte constituents[] = response.getBytes(2929);
        if(constituents != null)
        {
            PacketReader reader = new PacketReader(constituents);
            int count = reader.readShort();
            String rows[][] = new String[count][4];
            String names[][] = new String[2][count];
            String codes[] = new String[count];
            int codeColors[] = new int[count];
            int rowColors[][] = new int[count][4];
            boardTable.setTotalCount(count);
            for(int i = 0; i < count; i++)
            {
                String code = reader.readString();
                rows[i][0] = reader.readString();
                codes[i] = code;
                codeColors[i] = activity.getResources().getColor(R.color.symbol_code_color);
                names[0][i] = code;
                names[1][i] = rows[i][0];
                rows[i][2] = FormatUtil.formatFixedOrDash(reader.readInt(), 2);
                int change = reader.readShort();
                // The change short is scaled on 10000. Adding 10000 turns it into a ratio, so a
                // change of 150 compares 10150 with 10000, a 1.5% rise, and a change of -80
                // compares 9920 with 10000.
                rows[i][1] = FormatUtil.formatPercentOf(change + 10000, 10000);
                rows[i][3] = code;
                rowColors[i][0] = activity.getResources().getColor(R.color.symbol_stock_name_color);
                rowColors[i][1] = FormatUtil.diffColor(change + 10000, 10000);
                rowColors[i][2] = -1;
                rowColors[i][3] = -256;
            }

            boardTable.setSortOrder(sortOrder);
            int mode;
            // Mode 0 updates the rows in place when the sort is unchanged and the table already
            // has rows. Otherwise mode 1 loads them fresh.
            if(sortOrder == lastSortOrder && boardTable.getRowCount() > 0)
                mode = 0;
            else
                mode = 1;
            boardTable.addRows(mode, rows, rowColors);
            boardTable.addColumnRows(mode, TableView.sideKeys, names);
            // A single column key, 0 from the zero-filled int[1], carries the codes as extra
            // cells.
            boardTable.addCellRows(mode, new int[1], new String[][] {
                codes
            }, new int[][] {
                codeColors
            });
            boardTable.invalidate();
            lastSortOrder = sortOrder;
        }
        // Message rows for depthViewB. The loop fills the array from the last index down, so the
        // first record read ends up in the bottom row.
        byte messages[] = response.getBytes(2932);
        if(messages != null)
        {
            PacketReader reader = new PacketReader(messages);
            reader.readShort();
            int count = reader.readShort();
            String rows[][] = new String[count][5];
            tradeKeys = new String[count];
            for(int i = count - 1; i >= 0; i--)
            {
                rows[i][4] = reader.readString();
                tradeKeys[i] = rows[i][4];
                rows[i][1] = reader.readString();
                rows[i][2] = String.valueOf(reader.readByte()).trim();
                String time = String.valueOf(reader.readShort());
                // The time arrives as a short such as 930 or 1405 and becomes "9:30" or "14:05".
                // Any other digit count leaves the time cell null.
                if(time.length() == 4)
                    rows[i][0] = time.substring(0, 2) + ":" + time.substring(2, 4);
                else
                if(time.length() == 3)
                    rows[i][0] = time.substring(0, 1) + ":" + time.substring(1, 3);
                rows[i][3] = String.valueOf(reader.readInt());
            }

            depthViewB.setMessageRows(rows);
        }
    }

    /**
     * Steps GlobalState.stockIndex through stockList[0] cyclically. Direction 1 moves forward, 0
     * moves back and any other value keeps the index. With 5 codes and index 0, direction 0 gives
     * (0 + 5 - 1) % 5 = 4. Nothing happens when the list is null or empty.
     */
    static void switchStock(StockChartView view, int direction)
    {
        if(GlobalState.stockList != null && GlobalState.stockList[0].length != 0)
        {
            if(direction == 1)
                GlobalState.stockIndex = (GlobalState.stockIndex + 1) % GlobalState.stockList[0].length;
            else
            if(direction == 0)
                GlobalState.stockIndex = ((GlobalState.stockIndex + GlobalState.stockList[0].length) - 1) % GlobalState.stockList[0].length;
            GlobalState.currentStockCode = GlobalState.stockList[0][GlobalState.stockIndex];
            // The name list is optional. A missing list, a shorter list or a null entry gives an
            // empty name.
            if(GlobalState.stockList[1] != null && GlobalState.stockList[1].length > GlobalState.stockIndex && GlobalState.stockList[1][GlobalState.stockIndex] != null)
                GlobalState.currentStockName = GlobalState.stockList[1][GlobalState.stockIndex];
            else
                GlobalState.currentStockName = "";
            // refresh reloads every panel for the new code and updates the favourite label.
            view.refresh();
        }
    }

    /**
     * Static entry used by listeners to page the K-line. It always sends with isRefresh true.
     */
    static void requestKLine(StockChartView view, int period, int position)
    {
        view.requestChartData(period, position, true);
    }

    /**
     * Maps the first two characters of the code: "SH" to 0, "SZ" and "FE" to 1, "SC", "DC" and
     * "ZC" to 3, "SF" to 4, "SG" to 5, and any other prefix to 6. A null or one-character code
     * throws inside the try and leaves marketType unchanged.
     */
    private void updateMarketType(String code)
    {
        try
        {
            String prefix = code.substring(0, 2);
            if(prefix.equals("SH"))
                marketType = 0;
            else
            if(prefix.equals("SZ"))
                marketType = 1;
            else
            if(prefix.equals("FE"))
                marketType = 1;
            else
            if(!prefix.equals("SC") && !prefix.equals("DC") && !prefix.equals("ZC"))
            {
                if(prefix.equals("SF"))
                    marketType = 4;
                else
                if(prefix.equals("SG"))
                    marketType = 5;
                else
                    marketType = 6;
            } else
            {
                marketType = 3;
            }
        }
        catch(Exception e) { }
    }

    /**
     * Parser for categories 7, 8 and 17. The raw 2940 values go to the depth panels through
     * setRawValues, and the minute-line header is then taken back from depthViewA's computed
     * texts. 2941 ticks become boardTable rows with price arrows, holding changes and trade types.
     */
    private void applyFuturesData(ResponsePacket response)
    {
        byte quote[] = response.getBytes(2940);
        if(quote != null)
        {
            int values[] = new int[13];
            PacketReader reader = new PacketReader(quote);
            int format = reader.readByte();
            values[0] = reader.readInt();
            values[1] = reader.readInt();
            values[2] = reader.readInt();
            values[3] = reader.readInt();
            values[4] = reader.readInt();
            values[5] = reader.readInt();
            values[6] = reader.readInt();
            values[7] = reader.readInt();
            values[8] = reader.readInt();
            // With format 1, values[9] to [11] carry three more ints. Otherwise those slots stay
            // 0.
            if(format == 1)
            {
                values[9] = reader.readInt();
                values[10] = reader.readInt();
                values[11] = reader.readInt();
            }
            values[12] = reader.readShort();
            int count = reader.readShort();
            int levels[] = new int[count * 2];
            for(int i = 0; i < count; i++)
            {
                levels[i * 2] = reader.readInt();
                levels[i * 2 + 1] = reader.readInt();
            }

            // setRawValues must run before the next lines, because they read
            // depthViewA.detailTexts and summaryTexts, which setRawValues fills.
            depthViewA.setRawValues(values, levels);
            depthViewB.setRawValues(values, levels);
            depthViewC.setRawValues(values, levels);
            minuteView.getMinuteLineView().setAuxValue(values[4]);
            minuteView.getMinuteLineView().setHeaderValues(depthViewA.detailTexts[6], depthViewA.detailTexts[7], depthViewA.detailTexts[8], depthViewA.summaryTexts[4]);
            minuteView.getMinuteLineView().setQuote(depthViewA.detailColors[6], depthViewA.detailColors[7], depthViewA.detailColors[8], depthViewA.summaryColors[4]);
            minuteView.getMinuteLineView().setFixedRange(values[2], values[3]);
        }
        byte ticks[] = response.getBytes(2941);
        if(ticks != null)
        {
            PacketReader reader = new PacketReader(ticks);
            int format = reader.readByte();
            int start = reader.readInt();
            int count = reader.readShort();
            int holdings[] = new int[count];
            int prices[] = new int[count];
            String times[] = new String[count];
            // A page that does not start at 0 shows one row fewer, because its first record only
            // serves as the previous tick for the second. With start 30 and count 30 the table
            // gets 29 rows, record 0 gets no row and record i goes to row i - 1. With start 0
            // every record i goes to row i.
            int tableRows = count - 1 > 0 ? count - 1 : 0;
            if(start == 0)
                tableRows = count;
            String rows[][] = new String[tableRows][5];
            int rowColors[][] = new int[tableRows][5];
            boardTable.setTotalCount(tableRows);
            int offset = 1;
            if(start == 0)
                offset = 0;
            for(int i = 0; i < count; i++)
            {
                int time = reader.readInt();
                int packedPrice = reader.readInt();
                // The sign bit of the packed price is the direction: the arithmetic shift gives 0
                // when it is clear and -1 when it is set. The low 31 bits are the price.
                int direction = packedPrice >> 31;
                int price = 0x7fffffff & packedPrice;
                prices[i] = price;
                int volume = reader.readInt();
                int holding = 0;
                if(format == 1)
                    holding = reader.readInt();
                holdings[i] = holding;
                if(start == 0 || i > 0)
                {
                    int row = Math.abs(i - offset);
                    // times[i] is stored only for records that get a row. On a page not starting
                    // at 0, times[0] stays null, so record 1 takes the exception path. A tick in
                    // the same minute as the one before shows only the text after its first five
                    // characters.
                    times[i] = FormatUtil.formatTimeHms(time);
                    // the first row has no predecessor; the exception falls back to the plain minute text
                    try
                    {
                        String minute = times[i].substring(0, 5);
                        if(minute.equals(times[i - 1].substring(0, 5)))
                            rows[row][0] = times[i].substring(5);
                        else
                            rows[row][0] = minute;
                    }
                    catch(Exception e)
                    {
                        if(times[i].length() >= 5)
                            rows[row][0] = times[i].substring(0, 5);
                        else
                            rows[row][0] = times[i];
                    }
                    rowColors[row][0] = -1;
                    // Prices use quoteFields[1] decimals and are coloured against quoteFields[7].
                    // The arrow compares with the previous tick, or with quoteFields[7] for the
                    // first record of the page.
                    String priceText = FormatUtil.formatDecimalsOrZero(price, quoteFields[1]);
                    rowColors[row][1] = FormatUtil.diffColor(price, quoteFields[7]);
                    int priceChange = prices[i] - (i > 0 ? prices[i - 1] : quoteFields[7]);
                    if(priceChange > 0)
                        priceText = priceText + "\u2191";
                    else
                    if(priceChange < 0)
                        priceText = priceText + "\u2193";
                    rows[row][1] = priceText;
                    int holdingNow = holdings[i];
                    int holdingBefore;
                    if(i > 0)
                        holdingBefore = holdings[i - 1];
                    else
                        holdingBefore = quoteFields[6];
                    int holdingChange = holdingNow - holdingBefore;
                    if(format == 1)
                        rows[row][3] = FormatUtil.formatDecimalsOrZero(holdingChange, 0);
                    else
                        rows[row][3] = "-";
                    rowColors[row][3] = -16711681;
                    int tradeType;
                    // Splits volume into opened and closed from the change in holding. With
                    // holdingBefore 1000, volume 100 and holding 1060: opened = (1060 + 100 -
                    // 1000) / 2 = 80 and closed = 20. Direction 0 with opened > closed gives type
                    // 3, label tradeTypes[2]. Any zero among volume, holding and holdingBefore
                    // gives type 0, which shows "-".
                    if(volume != 0 && holding != 0 && holdingBefore != 0)
                    {
                        int opened = ((holding + volume) - holdingBefore) / 2;
                        int closed = volume - opened;
                        if(opened == 0 && closed > 0)
                            tradeType = 6;
                        else
                        if(opened > 0 && closed == 0)
                            tradeType = 5;
                        else
                        if(direction == 0)
                        {
                            if(opened > closed)
                                tradeType = 3;
                            else
                            if(opened < closed)
                                tradeType = 2;
                            else
                                tradeType = 8;
                        } else
                        if(opened > closed)
                            tradeType = 1;
                        else
                        if(opened < closed)
                            tradeType = 4;
                        else
                            tradeType = 7;
                    } else
                    {
                        tradeType = 0;
                    }
                    String typeText;
                    if(tradeType > 0 && tradeType <= 8)
                        typeText = tradeTypes[tradeType - 1];
                    else
                        typeText = "-";
                    rows[row][4] = typeText;
                    // The trade type and volume cells share one colour: Color.GREEN for direction
                    // 0, Color.RED otherwise.
                    rowColors[row][4] = direction == 0 ? -16711936 : -65536;
                    rows[row][2] = String.valueOf(volume);
                    rowColors[row][2] = rowColors[row][4];
                }
            }

            boardTable.setSortOrder(sortOrder);
            int mode = sortOrder == lastSortOrder && boardTable.getRowCount() > 0 ? 0 : 1;
            // lengthChanged is taken before addRows replaces the rows, so the scroll goes back to
            // the top exactly when the row count changes.
            boolean lengthChanged = boardTable.getRowCount() != rows.length;
            boardTable.addRows(mode, rows, rowColors);
            boardTable.invalidate();
            if(lengthChanged)
                boardTable.resetScroll();
            lastSortOrder = sortOrder;
        }
    }

    /**
     * Parser for ordinary categories. It fills fourteen quote slots and the title texts from 2940,
     * five and ten levels from 2204 and 2915, ticks from 2941 and 2916, queues from 2917, minute
     * indicators, 2976 statistics, 2930 extras, and board member stocks from 2955. Every section
     * runs only when its key is in the response.
     */
    private void applyStockData(ResponsePacket response, int decimals)
    {
        byte quote[] = response.getBytes(2940);
        if(quote != null)
        {
            String texts[] = new String[14];
            for(int i = 0; i < texts.length; i++)
                texts[i] = "";

            int colors[] = new int[14];
            PacketReader reader = new PacketReader(quote);
            int format = reader.readByte();
            int price = reader.readInt();
            int open = reader.readInt();
            int high = reader.readInt();
            int low = reader.readInt();
            // Volume is read as a plain int here and written straight into the title, unlike the
            // packed long in applyQuoteData.
            int volume = reader.readInt();
            volumeText.setText(String.valueOf(volume));
            long amount = FormatUtil.unpackLong(reader.readInt());
            amountText.setText(String.valueOf(amount));
            int innerVolume = reader.readInt();
            int lastVolume = reader.readInt();
            reader.readInt();
            if(format == 1)
            {
                reader.readInt();
                reader.readInt();
                reader.readInt();
            }
            int volumeRatio = reader.readShort();
            int count = reader.readShort();
            for(int i = 0; i < count; i++)
            {
                reader.readInt();
                reader.readInt();
            }

            // prevClose starts from quoteFields[3]. If the same response carries 2204, that
            // section overwrites it with its own first int before the level, tick and detail
            // colours are computed.
            prevClose = quoteFields[3];
            int capital = quoteFields[6];
            String openText = FormatUtil.formatFixedOrDash(open, decimals);
            int openColor = FormatUtil.diffColor(open, prevClose);
            texts[0] = FormatUtil.formatFixedOrDash(price, decimals);
            colors[0] = FormatUtil.diffColor(price, prevClose);
            // Average price is amount scaled by 10000, or by 100000 when decimals exceed 2,
            // divided by volume. With amount 500, volume 1000 and 2 decimals the raw value is
            // 5000000 / 1000 = 5000. Zero volume leaves it at 0.
            long averagePrice = 0L;
            if(volume > 0 && decimals <= 2)
                averagePrice = (10000L * amount) / (long)volume;
            else
            if(volume > 0 && decimals > 2)
                averagePrice = (100000L * amount) / (long)volume;
            texts[1] = FormatUtil.formatFixedOrDash((int)averagePrice, decimals);
            colors[1] = FormatUtil.diffColor((int)averagePrice, prevClose);
            texts[2] = FormatUtil.formatRatio(price, prevClose, decimals);
            colors[2] = FormatUtil.diffColor(price, prevClose);
            // Turnover compares volume + capital with capital, which gives volume as a percent of
            // capital. With capital 1000000 and volume 25000 the ratio is 1025000 : 1000000, 2.5%.
            // A leading "+" is removed because turnover never falls.
            texts[3] = FormatUtil.formatPercentOf(volume + capital, capital);
            if(texts[3].startsWith("+"))
                texts[3] = texts[3].substring(1);
            turnoverText.setText(String.valueOf(texts[3]));
            colors[3] = -256;
            texts[4] = FormatUtil.formatPercentOf(price, prevClose);
            colors[4] = FormatUtil.diffColor(price, prevClose);
            texts[5] = openText;
            colors[5] = openColor;
            texts[6] = FormatUtil.formatIntOrDash(volume);
            colors[6] = -11337729;
            texts[7] = FormatUtil.formatFixedOrDash(high, decimals);
            colors[7] = FormatUtil.diffColor(high, prevClose);
            texts[8] = FormatUtil.formatIntOrDash(lastVolume);
            colors[8] = -11337729;
            texts[9] = FormatUtil.formatFixedOrDash(low, decimals);
            colors[9] = FormatUtil.diffColor(low, prevClose);
            // Amount is scaled by 10000 before TextUtil.formatAmount. The volume ratio short is
            // shown with 2 decimals.
            texts[10] = TextUtil.formatAmount(10000L * amount);
            colors[10] = -256;
            texts[11] = FormatUtil.formatFixedOrDash(volumeRatio, 2);
            colors[11] = -256;
            texts[12] = FormatUtil.formatIntOrDash(innerVolume);
            colors[12] = -16711936;
            // Outer volume is total volume minus inner volume. Inner is drawn in Color.GREEN and
            // outer in Color.RED.
            texts[13] = FormatUtil.formatIntOrDash(volume - innerVolume);
            colors[13] = -65536;
            volumeRatioText.setText(texts[11]);
            queueChart.setTotal(volume);
            depthViewA.setValues(texts, colors);
            depthViewB.setValues(texts, colors);
            depthViewC.setValues(texts, colors);
            String summaryTexts[] = new String[3];
            int summaryColors[] = new int[3];
            summaryTexts[0] = texts[0];
            summaryColors[0] = colors[0];
            summaryTexts[1] = texts[3];
            summaryColors[1] = colors[3];
            summaryTexts[2] = texts[4];
            minuteView.getMinuteLineView().setFixedRange(high, low);
            // The minute-line header here gets amount, volume ratio, open and inner volume with
            // their colours, a different slot choice from the other two parsers.
            minuteView.getMinuteLineView().setHeaderValues(texts[10], texts[11], openText, texts[12]);
            minuteView.getMinuteLineView().setQuote(colors[10], colors[11], openColor, colors[12]);
            minuteView.getMinuteLineView().setAuxValue(volume);
        }
        // Price levels. Each level is a price and volume pair. The texts go to the ten-level panel
        // and the three depth panels before the split into two side arrays below.
        byte levels[] = response.getBytes(2204);
        if(levels != null)
        {
            String firstSideTexts[] = new String[20];
            String secondSideTexts[] = new String[20];
            int firstSideColors[] = new int[10];
            int secondSideColors[] = new int[10];
            PacketReader reader = new PacketReader(levels);
            prevClose = reader.readInt();
            int count = reader.readShort();
            // A list shorter than ten levels is padded with "-" levels, so the split below always
            // finds both sides.
            String levelTexts[] = new String[Math.max(count, 10) * 2];
            for(int i = 0; i < levelTexts.length; i++)
                levelTexts[i] = "-";

            int levelColors[] = new int[Math.max(count, 10)];
            for(int i = 0; i < count; i++)
            {
                int levelPrice = reader.readInt();
                levelTexts[i * 2] = FormatUtil.formatFixedOrDash(levelPrice, decimals);
                levelTexts[i * 2 + 1] = FormatUtil.formatIntOrDash(reader.readInt());
                levelColors[i] = FormatUtil.diffColor(levelPrice, prevClose);
            }

            bottomPanel.setFiveLevels(levelTexts, levelColors);
            depthViewA.setBuySell(levelTexts, levelColors);
            depthViewB.setBuySell(levelTexts, levelColors);
            depthViewC.setBuySell(levelTexts, levelColors);
            // Splits the ten 2204 levels between the two side arrays. Levels 0 to 4 fill
            // secondSideTexts slots 10 to 19 and secondSideColors 5 to 9. Levels 5 to 9 fill
            // firstSideTexts slots 0 to 9 and firstSideColors 0 to 4.
            for(int i = 0; i < 5; i++)
            {
                secondSideTexts[i * 2 + 10] = levelTexts[i * 2];
                secondSideTexts[i * 2 + 1 + 10] = levelTexts[i * 2 + 1];
                firstSideTexts[i * 2] = levelTexts[i * 2 + 10];
                firstSideTexts[i * 2 + 1] = levelTexts[i * 2 + 1 + 10];
                secondSideColors[i + 5] = levelColors[i];
                firstSideColors[i] = levelColors[i + 5];
            }

            // Queue totals are parsed from the volume text of firstSideTexts[1] and
            // secondSideTexts[19], with "-" counted as 0. Text that is not a plain integer throws,
            // and onPacket's catch then drops the rest of the response.
            minuteView.getMinuteLineView().setQueueTotals(firstSideTexts[1].equals("-") ? 0 : Integer.parseInt(firstSideTexts[1]), secondSideTexts[19].equals("-") ? 0 : Integer.parseInt(secondSideTexts[19]));
            // Ten-level data is read only inside the 2204 section. A response carrying 2204
            // without 2915 clears the ten-level panel.
            byte tenLevels[] = response.getBytes(2915);
            if(tenLevels != null)
            {
                PacketReader tenReader = new PacketReader(tenLevels);
                // Four leading ints are skipped to reach the level count.
                tenReader.readInt();
                tenReader.readInt();
                tenReader.readInt();
                tenReader.readInt();
                int tenCount = tenReader.readShort();
                // The ten levels overwrite the halves the split above left untouched. Levels 0 to
                // 4 fill secondSideTexts slots 0 to 9 and secondSideColors 0 to 4. Level i from 5
                // on fills firstSideTexts slots i*2 and i*2+1 and firstSideColors[i], so level 7
                // lands in slots 14 and 15 and colour 7.
                for(int i = 0; i < tenCount; i++)
                {
                    int levelPrice = tenReader.readInt();
                    if(i < 5)
                    {
                        secondSideTexts[i * 2] = FormatUtil.formatFixedOrDash(levelPrice, decimals);
                        secondSideColors[i] = FormatUtil.diffColor(levelPrice, prevClose);
                    } else
                    {
                        firstSideTexts[i * 2] = FormatUtil.formatFixedOrDash(levelPrice, decimals);
                        firstSideColors[i] = FormatUtil.diffColor(levelPrice, prevClose);
                    }
                    int levelVolume = tenReader.readInt();
                    if(i < 5)
                        secondSideTexts[i * 2 + 1] = FormatUtil.formatIntOrDash(levelVolume);
                    else
                        firstSideTexts[i * 2 + 1] = FormatUtil.formatIntOrDash(levelVolume);
                }

                bottomPanel.setTenLevels(firstSideTexts, firstSideColors, secondSideTexts, secondSideColors);
                depthViewA.setLevelTwoBuySell(firstSideTexts, firstSideColors, secondSideTexts, secondSideColors);
                depthViewB.setLevelTwoBuySell(firstSideTexts, firstSideColors, secondSideTexts, secondSideColors);
                depthViewC.setLevelTwoBuySell(firstSideTexts, firstSideColors, secondSideTexts, secondSideColors);
            } else
            {
                bottomPanel.clearLevels();
            }
        }
        byte ticks[] = response.getBytes(2941);
        if(ticks != null)
        {
            PacketReader reader = new PacketReader(ticks);
            int format = reader.readByte();
            int start = reader.readInt();
            int count = reader.readShort();
            // Each tick keeps time, price and volume. Price is coloured against prevClose and
            // direction in Color.GREEN or Color.RED. Format 1 adds an int per record, which is
            // skipped.
            int tickValues[][] = new int[count][3];
            int priceColors[] = new int[count];
            int directionColors[] = new int[count];
            String rows[][] = new String[count][3];
            for(int i = 0; i < count; i++)
            {
                int time = reader.readInt();
                int packedPrice = reader.readInt();
                int direction = packedPrice >> 31;
                int price = packedPrice & 0x7fffffff;
                int volume = reader.readInt();
                if(format == 1)
                    reader.readInt();
                tickValues[i][0] = time;
                tickValues[i][1] = price;
                tickValues[i][2] = volume;
                priceColors[i] = FormatUtil.diffColor(price, prevClose);
                if(direction == 0)
                    directionColors[i] = -16711936;
                else
                    directionColors[i] = -65536;
                rows[i][0] = FormatUtil.formatTime(tickValues[i][0]);
                rows[i][1] = FormatUtil.formatFixedOrDash(tickValues[i][1], decimals);
                rows[i][2] = FormatUtil.formatIntOrDash(tickValues[i][2]);
            }

            // The first 2941 page after reload sets klineHistoryEnd: start + 29 for a page that
            // does not start at 0, or count - 1 for one that does. Later pages update the depth panels
            // only when their last index, start + count - 1, passes klineHistoryEnd; older pages
            // go to quoteListView alone.
            if(firstBoardLoad)
            {
                if(start != 0)
                    klineHistoryEnd = start + 29;
                else
                    klineHistoryEnd = count - 1;
                firstBoardLoad = false;
                depthViewA.setTicks(rows, priceColors, directionColors);
                depthViewB.setTicks(rows, priceColors, directionColors);
                depthViewC.setTicks(rows, priceColors, directionColors);
                quoteListView.appendRows(rows, priceColors, directionColors, start, count);
            } else
            if((start + count) - 1 > klineHistoryEnd)
            {
                quoteListView.appendRows(rows, priceColors, directionColors, start, count);
                klineHistoryEnd = (start + count) - 1;
                depthViewA.setTicks(rows, priceColors, directionColors);
                depthViewB.setTicks(rows, priceColors, directionColors);
                depthViewC.setTicks(rows, priceColors, directionColors);
            } else
            if(rows.length != 0)
            {
                quoteListView.appendRows(rows, priceColors, directionColors, start, count);
            }
            // Runs after every tick page, so each one lays out depthViewC again and scrolls
            // bottomScroll to its end.
            updateLayout();
        }
        // Detail rows. Volume is divided by 100 and raised to 1 when that gives 0, so 250 becomes
        // 2 and 50 becomes 1.
        byte details[] = response.getBytes(2916);
        if(details != null)
        {
            PacketReader reader = new PacketReader(details);
            reader.readInt();
            int count = reader.readShort();
            int detailValues[][] = new int[count][3];
            for(int i = 0; i < count; i++)
            {
                detailValues[i][0] = reader.readInt();
                detailValues[i][1] = reader.readInt();
                detailValues[i][2] = reader.readInt() / 100;
                if(detailValues[i][2] == 0)
                    detailValues[i][2] = 1;
            }

            int priceColors[] = new int[detailValues.length];
            if(detailValues.length > 0)
            {
                for(int i = 0; i < detailValues.length; i++)
                    priceColors[i] = FormatUtil.diffColor(detailValues[i][1], prevClose);

            }
            // Trend colour compares each price with the one before and carries the last colour
            // over while the price repeats. The first row compares with prevClose.
            int trendColors[] = new int[count];
            if(count > 0)
            {
                int color = FormatUtil.diffColor(detailValues[0][1], prevClose);
                trendColors[0] = color;
                if(detailValues.length > 0)
                {
                    for(int i = 1; i < detailValues.length; i++)
                    {
                        if(detailValues[i][1] != detailValues[i - 1][1])
                            color = FormatUtil.diffColor(detailValues[i][1], detailValues[i - 1][1]);
                        trendColors[i] = color;
                    }

                }
            }
            String rows[][] = new String[count][3];
            // Rows that share a time with the row before show a running counter instead of the
            // time. Times t, t, t, u show as the time of t, "2", "3", then the time of u.
            int repeat = 0;
            for(int i = 0; i < count; i++)
            {
                if(i > 0 && detailValues[i - 1][0] == detailValues[i][0])
                {
                    if(repeat == 0)
                        repeat = 2;
                    else
                        repeat++;
                    rows[i][0] = String.valueOf(repeat);
                } else
                {
                    repeat = 0;
                    rows[i][0] = FormatUtil.formatTime(detailValues[i][0]);
                }
                rows[i][1] = FormatUtil.formatFixedOrDash(detailValues[i][1], decimals);
                rows[i][2] = FormatUtil.formatIntOrDash(detailValues[i][2]);
            }

            depthViewA.setTicks(rows, priceColors, trendColors);
            depthViewB.setTicks(rows, priceColors, trendColors);
            depthViewC.setTicks(rows, priceColors, trendColors);
        }
        // Order queues. Side 0 fills the buy info and queue and any other side the sell ones, with
        // each order shown relative to quoteFields[2]. The views are updated inside the loop, so
        // after the first side the other side's arrays are still null for that call.
        byte queue[] = response.getBytes(2917);
        if(queue != null && queue.length != 0)
        {
            PacketReader reader = new PacketReader(queue);
            reader.readInt();
            int sideCount = reader.readByte();
            String buyQueue[] = null;
            String sellQueue[] = null;
            String sellInfo[] = null;
            String buyInfo[] = null;
            for(int i = 0; i < sideCount; i++)
            {
                int side = reader.readByte();
                int queuePrice = reader.readInt();
                int orderCount = reader.readInt();
                int orders[] = reader.readIntArray();
                if(side == 0)
                {
                    buyInfo = (new String[] {
                        FormatUtil.formatFixedOrDash(queuePrice, decimals), String.valueOf(orderCount)
                    });
                    if(orders.length > 0)
                    {
                        buyQueue = new String[orders.length];
                        for(int j = 0; j < orders.length; j++)
                            buyQueue[j] = FormatUtil.formatRatioOrDot(orders[j], quoteFields[2]);

                    }
                } else
                {
                    sellInfo = (new String[] {
                        FormatUtil.formatFixedOrDash(queuePrice, decimals), String.valueOf(orderCount)
                    });
                    if(orders.length > 0)
                    {
                        sellQueue = new String[orders.length];
                        for(int j = 0; j < orders.length; j++)
                            sellQueue[j] = FormatUtil.formatRatioOrDot(orders[j], quoteFields[2]);

                    }
                }
                minuteView.getMinuteLineView().setQueueLabels(sellInfo, sellQueue, buyInfo, buyQueue);
                queueChart.setQueueData(buyInfo, buyQueue, sellInfo, sellQueue);
                depthViewA.setQueueData(sellInfo, sellQueue, buyInfo, buyQueue);
                depthViewB.setQueueData(sellInfo, sellQueue, buyInfo, buyQueue);
                depthViewC.setQueueData(sellInfo, sellQueue, buyInfo, buyQueue);
            }

        }
        // The three minute-line indicator payloads are handed over raw, and the minute line parses
        // them itself.
        byte indicator[] = response.getBytes(2923);
        if(indicator != null)
            minuteView.getMinuteLineView().loadDeltaData(indicator);
        byte extraIndicator[] = response.getBytes(2922);
        if(extraIndicator != null)
            minuteView.getMinuteLineView().loadTickData(extraIndicator);
        byte secondExtraIndicator[] = response.getBytes(2924);
        if(secondExtraIndicator != null)
            minuteView.getMinuteLineView().loadOrderData(secondExtraIndicator);
        // Statistics. The fourteen leading shorts feed depthViewB and the pie data, one short is
        // skipped, and the rows are filled from the last index down with the same time rule as the
        // 2932 messages.
        byte stats[] = response.getBytes(2976);
        if(stats != null)
        {
            PacketReader reader = new PacketReader(stats);
            for(int i = 0; i < boardValues.length; i++)
                boardValues[i] = reader.readShort();

            depthViewB.setTimeStats(boardValues);
            queueChart.setPieData(boardValues);
            reader.readShort();
            int count = reader.readShort();
            String rows[][] = new String[count][3];
            for(int i = count - 1; i >= 0; i--)
            {
                rows[i][1] = String.valueOf(reader.readByte()).trim();
                String time = String.valueOf(reader.readShort());
                if(time.length() == 4)
                    rows[i][0] = time.substring(0, 2) + ":" + time.substring(2, 4);
                else
                if(time.length() == 3)
                    rows[i][0] = time.substring(0, 1) + ":" + time.substring(1, 3);
                rows[i][2] = String.valueOf(reader.readInt());
            }

            depthViewB.setFlowRows(rows);
            historyList.setRows(rows);
        }
        byte extraValues[] = response.getBytes(2930);
        if(extraValues != null)
        {
            PacketReader reader = new PacketReader(extraValues);
            // Java evaluates array initializer elements left to right, so the reads happen in
            // index order. Element 4 is a short shown with 3 decimals, elements 1 and 3 are
            // prices, and the others are raw ints.
            String values[] = {
                String.valueOf(reader.readInt()), FormatUtil.formatFixedOrDash(reader.readInt(), decimals), String.valueOf(reader.readInt()), FormatUtil.formatFixedOrDash(reader.readInt(), decimals), FormatUtil.formatFixedOrDash(reader.readShort(), 3), String.valueOf(reader.readInt()), String.valueOf(reader.readInt()), String.valueOf(reader.readInt()), String.valueOf(reader.readInt()), String.valueOf(reader.readInt()),
                String.valueOf(reader.readInt()), String.valueOf(reader.readInt()), String.valueOf(reader.readInt()), String.valueOf(reader.readInt())
            };
            queueChart.setVolumeData(values);
            depthViewA.setExtraValues(values);
            depthViewB.setExtraValues(values);
            depthViewC.setExtraValues(values);
        }
        // Board member stocks. A reply is used only when its board id equals the selected ranking
        // row's id, so replies for a board the user has left are ignored. Rows go to
        // boardListStart + i, so with start 20 and 20 received they fill rows 20 to 39.
        byte boardStocks[] = response.getBytes(2955);
        if(boardStocks != null)
        {
            PacketReader reader = new PacketReader(boardStocks);
            int boardId = reader.readShort();
            if(rankingRows != null && rankingRows.length > 0 && boardId == Integer.parseInt(rankingRows[selectedRow][2]))
            {
                reader.readShort();
                int total = reader.readShort();
                int received = reader.readShort();
                rowCount = total;
                // detailRows is created again only when the total changes. Otherwise earlier pages
                // stay in place while the new page overwrites its own rows.
                if(detailRows == null || total != detailRows.length)
                    detailRows = new String[total][4];
                for(int i = 0; i < received; i++)
                {
                    detailRows[boardListStart + i][3] = reader.readString();
                    detailRows[boardListStart + i][0] = reader.readString();
                    int stockDecimals = reader.readByte();
                    reader.readByte();
                    int close = reader.readInt();
                    reader.readInt();
                    int latest = reader.readInt();
                    detailRows[boardListStart + i][1] = FormatUtil.formatFixedOrDash(latest, stockDecimals);
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    detailRows[boardListStart + i][2] = FormatUtil.formatPercentSigned(latest, close);
                    // Non-negative percents get a leading space so they line up with negative ones
                    // that carry "-".
                    if(!detailRows[boardListStart + i][2].contains("-"))
                        detailRows[boardListStart + i][2] = " " + detailRows[boardListStart + i][2];
                }

                boardAdapter.refresh();
            }
        }
    }

    /**
     * Applies a pick from the K-line indicator dropdown. Indices 5 and up always pass the gate.
     * Indices 0 to 4 need categoryType other than 0 and a permission check: 12 for indices 0 to 3,
     * 9 for index 4.
     */
    static void selectIndicator(StockChartView view, int index)
    {
        if(index >= 5 || view.categoryType != 0 && (index < 4 ? TextUtil.hasPermission(12, view.activity) : TextUtil.hasPermission(9, view.activity)))
        {
            // Indices 0 to 4 set chart types 9 to 13 and fetch data only when the type changes. On
            // period 7 at position 0, mode 0 fetches only if the cached series is missing or
            // empty. On any other period or position, mode 1 resets to period 7 and reloads the
            // K-line too. For example, index 2 on period 4 sets type 11 and calls
            // requestThirdIndicator(1).
            if(index == 0)
            {
                if(view.klineView.getKLineView().getChartType() != 9)
                {
                    view.klineView.getKLineView().setChartType(9);
                    if(view.klinePeriod == 7 && view.position == 0)
                    {
                        if(view.klineView.getKLineView().getDdxValues() == null || view.klineView.getKLineView().getDdxValues()[0].length == 0)
                            view.requestFirstIndicator(0);
                    } else
                    {
                        view.requestFirstIndicator(1);
                    }
                }
            } else
            if(index == 1)
            {
                if(view.klineView.getKLineView().getChartType() != 10)
                {
                    view.klineView.getKLineView().setChartType(10);
                    if(view.klinePeriod == 7 && view.position == 0)
                    {
                        if(view.klineView.getKLineView().getDdyValues() == null || view.klineView.getKLineView().getDdyValues()[0].length == 0)
                            view.requestSecondIndicator(0);
                    } else
                    {
                        view.requestSecondIndicator(1);
                    }
                }
            } else
            if(index == 2)
            {
                if(view.klineView.getKLineView().getChartType() != 11)
                {
                    view.klineView.getKLineView().setChartType(11);
                    if(view.klinePeriod == 7 && view.position == 0)
                    {
                        if(view.klineView.getKLineView().getDdzValues() == null || view.klineView.getKLineView().getDdzValues()[0].length == 0)
                            view.requestThirdIndicator(0);
                    } else
                    {
                        view.requestThirdIndicator(1);
                    }
                }
            } else
            if(index == 3)
            {
                if(view.klineView.getKLineView().getChartType() != 12)
                {
                    view.klineView.getKLineView().setChartType(12);
                    if(view.klinePeriod == 7 && view.position == 0)
                    {
                        if(view.klineView.getKLineView().getSuplValues() == null || view.klineView.getKLineView().getSuplValues().length == 0)
                            view.requestFourthIndicator(0);
                    } else
                    {
                        view.requestFourthIndicator(1);
                    }
                }
            } else
            if(index == 4)
            {
                if(view.klineView.getKLineView().getChartType() != 13)
                {
                    view.klineView.getKLineView().setChartType(13);
                    if(view.klinePeriod == 7 && view.position == 0)
                    {
                        if(view.klineView.getKLineView().getSignalFlags() == null || view.klineView.getKLineView().getSignalFlags().length == 0)
                            view.requestFifthIndicator(0);
                    } else
                    {
                        view.requestFifthIndicator(1);
                    }
                }
            } else
            if(index == 5)
                view.klineView.getKLineView().setChartType(0);
            else
            if(index == 6)
                view.klineView.getKLineView().setChartType(1);
            else
            if(index == 7)
                view.klineView.getKLineView().setChartType(2);
            else
            if(index == 8)
                view.klineView.getKLineView().setChartType(3);
            else
            if(index == 9)
                view.klineView.getKLineView().setChartType(4);
            else
            if(index == 10)
                view.klineView.getKLineView().setChartType(5);
            else
            if(index == 11)
            {
                view.klineView.getKLineView().setChartType(6);
                if(view.klinePeriod != 7)
                {
                    view.klineView.getKLineView().clearData();
                    view.klineView.getKLineView().clearTabIndex();
                    view.klineView.getKLineView().setDateMode(false);
                    view.klinePeriod = 7;
                    view.requestChartData(view.klinePeriod, 0, true);
                }
            } else
            if(index == 12)
            {
                view.klineView.getKLineView().setChartType(7);
                if(view.klinePeriod != 7)
                {
                    view.klineView.getKLineView().clearData();
                    view.klineView.getKLineView().clearTabIndex();
                    view.klineView.getKLineView().setDateMode(false);
                    view.klinePeriod = 7;
                    view.requestChartData(view.klinePeriod, 0, true);
                }
            } else
            if(index == 13)
            {
                view.klineView.getKLineView().setChartType(8);
                if(view.klinePeriod != 7)
                {
                    view.klineView.getKLineView().clearData();
                    view.klineView.getKLineView().clearTabIndex();
                    view.klineView.getKLineView().setDateMode(false);
                    view.klinePeriod = 7;
                    view.requestChartData(view.klinePeriod, 0, true);
                }
            }
        }
    }

    /**
     * Index 0 sets periodIndex 1 and index 1 sets 2, and any other index keeps it. The K-line and
     * adjustment factors are then requested again with the current period and position and
     * isRefresh false. periodIndex 1 sends factor byte 0 and 2 sends 1.
     */
    static void selectAdjustType(StockChartView view, int index)
    {
        if(index == 0)
            view.periodIndex = 1;
        else
        if(index == 1)
            view.periodIndex = 2;
        RequestPacket requests[] = new RequestPacket[2];
        requests[0] = new RequestPacket(2944);
        requests[0].writeString(GlobalState.currentStockCode);
        requests[0].writeByte(view.klinePeriod);
        requests[0].writeInt(view.position);
        requests[0].writeShort(KLineView.getDefaultCount());
        requests[1] = new RequestPacket(2958);
        requests[1].writeString(GlobalState.currentStockCode);
        requests[1].writeByte(view.periodIndex - 1 >= 0 ? view.periodIndex - 1 : 0);
        PendingRequest request = new PendingRequest(requests, view.activity.getScreenId());
        ActivityMonitor.getInstance().getScreenManager().sendRequest(request, false);
    }

    /**
     * Requests the 2918 indicator series from start 0 with the default count. Mode 0 adds only the
     * 2939 info request. Mode 1 also clears the K-line, turns date mode off, sets period 7 and
     * asks for a fresh 2944 from position 0, so bars and indicator share one period.
     */
    final void requestFirstIndicator(int mode)
    {
        RequestPacket requests[];
        if(mode == 0)
        {
            requests = new RequestPacket[2];
            requests[0] = new RequestPacket(2939);
            requests[0].writeString(GlobalState.currentStockCode);
            requests[1] = new RequestPacket(2918);
            requests[1].writeString(GlobalState.currentStockCode);
            requests[1].writeInt(0);
            requests[1].writeShort(KLineView.getDefaultCount());
        } else
        {
            klineView.getKLineView().clearData();
            klineView.getKLineView().clearTabIndex();
            klineView.getKLineView().setDateMode(false);
            klinePeriod = 7;
            requests = new RequestPacket[3];
            requests[0] = new RequestPacket(2944);
            requests[0].writeString(GlobalState.currentStockCode);
            requests[0].writeByte(klinePeriod);
            requests[0].writeInt(0);
            requests[0].writeShort(KLineView.getDefaultCount());
            requests[1] = new RequestPacket(2939);
            requests[1].writeString(GlobalState.currentStockCode);
            requests[2] = new RequestPacket(2918);
            requests[2].writeString(GlobalState.currentStockCode);
            requests[2].writeInt(0);
            requests[2].writeShort(KLineView.getDefaultCount());
        }
        PendingRequest request = new PendingRequest(requests, activity.getScreenId());
        ActivityMonitor.getInstance().getScreenManager().sendRequest(request, false);
    }

    /**
     * Same pattern as requestFirstIndicator, for series key 2919.
     */
    final void requestSecondIndicator(int mode)
    {
        RequestPacket requests[];
        if(mode == 0)
        {
            requests = new RequestPacket[2];
            requests[0] = new RequestPacket(2939);
            requests[0].writeString(GlobalState.currentStockCode);
            requests[1] = new RequestPacket(2919);
            requests[1].writeString(GlobalState.currentStockCode);
            requests[1].writeInt(0);
            requests[1].writeShort(KLineView.getDefaultCount());
        } else
        {
            klineView.getKLineView().clearData();
            klineView.getKLineView().clearTabIndex();
            klineView.getKLineView().setDateMode(false);
            klinePeriod = 7;
            requests = new RequestPacket[3];
            requests[0] = new RequestPacket(2944);
            requests[0].writeString(GlobalState.currentStockCode);
            requests[0].writeByte(klinePeriod);
            requests[0].writeInt(0);
            requests[0].writeShort(KLineView.getDefaultCount());
            requests[1] = new RequestPacket(2939);
            requests[1].writeString(GlobalState.currentStockCode);
            requests[2] = new RequestPacket(2919);
            requests[2].writeString(GlobalState.currentStockCode);
            requests[2].writeInt(0);
            requests[2].writeShort(KLineView.getDefaultCount());
        }
        PendingRequest request = new PendingRequest(requests, activity.getScreenId());
        ActivityMonitor.getInstance().getScreenManager().sendRequest(request, false);
    }

    /**
     * Same pattern as requestFirstIndicator, for series key 2920.
     */
    final void requestThirdIndicator(int mode)
    {
        RequestPacket requests[];
        if(mode == 0)
        {
            requests = new RequestPacket[2];
            requests[0] = new RequestPacket(2939);
            requests[0].writeString(GlobalState.currentStockCode);
            requests[1] = new RequestPacket(2920);
            requests[1].writeString(GlobalState.currentStockCode);
            requests[1].writeInt(0);
            requests[1].writeShort(KLineView.getDefaultCount());
        } else
        {
            klineView.getKLineView().clearData();
            klineView.getKLineView().clearTabIndex();
            klineView.getKLineView().setDateMode(false);
            klinePeriod = 7;
            requests = new RequestPacket[3];
            requests[0] = new RequestPacket(2944);
            requests[0].writeString(GlobalState.currentStockCode);
            requests[0].writeByte(klinePeriod);
            requests[0].writeInt(0);
            requests[0].writeShort(KLineView.getDefaultCount());
            requests[1] = new RequestPacket(2939);
            requests[1].writeString(GlobalState.currentStockCode);
            requests[2] = new RequestPacket(2920);
            requests[2].writeString(GlobalState.currentStockCode);
            requests[2].writeInt(0);
            requests[2].writeShort(KLineView.getDefaultCount());
        }
        PendingRequest request = new PendingRequest(requests, activity.getScreenId());
        ActivityMonitor.getInstance().getScreenManager().sendRequest(request, false);
    }

    /**
     * Same pattern as requestFirstIndicator, for series key 2928.
     */
    final void requestFourthIndicator(int mode)
    {
        RequestPacket requests[];
        if(mode == 0)
        {
            requests = new RequestPacket[2];
            requests[0] = new RequestPacket(2939);
            requests[0].writeString(GlobalState.currentStockCode);
            requests[1] = new RequestPacket(2928);
            requests[1].writeString(GlobalState.currentStockCode);
            requests[1].writeInt(0);
            requests[1].writeShort(KLineView.getDefaultCount());
        } else
        {
            klineView.getKLineView().clearData();
            klineView.getKLineView().clearTabIndex();
            klineView.getKLineView().setDateMode(false);
            klinePeriod = 7;
            requests = new RequestPacket[3];
            requests[0] = new RequestPacket(2944);
            requests[0].writeString(GlobalState.currentStockCode);
            requests[0].writeByte(klinePeriod);
            requests[0].writeInt(0);
            requests[0].writeShort(KLineView.getDefaultCount());
            requests[1] = new RequestPacket(2939);
            requests[1].writeString(GlobalState.currentStockCode);
            requests[2] = new RequestPacket(2928);
            requests[2].writeString(GlobalState.currentStockCode);
            requests[2].writeInt(0);
            requests[2].writeShort(KLineView.getDefaultCount());
        }
        PendingRequest request = new PendingRequest(requests, activity.getScreenId());
        ActivityMonitor.getInstance().getScreenManager().sendRequest(request, false);
    }

    /**
     * Same pattern for series key 2933, except that mode 0 starts at the current position instead
     * of 0.
     */
    final void requestFifthIndicator(int mode)
    {
        RequestPacket requests[];
        if(mode == 0)
        {
            requests = new RequestPacket[2];
            requests[0] = new RequestPacket(2939);
            requests[0].writeString(GlobalState.currentStockCode);
            requests[1] = new RequestPacket(2933);
            requests[1].writeString(GlobalState.currentStockCode);
            requests[1].writeInt(position);
            requests[1].writeShort(KLineView.getDefaultCount());
        } else
        {
            klineView.getKLineView().clearData();
            klineView.getKLineView().clearTabIndex();
            klineView.getKLineView().setDateMode(false);
            klinePeriod = 7;
            requests = new RequestPacket[3];
            requests[0] = new RequestPacket(2944);
            requests[0].writeString(GlobalState.currentStockCode);
            requests[0].writeByte(klinePeriod);
            requests[0].writeInt(0);
            requests[0].writeShort(KLineView.getDefaultCount());
            requests[1] = new RequestPacket(2939);
            requests[1].writeString(GlobalState.currentStockCode);
            requests[2] = new RequestPacket(2933);
            requests[2].writeString(GlobalState.currentStockCode);
            requests[2].writeInt(0);
            requests[2].writeShort(KLineView.getDefaultCount());
        }
        PendingRequest request = new PendingRequest(requests, activity.getScreenId());
        ActivityMonitor.getInstance().getScreenManager().sendRequest(request, false);
    }

    /**
     * Sends the minute-screen batch together with the 2922 and 2924 series and sets hasCostData.
     * From then on showMinute and autoRefresh also include those two requests. The minute line's
     * total volume is written as a short for 2942 and as an int for 2923.
     */
    static void requestLevel2Data(StockChartView view)
    {
        RequestPacket requests[] = new RequestPacket[12];
        requests[0] = new RequestPacket(2939);
        requests[0].writeString(GlobalState.currentStockCode);
        requests[1] = new RequestPacket(2940);
        requests[1].writeString(GlobalState.currentStockCode);
        requests[2] = new RequestPacket(2942);
        requests[2].writeString(GlobalState.currentStockCode);
        requests[2].writeShort(view.minuteView.getMinuteLineView().getTotalVolume());
        requests[3] = new RequestPacket(2204);
        requests[3].writeString(GlobalState.currentStockCode);
        requests[4] = new RequestPacket(2206);
        requests[4].writeString(GlobalState.currentStockCode);
        requests[5] = new RequestPacket(2941);
        requests[5].writeString(GlobalState.currentStockCode);
        requests[5].writeInt(0);
        requests[5].writeShort(30);
        requests[6] = new RequestPacket(2915);
        requests[6].writeString(GlobalState.currentStockCode);
        requests[7] = new RequestPacket(2917);
        requests[7].writeString(GlobalState.currentStockCode);
        requests[7].writeInt(0);
        requests[8] = new RequestPacket(2923);
        requests[8].writeString(GlobalState.currentStockCode);
        requests[8].writeInt(view.minuteView.getMinuteLineView().getTotalVolume());
        requests[9] = new RequestPacket(2922);
        requests[9].writeString(GlobalState.currentStockCode);
        requests[9].writeInt(0);
        requests[10] = new RequestPacket(2924);
        requests[10].writeString(GlobalState.currentStockCode);
        requests[10].writeInt(0);
        requests[11] = new RequestPacket(2930);
        requests[11].writeString(GlobalState.currentStockCode);
        view.hasCostData = true;
        PendingRequest request = new PendingRequest(requests, view.activity.getScreenId());
        ActivityMonitor.getInstance().getScreenManager().sendRequest(request, false);
        for(RequestPacket packet : requests)
            packet.release();

    }

    /**
     * Applies fullScreen to the right-hand column (visibility 8 is View.GONE, 0 is View.VISIBLE)
     * and swaps the arrow drawable. For categories 0, 7, 8 and 17 it also lays out boardTable
     * again in the big-index rectangle.
     */
    final void updateLayout()
    {
        if(fullScreen)
        {
            chartRightLayout.setVisibility(8);
            minuteInOutButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.minute_in_arrow_bg));
        } else
        {
            chartRightLayout.setVisibility(0);
            minuteInOutButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.minute_out_arrow_bg));
        }
        if((categoryType == 0 || categoryType == 7 || categoryType == 8 || categoryType == 17) && boardTable != null)
        {
            boardTable.initLayout(GlobalState.bigIndexLandRect, ScrollView.class);
            boardTable.updateContentBounds(); boardTable.updateMoreFlags();
        }
        // depthViewC is laid out again and bottomScroll is scrolled to its end on every call.
        depthViewC.initLayout(GlobalState.buySellLandRect, ScrollView.class);
        depthViewC.refreshLayout();
        UiUtils.scrollToBottom(bottomScroll, depthViewC);
    }

    /**
     * Adds the current code to the free-stock list and saves it, returning true only then. When
     * the add fails and the list already holds at least 100 entries, prompt 32 is shown.
     */
    static boolean toggleMyStock(StockChartView view)
    {
        boolean changed;
        if(GlobalState.addFreeStock(GlobalState.currentStockCode))
        {
            GlobalState.saveFreeStocks(view.activity);
            changed = true;
        } else
        {
            if(GlobalState.freeStocks.size() >= 100)
                view.activity.showPrompt(32, null);
            changed = false;
        }
        return changed;
    }

    /**
     * Shows the add label when the code is not in the free-stock list and the remove label when it
     * is. A label left INVISIBLE (4) is made VISIBLE again.
     */
    final void updateFavoriteText()
    {
        if(!GlobalState.containsFreeStock(GlobalState.currentStockCode))
            addMyStockText.setText(R.string.addMyStock);
        else
            addMyStockText.setText(R.string.delMyStock);
        if(addMyStockText.getVisibility() == 4)
            addMyStockText.setVisibility(0);
    }

    /**
     * Switches to the info panel (viewMode 2) and shows the second title row. It sends no request
     * itself: reload calls requestQuotes after it.
     */
    final void showInfo()
    {
        viewMode = 2;
        variableChartLayout.removeAllViews();
        infoButton.setChecked(true);
        secondTitleLayout.setVisibility(0);
        updateTitle();
        variableChartLayout.addView(tradePanel.getView());
        tradePanel.refresh();
    }

    /**
     * Static setter used by the web-page listener. It changes only viewMode, so the next reload
     * takes the web branch.
     */
    static void setInfoMode(StockChartView view)
    {
        view.viewMode = 3;
    }

    /**
     * The code text drops the two-character market prefix, so "SH123456" shows as "123456". The
     * code must hold at least two characters.
     */
    private void updateTitle()
    {
        stockNameText.setText(GlobalState.currentStockName);
        stockCodeText.setText(GlobalState.currentStockCode.substring(2));
    }

    /**
     * Switches to the K-line panel (viewMode 1), resets its controls and posts two runnables.
     * Posting lets them run after the new panel has been attached and laid out.
     */
    final void showKLine()
    {
        viewMode = 1;
        secondTitleLayout.setVisibility(8);
        updateTitle();
        variableChartLayout.removeAllViews();
        variableChartLayout.addView(klineView.getView());
        klineView.getZhibiaoButton().setText(zhibiaoNames[0]);
        klineView.resetDefaults();
        containerView.post(new DeferredRefreshRunnable2(this));
        klineView.getKLineView().post(new DeferredLoadRunnable(this));
    }

    /**
     * Switches to the minute panel (viewMode 0) and sends the minute batch with isRefresh true.
     * resetMinuteLine runs before getTotalVolume is read, so the 2942 start value reflects the
     * reset line.
     */
    final void showMinute()
    {
        int i = 0;
        viewMode = 0;
        secondTitleLayout.setVisibility(8);
        updateTitle();
        variableChartLayout.removeAllViews();
        minuteView.resetMinuteLine();
        variableChartLayout.addView(minuteView.getView());
        minuteView.getMinuteLineView().setChartMode(0);
        minuteView.setZhibiaoText(activity.getResources().getString(R.string.l2_zhi_biao));
        minuteView.showMinuteLineView();
        int start = minuteView.getMinuteLineView().getTotalVolume();
        RequestPacket requests[];
        if(marketType != 1 && marketType != 0)
        {
            // Markets 3, 4 and 5 get six requests: minute data, info, quote, ticks, 2957 from 0,
            // and 2969.
            if(marketType > 1 && marketType != 6)
            {
                requests = new RequestPacket[6];
                requests[0] = new RequestPacket(2942);
                requests[0].writeString(GlobalState.currentStockCode);
                requests[0].writeShort(start);
                requests[1] = new RequestPacket(2939);
                requests[1].writeString(GlobalState.currentStockCode);
                requests[2] = new RequestPacket(2940);
                requests[2].writeString(GlobalState.currentStockCode);
                requests[3] = new RequestPacket(2941);
                requests[3].writeString(GlobalState.currentStockCode);
                requests[3].writeInt(0);
                requests[3].writeShort(30);
                requests[4] = new RequestPacket(2957);
                requests[4].writeString(GlobalState.currentStockCode);
                requests[4].writeInt(0);
                requests[5] = new RequestPacket(2969);
                requests[5].writeString(GlobalState.currentStockCode);
            } else
            {
                // Market 6 gets eleven requests, with levels, breadth and finance but no
                // ten-level, queue or statistics data.
                requests = new RequestPacket[11];
                requests[0] = new RequestPacket(2939);
                requests[0].writeString(GlobalState.currentStockCode);
                requests[1] = new RequestPacket(2940);
                requests[1].writeString(GlobalState.currentStockCode);
                requests[2] = new RequestPacket(2942);
                requests[2].writeString(GlobalState.currentStockCode);
                requests[2].writeShort(start);
                requests[3] = new RequestPacket(2204);
                requests[3].writeString(GlobalState.currentStockCode);
                requests[4] = new RequestPacket(2206);
                requests[4].writeString(GlobalState.currentStockCode);
                requests[5] = new RequestPacket(2941);
                requests[5].writeString(GlobalState.currentStockCode);
                requests[5].writeInt(0);
                requests[5].writeShort(30);
                requests[6] = new RequestPacket(2957);
                requests[6].writeString(GlobalState.currentStockCode);
                requests[6].writeInt(0);
                requests[7] = new RequestPacket(2969);
                requests[7].writeString(GlobalState.currentStockCode);
                requests[8] = new RequestPacket(2969);
                requests[8].writeString(GlobalState.currentStockCode);
                requests[9] = new RequestPacket(2974);
                requests[9].writeString(GlobalState.currentStockCode);
                requests[10] = new RequestPacket(2930);
                requests[10].writeString(GlobalState.currentStockCode);
            }
        } else
        {
            // Markets 0 and 1 get fourteen requests, or sixteen when hasCostData adds 2922 and
            // 2924 with the minute line's total volume as start.
            requests = new RequestPacket[hasCostData ? 16 : 14];
            requests[0] = new RequestPacket(2939);
            requests[0].writeString(GlobalState.currentStockCode);
            requests[1] = new RequestPacket(2940);
            requests[1].writeString(GlobalState.currentStockCode);
            requests[2] = new RequestPacket(2942);
            requests[2].writeString(GlobalState.currentStockCode);
            requests[2].writeShort(start);
            requests[3] = new RequestPacket(2204);
            requests[3].writeString(GlobalState.currentStockCode);
            requests[4] = new RequestPacket(2206);
            requests[4].writeString(GlobalState.currentStockCode);
            requests[5] = new RequestPacket(2941);
            requests[5].writeString(GlobalState.currentStockCode);
            requests[5].writeInt(0);
            requests[5].writeShort(30);
            requests[6] = new RequestPacket(2915);
            requests[6].writeString(GlobalState.currentStockCode);
            requests[7] = new RequestPacket(2917);
            requests[7].writeString(GlobalState.currentStockCode);
            requests[7].writeInt(0);
            requests[8] = new RequestPacket(2923);
            requests[8].writeString(GlobalState.currentStockCode);
            requests[8].writeInt(0);
            requests[9] = new RequestPacket(2957);
            requests[9].writeString(GlobalState.currentStockCode);
            requests[9].writeInt(0);
            requests[10] = new RequestPacket(2976);
            requests[10].writeString(GlobalState.currentStockCode);
            requests[10].writeShort(0);
            requests[10].writeShort(20);
            requests[11] = new RequestPacket(2969);
            requests[11].writeString(GlobalState.currentStockCode);
            requests[12] = new RequestPacket(2974);
            requests[12].writeString(GlobalState.currentStockCode);
            requests[13] = new RequestPacket(2930);
            requests[13].writeString(GlobalState.currentStockCode);
            if(hasCostData)
            {
                requests[14] = new RequestPacket(2922);
                requests[14].writeString(GlobalState.currentStockCode);
                requests[14].writeInt(minuteView.getMinuteLineView().getTotalVolume());
                requests[15] = new RequestPacket(2924);
                requests[15].writeString(GlobalState.currentStockCode);
                requests[15].writeInt(minuteView.getMinuteLineView().getTotalVolume());
            }
        }
        PendingRequest request = new PendingRequest(requests, activity.getScreenId());
        ActivityMonitor.getInstance().getScreenManager().sendRequest(request, true);
        for(int length = requests.length; i < length; i++)
            requests[i].release();

    }

    /**
     * Quote-only batch used by reload for the info and web modes. It matches showMinute's three
     * sets without the minute-line data (2942) and the cost series.
     */
    private void requestQuotes()
    {
        int i = 0;
        RequestPacket requests[];
        if(marketType != 1 && marketType != 0)
        {
            if(marketType > 1 && marketType != 6)
            {
                requests = new RequestPacket[5];
                requests[0] = new RequestPacket(2939);
                requests[0].writeString(GlobalState.currentStockCode);
                requests[1] = new RequestPacket(2940);
                requests[1].writeString(GlobalState.currentStockCode);
                requests[2] = new RequestPacket(2941);
                requests[2].writeString(GlobalState.currentStockCode);
                requests[2].writeInt(0);
                requests[2].writeShort(30);
                requests[3] = new RequestPacket(2957);
                requests[3].writeString(GlobalState.currentStockCode);
                requests[3].writeInt(0);
                requests[4] = new RequestPacket(2969);
                requests[4].writeString(GlobalState.currentStockCode);
            } else
            {
                requests = new RequestPacket[10];
                requests[0] = new RequestPacket(2939);
                requests[0].writeString(GlobalState.currentStockCode);
                requests[1] = new RequestPacket(2940);
                requests[1].writeString(GlobalState.currentStockCode);
                requests[2] = new RequestPacket(2204);
                requests[2].writeString(GlobalState.currentStockCode);
                requests[3] = new RequestPacket(2206);
                requests[3].writeString(GlobalState.currentStockCode);
                requests[4] = new RequestPacket(2941);
                requests[4].writeString(GlobalState.currentStockCode);
                requests[4].writeInt(0);
                requests[4].writeShort(30);
                requests[5] = new RequestPacket(2957);
                requests[5].writeString(GlobalState.currentStockCode);
                requests[5].writeInt(0);
                requests[6] = new RequestPacket(2969);
                requests[6].writeString(GlobalState.currentStockCode);
                requests[7] = new RequestPacket(2969);
                requests[7].writeString(GlobalState.currentStockCode);
                requests[8] = new RequestPacket(2974);
                requests[8].writeString(GlobalState.currentStockCode);
                requests[9] = new RequestPacket(2930);
                requests[9].writeString(GlobalState.currentStockCode);
            }
        } else
        {
            requests = new RequestPacket[12];
            requests[0] = new RequestPacket(2939);
            requests[0].writeString(GlobalState.currentStockCode);
            requests[1] = new RequestPacket(2940);
            requests[1].writeString(GlobalState.currentStockCode);
            requests[2] = new RequestPacket(2204);
            requests[2].writeString(GlobalState.currentStockCode);
            requests[3] = new RequestPacket(2206);
            requests[3].writeString(GlobalState.currentStockCode);
            requests[4] = new RequestPacket(2941);
            requests[4].writeString(GlobalState.currentStockCode);
            requests[4].writeInt(0);
            requests[4].writeShort(30);
            requests[5] = new RequestPacket(2915);
            requests[5].writeString(GlobalState.currentStockCode);
            requests[6] = new RequestPacket(2917);
            requests[6].writeString(GlobalState.currentStockCode);
            requests[6].writeInt(0);
            requests[7] = new RequestPacket(2957);
            requests[7].writeString(GlobalState.currentStockCode);
            requests[7].writeInt(0);
            requests[8] = new RequestPacket(2976);
            requests[8].writeString(GlobalState.currentStockCode);
            requests[8].writeShort(0);
            requests[8].writeShort(20);
            requests[9] = new RequestPacket(2969);
            requests[9].writeString(GlobalState.currentStockCode);
            requests[10] = new RequestPacket(2974);
            requests[10].writeString(GlobalState.currentStockCode);
            requests[11] = new RequestPacket(2930);
            requests[11].writeString(GlobalState.currentStockCode);
        }
        PendingRequest request = new PendingRequest(requests, activity.getScreenId());
        ActivityMonitor.getInstance().getScreenManager().sendRequest(request, true);
        for(int length = requests.length; i < length; i++)
            requests[i].release();

    }

    /**
     * Static setter so listeners can put the K-line start position back to 0.
     */
    static void resetPosition(StockChartView view)
    {
        view.position = 0;
    }

    /**
     * Static setter so listeners can clear periodIndex, which makes the next 2958 request send 0.
     */
    static void resetAdjustType(StockChartView view)
    {
        view.periodIndex = 0;
    }

    /**
     * Does nothing until enableMiniMode has found the mini add button. After that it picks the
     * drawable from whether the current code is in the free-stock list.
     */
    public final void updateMiniAddButton()
    {
        if(minuteMiniAddButton != null)
        {
            if(!GlobalState.containsFreeStock(GlobalState.currentStockCode))
                minuteMiniAddButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.finish_download_bg));
            else
                minuteMiniAddButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.delete_mystock_fenshi_bg));
        }
    }

    public final void setViewMode(int mode)
    {
        viewMode = mode;
    }

    /**
     * Requests rows start to end inclusive of the selected board's member stocks, so 20 and 39 ask
     * for 20 rows. boardListStart is set to start so the reply is written to the matching rows of
     * detailRows. rankingRows must already hold the selected row.
     */
    protected final void requestBoardStocks(int start, int end)
    {
        RequestPacket packet = new RequestPacket(2955);
        packet.writeShort(Integer.parseInt(rankingRows[selectedRow][2]));
        packet.writeShort(0);
        packet.writeByte(1);
        packet.writeByte(0);
        packet.writeShort(start);
        packet.writeShort((end - start) + 1);
        boardListStart = start;
        PendingRequest request = new PendingRequest(packet, activity.getScreenId());
        ActivityMonitor.getInstance().getScreenManager().sendRequest(request, true);
        packet.release();
    }

    /**
     * Compact mode. It hides the navigation arrows, the web tab and both switch bars, shows the
     * full-screen and add buttons, and gives handleInButton the caller's listener.
     */
    public final void enableMiniMode(View.OnClickListener listener)
    {
        prevButton.setVisibility(8);
        nextButton.setVisibility(8);
        f10Button.setVisibility(8);
        minuteView.getSwitchBar().setVisibility(8);
        klineView.getSwitchBar().setVisibility(8);
        ImageButton fullButton = (ImageButton)containerView.findViewById(R.id.minuteFullArrowButton);
        fullButton.setVisibility(0);
        fullButton.setOnClickListener(new OpenMinuteChartClickListener(this));
        minuteMiniAddButton = (ImageButton)containerView.findViewById(R.id.minuteMiniAddArrowButton);
        minuteMiniAddButton.setVisibility(0);
        updateMiniAddButton();
        minuteMiniAddButton.setOnClickListener(new FavoriteRefreshClickListener(this));
        handleInButton.setVisibility(0);
        handleInButton.setOnClickListener(listener);
    }

    /**
     * Parses one response in a fixed order: board ranking, then stock info, then the rest. The
     * whole body sits in a try whose catch is empty, so any parse exception silently drops every
     * key after it in that response.
     */
    @Override
    public final void onPacket(ResponsePacket response)
    {
        try
        {
            byte ranking[] = response.getBytes(2969);
            if(ranking != null)
            {
                PacketReader reader = new PacketReader(ranking);
                int count = reader.readShort();
                rankingRows = new String[count][3];
                for(int i = 0; i < count; i++)
                {
                    reader.readString();
                    rankingRows[i][0] = reader.readString();
                    reader.readByte();
                    reader.readInt();
                    int change = reader.readInt();
                    // The change int is divided by 100 to 2 places with rounding mode 4,
                    // BigDecimal.ROUND_HALF_UP. 123 becomes " 1.23%" with a leading space, and -5
                    // becomes "-0.05%".
                    BigDecimal decimal = (new BigDecimal(change)).divide(new BigDecimal("100"), 2, 4);
                    if(("" + decimal).contains("-"))
                        rankingRows[i][1] = decimal + "%";
                    else
                        rankingRows[i][1] = " " + decimal + "%";
                    rankingRows[i][2] = String.valueOf(reader.readShort());
                }

                // A new adapter is set for each 2969 reply, so the ranking list always reflects
                // the latest rankingRows.
                BoardListAdapter adapter = new BoardListAdapter(this, (byte)0);
                rankingList.setAdapter(adapter);
            }
            byte info[] = response.getBytes(2939);
            if(info != null)
            {
                // An empty info block means the code is unknown. It shows prompt 3 when a stock
                // name is set and a toast otherwise, and returns without handling the rest of the
                // response.
                if(info.length == 0)
                {
                    if(!GlobalState.currentStockName.equals("-") && GlobalState.currentStockName.length() > 0)
                    {
                        activity.showPrompt(3, null);
                        return;
                    }
                    ViewUtils.showToast(activity.getString(R.string.uselessSymbolTip), activity);
                    return;
                }
                PacketReader reader = new PacketReader(info);
                String code = reader.readString();
                String name = reader.readString();
                // quoteFields and the panels take this reply's values before the code check below,
                // so they hold them even when that check returns.
                quoteFields = new int[8];
                quoteFields[0] = reader.readByte();
                quoteFields[1] = reader.readByte();
                quoteFields[2] = reader.readShort();
                quoteFields[3] = reader.readInt();
                quoteFields[4] = reader.readInt();
                quoteFields[5] = reader.readInt();
                quoteFields[6] = reader.readInt();
                quoteFields[7] = reader.readInt();
                depthViewA.setStockInfo(quoteFields);
                depthViewB.setStockInfo(quoteFields);
                depthViewC.setStockInfo(quoteFields);
                minuteView.getMinuteLineView().setPrevCloseData(quoteFields);
                updateMarketType(code);
                // A reply is accepted when its code equals the current one or ends with it, so a
                // bare code picks up its market prefix. The full code and name from the reply then
                // replace GlobalState and the title.
                if(!GlobalState.currentStockCode.equals(code) && !code.endsWith(GlobalState.currentStockCode))
                    return;
                if(!code.equals(GlobalState.currentStockCode) || !name.equals(GlobalState.currentStockName))
                {
                    GlobalState.currentStockCode = code;
                    GlobalState.currentStockName = name;
                    updateTitle();
                }
                // Records the code in the recent-stock list and saves it when it was added. A
                // hosting HangqingListScreen is told to refresh its stage.
                if(GlobalState.addLaterStock(GlobalState.currentStockCode))
                {
                    GlobalState.saveLaterStocks(activity);
                    if(activity instanceof HangqingListScreen)
                        ((HangqingListScreen)activity).refreshStage();
                }
                categoryType = quoteFields[0];
                minuteView.getMinuteLineView().setDigitMode(categoryType);
                klineView.getKLineView().setPrevClose(quoteFields[3]);
                klineView.getKLineView().setVolumeFactor(quoteFields[6]);
                klineView.getKLineView().setStockType(quoteFields[0]);
                // The layout is rebuilt only on a category change. Category 0 gets a sortable
                // board table with name, change and contribution columns. Categories 7, 8 and 17
                // get a tick table. All others get the switch bars, the ten-level panel and
                // depthViewC.
                if(categoryType != lastCategoryType)
                {
                    depthViewA.setStockType(categoryType);
                    depthViewB.setStockType(categoryType);
                    depthViewC.setStockType(categoryType);
                    pankouButton.setSelected(true);
                    shidangButton.setSelected(false);
                    longhuButton.setSelected(false);
                    zhubiButton.setSelected(true);
                    bankuaiButton.setSelected(false);
                    caiwuButton.setSelected(false);
                    duanxianButton.setSelected(false);
                    if(categoryType == 0)
                    {
                        minuteView.hideZhibiaoButton();
                        klineView.hideZhibiao();
                        klineView.hideExRights();
                        minuteView.getMinuteLineView().setChartMode(0);
                        depthViewA.setPanelMode(0);
                        depthViewB.setPanelMode(1);
                        depthViewC.setPanelMode(2);
                        bottomScroll.removeAllViews();
                        sortOrder = 0;
                        lastSortOrder = 0;
                        boardTable = new TableView(activity, 0.8F);
                        headers = (new String[] {
                            activity.getResources().getString(R.string.symbol_name), activity.getString(R.string.zhang_fu), activity.getString(R.string.contribution_points)
                        });
                        boardTable.initLayout(GlobalState.bigIndexLandRect, ScrollView.class);
                        boardTable.clearRows();
                        boardTable.setColumnTitles(headers);
                        boardTable.setupHeader();
                        boardTable.setupBody();
                        boardTable.setupScroll();
                        TableView.resetStatic();
                        boardTable.setRowSelectable(true);
                        bottomScroll.addView(boardTable);
                        bottomScroll.setOnTouchListener(new PrimaryTouchListener(this));
                        switchOneLayout.setVisibility(8);
                        switchTwoLayout.setVisibility(8);
                        rightScroll.removeAllViews();
                        rightScroll.addView(depthViewB);
                        rightPartOne.removeAllViews();
                        rightPartOne.addView(depthViewA);
                        rightPartOne.addView(rightScroll);
                        rightPartTwo.removeAllViews();
                        rightPartTwo.addView(bottomScroll);
                        if(categoryType == 0)
                        {
                            // Category 0 then asks for 2932 messages and 2929 constituents, keyed
                            // on the two-letter market prefix. The 2929 request writes the
                            // prefix's two bytes one at a time, then asks for 20 rows from 0.
                            RequestPacket messagePacket = new RequestPacket(2932);
                            messagePacket.writeString(GlobalState.currentStockCode.substring(0, 2));
                            messagePacket.writeShort(0);
                            messagePacket.writeShort(30);
                            PendingRequest messageRequest = new PendingRequest(messagePacket, activity.getScreenId());
                            ActivityMonitor.getInstance().getScreenManager().sendRequest(messageRequest, false);
                            messagePacket.release();
                            RequestPacket constituentPacket = new RequestPacket(2929);
                            byte market[] = GlobalState.currentStockCode.substring(0, 2).getBytes();
                            constituentPacket.writeByte(market[0]);
                            constituentPacket.writeByte(market[1]);
                            constituentPacket.writeByte(1);
                            constituentPacket.writeShort(0);
                            constituentPacket.writeShort(20);
                            PendingRequest constituentRequest = new PendingRequest(constituentPacket, activity.getScreenId());
                            ActivityMonitor.getInstance().getScreenManager().sendRequest(constituentRequest, false);
                            constituentPacket.release();
                        }
                    } else
                    if(categoryType != 7 && categoryType != 8 && categoryType != 17)
                    {
                        if(categoryType == 3)
                        {
                            minuteView.hideZhibiaoButton();
                            klineView.hideZhibiao();
                            klineView.hideExRights();
                        } else
                        {
                            minuteView.showZhibiaoButton();
                            klineView.showZhibiao();
                            klineView.showExRights();
                        }
                        // -1 is LayoutParams.MATCH_PARENT and -2 WRAP_CONTENT. The ten-level panel
                        // wraps its height and the scroll area fills the rest.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
                        switchOneLayout.setVisibility(0);
                        switchTwoLayout.setVisibility(0);
                        switchOneLayout.removeAllViews();
                        switchOneLayout.addView(switchOneView, params);
                        switchTwoLayout.removeAllViews();
                        switchTwoLayout.addView(switchTwoView, params);
                        rightPartOne.removeAllViews();
                        bottomPanel.setMode(1);
                        rightPartOne.addView(bottomPanel, new LinearLayout.LayoutParams(-1, -2));
                        rightPartOne.addView(rightScroll, new LinearLayout.LayoutParams(-1, -1));
                        rightScroll.removeAllViews();
                        rightScroll.addView(depthViewB);
                        rightPartTwo.removeAllViews();
                        rightPartTwo.addView(bottomScroll, params);
                        minuteView.getMinuteLineView().setChartMode(0);
                        depthViewA.setPanelMode(0);
                        depthViewB.setPanelMode(1);
                        depthViewC.setPanelMode(2);
                        bottomScroll.removeAllViews();
                        bottomScroll.addView(depthViewC);
                    } else
                    {
                        minuteView.hideZhibiaoButton();
                        klineView.hideZhibiao();
                        klineView.hideExRights();
                        // Futures-type categories switch the minute line to chart mode 4 and
                        // depthViewB to panel mode 11. Their table uses the minute_jl_headers
                        // columns filled by applyFuturesData.
                        if(minuteView.getMinuteLineView().getChartMode() != 4)
                            minuteView.getMinuteLineView().setChartMode(4);
                        depthViewA.setPanelMode(0);
                        depthViewB.setPanelMode(11);
                        depthViewB.initLayout(GlobalState.pankouRect, ScrollView.class);
                        depthViewC.setPanelMode(2);
                        bottomScroll.removeAllViews();
                        sortOrder = 0;
                        lastSortOrder = 0;
                        boardTable = new TableView(activity, 0.8F);
                        headers = activity.getResources().getStringArray(R.array.minute_jl_headers);
                        boardTable.initLayout(GlobalState.bigIndexLandRect, ScrollView.class);
                        boardTable.clearRows();
                        boardTable.setColumnTitles(headers);
                        boardTable.setupHeader();
                        boardTable.setupBody();
                        boardTable.setupScroll();
                        boardTable.setRowSelectable(true);
                        bottomScroll.addView(boardTable);
                        bottomScroll.setOnTouchListener(new SecondaryTouchListener(this));
                        switchOneLayout.setVisibility(8);
                        switchTwoLayout.setVisibility(8);
                        rightPartOne.removeAllViews();
                        rightPartOne.addView(depthViewA);
                        rightScroll.removeAllViews();
                        rightScroll.addView(depthViewB);
                        rightPartOne.addView(rightScroll);
                        rightPartTwo.removeAllViews();
                        rightPartTwo.addView(bottomScroll);
                    }
                    lastCategoryType = categoryType;
                    // For category 0, depthViewB is made taller by the pankou button height. Every
                    // category then lays out depthViewB as a FrameLayout before updateLayout runs.
                    if(categoryType == 0)
                    {
                        depthViewB.initLayout(new HitRect(GlobalState.pankouRect.getLeft(), GlobalState.pankouRect.getTop(), GlobalState.pankouRect.getDx(), GlobalState.pankouRect.getDy() + UiUtils.getDimensionPx(activity, R.dimen.minuteScreenPankouButtonHeight)), FrameLayout.class);
                        depthViewB.applyLayout();
                    } else
                    {
                        depthViewB.initLayout(GlobalState.pankouRect, FrameLayout.class);
                        depthViewB.applyLayout();
                    }
                    updateLayout();
                }
                // adjustType is refreshed on every info reply, rebuild or not, and serves as the
                // decimal count for the rest of this response.
                adjustType = quoteFields[1];
            }
            byte tradeMinutes[] = response.getBytes(2957);
            // An empty 2957 payload is ignored, so volumeRef keeps its last value.
            if(tradeMinutes != null && tradeMinutes.length > 0)
            {
                volumeRef = (new PacketReader(tradeMinutes)).readInt();
                minuteView.getMinuteLineView().setSelectedDate(volumeRef);
            }
            byte minuteData[] = response.getBytes(2942);
            if(minuteData != null)
            {
                // Categories 7, 8 and 17 use quoteFields[7] as the minute-line base when it is
                // non-zero. Everything else uses quoteFields[3].
                if(categoryType != 7 && categoryType != 8 && categoryType != 17 || quoteFields[7] == 0)
                    minuteView.getMinuteLineView().setBasePrice(quoteFields[3]);
                else
                    minuteView.getMinuteLineView().setBasePrice(quoteFields[7]);
                MinuteLineView lineView = minuteView.getMinuteLineView();
                minuteView.getMinuteLineView().getTotalVolume();
                lineView.loadMinuteData(minuteData, (byte)adjustType);
                currentPriceText.setText(minuteView.getMinuteLineView().getPriceText());
                int priceColor = FormatUtil.diffColorTheme(minuteView.getMinuteLineView().getLastPrice(), minuteView.getMinuteLineView().getBasePrice());
                currentPriceText.setTextColor(priceColor);
                // More minute data is still due while the line has fewer points than its
                // totalMinutes. Codes starting with "HK" never keep polling.
                if(minuteView.getMinuteLineView().getPointCount() < minuteView.getMinuteLineView().totalMinutes && !GlobalState.currentStockCode.startsWith("HK"))
                    pendingRefresh = true;
                else
                    pendingRefresh = false;
            }
            // Dispatch by category. Before any 2939 reply, categoryType is -1 and the response
            // goes to applyStockData.
            if(categoryType == 0)
                applyQuoteData(response, adjustType);
            else
            if(categoryType != 7 && categoryType != 8 && categoryType != 17)
                applyStockData(response, adjustType);
            else
                applyFuturesData(response);
            // Title header from the quote. Price 1050 against base 1000 shows a change of 50 in
            // adjustType decimals, coloured up. A zero price or base shows "-" for both the change
            // and the percent.
            byte quote[] = response.getBytes(2940);
            if(quote != null)
            {
                PacketReader reader = new PacketReader(quote);
                reader.readByte();
                int price = reader.readInt();
                reader.readInt();
                int high = reader.readInt();
                int low = reader.readInt();
                klineView.getKLineView().setLatestPrice(price);
                klineView.getKLineView().setHighLow(high, low);
                int basePrice;
                if(quoteFields[0] != 7 && quoteFields[0] != 8 && quoteFields[0] != 17 || quoteFields[7] == 0)
                    basePrice = quoteFields[3];
                else
                    basePrice = quoteFields[7];
                String percentText = price != 0 && basePrice != 0 ? FormatUtil.formatSignedFixed(FormatUtil.percentChange(price, basePrice), 2) + "%" : "-";
                int decimals = adjustType;
                String changeText = price != 0 && basePrice != 0 ? "" + FormatUtil.formatSignedFixed(price - basePrice, decimals) : "-";
                int changeColor = FormatUtil.diffColor(price, basePrice);
                currentPriceText.setText(FormatUtil.formatFixedOrDash(price, adjustType));
                int priceColor = FormatUtil.diffColorTheme(price, basePrice);
                currentPriceText.setTextColor(priceColor);
                changePercentText.setTextColor(changeColor);
                changeAmountText.setTextColor(changeColor);
                changePercentText.setText(percentText);
                changeAmountText.setText(changeText);
                int highColor = FormatUtil.diffColor(high, basePrice);
                int lowColor = FormatUtil.diffColor(low, basePrice);
                highPriceText.setTextColor(highColor);
                lowPriceText.setTextColor(lowColor);
                highPriceText.setText(FormatUtil.formatFixedOrDash(high, adjustType));
                lowPriceText.setText(FormatUtil.formatFixedOrDash(low, adjustType));
            }
            // Adjustment factors arrive as count triplets of date, factor and offset, handed to
            // the K-line view together.
            byte adjustData[] = response.getBytes(2958);
            if(adjustData != null)
            {
                PacketReader reader = new PacketReader(adjustData);
                int count = reader.readShort();
                int dates[] = new int[count];
                int factors[] = new int[count];
                int offsets[] = new int[count];
                for(int i = 0; i < count; i++)
                {
                    dates[i] = reader.readInt();
                    factors[i] = reader.readInt();
                    offsets[i] = reader.readInt();
                }

                klineView.getKLineView().setAdjustFactors(dates, factors, offsets);
            }
            // Bars are loaded with adjustType decimals and the current periodIndex. Setting
            // dataLoaded lets autoRefresh start polling the latest bar.
            byte klineData[] = response.getBytes(2944);
            if(klineData != null)
            {
                klineView.getKLineView().setKlineData(klineData, adjustType, periodIndex);
                klineView.getKLineView().setLabels(GlobalState.currentStockCode, GlobalState.currentStockName);
                dataLoaded = true;
            }
            // The five indicator series keys match the five request methods: 2918, 2919, 2920,
            // 2928 and 2933.
            byte firstIndicator[] = response.getBytes(2918);
            if(firstIndicator != null)
            {
                KLineView lineView = klineView.getKLineView();
                lineView.setMaData(firstIndicator);
            }
            byte secondIndicator[] = response.getBytes(2919);
            if(secondIndicator != null)
            {
                KLineView lineView = klineView.getKLineView();
                lineView.setDdyData(secondIndicator);
            }
            byte thirdIndicator[] = response.getBytes(2920);
            if(thirdIndicator != null)
            {
                KLineView lineView = klineView.getKLineView();
                lineView.setDdzData(thirdIndicator);
            }
            byte fourthIndicator[] = response.getBytes(2928);
            if(fourthIndicator != null)
            {
                KLineView lineView = klineView.getKLineView();
                lineView.setSuplData(fourthIndicator);
            }
            byte fifthIndicator[] = response.getBytes(2933);
            if(fifthIndicator != null)
            {
                KLineView lineView = klineView.getKLineView();
                lineView.setSignalData(fifthIndicator);
            }
            // Finance values. Fields are read in a fixed order, and every skipped int keeps the
            // reader aligned, so adding or removing a read shifts every later value. Ratio fields
            // are ints divided by 10000 and formatted with 3 or 4 places.
            byte finance[] = response.getBytes(2974);
            if(finance != null)
            {
                PacketReader reader = new PacketReader(finance);
                String values[] = new String[23];
                reader.readInt();
                String reportDate = String.valueOf(reader.readInt());
                values[18] = String.valueOf(reader.readInt());
                values[1] = UiUtils.formatNumberString(String.valueOf((float)reader.readInt() / 10000F), "0.0000");
                values[2] = UiUtils.formatNumberString(String.valueOf((float)reader.readInt() / 10000F), "0.000");
                values[3] = UiUtils.formatNumberString(String.valueOf((float)reader.readInt() / 10000F), "0.000") + "%";
                float price;
                // The valuation price is the title's current price when it parses above 0.
                // Otherwise it falls back to quoteFields[3] unscaled.
                if(UiUtils.parseFloatSafe(currentPriceText.getText().toString()) > 0.0F)
                    price = UiUtils.parseFloatSafe(currentPriceText.getText().toString());
                else
                    price = quoteFields[3];
                float earnings = Float.parseFloat(values[1]);
                float netAssets = Float.parseFloat(values[2]);
                String reportName = "";
                // Earnings are annualised from the report-date suffix. "0331" is multiplied by 4,
                // "0630" by 2 and "0930" by 4/3, and "1231" is used as is. Any other date sets
                // earnings to 0, which shows "--". A June value of 0.25 becomes 0.5, and at price
                // 10 the ratio is 20.00.
                if(reportDate != null && reportDate.contains("0331"))
                {
                    earnings *= 4F;
                    reportName = "\u4E00\u5B63\u62A5";
                } else
                if(reportDate != null && reportDate.contains("0630"))
                {
                    earnings = (4F * earnings) / 2.0F;
                    reportName = "\u534A\u5E74\u62A5";
                } else
                if(reportDate != null && reportDate.contains("0930"))
                {
                    earnings = (4F * earnings) / 3F;
                    reportName = "\u4E09\u5B63\u62A5";
                } else
                if(reportDate != null && reportDate.contains("1231"))
                    reportName = "\u5E74\u62A5";
                else
                    earnings = 0.0F;
                // An eight-character report date gets the report name appended. Other lengths show
                // the date alone.
                if(reportDate != null && reportDate.length() == 8)
                    values[0] = reportDate + reportName;
                else
                    values[0] = reportDate;
                if(earnings == 0.0F)
                    values[4] = "--";
                else
                    values[4] = UiUtils.formatNumber(price / earnings, "0.00");
                if(netAssets == 0.0F)
                    values[5] = "--";
                else
                    values[5] = String.valueOf(UiUtils.formatNumber(price / netAssets, "0.00"));
                values[6] = UiUtils.formatNumberString(String.valueOf((float)reader.readInt() / 10000F), "0.0000");
                values[7] = UiUtils.formatNumberString(String.valueOf((float)reader.readInt() / 10000F), "0.000");
                values[8] = UiUtils.formatNumberString(String.valueOf((float)reader.readInt() / 10000F), "0.0000");
                values[9] = UiUtils.formatNumberString(String.valueOf((float)reader.readInt() / 10000F), "0.000");
                values[10] = UiUtils.formatNumberString(String.valueOf((float)reader.readInt() / 10000F), "0.000");
                values[11] = UiUtils.formatNumberString(String.valueOf((float)reader.readInt() / 10000F), "0.000");
                values[12] = UiUtils.formatNumberString(String.valueOf((float)reader.readInt() / 10000F), "0.000");
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                // These values are unpacked, divided by 10, rounded half-up to a whole number and
                // suffixed with the wan string resource.
                values[13] = (new BigDecimal(String.valueOf(FormatUtil.unpackScaled(reader.readInt()) / 10F))).setScale(0, 4).toString() + activity.getString(R.string.wan);
                values[14] = (new BigDecimal(String.valueOf(FormatUtil.unpackScaled(reader.readInt()) / 10F))).setScale(0, 4).toString() + activity.getString(R.string.wan);
                reader.readInt();
                reader.readInt();
                reader.readInt();
                values[15] = (new BigDecimal(String.valueOf(FormatUtil.unpackScaled(reader.readInt()) / 10F))).setScale(0, 4).toString() + activity.getString(R.string.wan);
                values[16] = (new BigDecimal(String.valueOf(FormatUtil.unpackScaled(reader.readInt()) / 10F))).setScale(0, 4).toString() + activity.getString(R.string.wan);
                values[17] = (new BigDecimal(String.valueOf(FormatUtil.unpackScaled(reader.readInt()) / 10F))).setScale(0, 4).toString() + activity.getString(R.string.wan);
                values[19] = String.valueOf(reader.readInt());
                values[21] = String.valueOf(reader.readInt());
                values[20] = String.valueOf(reader.readInt());
                reader.readInt();
                reader.readInt();
                reader.readInt();
                values[22] = String.valueOf(reader.readInt());
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                summaryChart.setDetailValues(values);
            }
            // Runs at the end of every response that parsed without an exception, so the K-line
            // view can accept the next paging request.
            if(klineView.getKLineView().busy)
                klineView.getKLineView().busy = false;
        }
        catch(Exception e) { }
    }

    /**
     * Replaces the current code and name, with a null name becoming empty, then reloads every
     * panel.
     */
    public final void showStock(String code, String name)
    {
        GlobalState.currentStockCode = code;
        if(name != null)
            GlobalState.currentStockName = name;
        else
            GlobalState.currentStockName = "";
        refresh();
    }

    /**
     * Opens the trade login screen when there is no trade session. Otherwise it opens quick
     * buy-sell with codes and data, and biz_type is 1 for direction 0 and 0 for any other
     * direction.
     */
    @Override
    public final void onStockSelected(String codes, String data, int direction)
    {
        if(!TradeHelper.hasSession())
        {
            activity.openScreenNoExtras(PadTradeLoginCenter.class);
        } else
        {
            Bundle bundle = new Bundle();
            if(direction == 0)
                bundle.putInt("biz_type", 1);
            else
                bundle.putInt("biz_type", 0);
            bundle.putString("codes", codes);
            bundle.putString("data", data);
            activity.openScreen(PadQuickBuySell.class, bundle);
        }
    }

    public final View getView()
    {
        return containerView;
    }

    /**
     * Requests 30-row tick pages covering start to end. start is raised to at least 1, and the
     * page count rounds up: start 1 and end 95 give 94 / 30, so 4 pages at 1, 31, 61 and 91. Pages
     * are built and sent from last to first, each as its own PendingRequest. Equal start and end
     * send nothing.
     */
    public final void requestTicks(int start, int end)
    {
        if(start <= 0)
            start = 1;
        int pages;
        if((end - start) % 30 == 0)
            pages = (end - start) / 30;
        else
            pages = (end - start) / 30 + 1;
        RequestPacket requests[] = new RequestPacket[pages];
        for(int i = pages - 1; i >= 0; i--)
        {
            requests[i] = new RequestPacket(2941);
            requests[i].writeString(GlobalState.currentStockCode);
            requests[i].writeInt(i * 30 + start);
            requests[i].writeShort(30);
            PendingRequest request = new PendingRequest(requests[i], activity.getScreenId());
            ActivityMonitor.getInstance().getScreenManager().sendRequest(request, true);
        }

        for(RequestPacket packet : requests)
            packet.release();

    }

    /**
     * Key code 4 is KeyEvent.KEYCODE_BACK. It is consumed only when the web view is on screen and
     * has a page to go back to. Every other key returns false.
     */
    public final boolean handleKey(int keyCode)
    {
        boolean handled = false;
        switch(keyCode)
        {
        case 4:
            if(webView.isShown() && webView.canGoBack())
            {
                webView.goBack();
                handled = true;
            }
            break;

        default:
            break;
        }
        return handled;
    }

    /**
     * Shows the K-line help popup, centred (gravity 17), only in K-line mode and only while
     * klineHelpShown is false. A stored counter limits it to three showings across sessions.
     * Tapping the popup dismisses it through DismissPopupTouchListener.
     */
    public final void showKLineHelp()
    {
        if(!klineHelpShown && viewMode == 1)
        {
            klineHelpShown = true;
            SettingsDatabase database = SettingsDatabase.getInstance(activity);
            int shownCount = database.getInt("KLINE_HELP_NUM");
            database.close();
            if(shownCount < 3)
            {
                View helpView = activity.getLayoutInflater().inflate(R.layout.kline_help_layout, null);
                PopupWindow window = new PopupWindow(helpView, activity.getResources().getDimensionPixelSize(R.dimen.searchWindowWidth), activity.getResources().getDimensionPixelSize(R.dimen.searchWindowHeight));
                window.setFocusable(true);
                window.setTouchable(true);
                window.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.ban_touming_color)));
                window.showAtLocation(containerView, 17, 0, 0);
                helpView.setOnTouchListener(new DismissPopupTouchListener(this, window));
                shownCount++;
                database.putInt("KLINE_HELP_NUM", shownCount);
                database.close();
            }
        }
    }

    /**
     * Starts the chosen period from position 0. Each entry clears the K-line data and tab index,
     * sets date mode and sends requestChartData with isRefresh false. Entries 0 to 4 use periods 1
     * to 5 with date mode on, and 5 to 7 use 7 to 9 with date mode off. Other indices do nothing.
     */
    public final void selectPeriod(int index)
    {
        position = 0;
        switch(index)
        {
        case 0:
            klineView.getKLineView().clearData();
            klineView.getKLineView().clearTabIndex();
            klineView.getKLineView().setDateMode(true);
            klinePeriod = 1;
            requestChartData(klinePeriod, position, false);
            break;

        case 1:
            klineView.getKLineView().clearData();
            klineView.getKLineView().clearTabIndex();
            klineView.getKLineView().setDateMode(true);
            klinePeriod = 2;
            requestChartData(klinePeriod, position, false);
            break;

        case 2:
            klineView.getKLineView().clearData();
            klineView.getKLineView().clearTabIndex();
            klineView.getKLineView().setDateMode(true);
            klinePeriod = 3;
            requestChartData(klinePeriod, position, false);
            break;

        case 3:
            klineView.getKLineView().clearData();
            klineView.getKLineView().clearTabIndex();
            klineView.getKLineView().setDateMode(true);
            klinePeriod = 4;
            requestChartData(klinePeriod, position, false);
            break;

        case 4:
            klineView.getKLineView().clearData();
            klineView.getKLineView().clearTabIndex();
            klineView.getKLineView().setDateMode(true);
            klinePeriod = 5;
            requestChartData(klinePeriod, position, false);
            break;

        case 5:
            klineView.getKLineView().clearData();
            klineView.getKLineView().clearTabIndex();
            klineView.getKLineView().setDateMode(false);
            klinePeriod = 7;
            requestChartData(klinePeriod, position, false);
            break;

        case 6:
            klineView.getKLineView().clearData();
            klineView.getKLineView().clearTabIndex();
            klineView.getKLineView().setDateMode(false);
            klinePeriod = 8;
            requestChartData(klinePeriod, position, false);
            break;

        case 7:
            klineView.getKLineView().clearData();
            klineView.getKLineView().clearTabIndex();
            klineView.getKLineView().setDateMode(false);
            klinePeriod = 9;
            requestChartData(klinePeriod, position, false);
            break;

        default:
            break;
        }
    }

    /**
     * Resets paging and polling state for the current code, then rebuilds the active panel by
     * viewMode. Info mode adds requestQuotes, and web mode loads the category's URL and calls
     * requestQuotes. prevClose, the tick list and firstBoardLoad are reset after the requests are
     * sent.
     */
    public final void reload()
    {
        updateMarketType(GlobalState.currentStockCode);
        pendingRefresh = false;
        dataLoaded = false;
        selectedRow = 0;
        position = 0;
        if(viewMode == 0)
            showMinute();
        else
        if(viewMode == 1)
            showKLine();
        else
        if(viewMode == 2)
        {
            showInfo();
            requestQuotes();
        } else
        if(viewMode == 3)
        {
            updateTitle();
            webView.loadUrl(UiUtils.getStockUrl(categoryType));
            requestQuotes();
        }
        prevClose = 0;
        quoteListView.clearRows();
        firstBoardLoad = true;
    }

    public final void refresh()
    {
        reload();
        updateFavoriteText();
    }

    /**
     * Periodic poll. It asks only for what the active panel shows, and every batch is sent with
     * isRefresh false.
     */
    public final void autoRefresh()
    {
        // Minute mode polls only while pendingRefresh is set. Each 2942 request starts at the
        // minute line's total volume, and 2957 echoes volumeRef.
        if(viewMode == 0 && pendingRefresh)
        {
            RequestPacket requests[];
            if(marketType != 1 && marketType != 0)
            {
                if(marketType > 1 && marketType != 6)
                {
                    // Markets 3, 4 and 5 send four requests, plus 2939 as a fifth when quoteFields
                    // is null.
                    if(quoteFields == null)
                        requests = new RequestPacket[5];
                    else
                        requests = new RequestPacket[4];
                    requests[0] = new RequestPacket(2942);
                    requests[0].writeString(GlobalState.currentStockCode);
                    requests[0].writeShort(minuteView.getMinuteLineView().getTotalVolume());
                    requests[1] = new RequestPacket(2940);
                    requests[1].writeString(GlobalState.currentStockCode);
                    requests[2] = new RequestPacket(2957);
                    requests[2].writeString(GlobalState.currentStockCode);
                    requests[2].writeInt(volumeRef);
                    requests[3] = new RequestPacket(2941);
                    requests[3].writeString(GlobalState.currentStockCode);
                    requests[3].writeInt(0);
                    requests[3].writeShort(30);
                    if(quoteFields == null)
                    {
                        requests[4] = new RequestPacket(2939);
                        requests[4].writeString(GlobalState.currentStockCode);
                    }
                } else
                {
                    requests = new RequestPacket[7];
                    requests[0] = new RequestPacket(2939);
                    requests[0].writeString(GlobalState.currentStockCode);
                    requests[1] = new RequestPacket(2940);
                    requests[1].writeString(GlobalState.currentStockCode);
                    requests[2] = new RequestPacket(2942);
                    requests[2].writeString(GlobalState.currentStockCode);
                    requests[2].writeShort(minuteView.getMinuteLineView().getTotalVolume());
                    requests[3] = new RequestPacket(2204);
                    requests[3].writeString(GlobalState.currentStockCode);
                    requests[4] = new RequestPacket(2206);
                    requests[4].writeString(GlobalState.currentStockCode);
                    requests[5] = new RequestPacket(2941);
                    requests[5].writeString(GlobalState.currentStockCode);
                    requests[5].writeInt(0);
                    requests[5].writeShort(30);
                    requests[6] = new RequestPacket(2957);
                    requests[6].writeString(GlobalState.currentStockCode);
                    requests[6].writeInt(volumeRef);
                }
            } else
            {
                // Markets 0 and 1 send 11 requests, 12 when a ranking list exists, plus 2 with
                // hasCostData. With both, the array has 14 slots: 2955 at 11, 2922 at 12 and 2924
                // at 13. Without a ranking, 2922 and 2924 take 11 and 12.
                int size = 11;
                boolean hasRanking;
                if(rankingRows != null && rankingRows.length > 0)
                    hasRanking = true;
                else
                    hasRanking = false;
                if(hasRanking)
                    size = 12;
                requests = new RequestPacket[hasCostData ? size + 2 : size];
                requests[0] = new RequestPacket(2939);
                requests[0].writeString(GlobalState.currentStockCode);
                requests[1] = new RequestPacket(2940);
                requests[1].writeString(GlobalState.currentStockCode);
                requests[2] = new RequestPacket(2942);
                requests[2].writeString(GlobalState.currentStockCode);
                requests[2].writeShort(minuteView.getMinuteLineView().getTotalVolume());
                requests[3] = new RequestPacket(2204);
                requests[3].writeString(GlobalState.currentStockCode);
                requests[4] = new RequestPacket(2206);
                requests[4].writeString(GlobalState.currentStockCode);
                requests[5] = new RequestPacket(2941);
                requests[5].writeString(GlobalState.currentStockCode);
                requests[5].writeInt(0);
                requests[5].writeShort(30);
                requests[6] = new RequestPacket(2915);
                requests[6].writeString(GlobalState.currentStockCode);
                requests[7] = new RequestPacket(2917);
                requests[7].writeString(GlobalState.currentStockCode);
                requests[7].writeInt(0);
                requests[8] = new RequestPacket(2923);
                requests[8].writeString(GlobalState.currentStockCode);
                requests[8].writeInt(minuteView.getMinuteLineView().getTotalVolume());
                requests[9] = new RequestPacket(2957);
                requests[9].writeString(GlobalState.currentStockCode);
                requests[9].writeInt(volumeRef);
                requests[10] = new RequestPacket(2930);
                requests[10].writeString(GlobalState.currentStockCode);
                int last;
                if(hasRanking)
                {
                    last = 11;
                    requests[11] = new RequestPacket(2955);
                    requests[11].writeShort(Integer.parseInt(rankingRows[selectedRow][2]));
                    requests[11].writeShort(0);
                    requests[11].writeByte(1);
                    requests[11].writeByte(0);
                    requests[11].writeShort(pageStart);
                    // The row count here is pageEnd - pageStart, not inclusive like
                    // requestBoardStocks, and boardListStart is left alone, so the reply lands at
                    // the last page's rows.
                    requests[11].writeShort(pageEnd - pageStart);
                } else
                {
                    last = 10;
                }
                if(hasCostData)
                {
                    last++;
                    requests[last] = new RequestPacket(2922);
                    requests[last].writeString(GlobalState.currentStockCode);
                    requests[last].writeInt(minuteView.getMinuteLineView().getTotalVolume());
                    int next = last + 1;
                    requests[next] = new RequestPacket(2924);
                    requests[next].writeString(GlobalState.currentStockCode);
                    requests[next].writeInt(minuteView.getMinuteLineView().getTotalVolume());
                }
            }
            PendingRequest request = new PendingRequest(requests, activity.getScreenId());
            ActivityMonitor.getInstance().getScreenManager().sendRequest(request, false);
        } else
        if(viewMode == 1 && dataLoaded)
        {
            // K-line mode asks for a single bar from position 0 to update the newest candle.
            // Market 6 sends three requests (bar, quote, levels), markets 3 to 5 add ticks and
            // 2930 for five, and markets 0 and 1 add 2915 for six.
            int period = klinePeriod;
            RequestPacket requests[];
            if(marketType != 1 && marketType != 0 && (marketType <= 1 || marketType == 6))
                requests = new RequestPacket[3];
            else
            if(marketType != 1 && marketType != 0)
                requests = new RequestPacket[5];
            else
                requests = new RequestPacket[6];
            requests[0] = new RequestPacket(2944);
            requests[0].writeString(GlobalState.currentStockCode);
            requests[0].writeByte(period);
            requests[0].writeInt(0);
            requests[0].writeShort(1);
            requests[1] = new RequestPacket(2940);
            requests[1].writeString(GlobalState.currentStockCode);
            requests[2] = new RequestPacket(2204);
            requests[2].writeString(GlobalState.currentStockCode);
            if(marketType == 1 || marketType == 0 || marketType > 1 && marketType != 6)
            {
                requests[3] = new RequestPacket(2941);
                requests[3].writeString(GlobalState.currentStockCode);
                requests[3].writeInt(0);
                requests[3].writeShort(30);
                requests[4] = new RequestPacket(2930);
                requests[4].writeString(GlobalState.currentStockCode);
                if(marketType == 1 || marketType == 0)
                {
                    requests[5] = new RequestPacket(2915);
                    requests[5].writeString(GlobalState.currentStockCode);
                }
            }
            PendingRequest request = new PendingRequest(requests, activity.getScreenId());
            ActivityMonitor.getInstance().getScreenManager().sendRequest(request, false);
        } else
        if(viewMode == 2 || viewMode == 3)
        {
            RequestPacket requests[];
            if(marketType != 1 && marketType != 0)
            {
                if(marketType > 1 && marketType != 6)
                {
                    if(quoteFields == null)
                        requests = new RequestPacket[4];
                    else
                        requests = new RequestPacket[3];
                    requests[0] = new RequestPacket(2940);
                    requests[0].writeString(GlobalState.currentStockCode);
                    requests[1] = new RequestPacket(2957);
                    requests[1].writeString(GlobalState.currentStockCode);
                    requests[1].writeInt(volumeRef);
                    requests[2] = new RequestPacket(2941);
                    requests[2].writeString(GlobalState.currentStockCode);
                    requests[2].writeInt(0);
                    requests[2].writeShort(30);
                    if(quoteFields == null)
                    {
                        requests[3] = new RequestPacket(2939);
                        requests[3].writeString(GlobalState.currentStockCode);
                    }
                } else
                {
                    requests = new RequestPacket[6];
                    requests[0] = new RequestPacket(2939);
                    requests[0].writeString(GlobalState.currentStockCode);
                    requests[1] = new RequestPacket(2940);
                    requests[1].writeString(GlobalState.currentStockCode);
                    requests[2] = new RequestPacket(2204);
                    requests[2].writeString(GlobalState.currentStockCode);
                    requests[3] = new RequestPacket(2206);
                    requests[3].writeString(GlobalState.currentStockCode);
                    requests[4] = new RequestPacket(2941);
                    requests[4].writeString(GlobalState.currentStockCode);
                    requests[4].writeInt(0);
                    requests[4].writeShort(30);
                    requests[5] = new RequestPacket(2957);
                    requests[5].writeString(GlobalState.currentStockCode);
                    requests[5].writeInt(volumeRef);
                }
            } else
            {
                int size = 10;
                boolean hasRanking;
                if(rankingRows != null && rankingRows.length > 0)
                    hasRanking = true;
                else
                    hasRanking = false;
                requests = new RequestPacket[hasRanking ? 11 : size];
                requests[0] = new RequestPacket(2939);
                requests[0].writeString(GlobalState.currentStockCode);
                requests[1] = new RequestPacket(2940);
                requests[1].writeString(GlobalState.currentStockCode);
                requests[2] = new RequestPacket(2204);
                requests[2].writeString(GlobalState.currentStockCode);
                requests[3] = new RequestPacket(2206);
                requests[3].writeString(GlobalState.currentStockCode);
                requests[4] = new RequestPacket(2941);
                requests[4].writeString(GlobalState.currentStockCode);
                requests[4].writeInt(0);
                requests[4].writeShort(30);
                requests[5] = new RequestPacket(2915);
                requests[5].writeString(GlobalState.currentStockCode);
                requests[6] = new RequestPacket(2917);
                requests[6].writeString(GlobalState.currentStockCode);
                requests[6].writeInt(0);
                requests[7] = new RequestPacket(2923);
                requests[7].writeString(GlobalState.currentStockCode);
                requests[7].writeInt(minuteView.getMinuteLineView().getTotalVolume());
                requests[8] = new RequestPacket(2957);
                requests[8].writeString(GlobalState.currentStockCode);
                requests[8].writeInt(volumeRef);
                requests[9] = new RequestPacket(2930);
                requests[9].writeString(GlobalState.currentStockCode);
                if(hasRanking)
                {
                    requests[10] = new RequestPacket(2955);
                    requests[10].writeShort(Integer.parseInt(rankingRows[selectedRow][2]));
                    requests[10].writeShort(0);
                    requests[10].writeByte(1);
                    requests[10].writeByte(0);
                    requests[10].writeShort(pageStart);
                    requests[10].writeShort(pageEnd - pageStart);
                }
            }
            PendingRequest request = new PendingRequest(requests, activity.getScreenId());
            ActivityMonitor.getInstance().getScreenManager().sendRequest(request, false);
        }
    }

    /**
     * Asks the K-line view, when visible, and the depth panels and boardTable to redraw.
     * postInvalidate only queues the redraw, so this can be called off the UI thread.
     */
    public final void invalidateViews()
    {
        if(klineView != null && klineView.getKLineView() != null && klineView.getKLineView().getVisibility() == 0)
            klineView.getKLineView().postInvalidate();
        if(depthViewA != null)
            depthViewA.postInvalidate();
        if(depthViewB != null)
            depthViewB.postInvalidate();
        if(depthViewC != null)
            depthViewC.postInvalidate();
        if(boardTable != null)
            boardTable.postInvalidate();
    }

    /**
     * Pages the K-line using the first entry of the view's date list as the new start position. It
     * clears busy right after sending and does nothing when the list is empty.
     */
    public final void requestMoreKLine()
    {
        if(klineView.getKLineView() != null)
        {
            Vector queue = klineView.getKLineView().getDateList();
            if(queue.size() > 0)
            {
                int nextPosition = ((Integer)queue.elementAt(0)).intValue();
                requestChartData(klinePeriod, nextPosition, true);
                klineView.getKLineView().busy = false;
            }
        }
    }

    /**
     * Starts the help flag as already shown, which keeps showKLineHelp quiet until other code
     * clears it.
     */
    static
    {
        klineHelpShown = true;
    }
}
