package com.melnero.gpad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnero.gpad.ui.component.MainMenuCtrl;
import com.melnero.gpad.ui.component.MainMenuToolBarButtonCtrl;
import com.melnero.gpad.trade.TradeMainMenuFrame;
import com.melnero.gpad.ui.component.TableView;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TradeJobsTest {
    AppDriver app = new AppDriver();

    @After
    public void stop() throws Exception {
        app.stop();
    }

    Activity start() throws Exception {
        for (int k = 0;; k++) {
            try {
                return app.startToHome();
            } catch (java.net.BindException e) {
                if (k == 120) throw e;
                Thread.sleep(1000);
            }
        }
    }

    Activity menu(int n) throws Exception {
        MainMenuCtrl ctrl = (MainMenuCtrl) app.current.findViewById(R.id.mainMenuToolbarCtrl);
        Activity before = app.current;
        ((MainMenuToolBarButtonCtrl) ctrl.getChildAt(n)).getButton().performClick();
        for (int k = 0; k < 50 && app.current == before; k++) app.step();
        app.run(1500);
        return app.current;
    }

    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        String r = "";
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) r += texts(((ViewGroup) v).getChildAt(i));
        return r;
    }

    void shot(String name) throws Exception {
        System.out.println("SHOT " + name + " " + app.current.getClass().getSimpleName() + ": "
                + texts(app.current.getWindow().getDecorView()) + " toast=" + ShadowToast.getTextOfLatestToast());
        AppDriver.screenshot(app.current, new File("target/screens"), name);
    }

    View v(int id) {
        return app.current.findViewById(id);
    }

    void click(int id) throws Exception {
        Activity before = app.current;
        v(id).performClick();
        for (int k = 0; k < 30 && app.current == before; k++) app.step();
    }

    void type(int id, String text) {
        ((TextView) v(id)).setText(text);
    }

    Activity await(Class<? extends Activity> c) throws Exception {
        return app.runUntil(c, 15000);
    }

    /** Picks the row of a list showing the given text. */
    void pick(int listId, String text) throws Exception {
        android.widget.ListView list = (android.widget.ListView) v(listId);
        Activity before = app.current;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, i);
                for (int k = 0; k < 30 && app.current == before; k++) app.step();
                app.run(1500);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** A new account from the trade button: broker, phone code, branch, account login; ends on the trade menu. */
    Activity login(String broker, String phone, String account, String password) throws Exception {
        menu(4);
        click(R.id.tianjia_btn);
        app.run(1500);
        pick(R.id.trader_table, broker);
        type(R.id.ml_phone, phone);
        click(R.id.ml_sendpassword);
        app.run(1500);
        String t = ShadowToast.getTextOfLatestToast().toString();
        type(R.id.ml_password, t.substring(t.length() - 6));
        click(R.id.confirm_btn);
        await(com.melnero.gpad.trade.PadTradeDepartmentPicker.class);
        app.run(1500);
        pick(R.id.department_list_content, "营业部");
        app.run(1500);
        type(R.id.et_account, account);
        type(R.id.et_password, password);
        click(R.id.btn_login);
        return await(com.melnero.gpad.trade.TradeMainMenuFrame.class);
    }

    /** The shown alert dialog's texts; presses its positive button when ok. */
    String dialog(boolean ok) throws Exception {
        java.util.List<android.app.Dialog> shown = new java.util.ArrayList<>(org.robolectric.shadows.ShadowDialog.getShownDialogs());
        java.util.Collections.reverse(shown);
        for (android.app.Dialog d : shown) {
            if (d.isShowing() && d instanceof android.app.AlertDialog) {
                String t = texts(d.getWindow().getDecorView());
                if (ok) ((android.app.AlertDialog) d).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
                app.run(1500);
                return t;
            }
        }
        return null;
    }

    String ok() throws Exception {
        return dialog(true);
    }

    static <T> T find(View v, Class<T> c) {
        if (c.isInstance(v)) return c.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), c);
            if (t != null) return t;
        }
        return null;
    }

    TableView table() {
        return find(app.current.getWindow().getDecorView(), TableView.class);
    }

    /** The rows the page's table shows. */
    String rows() {
        String r = "";
        for (Object row : table().getRows()) r += java.util.Arrays.toString((Object[]) row) + "\n";
        return r;
    }

    /** Taps the given row of the page's table where it is drawn. */
    void tapRow(int row) throws Exception {
        TableView t = table();
        java.lang.reflect.Field f = TableView.class.getDeclaredField("scaledRowHeight");
        f.setAccessible(true);
        int h = f.getInt(t);
        int[] at = new int[2];
        t.getLocationInWindow(at);
        float x = at[0] + 20, y = at[1] + h * (row + 1) + h / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        app.current.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, 0, x, y, 0));
        app.current.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, 1, x, y, 0));
        app.run(1500);
    }

    @Test
    public void explore() throws Exception {
        start();
        login("示例证券", "13900000003", "20002", "111111");
        pick(R.id.table_pad_tree_menu, "银证转账");
        shot("k1");
        type(R.id.et_transfer_amount, "1000");
        type(R.id.et_pwd_of_bank, "1234");
        click(R.id.btn_confirm);
        System.out.println("DLG " + ok());
        shot("k2");
        pick(R.id.table_pad_tree_menu, "银行余额查询");
        type(R.id.et_pwd_of_bank, "1234");
        type(R.id.et_pwd_of_trade, "1234");
        click(R.id.btn_confirm);
        app.run(1500);
        shot("k3");
        pick(R.id.table_pad_tree_menu, "流水查询");
        shot("k4");
        click(R.id.buttonToInquire);
        app.run(1500);
        shot("k5");
        System.out.println("ROWS " + rows());
        pick(R.id.table_pad_tree_menu, "资金合并");
        shot("k6");
        System.out.println("ROWS " + rows());
        pick(R.id.table_pad_tree_menu, "资金调拨");
        shot("k7");
        System.out.println("ROWS " + rows());
        pick(R.id.table_pad_tree_menu, "当日资金调拨");
        shot("k8");
        System.out.println("ROWS " + rows());
        pick(R.id.table_pad_tree_menu, "帐号切换");
        System.out.println("DLG " + dialog(false));
        pick(R.id.table_pad_tree_menu, "退出交易");
        System.out.println("DLG " + ok());
        app.run(2000);
        shot("k9");
    }
}
