package com.melnero.gpad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnero.gpad.trade.PadTradeLoginCenter;
import com.melnero.gpad.ui.component.MainMenuToolBarButtonCtrl;
import com.melnero.gpad.view.OpenedFundLineScreen;
import com.melnero.gpad.view.StockChartScreen;
import com.melnero.gpad.view.SymbolSearchPopupScreen;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The chart jobs (J44-J59) run from dzh against the stand-in quote server: a list row or the
 * search dialog opens the chart, then its own buttons, menus and tabs. Views that draw on a canvas
 * are read through the fields they draw from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartJobsTest {
    private final AppDriver app = new AppDriver();

    @After
    public void stop() throws Exception {
        app.stop();
    }

    /** J44: my-stocks row → drawer chart → full screen; previous/next, collapse, remove my stock. */
    @Test
    public void listRowOpensDrawerChartThenFullScreen() throws Exception {
        Activity list = menu(start(), 1);
        tapRow(list.findViewById(R.id.hangQingTableListView), 1); // 深证成指
        assertEquals("深证成指", text(list, R.id.StockNameText));
        list.findViewById(R.id.minuteFullArrowButton).performClick();
        Activity chart = app.runUntil(StockChartScreen.class, 10000);
        app.tick(1000);
        assertTrue(texts(chart.getWindow().getDecorView()).contains("深证成指 399001|"));
        click(chart, R.id.Previous_Button);
        assertEquals("上证指数", text(chart, R.id.StockNameText));
        click(chart, R.id.Next_Button);
        click(chart, R.id.Next_Button); // the first row, the default SH601519
        assertEquals("示例科技", text(chart, R.id.StockNameText));
        click(chart, R.id.Previous_Button);
        click(chart, R.id.minuteInOutArrowButton);
        assertEquals(View.GONE, chart.findViewById(R.id.chartRightLayout).getVisibility());
        click(chart, R.id.minuteLineTitleAddTipText);
        assertEquals("已从自选股删除", ShadowToast.getTextOfLatestToast());
        assertEquals("加入自选", text(chart, R.id.minuteLineTitleAddTipText));
    }

    /** J45: the minute chart draws the day's minute bars; the title shows the quote. */
    @Test
    public void minuteChartShowsLineAndQuote() throws Exception {
        Activity chart = openChart("600000");
        assertTrue(texts(chart.getWindow().getDecorView()).contains("浦发银行 600000|"));
        assertEquals("10.26", text(chart, R.id.CurrentPrice));
        assertEquals("+0.14", text(chart, R.id.zhangdie));
        assertEquals("356102", text(chart, R.id.chengjiaoliangValueText));
        Object line = chart.findViewById(R.id.minuteLineView);
        // a bar a minute, 9:30 to 15:00, across the chart's width
        assertEquals(241, field(line, "dataCount"));
        assertEquals(1026, ((int[][]) field(line, "data"))[240][1]);
    }

    /** J46: the minute L2 menu: 总买总卖 fetches the order totals; 关闭 returns to the plain chart. */
    @Test
    public void minuteL2MenuShowsOrderTotals() throws Exception {
        Activity chart = openChart("600000");
        click(chart, R.id.zhibiaoButton);
        pickMenuItem(2);
        Object line = chart.findViewById(R.id.minuteLineView);
        assertEquals(2, field(line, "subChartType"));
        assertNotNull(field(line, "orderBook"));
        assertEquals("总买总卖", text(chart, R.id.zhibiaoButton));
        click(chart, R.id.zhibiaoButton);
        pickMenuItem(4);
        assertEquals(0, field(line, "chartMode"));
        assertEquals("L2指标", text(chart, R.id.zhibiaoButton));
    }

    /** J47: K-line day bars, the week period, then forward-adjusted (ex-rights) bars. */
    @Test
    public void klinePeriodAndExRights() throws Exception {
        Activity chart = openChart("600000");
        click(chart, R.id.klineButton);
        Object kline = chart.findViewById(R.id.kLineView);
        assertEquals(13, bars(kline).length);
        click(chart, R.id.kLineCycleButton);
        pickMenuItem(6);
        int[][] weeks = bars(kline);
        assertEquals("周线", text(chart, R.id.kLineCycleButton));
        assertEquals(3, weeks.length);
        assertArrayEquals(new int[] { 20240816, 1000, 1043, 992, 1019 }, java.util.Arrays.copyOf(weeks[0], 5));
        click(chart, R.id.exRightsButton);
        pickMenuItem(0);
        assertEquals("向前复权", text(chart, R.id.exRightsButton));
        // the stand-in's 0.9 factor before 20240820 applies to the first week only
        assertArrayEquals(new int[] { 20240816, 900, 938, 892, 917 }, java.util.Arrays.copyOf(bars(kline)[0], 5));
        assertEquals(1026, bars(kline)[2][4]);
    }

    /** J48: an indicator picks the sub-chart; a day-only one (BOLL) on the week period reloads day bars. */
    @Test
    public void klineIndicatorMenu() throws Exception {
        Activity chart = openChart("600000");
        click(chart, R.id.klineButton);
        com.melnero.gpad.ui.component.KLineView kline = chart.findViewById(R.id.kLineView);
        click(chart, R.id.zhibiaoButton);
        pickMenuItem(1);
        assertEquals("MACD", text(chart, R.id.zhibiaoButton));
        assertEquals(1, kline.getChartType());
        click(chart, R.id.kLineCycleButton);
        pickMenuItem(6);
        assertEquals(3, bars(kline).length);
        click(chart, R.id.zhibiaoButton);
        pickMenuItem(7);
        assertEquals(7, kline.getChartType());
        assertEquals(13, bars(kline).length);
    }

    /** J51: the quote box shows five levels each side and the quote; a tap on a level goes to the trade login. */
    @Test
    public void quoteBoxShowsFiveLevelsAndTapOpensTradeLogin() throws Exception {
        Activity chart = openChart("600000");
        View levels = ((ViewGroup) chart.findViewById(R.id.rightview_part_one)).getChildAt(0);
        String[] data = (String[]) field(levels, "fiveLevelsData");
        assertEquals("10.31", data[0]);
        assertEquals("10.25", data[10]);
        // the average price (amount / volume) and the amount, 365120000
        String[] quote = ((com.melnero.gpad.ctrl.ListPanel) field(field(chart, "chartView"), "depthViewA")).summaryTexts;
        assertEquals("10.25", quote[1]);
        assertEquals("3.65亿", quote[10]);
        tap(levels, 20, 5);
        assertTrue(app.runUntil(PadTradeLoginCenter.class, 10000) instanceof PadTradeLoginCenter);
    }

    /** J52: the ten-level tab is a paid right: a toast says so, and the tab still switches. */
    @Test
    public void tenLevelTabToastsNoRightAndStillSwitches() throws Exception {
        Activity chart = openChart("600000");
        click(chart, R.id.shidang_button);
        assertEquals("您没有查看十档行情的权限", ShadowToast.getTextOfLatestToast());
        View levels = ((ViewGroup) chart.findViewById(R.id.rightview_part_one)).getChildAt(0);
        assertEquals(2, field(levels, "mode"));
        assertEquals("10.36", ((String[]) field(levels, "sellData"))[0]);
    }

    /** J53: the longhu tab shows the order queue; the duanxian tab the big-order rows. */
    @Test
    public void orderQueueAndShortTermMoves() throws Exception {
        Activity chart = openChart("600000");
        click(chart, R.id.longhu_button);
        View queue = ((ViewGroup) chart.findViewById(R.id.rightview_part_one)).getChildAt(0);
        assertArrayEquals(new String[] { "10.25", "23" }, (String[]) field(queue, "buyQueue"));
        // the queue's order sizes in lots of 100: an odd lot of 5 shares is 0.05
        assertEquals("0.05", com.melnero.gpad.util.FormatUtil.formatRatioOrDot(5, 100));
        click(chart, R.id.duanxian_button);
        String[][] rows = ((com.melnero.gpad.ui.component.TagListView)
                ((ViewGroup) chart.findViewById(R.id.rightview_part_two)).getChildAt(0)).rows;
        assertEquals(241, rows.length);
        assertArrayEquals(new String[] { "9:30", "0", "10" }, rows[0]);
    }

    /** J54: the tick panel lists the ticks; a tap opens the full tick list with its rows shown. */
    @Test
    public void tickPanelAndFullTickList() throws Exception {
        Activity chart = openChart("600000");
        View panel = ((ViewGroup) ((ViewGroup) chart.findViewById(R.id.rightview_part_two)).getChildAt(0)).getChildAt(0);
        String[][] ticks = (String[][]) field(panel, "tickRows");
        assertArrayEquals(new String[] { "14:31", "10.23", "1778" }, ticks[0]);
        panel.performClick();
        app.tick(1500);
        Object list = find(chart.getWindow().getDecorView(), com.melnero.gpad.ui.component.QuoteListView.class);
        assertTrue(((View) list).isShown());
        // the tap asks for the 150 last ticks; the list shows the newest
        List<?> rows = (List<?>) field(list, "rows");
        for (int k = 0; k < 50 && rows.size() < 150; k++) app.tick(100);
        assertEquals(150, rows.size());
        assertEquals(Math.max(0, 150 - (Integer) field(list, "visibleRowCount")), field(list, "scrollTop"));
    }

    /** J55: the board tab lists the stock's boards; a board shows its stocks; a stock tap shows it. */
    @Test
    public void boardsThenBoardStocksThenStock() throws Exception {
        Activity chart = openChart("600000");
        click(chart, R.id.bankuai_button);
        ListView boards = (ListView) ((ViewGroup) chart.findViewById(R.id.rightview_part_two)).getChildAt(0);
        assertEquals(1, boards.getCount());
        boards.performItemClick(boards.getAdapter().getView(0, null, boards), 0, 0);
        app.tick(1500);
        assertEquals("银行", text(chart, R.id.bankuai_name));
        ListView stocks = chart.findViewById(R.id.bankuai_info_list);
        assertEquals(4, stocks.getCount());
        assertEquals("招商银行|33.98| 1.25%|", texts(stocks.getAdapter().getView(1, null, stocks)));
        stocks.performItemClick(stocks.getAdapter().getView(1, null, stocks), 1, 1);
        app.tick(1500);
        assertEquals("招商银行", text(chart, R.id.StockNameText));
        assertEquals("33.98", text(chart, R.id.CurrentPrice));
    }

    /** J56: the F10 button shows the stock's F10 page; the caiwu tab the finance summary. */
    @Test
    public void f10PageAndFinanceSummary() throws Exception {
        Activity chart = openChart("600000");
        click(chart, R.id.caiwu_button);
        String[] values = (String[]) field(((ViewGroup) chart.findViewById(R.id.rightview_part_two)).getChildAt(0), "detailValues");
        assertEquals("20240630半年报", values[0]);
        assertEquals("1.1400", values[1]);
        assertEquals("22.930", values[2]);
        assertEquals("4.960%", values[3]);
        assertEquals("19991110", values[18]);
        click(chart, R.id.f10Button);
        WebView web = (WebView) ((ViewGroup) chart.findViewById(R.id.variableChartLayout)).getChildAt(0);
        assertEquals("http://quotes.example/market/ipadf10/stkcd/SH600000/pf/3/", shadowOf(web).getLastLoadedUrl());
    }

    /** J58: an index shows its constituents and market news; a futures contract its typed ticks. */
    @Test
    public void indexAndFuturesLayouts() throws Exception {
        Activity chart = openChart("000001");
        Object view = field(chart, "chartView");
        for (int k = 0; k < 50 && ((List<?>) field(field(view, "boardTable"), "rows")).isEmpty(); k++) app.tick(100);
        String rows = "";
        for (Object row : (List<?>) field(field(view, "boardTable"), "rows")) rows += java.util.Arrays.toString((String[]) row);
        // its contribution: 3050.12 points × 1.38% × its share of the SH stocks' amount
        assertTrue(rows, rows.contains("[浦发银行, 1.38%, 0.30, SH600000]"));
        assertEquals("上交所发布最新市场运行情况", ((String[][]) field(field(view, "depthViewB"), "messageRows"))[0][1]);
        // the index's quote values are named
        assertEquals("[最新, 涨跌, 涨幅, 成交额]", java.util.Arrays.toString(java.util.Arrays.copyOf((String[]) field(field(view, "depthViewA"), "labels"), 4)));
        // a pick from the chart's own search shows the symbol in that chart
        click(chart, "搜索");
        search(app.runUntil(SymbolSearchPopupScreen.class, 10000), "CU2409");
        app.tick(1500);
        String[] tick = (String[]) ((List<?>) field(field(view, "boardTable"), "rows")).get(1);
        assertEquals("14:33", tick[0]);
        assertTrue(tick[4], tick[4].endsWith("仓"));
        // the amount 19490000000 in 10^4 yuan, as 2940 sends it
        assertEquals("1949000", ((com.melnero.gpad.ctrl.ListPanel) field(view, "depthViewA")).detailTexts[5]);
    }

    /** J59: a fund row opens the fund panel in the drawer; its full-screen button the fund screen. */
    @Test
    public void fundRowOpensFundPanelThenFullScreen() throws Exception {
        Activity list = menu(start(), 3);
        tree(list, "基金", "开放式基金");
        tapRow(list.findViewById(R.id.hangQingTableListView), 0);
        assertEquals("创业板ETF(SZ159915) 1.898 +1.17%", text(list, R.id.fund_line_fact_text));
        assertEquals(4, ((com.melnero.gpad.ui.component.TableListView) list.findViewById(R.id.fundTableListView)).getRowCount());
        list.findViewById(R.id.minuteFullArrowButton).performClick();
        Activity fund = app.runUntil(OpenedFundLineScreen.class, 10000);
        app.tick(1500);
        assertTrue(texts(fund.getWindow().getDecorView()).contains("创业板ETF 159915|"));
        assertEquals("创业板ETF(SZ159915) 1.898 +1.17%", text(fund, R.id.fund_line_fact_text));
    }

    /** Runs the app to the home page; waits while another run holds the stand-ins' fixed ports. */
    private Activity start() throws Exception {
        for (int k = 0;; k++) {
            try {
                return app.startToHome();
            } catch (java.net.BindException e) {
                if (k == 120) throw e;
                Thread.sleep(1000);
            }
        }
    }

    /** Home → search → code → the first result's chart, drawn as the user sees it. */
    private Activity openChart(String code) throws Exception {
        click(start(), "搜索");
        search(app.runUntil(SymbolSearchPopupScreen.class, 10000), code);
        Activity chart = app.runUntil(StockChartScreen.class, 10000);
        app.tick(1500);
        AppDriver.screenshot(chart, new java.io.File("target/screens"), "chart-" + code);
        return chart;
    }

    /** Types the code into the search dialog and taps the first result. */
    private void search(Activity search, String code) throws Exception {
        ((EditText) search.findViewById(R.id.edit_text)).setText(code);
        app.tick(300);
        ((ListView) search.findViewById(R.id.result_list)).performItemClick(null, 0, 0);
    }

    private Activity menu(Activity activity, int index) throws Exception {
        ViewGroup menu = activity.findViewById(R.id.mainMenuToolbarCtrl);
        ((MainMenuToolBarButtonCtrl) menu.getChildAt(index)).getButton().performClick();
        for (int i = 0; i < 50 && app.current == activity; i++) app.step();
        app.run(1500);
        return app.current;
    }

    /** Opens the list tree and clicks the entries with these titles, each below the one before. */
    private void tree(Activity list, String... titles) throws Exception {
        if (list.findViewById(R.id.table_pad_tree_layout_out).getVisibility() != View.VISIBLE) {
            list.findViewById(R.id.table_pad_treemenu_switch).performClick();
        }
        ListView tree = list.findViewById(R.id.table_pad_tree_menu);
        int i = 0;
        for (String title : titles) {
            while (!texts(tree.getAdapter().getView(i, null, tree)).equals(title + "|")) i++;
            tree.performItemClick(tree.getAdapter().getView(i, null, tree), i, i);
            app.run(1000);
        }
    }

    /** Taps the table's data row n (its rows are 38 px high below the 72 px of headers). */
    private void tapRow(View table, int n) throws Exception {
        tap(table, 100, 72 + 38 * n + 19);
        app.tick(2000);
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Clicks the item of the pop-up menu shown last, as a user taps it. */
    private void pickMenuItem(int position) throws Exception {
        ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_list_listview);
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        app.tick(1500);
    }

    private void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        app.tick(1500);
    }

    private void click(Activity activity, String text) throws Exception {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
        app.tick(300);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int[][] bars(Object kline) throws Exception {
        return (int[][]) field(kline, "klineData");
    }

    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A field of an app object, read as the view that draws it does. */
    private static Object field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
