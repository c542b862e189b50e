/*
 * Covers the title bar's login, account and commentary buttons and the settings popup of bottom
 * menu button 6, through AppDriver and the static helpers of QuoteListJobsTest. Each test starts
 * at home with startToHome and clicks view ids on the current screen or in the latest popup or
 * dialog. After each action it runs the app clock, then reads the outcome from the latest toast,
 * alert, popup, the settings database or GlobalState fields. Because alert only reports a dialog
 * that is still showing, tests dismiss each alert before the next step that checks one.
 */
package com.melnero.gpad;

import static com.melnero.gpad.QuoteListJobsTest.popup;
import static com.melnero.gpad.QuoteListJobsTest.texts;
import static com.melnero.gpad.QuoteListJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The quote account and settings jobs (J6, J8-J10, J14, J17), run from dzh against the stand-in
 * quote server: the title bar's login, user-name and message buttons, and the settings popup of
 * bottom menu button 6.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class SettingsJobsTest {
    /**
     * A new AppDriver for every test, since JUnit makes a fresh instance per test method.
     */
    AppDriver app = new AppDriver();

    @After
    public void stop() throws Exception {
        app.stop();
        AppDriver.freshProcess();
    }

    void click(int id) throws Exception {
        app.current.findViewById(id).performClick();
        app.run(1500);
    }

    /**
     * Gives the latest alert's message, or "" when there is none or it is no longer showing, so an
     * alert dismissed earlier cannot match.
     */
    static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() ? "" : String.valueOf(org.robolectric.Shadows.shadowOf(d).getMessage());
    }

    /** Logs in from the title bar's login button with the given name and password. */
    void login(String name, String password) throws Exception {
        // Fills the name and password fields of the popup and presses its button. 2000 ms let the
        // server reply before the caller checks the toast or alert.
        click(R.id.denglu_button);
        View form = popup().getContentView();
        ((TextView) form.findViewById(R.id.regaccunt_et1)).setText(name);
        ((TextView) form.findViewById(R.id.regaccunt_et2)).setText(password);
        form.findViewById(R.id.regaccunt_btn1).performClick();
        app.run(2000);
    }

    /** Opens the settings popup with bottom menu button 6 and returns its view. */
    View settings() throws Exception {
        // menu's wait loop runs out without a screen change, since the button opens a popup.
        QuoteListJobsTest.menu(app, 6);
        PopupWindow settings = popup();
        assertTrue(settings.isShowing());
        return settings.getContentView();
    }

    /** The item texts of the option list the settings popup shows, after picking item pick (-1: none). */
    static String pickOption(int pick) {
        // The option list is in the latest dialog, not in the popup. Its texts are read before the
        // pick, so the whole list is returned even if picking closes the dialog.
        android.widget.ListView list = (android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(R.id.window2_listview);
        String r = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) r += texts(list.getAdapter().getView(i, null, list));
        if (pick >= 0) list.performItemClick(list.getAdapter().getView(pick, null, list), pick, pick);
        return r;
    }

    String title() {
        return texts(app.current.findViewById(R.id.main_container_title));
    }

    @Test
    public void loginPopupFromHomeAndList() throws Exception {
        app.startToHome();
        // "abc" has 3 characters, below the 4 the toast asks for. The popup stays open and the
        // name field is cleared.
        login("abc", "123456");
        assertEquals("用户名不能少于4位，密码不能少于6位！", toast());
        assertTrue(popup().isShowing());
        assertEquals("", ((TextView) popup().getContentView().findViewById(R.id.regaccunt_et1)).getText().toString());
        popup().dismiss();
        // the list's login button opens the same popup
        QuoteListJobsTest.menu(app, 3);
        // A wrong password gives an alert, the popup stays open and the title still offers 登录.
        login("demo", "654321");
        assertEquals("登录失败，请检查用户名和密码。", alert());
        assertTrue(popup().isShowing());
        assertTrue(title().startsWith("登录|"));
        popup().dismiss();
        // The right password closes the popup, the title shows the name and 注销, and the name is
        // stored under USER_NAME.
        login("demo", "123456");
        assertEquals("登录成功！", alert());
        assertTrue(!popup().isShowing());
        assertTrue(title(), title().startsWith("demo||注销|"));
        assertEquals("demo", com.melnero.gpad.database.SettingsDatabase.getInstance(app.current).getString("USER_NAME"));
    }

    @Test
    public void accountInfoShowsGradeAndPoints() throws Exception {
        app.startToHome();
        login("demo", "123456");
        click(R.id.loginname_button);
        PopupWindow info = popup();
        assertTrue(info.isShowing());
        // Labels and values come as two multi-line texts. The user ID value is empty, so the
        // values end in "\n\n".
        assertEquals("账户信息|等级\n积分\n用户名\n用户ID\n|1\n80\ndemo\n\n|", texts(info.getContentView()));
    }

    @Test
    public void commentaryPopupPages() throws Exception {
        app.startToHome();
        // the commentary is asked for each minute
        app.run(61000);
        WindowActivity home = (WindowActivity) app.current;
        // The message icon opens the popup only when the commentary has not already opened it by
        // itself.
        if (home.getPopupWindow() == null || !home.getPopupWindow().isShowing()) click(R.id.messageTitleImg);
        com.melnero.gpad.ui.component.SearchPopup box = home.getPopupWindow();
        TextView text = (TextView) box.findViewById(R.id.content_text);
        // The popup starts on the later entry with its right button gone. Left moves to the
        // earlier entry and shows right, and right moves back and hides it again.
        assertEquals("14:00 沪指震荡上行，成交额较前一交易日略有放大。", text.getText().toString());
        assertEquals(View.GONE, box.getRightButton().getVisibility());
        box.getLeftButton().performClick();
        app.run(1500);
        assertEquals("10:30 新能源汽车板块走强，比亚迪涨逾2%。", text.getText().toString());
        assertEquals(View.VISIBLE, box.getRightButton().getVisibility());
        box.getRightButton().performClick();
        app.run(1500);
        assertEquals("14:00 沪指震荡上行，成交额较前一交易日略有放大。", text.getText().toString());
        assertEquals(View.GONE, box.getRightButton().getVisibility());
    }

    @Test
    public void settingsTabsIntervalAndCommentaryOption() throws Exception {
        app.startToHome();
        View s = settings();
        assertTrue(texts(s).startsWith("基本设置|交易设置|公告信息|检查更新|关于我们|列表刷新|5秒|10秒|15秒|20秒|走势刷新|"));
        // the list refresh interval paces the index ticker of the bottom bar, which rolls its
        // fourth index at each refresh
        s.findViewById(R.id.list_update_intervale_20).performClick();
        // The click sets the global interval at once, before the popup closes.
        assertEquals(20, GlobalState.refreshIntervalSeconds);
        popup().dismiss();
        // In 12 s, at most one roll fits at 20 s intervals, and at least two at 5 s.
        assertTrue(rolls(12000) <= 1);
        s = settings();
        s.findViewById(R.id.list_update_intervale_5).performClick();
        popup().dismiss();
        assertTrue(rolls(12000) >= 2);
        // the commentary option is kept, then set back
        s = settings();
        s.findViewById(R.id.optinal_jiepan).performClick();
        // Picking index 1 stores 1 under INFO_AUTO_SHOW. Picking index 0 afterwards sets
        // infoAutoShow back to 0.
        assertEquals("自动弹出|不自动弹出|", pickOption(1));
        assertTrue(texts(s).contains("|实时解盘|不自动弹出|"));
        assertEquals(1, com.melnero.gpad.database.SettingsDatabase.getInstance(app.current).getInt("INFO_AUTO_SHOW"));
        s.findViewById(R.id.optinal_jiepan).performClick();
        pickOption(0);
        assertEquals(0, GlobalState.infoAutoShow);
    }

    /** How often the fourth index of the bottom bar changes in the given time. */
    int rolls(long millis) throws Exception {
        int n = 0;
        // Checks the slot every 500 ms, so two changes inside one check count as one.
        String last = fourthIndex();
        for (long t = 0; t < millis; t += 500) {
            app.run(500);
            if (!fourthIndex().equals(last)) n++;
            last = fourthIndex();
        }
        return n;
    }

    String fourthIndex() {
        return ((TextView) app.current.findViewById(R.id.indexNameFour)).getText().toString();
    }

    @Test
    public void myStocksCloudSync() throws Exception {
        app.startToHome();
        View s = settings();
        s.findViewById(R.id.optional_upload).performClick();
        app.run(1500);
        // Uploading before login only asks the user to log in.
        assertEquals("请先登录后再使用此功能。", alert());
        // Each alert is dismissed so the next alert call sees only the newer one.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        popup().dismiss();
        login("demo", "123456");
        System.out.println("DBG " + GlobalState.userName + " " + GlobalState.sessionToken + " " + GlobalState.loggedIn + " alert=" + alert() + " title=" + title());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // My stocks are copied before the upload, to compare after clearing and downloading.
        java.util.Vector<Object> mine = new java.util.Vector<Object>(GlobalState.freeStocks);
        s = settings();
        s.findViewById(R.id.optional_upload).performClick();
        app.run(1500);
        assertEquals("自选股上传成功。", alert());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        s.findViewById(R.id.optional_clear).performClick();
        // Clearing first asks for confirmation. The positive button empties the list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.run(500);
        assertEquals("自选股已清空。", alert());
        assertEquals(0, GlobalState.freeStocks.size());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        s.findViewById(R.id.optional_download).performClick();
        app.run(1500);
        assertEquals("自选股下载成功。", alert());
        assertEquals(mine, GlobalState.freeStocks);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // One stock is dropped locally, and sync must bring the count back to the uploaded size.
        GlobalState.freeStocks.remove(0);
        s.findViewById(R.id.optional_syn).performClick();
        app.run(3000);
        assertEquals("自选股同步成功。", alert());
        assertEquals(mine.size(), GlobalState.freeStocks.size());
    }

    @Test
    public void tradeTimeoutAndClearData() throws Exception {
        app.startToHome();
        View s = settings();
        s.findViewById(R.id.window_trade_setting).performClick();
        assertTrue(texts(s).contains("|交易超时时间|30分钟|清除数据|"));
        s.findViewById(R.id.timeout_layout).performClick();
        // Index 1 picks 10 minutes, which shows in the row and in TradeSession.timeInterval.
        assertEquals("5分钟|10分钟|15分钟|30分钟|", pickOption(1));
        assertTrue(texts(s).contains("|交易超时时间|10分钟|"));
        // kept for the trade session (the trade database keeps it for the traders it holds)
        assertEquals(10, com.melnero.gpad.trade.TradeSession.timeInterval);
        s.findViewById(R.id.btn_clear_data).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the clear finishes the current screen.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.run(500);
        assertTrue(app.current.isFinishing());
    }
}
