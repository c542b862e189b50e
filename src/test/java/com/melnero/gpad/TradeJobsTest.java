package com.melnero.gpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnero.gpad.application.TradeDatabase;
import com.melnero.gpad.trade.PadAuthCodeRegister;
import com.melnero.gpad.trade.PadDelAccount;
import com.melnero.gpad.trade.PadMobileLogin;
import com.melnero.gpad.trade.PadMobileLoginDonghaiMode;
import com.melnero.gpad.trade.PadMobileLoginGuotaiMode;
import com.melnero.gpad.trade.PadNewAccount;
import com.melnero.gpad.trade.PadQuickBuySell;
import com.melnero.gpad.trade.PadTradeDepartmentPicker;
import com.melnero.gpad.trade.PadTradeLogin;
import com.melnero.gpad.trade.PadTradeLoginCenter;
import com.melnero.gpad.trade.TradeMainMenuFrame;
import com.melnero.gpad.trade.data.ActivityTracker;
import com.melnero.gpad.trade.data.TradeHelper;
import com.melnero.gpad.ui.component.MainMenuCtrl;
import com.melnero.gpad.ui.component.MainMenuToolBarButtonCtrl;
import com.melnero.gpad.ui.component.MyLetterListView;
import com.melnero.gpad.ui.component.TableView;
import com.melnero.gpad.ui.component.TenLevelView;
import com.melnero.gpad.view.StockChartScreen;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The trade jobs (J61-J78) from dzh through the app's own views, against the stand-in trade server.
 * The stand-in keeps its accounts and holdings for the whole run, so every test uses its own phone
 * and account and checks changes rather than totals.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TradeJobsTest {
    AppDriver app = new AppDriver();

    @Before
    public void freshProcess() {
        // A fresh install holds no trade session and no saved trade accounts; the app's statics
        // (its trade database among them) outlive a test here.
        TradeDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAll();
        TradeHelper.resetState();
        TradeHelper.enabled = false;
        ActivityTracker.getInstance().clear();
    }

    @After
    public void stop() throws Exception {
        app.stop();
    }

    // ---- driving the app's views ----

    View v(int id) {
        return app.current.findViewById(id);
    }

    String screen() {
        return texts(app.current.getWindow().getDecorView());
    }

    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        String r = "";
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) r += texts(((ViewGroup) v).getChildAt(i));
        return r;
    }

    static <T> T find(View v, Class<T> c) {
        if (c.isInstance(v)) return c.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), c);
            if (t != null) return t;
        }
        return null;
    }

    String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Runs until another activity shows (or the time runs out), then lets it settle. */
    void follow(Activity before) throws Exception {
        for (int k = 0; k < 30 && app.current == before; k++) app.step();
        app.run(1500);
    }

    void click(int id) throws Exception {
        Activity before = app.current;
        v(id).performClick();
        follow(before);
    }

    void type(int id, String text) {
        ((TextView) v(id)).setText(text);
    }

    void menu(int n) throws Exception {
        MainMenuCtrl ctrl = (MainMenuCtrl) v(R.id.mainMenuToolbarCtrl);
        Activity before = app.current;
        ((MainMenuToolBarButtonCtrl) ctrl.getChildAt(n)).getButton().performClick();
        follow(before);
    }

    void back() throws Exception {
        Activity before = app.current;
        app.current.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        follow(before);
    }

    /** Clicks the row of a list that shows the text. */
    void pick(int listId, String text) throws Exception {
        ListView list = (ListView) v(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                Activity before = app.current;
                list.performItemClick(row, i, i);
                follow(before);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    String rows(ListView list) {
        String r = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) r += texts(list.getAdapter().getView(i, null, list));
        return r;
    }

    /** The texts of the alert dialog shown last; its positive (or negative) button is pressed. */
    String dialog(boolean ok) throws Exception {
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        Collections.reverse(shown);
        for (Dialog d : shown) {
            if (d.isShowing() && d instanceof AlertDialog) {
                String t = texts(d.getWindow().getDecorView());
                Activity before = app.current;
                ((AlertDialog) d).getButton(ok ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
                follow(before);
                return t;
            }
        }
        throw new AssertionError("no dialog on " + screen());
    }

    String ok() throws Exception {
        return dialog(true);
    }

    /** The EditText a login screen adds at run time (no id) for its extra auth value. */
    EditText extraInput(int parentId) {
        ViewGroup p = (ViewGroup) v(parentId);
        EditText r = null;
        for (int i = 0; i < p.getChildCount(); i++) {
            if (p.getChildAt(i) instanceof EditText && p.getChildAt(i).getId() == View.NO_ID) r = (EditText) p.getChildAt(i);
        }
        return r;
    }

    /** Draws the window as the display does (a table settles its scroll state when drawn). */
    android.graphics.Bitmap draw() {
        View decor = app.current.getWindow().getDecorView();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(b));
        return b;
    }

    /** Whether the text reads on the trade pages' black. */
    static boolean light(View text) {
        return android.graphics.Color.luminance(((TextView) text).getCurrentTextColor()) > 0.4f;
    }

    int windowWidth() {
        return app.current.getWindow().getDecorView().getWidth();
    }

    void touch(View target, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    TableView table() {
        return find(app.current.getWindow().getDecorView(), TableView.class);
    }

    /** The rows the page's table holds. */
    String tableRows() {
        String r = "";
        for (Object row : table().getRows()) r += java.util.Arrays.toString((Object[]) row) + "\n";
        return r;
    }

    /** The value under the column title in the first row of the page's table that holds the text. */
    String cell(String title, String rowText) throws Exception {
        java.lang.reflect.Field f = TableView.class.getDeclaredField("columnTitles");
        f.setAccessible(true);
        int column = java.util.Arrays.asList((String[]) f.get(table())).indexOf(title);
        for (Object row : table().getRows()) {
            if (java.util.Arrays.asList((Object[]) row).contains(rowText)) return (String) ((Object[]) row)[column];
        }
        throw new AssertionError("no row " + rowText + " in " + tableRows());
    }

    /** Taps a row of the page's table where the window shows it. */
    void tapRow(int row) throws Exception {
        draw();
        TableView t = table();
        java.lang.reflect.Field f = TableView.class.getDeclaredField("scaledRowHeight");
        f.setAccessible(true);
        int h = f.getInt(t);
        int[] at = new int[2];
        t.getLocationInWindow(at);
        Activity before = app.current;
        touch(app.current.getWindow().getDecorView(), at[0] + 20, at[1] + h * (row + 1) + h / 2f);
        follow(before);
    }

    // ---- the trade paths every job starts from ----

    /** The trade button on the home page, then add account: the broker list. */
    void brokers() throws Exception {
        app.startToHome();
        menu(4);
        assertTrue(app.current instanceof PadTradeLoginCenter);
        click(R.id.tianjia_btn);
        assertTrue(app.current instanceof PadNewAccount);
    }

    /** Plain phone verification of the chosen broker: send code, type it, confirm; ends on the branch picker. */
    void verifyPhone(String phone) throws Exception {
        type(R.id.ml_phone, phone);
        click(R.id.ml_sendpassword);
        String t = toast();
        type(R.id.ml_password, t.substring(t.length() - 6));
        click(R.id.confirm_btn);
        assertTrue(screen(), app.runUntil(PadTradeDepartmentPicker.class, 15000) instanceof PadTradeDepartmentPicker);
        app.run(1500);
    }

    /** Account login on PadTradeLogin; returns the screen it leads to. */
    Activity accountLogin(String account, String password) throws Exception {
        type(R.id.et_account, account);
        type(R.id.et_password, password);
        click(R.id.btn_login);
        return app.current;
    }

    /** A new account of 示例证券 from the home page to the trade menu. */
    void newAccount(String phone, String account, String password) throws Exception {
        brokers();
        pick(R.id.trader_table, "示例证券");
        verifyPhone(phone);
        pick(R.id.department_list_content, "营业部");
        assertTrue(accountLogin(account, password) instanceof TradeMainMenuFrame);
    }

    void tree(String entry) throws Exception {
        pick(R.id.table_pad_tree_menu, entry);
    }

    /** Buys (or sells) on the trade menu's order page; returns the order number's toast. */
    String order(String entry, String code, String price, String quantity) throws Exception {
        tree(entry);
        type(R.id.entrust_et_stkcode, code);
        app.run(2000);
        if (price != null) type(R.id.entrust_et_price, price);
        type(R.id.entrust_et_dealnum, quantity);
        click(R.id.entrust_btn_deal);
        assertTrue(ok().contains("证券代码：" + code));
        return toast();
    }

    // ---- new account and login (J61-J67, J77) ----

    /** J61 and a wrong password: the saved account is offered; a wrong password shows the server's text. */
    @Test
    public void loginCentre() throws Exception {
        newAccount("13900000101", "61001", "610610");
        tree("帐号切换");
        assertTrue(ok().contains("确定要切换帐号吗"));
        assertTrue(app.current instanceof PadTradeLoginCenter);
        String centre = screen();
        assertTrue(centre, centre.contains("示例证券|") && centre.contains("|61001|") && centre.contains("营业部|"));
        type(R.id.tf_et_password, "999999");
        click(R.id.login_btn);
        assertEquals("交易密码错误", toast());
        assertTrue(app.current instanceof PadTradeLoginCenter);
        type(R.id.tf_et_password, "610610");
        click(R.id.login_btn);
        assertTrue(app.current instanceof TradeMainMenuFrame);
    }

    /** J62: the broker list, its letter bar (Latin initials) and its search; a tap opens the phone verification. */
    @Test
    public void brokerPick() throws Exception {
        brokers();
        ListView list = (ListView) v(R.id.trader_table);
        assertEquals("示例证券|样板证券|模拟证券|Demo证券|", rows(list));
        MyLetterListView letters = (MyLetterListView) v(R.id.letter);
        android.graphics.Bitmap window = draw();
        int[] at = new int[2];
        letters.getLocationInWindow(at);
        float darkest = 1;
        for (int y = at[1]; y < at[1] + letters.getHeight(); y++) {
            for (int x = at[0]; x < at[0] + letters.getWidth(); x++) darkest = Math.min(darkest, android.graphics.Color.luminance(window.getPixel(x, y)));
        }
        assertTrue("letters on the light list: " + darkest, darkest < 0.4f);
        float row = letters.getHeight() / 27f;
        touch(letters, 5, row * 4.5f); // "D"
        assertEquals("D", ((TextView) v(R.id.overlay_tv)).getText().toString());
        assertEquals(View.VISIBLE, v(R.id.overlay_tv).getVisibility());
        type(R.id.query_trader, "de");
        assertEquals("Demo证券|", rows(list));
        type(R.id.query_trader, "示例");
        assertEquals("示例证券|", rows(list));
        pick(R.id.trader_table, "示例证券");
        assertTrue(app.current instanceof PadMobileLogin);
        assertTrue(screen().startsWith("示例证券|"));
    }

    /** J63: phone verification in each broker's mode ends on the branch picker. */
    @Test
    public void phoneVerification() throws Exception {
        brokers();
        pick(R.id.trader_table, "示例证券");
        type(R.id.ml_phone, "1390000");
        click(R.id.ml_sendpassword);
        assertEquals("手机号码必须为11位", toast());
        verifyPhone("13900000111");
        back();
        pick(R.id.trader_table, "样板证券"); // its own server sends the code (1000 + 1904)
        assertTrue(app.current instanceof PadMobileLoginGuotaiMode);
        type(R.id.et_mobileverifed, "13900000112");
        click(R.id.btn_mobileverifed);
        assertTrue(app.runUntil(PadTradeDepartmentPicker.class, 15000) instanceof PadTradeDepartmentPicker);
        back();
        pick(R.id.trader_table, "Demo证券"); // SMS registration: the numbers to text, then the code
        assertTrue(app.current instanceof PadMobileLoginDonghaiMode);
        assertTrue(screen(), screen().contains("“KT”") && screen().contains("移动用户请发送至 10690000"));
        type(R.id.et_mobileverifed, "13900000113");
        click(R.id.btn_mobileverifed);
        assertTrue(app.runUntil(PadTradeDepartmentPicker.class, 15000) instanceof PadTradeDepartmentPicker);
        back();
        pick(R.id.trader_table, "模拟证券"); // the code is fetched (13064) and used at once
        assertTrue(app.runUntil(PadTradeDepartmentPicker.class, 15000) instanceof PadTradeDepartmentPicker);
        assertTrue(screen().startsWith("模拟证券|"));
    }

    /** J64: a broker with an auth password asks for one on the first login; it then logs in with it. */
    @Test
    public void authPasswordRegister() throws Exception {
        brokers();
        pick(R.id.trader_table, "Demo证券");
        type(R.id.et_mobileverifed, "13900000121");
        click(R.id.btn_mobileverifed);
        app.runUntil(PadTradeDepartmentPicker.class, 15000);
        app.run(1500);
        pick(R.id.department_list_content, "营业部");
        assertTrue("login window " + windowWidth(), windowWidth() > 1000); // about 0.8 of the screen, as UiUtils.setDialogWidth
        extraInput(R.id.realative_parent).setText("0000");
        assertTrue(accountLogin("64001", "640640") instanceof PadAuthCodeRegister);
        assertTrue("auth password window " + windowWidth(), windowWidth() > 1000);
        type(R.id.tl_et_authentication, "6464646");
        type(R.id.tl_et_confirm, "6464640");
        click(R.id.btn_to_register);
        assertEquals("两次输入的认证口令不一致", toast());
        type(R.id.tl_et_confirm, "6464646");
        click(R.id.btn_to_register);
        assertTrue(ShadowToast.showedToast("认证口令设置成功"));
        app.runUntil(PadTradeDepartmentPicker.class, 15000); // back through the phone login
        app.run(1500);
        pick(R.id.department_list_content, "营业部");
        extraInput(R.id.realative_parent).setText("0000");
        accountLogin("64001", "640640");
        assertEquals("认证口令错误", toast());
        extraInput(R.id.realative_parent).setText("6464646");
        assertTrue(accountLogin("64001", "640640") instanceof TradeMainMenuFrame);
    }

    /** J65: the branches of the picked area; the pick goes to the account login with that branch. */
    @Test
    public void departmentPick() throws Exception {
        brokers();
        pick(R.id.trader_table, "示例证券");
        verifyPhone("13900000131");
        assertEquals("上海|深圳|", rows((ListView) v(R.id.area_list_content)));
        assertTrue(rows((ListView) v(R.id.department_list_content)).startsWith("1.上海"));
        pick(R.id.area_list_content, "深圳");
        assertEquals("1.深圳示例路营业部|2.深圳示范大道营业部|", rows((ListView) v(R.id.department_list_content)));
        pick(R.id.department_list_content, "2.深圳示范大道营业部");
        assertTrue(app.current instanceof PadTradeLogin);
        assertEquals("深圳示范大道营业部", ((TextView) v(R.id.et_dept)).getText().toString());
    }

    /** J66: the account types come from the server; empty fields are refused; a login opens the trade menu. */
    @Test
    public void accountLogin() throws Exception {
        brokers();
        pick(R.id.trader_table, "示例证券");
        verifyPhone("13900000141");
        pick(R.id.department_list_content, "营业部");
        assertTrue(screen(), screen().contains("账号类型：|资金帐户|"));
        accountLogin("66001", "");
        assertEquals("账号或密码不能为空", toast());
        assertTrue(accountLogin("66001", "660660") instanceof TradeMainMenuFrame);
        assertTrue(screen(), screen().contains("资金余额："));
    }

    /** J67: the captcha broker; the risk disclaimer is signed (bank bind 12120), then the login goes through. */
    @Test
    public void bankBind() throws Exception {
        brokers();
        pick(R.id.trader_table, "模拟证券");
        app.runUntil(PadTradeDepartmentPicker.class, 15000);
        app.run(1500);
        pick(R.id.department_list_content, "营业部");
        TextView code = (TextView) v(1004);
        extraInput(R.id.realative_parent).setText("x" + code.getText());
        accountLogin("67001", "670670");
        assertEquals("验证码错误", toast());
        extraInput(R.id.realative_parent).setText(code.getText());
        accountLogin("67001", "670670");
        assertEquals("请先阅读并签署风险揭示书", toast());
        assertTrue(ok().startsWith("风险揭示|"));
        assertTrue(ok().startsWith("风险揭示确认结果|风险揭示书已签署"));
        extraInput(R.id.realative_parent).setText(code.getText());
        assertTrue(accountLogin("67001", "670670") instanceof TradeMainMenuFrame);
    }

    /** J77: the login centre's delete button lists the saved accounts and deletes one. */
    @Test
    public void deleteAccount() throws Exception {
        newAccount("13900000171", "77001", "770770");
        tree("帐号切换");
        ok();
        click(R.id.shanchu_btn);
        assertTrue(app.current instanceof PadDelAccount);
        ListView list = (ListView) v(R.id.account_list);
        assertTrue(rows(list), rows(list).startsWith("示例证券---77001|"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_del).performClick();
        assertTrue(ok().contains("77001"));
        assertEquals("已删除账号：77001", toast());
        assertEquals(0, list.getAdapter().getCount());
    }

    // ---- the trade menu (J68-J76, J78) ----

    /** J68: tree menu and top buttons; switch account can be cancelled; quit ends the session. */
    @Test
    public void tradeMenu() throws Exception {
        newAccount("13900000181", "68001", "680680");
        String menu = rows((ListView) v(R.id.table_pad_tree_menu));
        assertTrue(menu, menu.startsWith("买入|卖出|撤单|资金股票|当日委托|") && menu.endsWith("帐号切换|退出交易|"));
        click(R.id.btn_buy);
        assertTrue(screen().startsWith("返回|买入|"));
        tree("帐号切换");
        dialog(false);
        assertTrue(app.current instanceof TradeMainMenuFrame);
        tree("退出交易");
        assertTrue(ok().contains("确定要退出交易吗"));
        assertTrue(app.current.isFinishing());
        assertFalse(TradeHelper.hasSession());
    }

    /** J69: capital per currency and the holdings; a holding's row opens its sell page. */
    @Test
    public void capitalAndHoldings() throws Exception {
        newAccount("13900000191", "69001", "690690");
        assertTrue(screen(), screen().contains("币种：0|资金余额："));
        assertTrue(light(find(v(R.id.capital_table), TextView.class)) && light(find(v(R.id.table_pad_tree_menu), TextView.class)));
        assertTrue(cell("可用数量", "招商银行").matches("\\d+"));
        click(R.id.btn_money_us);
        assertTrue(screen(), screen().contains("币种：1|资金余额：10000.00|"));
        assertTrue(tableRows(), tableRows().startsWith("[招商银行, "));
        tapRow(0);
        assertTrue(screen().startsWith("返回|卖出|"));
        assertEquals("600036", ((TextView) v(R.id.entrust_et_stkcode)).getText().toString());
        assertTrue(((TextView) v(R.id.entrust_tv_maxnum_value)).getText().toString().matches("\\d+股"));
    }

    /** J70: buying shows the quote, the maximum and the order number; the order is in the holdings and the records. */
    @Test
    public void buySell() throws Exception {
        newAccount("13900000201", "70001", "700700");
        click(R.id.btn_buy);
        type(R.id.entrust_et_stkcode, "601318");
        app.run(2000);
        assertEquals("中国平安", ((TextView) v(R.id.entrust_tv_stkname)).getText().toString());
        assertTrue(light(v(R.id.entrust_et_stkcode)));
        assertTrue(((TextView) v(R.id.entrust_tv_maxnum_value)).getText().toString().matches("\\d+股"));
        type(R.id.entrust_et_dealnum, "100");
        click(R.id.entrust_btn_deal);
        assertTrue(ok().contains("委托数量：100"));
        assertTrue(toast(), toast().matches("委托已提交，合同号：\\d+"));
        String number = toast().replaceAll("\\D", "");
        click(R.id.btn_capital);
        assertTrue(tableRows(), tableRows().contains("[中国平安, "));
        tree("当日成交");
        assertTrue(tableRows(), tableRows().contains("[中国平安, "));
        assertTrue(order("卖出", "601318", null, "100").matches("委托已提交，合同号：\\d+"));
    }

    /** J71: an open order is listed for cancelling; the confirmed cancel is answered and the list reloaded. */
    @Test
    public void cancelOrder() throws Exception {
        newAccount("13900000211", "71001", "710710");
        String number = order("买入", "000001", "10.00", "100").replaceAll("\\D", "");
        click(R.id.btn_cancel);
        assertTrue(tableRows(), cell("委托时间", number).matches("\\d\\d:\\d\\d:\\d\\d"));
        int row = java.util.Arrays.asList(tableRows().split("\n")).indexOf(
                java.util.Arrays.stream(tableRows().split("\n")).filter(r -> r.contains(number)).findFirst().get());
        tapRow(row);
        String confirm = ok();
        assertTrue(confirm, confirm.contains("买卖方向：买入") && confirm.contains("委托编号：" + number));
        assertTrue(ok().contains("撤单成功，委托号 " + number));
        assertFalse(tableRows().contains(number));
    }

    /** J72: the chart's trade menu opens quick buy; a tap on an ask level opens it with that price. */
    @Test
    public void quickBuySell() throws Exception {
        newAccount("13900000221", "72001", "720720");
        Activity before = app.current;
        v(R.id.search_button).performClick();
        follow(before);
        type(R.id.edit_text, "600000");
        app.run(1500);
        pick(R.id.result_list, "600000");
        assertTrue(app.runUntil(StockChartScreen.class, 15000) instanceof StockChartScreen);
        app.run(3000);
        Activity chart = app.current;
        menu(4);
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = find(popup.getContentView(), GridView.class);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        follow(chart);
        assertTrue(app.current instanceof PadQuickBuySell);
        assertEquals("浦发银行", ((TextView) v(R.id.entrust_tv_stkname)).getText().toString());
        type(R.id.entrust_et_price, "10.00");
        type(R.id.entrust_et_dealnum, "100");
        click(R.id.entrust_btn_deal);
        assertTrue(ok().contains("证券代码：600000"));
        click(R.id.btn_cancel_order); // quick cancel lists the open orders
        assertTrue(table().getHeight() > 0);
        assertEquals("买入", cell("买卖方向", "浦发银行"));
        app.current = chart;
        draw();
        TenLevelView levels = find(chart.getWindow().getDecorView(), TenLevelView.class);
        touch(levels, 10, levels.getHeight() / 24f); // the first row: ask 5
        follow(chart);
        assertTrue(app.current instanceof PadQuickBuySell);
        assertEquals("10.31", ((TextView) v(R.id.entrust_et_price)).getText().toString());
    }

    /** J73: today's entrusts and deals; history by date range, a range before today having none. */
    @Test
    public void records() throws Exception {
        newAccount("13900000231", "73001", "730730");
        String number = order("买入", "000002", null, "200").replaceAll("\\D", "");
        tree("当日委托");
        assertEquals("已成", cell("委托状态", number));
        assertTrue(cell("委托时间", number).matches("\\d\\d:\\d\\d:\\d\\d"));
        tree("资金流水");
        click(R.id.btn_search);
        assertTrue(tableRows(), cell("发生金额", "证券买入").matches("-\\d+\\.\\d\\d"));
        tree("历史成交");
        assertEquals("200", cell("成交数量", "万科Ａ"));
        type(R.id.et_start_date, "20200101");
        type(R.id.et_end_date, "20200131");
        click(R.id.btn_search);
        assertEquals("没有数据", toast());
        type(R.id.et_end_date, "20191231");
        click(R.id.btn_search);
        assertEquals("起始日期不能晚于结束日期", toast());
    }

    /** J74: bank to securities with its password, the confirm dialog and the answer; the bank balance. */
    @Test
    public void bankTransfer() throws Exception {
        newAccount("13900000241", "74001", "740740");
        tree("银行余额查询");
        type(R.id.et_pwd_of_bank, "1234");
        click(R.id.btn_confirm);
        double balance = Double.parseDouble(((TextView) v(R.id.et_transfer_amount)).getText().toString());
        assertTrue(light(v(R.id.et_transfer_amount)));
        tree("银证转账");
        type(R.id.et_transfer_amount, "1000");
        click(R.id.btn_confirm);
        assertEquals("银行密码不能为空", toast());
        type(R.id.et_pwd_of_bank, "1234");
        click(R.id.btn_confirm);
        assertTrue(ok().contains("金额：1000"));
        assertEquals("银行转证券 1000.00 成功", toast());
        tree("银行余额查询");
        type(R.id.et_pwd_of_bank, "1234");
        click(R.id.btn_confirm);
        assertEquals(balance - 1000, Double.parseDouble(((TextView) v(R.id.et_transfer_amount)).getText().toString()), 0.001);
    }

    /** J75: the transfer records of the chosen bank. */
    @Test
    public void transferRecords() throws Exception {
        newAccount("13900000251", "75001", "750750");
        tree("证银转账");
        type(R.id.et_transfer_amount, "250");
        type(R.id.et_pwd_of_trade, "1234");
        click(R.id.btn_confirm);
        ok();
        tree("流水查询");
        click(R.id.buttonToInquire);
        assertTrue(tableRows(), tableRows().contains("[证券转银行, 示例银行, ") && tableRows().contains(", 250.00, 人民币, 成功]"));
        assertEquals("250.00", cell("转账金额", "证券转银行"));
    }

    /** J76: allocation to a sub-account and the merge back; both are in the capital transfer records. */
    @Test
    public void capitalTransfer() throws Exception {
        newAccount("13900000261", "76001", "760760");
        tree("资金调拨");
        ((android.widget.Spinner) v(R.id.spinner_account_in)).setSelection(1);
        app.run(500);
        // a lone decimal point is no amount
        type(R.id.et_out_amount, ".");
        click(R.id.btn_confirm);
        assertEquals("调拨金额不能为空", toast());
        type(R.id.et_out_amount, "500");
        click(R.id.btn_confirm);
        assertTrue(ok().contains("转入账户：示例银行(1000002)"));
        assertEquals("资金调拨 500.00 成功", toast());
        tree("资金合并");
        click(R.id.btn_confirm);
        assertTrue(ok().contains("归集账户：1000001"));
        assertTrue(toast(), toast().matches("资金归集 [\\d.]+ 成功"));
        tree("当日资金调拨");
        assertTrue(tableRows(), tableRows().contains("资金调拨, 500.00, 1000001, 1000002, 成功") && tableRows().contains("资金归集"));
        assertEquals("1000002", cell("转入资金账号", "资金调拨"));
    }

    /** J78: after the timeout chosen in the settings without a touch, the protection dialog ends the session. */
    @Test
    public void idleProtection() throws Exception {
        newAccount("13900000281", "78001", "780780");
        menu(6);
        View settings = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        settings.findViewById(R.id.window_trade_setting).performClick();
        settings.findViewById(R.id.timeout_layout).performClick();
        ListView times = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.window2_listview);
        times.performItemClick(times.getAdapter().getView(0, null, times), 0, 0);
        assertTrue(texts(settings).contains("交易超时时间|5分钟|"));
        Activity frame = app.current;
        for (int k = 0; k < 31 && !(app.current instanceof ProtectionActivity); k++) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            app.step();
        }
        assertTrue(app.current instanceof ProtectionActivity);
        assertTrue(ok().contains("交易保护时间已到"));
        assertTrue(frame.isFinishing());
        assertFalse(TradeHelper.hasSession());
    }
}
