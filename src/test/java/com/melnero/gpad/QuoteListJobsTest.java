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
    AppDriver app = new AppDriver();

    @After
    public void stop() throws Exception {
        app.stop();
    }

    /** Runs the app to the home page, waiting while another run holds the trade stand-in's port. */
    static Activity start(AppDriver app) throws Exception {
        for (int k = 0;; k++) {
            try {
                return app.startToHome();
            } catch (java.net.BindException e) {
                if (k == 300) throw e;
                Thread.sleep(1000);
            }
        }
    }

    /** Clicks bottom menu button n and follows the screen it opens. */
    static Activity menu(AppDriver app, int n) throws Exception {
        Activity before = app.current;
        MainMenuCtrl ctrl = (MainMenuCtrl) before.findViewById(R.id.mainMenuToolbarCtrl);
        ((MainMenuToolBarButtonCtrl) ctrl.getChildAt(n)).getButton().performClick();
        for (int k = 0; k < 50 && app.current == before; k++) app.step();
        app.run(1500);
        return app.current;
    }

    /** The texts of the text views under v, each followed by '|'. */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        String r = "";
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) r += texts(((ViewGroup) v).getChildAt(i));
        return r;
    }

    Activity menu(int n) throws Exception {
        return menu(app, n);
    }

    void click(int id) throws Exception {
        app.current.findViewById(id).performClick();
        app.run(1500);
    }

    /** The entries of the list tree as shown. */
    List<String> treeEntries() {
        ListView lv = (ListView) app.current.findViewById(R.id.table_pad_tree_menu);
        List<String> r = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) r.add(texts(lv.getAdapter().getView(i, null, lv)).replace("|", ""));
        return r;
    }

    /** Clicks the tree entries with the given titles, each below the one before (opens the tree first). */
    void tree(String... titles) throws Exception {
        if (app.current.findViewById(R.id.table_pad_tree_layout_out).getVisibility() != View.VISIBLE) {
            click(R.id.table_pad_treemenu_switch);
        }
        ListView lv = (ListView) app.current.findViewById(R.id.table_pad_tree_menu);
        int i = 0;
        for (String title : titles) {
            while (!treeEntries().get(i).equals(title)) i++;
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
        for (Object row : table().getRows()) r += ((String[]) row)[c] + ",";
        return r;
    }

    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    void touch(int action, float x, float y) {
        table().dispatchTouchEvent(MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Taps the header of column c where the table draws it (its column widths). */
    void tapHeader(int c) throws Exception {
        TableListView t = table();
        int[] w = (int[]) field(t, "columnWidths");
        float x = t.getLeft() + w[c] / 2f;
        for (int k = 0; k < c; k++) x += w[k];
        float y = t.getTop() + (Integer) field(t, "headerHeight") / 2f;
        touch(0, x, y);
        touch(1, x, y);
        app.run(1500);
    }

    /** Taps row r, on the row or on its detail icon at the right edge. */
    void tapRow(int r, boolean detail) throws Exception {
        TableListView t = table();
        float x = detail ? t.getLeft() + t.getWidth() - 3 : t.getLeft() + 20;
        float y = t.getTop() + (Integer) field(t, "headerHeight") + (Integer) field(t, "rowHeight") * (r + 0.5f);
        touch(0, x, y);
        touch(1, x, y);
        app.run(1500);
    }

    /** Drags the table's rows up with a finger, as a user does to see the rows below. */
    void dragUp() throws Exception {
        TableListView t = table();
        float x = t.getLeft() + t.getWidth() / 3f, y = t.getTop() + t.getHeight() * 0.8f;
        touch(0, x, y);
        for (int k = 1; k <= 40; k++) touch(2, x, y - k * 25);
        touch(1, x, y - 1000);
        app.run(2000);
    }

    /** Presses Back on the current screen and, as the system does, resumes the screen below it. */
    static void back(AppDriver app, Activity below) throws Exception {
        app.current.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        app.current.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(app.current.isFinishing());
        new android.app.Instrumentation().callActivityOnResume(below);
        app.current = below;
        app.run(1500);
    }

    /** In the search dialog opened from the list's title bar: types text and taps '+' on the first result. */
    void addFromSearch(String text) throws Exception {
        ((TextView) app.current.findViewById(R.id.edit_text)).setText(text);
        app.run(300);
        ListView results = (ListView) app.current.findViewById(R.id.result_list);
        results.getAdapter().getView(0, null, results).findViewById(R.id.rightImage).performClick();
    }

    static android.widget.PopupWindow popup() {
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (t == null) return "";
        return t.getView() != null ? texts(t.getView()) : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void quoteListScreenOpensOnTheShippedListConfig() throws Exception {
        start(app);
        menu(3);
        assertTrue(app.current instanceof HangqingListScreen);
        // no rank list came from the network: the tree is built from rank_list_info.json
        click(R.id.table_pad_treemenu_switch);
        assertEquals(List.of("最新浏览", "自选股", "板块监测", "沪深市场", "大盘指数", "商品市场", "港股行情", "外汇市场", "基金", "债券"), treeEntries());
        tree("沪深市场");
        assertEquals("沪深Ａ股", treeEntries().get(4));
        assertEquals("沪深300", treeEntries().get(15));
        assertEquals("行情|资金流向|监控|DDE|阶段统计|财务|", texts(app.current.findViewById(R.id.hangqingRadiogroup)));
        assertTrue(texts(app.current.getWindow().getDecorView()).contains("|沪深Ａ股|"));
        assertEquals("代码", table().getHeaders()[0]);
        assertEquals(30, table().getRowCount());
        // a row tap shows the stock's mini chart in the side drawer
        tapRow(0, false);
        assertEquals(View.VISIBLE, app.current.findViewById(R.id.slidingdrawer).getVisibility());
        assertEquals(((String[]) table().getRows().get(0))[1], GlobalState.currentStockName);
    }

    @Test
    public void rankingSortsBothWaysAndPages() throws Exception {
        start(app);
        menu(3);
        // 沪深Ａ股 opens sorted by change, falling first; the stand-in holds 33 of them
        assertTrue(col(3).startsWith("3.88,3.86,3.44,"));
        tapHeader(3);
        assertTrue(col(3).startsWith("-3.92,-2.80,-2.67,"));
        tapHeader(3);
        assertTrue(col(3).startsWith("3.88,3.86,"));
        tapHeader(2);
        assertTrue(col(2).startsWith("1432.74,261.90,197.54,"));
        assertEquals(30, table().getRowCount());
        dragUp();
        assertEquals(33, table().getRowCount());
        assertTrue(col(2).endsWith(",4.67,4.51,4.00,"));
        assertTrue(toast(), toast().contains("33"));
    }

    @Test
    public void myStocksAndRecentlyViewed() throws Exception {
        start(app);
        Activity list = menu(1);
        String mine = col(0);
        assertTrue(mine, mine.contains("399001,000001,"));
        click(R.id.search_button);
        addFromSearch("600036");
        addFromSearch("300750");
        back(app, list);
        assertEquals("300750,600036," + mine, col(0));
        assertTrue(col(1).startsWith("宁德时代,招商银行,"));
        // a search result opens its chart, which puts it first among the recently viewed
        click(R.id.search_button);
        ((TextView) app.current.findViewById(R.id.edit_text)).setText("600000");
        app.run(300);
        ListView results = (ListView) app.current.findViewById(R.id.result_list);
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
        start(app);
        menu(1);
        java.util.Vector<Object> mine = new java.util.Vector<Object>(GlobalState.freeStocks);
        click(R.id.zixuan_bianji_button);
        android.widget.PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        ListView stocks = (ListView) popup.getContentView().findViewById(R.id.dzh_del_win_show_all);
        int row = mine.indexOf("SZ399001");
        assertEquals("SZ399001|深证成指|", texts(stocks.getAdapter().getView(row, null, stocks)).replaceAll("\\|+", "|"));
        stocks.getAdapter().getView(row, null, stocks).findViewById(R.id.dzh_delete_item_delete).performClick();
        popup.dismiss();
        app.run(1500);
        mine.remove("SZ399001");
        assertEquals(mine, GlobalState.freeStocks);
        assertEquals(mine.size(), table().getRowCount());
        assertTrue(col(0), !col(0).contains("399001"));
    }

    void show(String what) {
        System.out.println("== " + what + " toast=" + toast() + "\n" + java.util.Arrays.toString(table().getHeaders()));
        for (Object r : table().getRows()) System.out.println(java.util.Arrays.toString((String[]) r));
    }

    @Test
    public void sectorsMoneyFlowAndDrillDown() throws Exception {
        start(app);
        menu(3);
        tree("板块监测");
        show("sector");
        click(R.id.hangqingRadioSV);
        show("sv");
        tapRow(1, true);
        show("sv drill " + texts(app.current.getWindow().getDecorView()));
        click(R.id.hangqingRadioHangqing);
        show("drill hq");
        click(R.id.back_button);
        show("back");
    }

    @Test
    public void ddeTab() throws Exception {
        start(app);
        menu(3);
        click(R.id.hangqingRadioDDE);
        show("dde");
        tapHeader(2);
        show("dde sorted");
        menu(1);
        click(R.id.hangqingRadioDDE);
        show("dde mine");
    }

    @Test
    public void stageTab() throws Exception {
        start(app);
        menu(3);
        click(R.id.hangqingRadioStage);
        show("stage");
        tapHeader(2);
        show("stage sorted");
        dragUp();
        show("stage paged");
    }

    @Test
    public void monitorTab() throws Exception {
        start(app);
        menu(3);
        click(R.id.hangqingRadioMonitor);
        show("monitor");
        tree("沪深市场", "上证Ｂ股");
        show("monitor b");
    }

    @Test
    public void financeTab() throws Exception {
        start(app);
        menu(3);
        click(R.id.hangqingRadioCaiWu);
        show("caiwu");
        tapHeader(3);
        show("caiwu sorted");
    }

    @Test
    public void futuresHkForexFundsBonds() throws Exception {
        start(app);
        menu(3);
        tree("商品市场", "上海期货");
        show("futures");
        tree("港股行情", "蓝筹股");
        show("hk");
        tree("外汇市场", "外汇市场");
        show("whsc");
        tree("基金", "开放式基金");
        show("fund");
        tapRow(0, false);
        tree("基金", "货币基金");
        show("money");
        tree("债券", "上证债券");
        show("bond");
    }
}
