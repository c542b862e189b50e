/*
 * Drives the quote list screen as a user would, through AppDriver. Each test calls startToHome and
 * opens a screen with a bottom menu button through menu. It then acts by clicking view ids, tree
 * entries and raw touches on the TableListView. After each action it runs the app's clock with
 * app.run, so the screen settles before the headers, rows, popups or toasts are read. The static
 * helpers menu, texts, popup and toast are also used by SettingsJobsTest.
 */
package com.melnero.gpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melnero.gpad.ui.component.MainMenuCtrl;
import com.melnero.gpad.ui.component.MainMenuToolBarButtonCtrl;
import com.melnero.gpad.ui.component.TableListView;
import com.melnero.gpad.view.HangqingListScreen;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The quote list jobs (J28-J43), each run from dzh against the stand-in quote server: the bottom
 * menu, the list tree, the tab radios and the table's own headers, rows and paging.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class QuoteListJobsTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own AppDriver.
     */
    AppDriver app = new AppDriver();

    /**
     * Runs after every test, failing ones too: it stops the driver, then asks AppDriver for a
     * fresh process before the next test starts.
     */
    @After
    public void stop() throws Exception {
        app.stop();
        AppDriver.freshProcess();
    }

    /** Clicks bottom menu button n and follows the screen it opens. */
    static Activity menu(AppDriver app, int n) throws Exception {
        // The screen before the click is kept so the loop can tell when app.current changes. The
        // loop steps at most 50 times. If the click opens no new screen, such as a popup, the
        // method returns the same activity after those steps.
        Activity before = app.current;
        // getChildAt(n) counts the menu control's children from 0, so n is a child index. A child
        // that is not a MainMenuToolBarButtonCtrl throws ClassCastException.
        MainMenuCtrl ctrl = (MainMenuCtrl) before.findViewById(R.id.mainMenuToolbarCtrl);
        ((MainMenuToolBarButtonCtrl) ctrl.getChildAt(n)).getButton().performClick();
        for (int k = 0; k < 50 && app.current == before; k++) app.step();
        // After the switch, 1500 ms more of app time let the new screen fill its data before the
        // caller reads it.
        app.run(1500);
        return app.current;
    }

    /** The texts of the text views under v, each followed by '|'. */
    static String texts(View v) {
        // Hidden and gone views add nothing, and neither does anything below them, so the result
        // holds only what is on screen. Example: a visible group with TextViews "A" and "B" gives
        // "A|B|".
        if (v.getVisibility() != View.VISIBLE) return "";
        // Buttons and edit fields are TextViews too, so their labels count. The walk stops at a
        // TextView and does not look inside it.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        String r = "";
        // Depth first, in child order, so the text order follows the layout tree. A view that is
        // neither a TextView nor a ViewGroup adds nothing.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) r += texts(((ViewGroup) v).getChildAt(i));
        return r;
    }

    Activity menu(int n) throws Exception {
        return menu(app, n);
    }

    /**
     * Clicks a view on the current screen and gives the app 1500 ms to react. An id missing from
     * the screen gives a null view and a NullPointerException.
     */
    void click(int id) throws Exception {
        app.current.findViewById(id).performClick();
        app.run(1500);
    }

    /** The entries of the list tree as shown. */
    List<String> treeEntries() {
        ListView lv = (ListView) app.current.findViewById(R.id.table_pad_tree_menu);
        List<String> r = new ArrayList<String>();
        // Each entry is built fresh from the adapter with getView(i, null, lv), so entries
        // scrolled out of view are read too. The '|' separators are dropped, so an entry with two
        // text views reads as one joined string.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) r.add(texts(lv.getAdapter().getView(i, null, lv)).replace("|", ""));
        return r;
    }

    /** Clicks the tree entries with the given titles, each below the one before (opens the tree first). */
    void tree(String... titles) throws Exception {
        // The switch is clicked only when the tree panel is not visible.
        if (app.current.findViewById(R.id.table_pad_tree_layout_out).getVisibility() != View.VISIBLE) {
            click(R.id.table_pad_treemenu_switch);
        }
        ListView lv = (ListView) app.current.findViewById(R.id.table_pad_tree_menu);
        // i carries over from one title to the next, so each title is looked for only after the
        // entry clicked before it. This lets a child with its parent's own name, as in
        // tree("外汇市场", "外汇市场"), match the child. A title that is never found runs i past the end,
        // and get throws IndexOutOfBoundsException.
        int i = 0;
        for (String title : titles) {
            while (!treeEntries().get(i).equals(title)) i++;
            // The clicked entry's children appear in the tree after app.run, where the search for
            // the next title finds them. i is passed as both position and id.
            lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
            app.run(1500);
            i++;
        }
    }

    TableListView table() {
        return (TableListView) app.current.findViewById(R.id.hangQingTableListView);
    }

    /** Column c of the table's rows, joined by ','. */
    String col(int c) {
        String r = "";
        // Each row is a String[] of the texts shown, so c picks a cell as displayed. Every value,
        // the last one too, ends with ',', which the startsWith and endsWith checks rely on.
        for (Object row : table().getRows()) r += ((String[]) row)[c] + ",";
        return r;
    }

    /**
     * getDeclaredField looks only in o's own runtime class, not its superclasses, so the private
     * field must be declared in that exact class.
     */
    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    void touch(int action, float x, float y) {
        // Action 0 is ACTION_DOWN, 1 ACTION_UP and 2 ACTION_MOVE. The down time is 0 and there are
        // no meta keys.
        table().dispatchTouchEvent(MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Taps the header of column c where the table draws it (its column widths). */
    void tapHeader(int c) throws Exception {
        TableListView t = table();
        int[] w = (int[]) field(t, "columnWidths");
        // x is the centre of column c: half of column c's width, plus the widths of all columns
        // before it. Example with widths {80, 120, 100}: c = 2 gives 50 + 80 + 120 = 250 past the
        // table's left edge. y is the middle of the header band.
        float x = t.getLeft() + w[c] / 2f;
        for (int k = 0; k < c; k++) x += w[k];
        float y = t.getTop() + (Integer) field(t, "headerHeight") / 2f;
        // A down and an up at the same point, with no move between them.
        touch(0, x, y);
        touch(1, x, y);
        app.run(1500);
    }

    /** Taps row r, on the row or on its detail icon at the right edge. */
    void tapRow(int r, boolean detail) throws Exception {
        TableListView t = table();
        // A row tap lands 20 px inside the left edge. A detail tap lands 3 px inside the right
        // edge, where the icon is.
        float x = detail ? t.getLeft() + t.getWidth() - 3 : t.getLeft() + 20;
        // Rows start below the header, and r + 0.5 aims at the row's middle. Example: header 40,
        // row height 30, r = 1 gives top + 40 + 45 = top + 85.
        float y = t.getTop() + (Integer) field(t, "headerHeight") + (Integer) field(t, "rowHeight") * (r + 0.5f);
        touch(0, x, y);
        touch(1, x, y);
        app.run(1500);
    }

    /** Drags the table's rows up with a finger, as a user does to see the rows below. */
    void dragUp() throws Exception {
        TableListView t = table();
        // Starts 80% down the table and a third in from the left.
        float x = t.getLeft() + t.getWidth() / 3f, y = t.getTop() + t.getHeight() * 0.8f;
        touch(0, x, y);
        // Forty moves of 25 px each carry the finger 1000 px up. The up event lands at the last
        // move's point.
        for (int k = 1; k <= 40; k++) touch(2, x, y - k * 25);
        touch(1, x, y - 1000);
        // 2000 ms give the app time to add the further rows before the row count is read, as the
        // 30 to 34 step in rankingSortsBothWaysAndPages shows.
        app.run(2000);
    }

    /** Presses Back on the current screen and, as the system does, resumes the screen below it. */
    void back(Activity below) throws Exception {
        // A down then an up, as a key press sends. The current screen must be finishing after
        // Back, or the assertion fails.
        app.current.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        app.current.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(app.current.isFinishing());
        // The screen below is resumed by hand, and app.current is pointed at it so later helpers
        // act on it. below must be the activity the current one was opened from.
        new android.app.Instrumentation().callActivityOnResume(below);
        app.current = below;
        app.run(1500);
    }

    /** In the search dialog opened from the list's title bar: types text and taps '+' on the first result. */
    void addFromSearch(String text) throws Exception {
        ((TextView) app.current.findViewById(R.id.edit_text)).setText(text);
        // 300 ms let the result list fill from the typed text. The first result's rightImage is
        // the '+' button, clicked on a view the adapter builds afresh.
        app.run(300);
        ListView results = (ListView) app.current.findViewById(R.id.result_list);
        results.getAdapter().getView(0, null, results).findViewById(R.id.rightImage).performClick();
    }

    static android.widget.PopupWindow popup() {
        // Robolectric keeps the application's latest popup window even after it is dismissed, so
        // callers check isShowing. It can be null when none was shown, as
        // listHelpShownAtMostThreeTimes allows.
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String toast() {
        // A toast with its own view is read through texts, so its text ends with '|', as in
        // endsWith("共34|"). A plain toast gives its text as is, and no toast at all gives "".
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (t == null) return "";
        return t.getView() != null ? texts(t.getView()) : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void quoteListScreenOpensOnTheShippedListConfig() throws Exception {
        app.startToHome();
        menu(3);
        assertTrue(app.current instanceof HangqingListScreen);
        // no rank list came from the network: the tree is built from rank_list_info.json
        click(R.id.table_pad_treemenu_switch);
        assertEquals(List.of("最新浏览", "自选股", "板块监测", "沪深市场", "大盘指数", "商品市场", "港股行情", "外汇市场", "基金", "债券"), treeEntries());
        // Opening the group puts its children right after it, so the indexes below count the group
        // entries above too: 沪深Ａ股 is 4th after 最新浏览, 自选股, 板块监测 and 沪深市场.
        tree("沪深市场");
        assertEquals("沪深Ａ股", treeEntries().get(4));
        assertEquals("沪深300", treeEntries().get(15));
        assertEquals("行情|资金流向|监控|DDE|阶段统计|财务|", texts(app.current.findViewById(R.id.hangqingRadiogroup)));
        assertTrue(texts(app.current.getWindow().getDecorView()).contains("|沪深Ａ股|"));
        assertEquals("代码", table().getHeaders()[0]);
        // 30 rows is the first page. rankingSortsBothWaysAndPages shows the remaining rows
        // arriving after a drag.
        assertEquals(30, table().getRowCount());
        // a row tap shows the stock's mini chart in the side drawer
        tapRow(0, false);
        assertEquals(View.VISIBLE, app.current.findViewById(R.id.slidingdrawer).getVisibility());
        // Cell 1 of a row is the name, and the row tap stores it as the current stock.
        assertEquals(((String[]) table().getRows().get(0))[1], GlobalState.currentStockName);
    }

    @Test
    public void rankingSortsBothWaysAndPages() throws Exception {
        app.startToHome();
        menu(3);
        // 沪深Ａ股 opens sorted by change, falling first; the stand-in holds 34 of them
        assertTrue(col(3).startsWith("3.88,3.86,3.44,"));
        // The first tap on the already sorted change column flips it to rising first. The second
        // tap turns it back to falling. Tapping another column, the price, sorts it falling first.
        tapHeader(3);
        assertTrue(col(3).startsWith("-3.92,-2.80,-2.67,"));
        tapHeader(3);
        assertTrue(col(3).startsWith("3.88,3.86,"));
        tapHeader(2);
        assertTrue(col(2).startsWith("1432.74,261.90,197.54,"));
        assertEquals(30, table().getRowCount());
        // After the drag all 34 rows are loaded, the lowest prices last, and the toast reports the
        // total.
        dragUp();
        assertEquals(34, table().getRowCount());
        assertTrue(col(2).endsWith(",4.67,4.51,4.00,"));
        assertTrue(toast(), toast().contains("34"));
        // with the columns scrolled left, a tap on the fixed 名称 header sorts nothing
        String names = col(1);
        TableListView t = table();
        float x = t.getLeft() + t.getWidth() * 0.8f, y = t.getTop() + t.getHeight() / 2f;
        touch(0, x, y);
        // Thirty moves of 20 px carry the finger 600 px left, so the scrollable columns move.
        // tapHeader aims from the column widths alone, which still hits column 1 only because that
        // column stays fixed.
        for (int k = 1; k <= 30; k++) touch(2, x - k * 20, y);
        touch(1, x - 600, y);
        tapHeader(1);
        assertEquals(names, col(1));
    }

    @Test
    public void myStocksAndRecentlyViewed() throws Exception {
        app.startToHome();
        Activity list = menu(1);
        String mine = col(0);
        // two stocks not yet among my stocks
        List<String> add = new ArrayList<String>();
        // Takes the first two of four candidate codes that are not yet in the list, so the test
        // holds whatever my stocks already contain. With fewer than two free codes, add.get(1)
        // throws.
        for (String c : new String[] {"600036", "300750", "600519", "000858"}) if (!mine.contains(c) && add.size() < 2) add.add(c);
        click(R.id.search_button);
        addFromSearch(add.get(0));
        addFromSearch(add.get(1));
        back(list);
        // Each added stock goes to the front, so the one added last comes first, ahead of the
        // earlier list.
        assertEquals(add.get(1) + "," + add.get(0) + "," + mine, col(0));
        // A blank name would show up as a leading ',' or as ',,'.
        assertTrue(col(1), !col(1).startsWith(",") && !col(1).contains(",,"));
        // a search result opens its chart, which puts it first among the recently viewed
        click(R.id.search_button);
        ((TextView) app.current.findViewById(R.id.edit_text)).setText("600000");
        app.run(300);
        ListView results = (ListView) app.current.findViewById(R.id.result_list);
        // Clicking result 0 opens its chart. 3000 ms let it load before button 2 opens the
        // recently viewed list.
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        app.run(3000);
        menu(2);
        assertTrue(col(0), col(0).startsWith("600000,"));
        assertTrue(col(1).startsWith("浦发银行,"));
        // the recent list's clear button empties it
        click(R.id.clear_later_list_button);
        assertEquals(0, table().getRowCount());
    }

    @Test
    public void myStocksEditPopupDeletesAndSaves() throws Exception {
        app.startToHome();
        menu(1);
        // A copy of my stocks, so the expected list can be built by removing from it and then
        // compared with the live vector.
        java.util.Vector<Object> mine = new java.util.Vector<Object>(GlobalState.freeStocks);
        click(R.id.zixuan_bianji_button);
        android.widget.PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        ListView stocks = (ListView) popup.getContentView().findViewById(R.id.dzh_del_win_show_all);
        // Popup rows follow the order of freeStocks, so the index there is the row. Entries carry
        // the market prefix, while the table shows the bare code. replaceAll merges the runs of
        // '|' left by empty text views.
        int row = mine.indexOf("SZ399001");
        assertEquals("SZ399001|深证成指|", texts(stocks.getAdapter().getView(row, null, stocks)).replaceAll("\\|+", "|"));
        stocks.getAdapter().getView(row, null, stocks).findViewById(R.id.dzh_delete_item_delete).performClick();
        // After the popup is dismissed and 1500 ms pass, both the global list and the table must
        // be without the stock.
        popup.dismiss();
        app.run(1500);
        mine.remove("SZ399001");
        assertEquals(mine, GlobalState.freeStocks);
        assertEquals(mine.size(), table().getRowCount());
        assertTrue(col(0), !col(0).contains("399001"));
    }

    String headers() {
        return String.join(",", table().getHeaders());
    }

    @Test
    public void sectorsMoneyFlowAndDrillDown() throws Exception {
        app.startToHome();
        menu(3);
        tree("板块监测");
        assertEquals("代码,名称,最新,涨幅,涨跌,昨收,成交量,成交额,最高,最低", headers());
        assertEquals("新能源汽车,银行,保险,房地产,", col(1));
        assertEquals("3.26%,1.05%,-0.63%,-2.66%,", col(3));
        // The money flow radio keeps the same four sectors and swaps in flow columns.
        click(R.id.hangqingRadioSV);
        assertEquals("代码,名称,净流入,净流入占比,流入,流出,成交额,涨幅%,区间涨幅%", headers());
        assertEquals("新能源汽车,银行,保险,房地产,", col(1));
        // 保险's amount is over 2^31 yuan
        assertEquals("64.30亿", col(6).split(",")[2]);
        // the outflows, positive amounts
        assertEquals("9.55亿,8.35亿,12.50亿,1.63亿,", col(5));
        // 净流入占比 = |净流入| / 成交额 in yuan; the stand-in's net flow is 1/36 of each amount
        assertEquals("2.78%,2.78%,2.78%,2.78%,", col(3));
        // the detail icon of a sector shows its member stocks
        tapRow(1, true);
        assertTrue(texts(app.current.findViewById(R.id.main_container_title)).contains("|板块监测-银行|"));
        assertEquals("浦发银行,招商银行,平安银行,建设银行,", col(1));
        assertEquals("代码,名称,净流入,净流入占比,流入,流出,成交额,涨幅%,区间涨幅%", headers());
        assertEquals("2.78%,2.78%,2.78%,2.78%,", col(3));
        // Back returns to the sector list in its earlier order.
        click(R.id.back_button);
        assertEquals("新能源汽车,银行,保险,房地产,", col(1));
    }

    @Test
    public void ddeTab() throws Exception {
        app.startToHome();
        menu(3);
        click(R.id.hangqingRadioDDE);
        assertEquals("代码,名称,当日DDX,当日DDY,当日DDZ,60日DDX,60日DDY,10日飘红,连续飘红,最新,涨幅%", headers());
        assertTrue(col(1).startsWith("恒瑞医药,宁德时代,"));
        assertTrue(col(2).startsWith("3.880,3.850,"));
        // The column starts falling, so one tap flips it to rising.
        tapHeader(2);
        assertTrue(col(2).startsWith("-3.920,-2.790,"));
    }

    @Test
    public void stageTab() throws Exception {
        app.startToHome();
        menu(3);
        click(R.id.hangqingRadioStage);
        assertEquals("代码,名称,7日涨幅%,7日换手%,30日涨幅%,30日换手%,最新,涨幅%", headers());
        assertTrue(col(2).startsWith("3.88,3.85,3.44,"));
        // One tap flips the falling 7-day column to rising. After the drag, all 34 rows end with
        // the highest values.
        tapHeader(2);
        assertTrue(col(2).startsWith("-3.92,-2.79,"));
        dragUp();
        assertTrue(toast(), toast().endsWith("共34|"));
        assertTrue(col(2).endsWith(",2.94,3.44,3.85,3.88,"));
    }

    @Test
    public void levelTwoMonitorTab() throws Exception {
        app.startToHome();
        menu(3);
        click(R.id.hangqingRadioMonitor);
        assertEquals("代码,名称,最新,涨幅%,当前,前期,差值,当前,前期,差值,当前,前期,差值", headers());
        // Three groups of current, previous and difference follow the price and change: 4396 -
        // 4380 = 16, 1242 - 1129 = 113, 565198 - 513817 = 51381.
        assertEquals("600276,恒瑞医药,45.50,3.88,4396,4380,16,1242,1129,113,565198,513817,51381", String.join(",", (String[]) table().getRows().get(0)));
        // prices over 327.67 keep their value
        String rows = "";
        // One row per line, so a failing assertion prints every row. Here 144101 - 145000 = -899.
        for (Object row : table().getRows()) rows += String.join(",", (String[]) row) + "\n";
        assertTrue(rows, rows.contains("600519,贵州茅台,1432.74,-1.19,144101,145000,-899,"));
        // a list without a monitor view keeps the quote tab
        tree("沪深市场", "上证国债");
        assertEquals("该列表没有监控数据", toast());
        assertEquals("代码,名称,最新,涨幅%,涨跌,昨收,成交量,成交额,最高,最低,振幅%,涨速%,换手%,量比,委比%,市盈,市净", headers());
    }

    @Test
    public void financeTab() throws Exception {
        app.startToHome();
        menu(3);
        click(R.id.hangqingRadioCaiWu);
        assertEquals("代码,名称,报告期,每股收益,每股净资产,净资产收益率,每股现金流,每股公积金,每股未分配利润,主营收入增长率,净利润增长率,资产负债率,毛利率,总股本,流通股本,股东人数,人均持股,上市日期", headers());
        // Only the first six cells are compared.
        assertEquals("600000,浦发银行,20240630半年报,1.14,22.93,4.96", String.join(",", java.util.Arrays.copyOf((String[]) table().getRows().get(0), 6)));
        // The first tap on a column sorts it falling, from 4.86 down to -1.45.
        tapHeader(3);
        assertEquals("4.86,4.73,4.27,3.66,1.23,1.14,-1.45,", col(3));
    }

    @Test
    public void futuresList() throws Exception {
        app.startToHome();
        menu(3);
        tree("商品市场", "上海期货");
        assertEquals("代码,名称,最新,涨幅,涨跌,昨收,成交额,最高,最低", headers());
        assertEquals("CU2409,沪铜2409,74530,0.55%,410,74120,194.90亿,74690,73880", String.join(",", (String[]) table().getRows().get(0)));
    }

    @Test
    public void hongKongLists() throws Exception {
        app.startToHome();
        menu(3);
        tree("港股行情", "蓝筹股");
        assertEquals("代码,名称,最新,涨幅,涨跌,昨收,成交量,成交额,最高,最低", headers());
        // Column 0 lists every row, so this also checks that there are exactly two rows.
        assertEquals("00700,00005,", col(0));
        assertEquals("00700,腾讯控股,372.800,1.25%,4.600,368.200,15.23万,56.54亿,374.400,366.000", String.join(",", (String[]) table().getRows().get(0)));
    }

    @Test
    public void forexGroup() throws Exception {
        app.startToHome();
        menu(3);
        tree("外汇市场", "外汇市场");
        assertEquals("USDCNY,美元人民币,7.1302,0.07%,0.0052,7.1250,0,0,7.1380,7.1190", String.join(",", (String[]) table().getRows().get(0)));
    }

    @Test
    public void fundRankings() throws Exception {
        app.startToHome();
        menu(3);
        tree("基金", "开放式基金");
        assertEquals("代码,名称,净值,涨幅,累计净值,排名,昨净值", headers());
        // Exactly three funds, ranked 1 to 3 in column 5.
        assertEquals("159915,510050,160105,", col(0));
        assertEquals("1,2,3,", col(5));
        // a money fund's row shows its basic facts
        tree("货币基金");
        assertEquals("代码,名称,万份收益,昨万份收益,七日年化%,昨七日年化%,排名", headers());
        assertEquals("511990,华宝添益,", col(0) + col(1));
        // A row tap on a money fund opens a popup rather than the drawer.
        tapRow(0, false);
        assertTrue(popup().isShowing());
        assertEquals("华宝添益-基本资料|华宝添益(SH511990) 1.000 +0.00%|", texts(popup().getContentView()));
    }

    @Test
    public void bondList() throws Exception {
        app.startToHome();
        menu(3);
        tree("债券", "上证债券");
        assertEquals(17, table().getHeaders().length);
        assertEquals("019547,24国债09,101.280,0.03,0.030,101.250", String.join(",", java.util.Arrays.copyOf((String[]) table().getRows().get(0), 6)));
    }

    @Test
    public void indexTickerRolls() throws Exception {
        app.startToHome();
        // The bottom bar holds the index ticker. The first three indexes are read as name, value,
        // change, change percent and turnover.
        String bar = texts(app.current.findViewById(R.id.main_container_menu));
        assertTrue(bar, bar.startsWith("沪|3068|18.33|0.60%|385亿|深|9601|50.89|0.53%|475亿|创业板指|1895.60|20.27|1.08%|198亿|"));
        String fourth = ((TextView) app.current.findViewById(R.id.indexNameFour)).getText().toString();
        // 6000 ms of app time must include at least one roll of the fourth slot.
        app.run(6000);
        assertTrue(!fourth.equals(((TextView) app.current.findViewById(R.id.indexNameFour)).getText().toString()));
        // the index rolled in has its quote
        assertTrue(!"-".equals(((TextView) app.current.findViewById(R.id.currentValueFour)).getText().toString()));
    }

    @Test
    public void listHelpShownAtMostThreeTimes() throws Exception {
        app.startToHome();
        com.melnero.gpad.database.SettingsDatabase db = com.melnero.gpad.database.SettingsDatabase.getInstance(app.current);
        for (int n = 1; n <= 4; n++) {
            // each help page is offered once a process: each round stands for a new one
            for (String f : new String[] {"hangqingHelpShown", "bankuaiHelpShown", "halfScreenHelpShown"}) {
                // The help flags are static fields, so set(null, ...) works. All three are cleared
                // each round.
                java.lang.reflect.Field flag = HangqingListScreen.class.getDeclaredField(f);
                flag.setAccessible(true);
                flag.set(null, false);
            }
            // The counter read before the screen opens decides what to expect. Below 3, the help
            // shows and the counter goes up by one. From 3 on, no help shows.
            int shown = db.getInt("HANGQING_HELP_NUM");
            menu(3);
            android.widget.PopupWindow help = popup();
            assertEquals(shown < 3, help != null && help.isShowing());
            if (shown < 3) {
                assertEquals(shown + 1, db.getInt("HANGQING_HELP_NUM"));
                assertEquals("行情列表帮助|", texts(help.getContentView()));
                // A touch down at (10, 10) on the help view closes it.
                help.getContentView().dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, 10, 10, 0));
                assertTrue(!help.isShowing());
            }
        }
        // Rounds 1 to 3 show the help at counts 0, 1 and 2. Round 4 finds 3 and shows nothing, so
        // the counter stays at 3.
        assertEquals(3, db.getInt("HANGQING_HELP_NUM"));
    }
}
