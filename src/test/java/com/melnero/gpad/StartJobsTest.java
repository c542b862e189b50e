package com.melnero.gpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melnero.gpad.application.TradeDatabase;
import com.melnero.gpad.database.SettingsDatabase;
import com.melnero.gpad.network.RequestManager;
import com.melnero.gpad.trade.PadTradeLoginCenter;
import com.melnero.gpad.ui.component.ActionBar;
import com.melnero.gpad.view.HangqingListScreen;
import com.melnero.gpad.view.HomePageScreen;
import com.melnero.gpad.view.InitScreen;
import com.melnero.gpad.view.NoticeScreen;
import com.melnero.gpad.view.ScrectScreen;
import com.melnero.gpad.view.StockChartScreen;
import com.melnero.gpad.view.SymbolSearchPopupScreen;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start and the shell of the app, run as a user does: from dzh against the stand-ins (JOBS.md
 * J1-J5, J7, J11-J13, J16, J20, J25-J27). The app's timers (TimerHandler, InitScreen, the request
 * deadlines) read the clock of the main looper here, so that a test can let their time pass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi", instrumentedPackages = { "com.melnero.gpad.TimerHandler",
        "com.melnero.gpad.network.PendingRequest", "com.melnero.gpad.view.InitScreen" })
public class StartJobsTest {
    private final AppDriver app = new AppDriver();

    @After
    public void stop() throws Exception {
        app.stop();
        AppDriver.freshProcess();
    }

    /** Lets the given time pass on the app's clock, then runs the app a moment for the replies. */
    private void later(int seconds) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        app.run(1000);
    }

    /** The alert dialog shown last (the spinner is a plain Dialog). */
    private static AlertDialog latestAlert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog) return (AlertDialog) shown.get(i);
        }
        return null;
    }

    /** Presses a button of a dialog; its click reaches the listener through the main looper. */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the app until it shows another screen than the given one. */
    private Activity next(Activity before) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; app.current == before && System.currentTimeMillis() < end;) {
            app.step();
        }
        return app.current;
    }

    /** The text of a line of the quote stand-in's data file, after its tag. */
    private static String data(String tag) throws Exception {
        for (String line : Files.readAllLines(Paths.get("stubs/data/quotes.txt"))) {
            if (line.startsWith(tag + " ")) return line.substring(tag.length() + 1);
        }
        return null;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static SettingsDatabase settings() {
        return SettingsDatabase.getInstance(context());
    }

    /** Clicks button i of the bottom menu bar of a main screen. */
    private static void menu(Activity screen, int i) {
        ViewGroup buttons = screen.findViewById(R.id.mainMenuToolbarCtrl);
        ((ViewGroup) buttons.getChildAt(i)).getChildAt(0).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** J1: a display of another size gets the warning; continue opens InitScreen, quit finishes. */
    @Test
    @Config(qualifiers = "w1024dp-h600dp-land-mdpi")
    public void deviceMismatchWarnsThenContinuesOrQuits() throws Exception {
        Activity dzh = app.launch();
        assertEquals(dzh.getString(R.string.device_error_tips), message(latestAlert()));
        press(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        Intent next = shadowOf(dzh).getNextStartedActivity();
        assertEquals(InitScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(dzh.isFinishing());

        Activity again = app.launch();
        press(latestAlert(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /**
     * J1, J2: on the tablet it is built for, dzh opens InitScreen at once; InitScreen's progress bar
     * runs to its end while it shakes hands with the saved server (1000), whose reply gives the
     * server's notice, the latest version and its download address.
     */
    @Test
    public void initShakesHandsWithTheSavedServer() throws Exception {
        app.startServers();
        assertTrue(app.launch().isFinishing());
        Activity init = app.step();
        assertTrue(init instanceof InitScreen);
        app.runUntil(NoticeScreen.class, 30000);
        assertEquals(95, ((SeekBar) init.findViewById(R.id.progress_horizontal)).getProgress());
        assertEquals(data("W"), ActionBar.noticeContent);
        assertEquals(data("V").split(" ")[0], AppState.latestVersion);
        assertEquals(data("V").split(" ")[2], AppState.downloadUrl);
    }

    /**
     * J2, J5: without a network InitScreen shows its failure dialog (and every screen toasts on
     * resume); when the saved server stays silent for 20 s it shows the connection failure, whose
     * OK quits.
     */
    @Test
    public void initFailsWithoutNetworkOrWhenTheServerIsSilent() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        app.launch();
        app.step();
        app.tick(300);
        assertEquals(context().getString(R.string.connect_sys_failer_tip), message(latestAlert()));
        assertEquals("当前网络部可用，请检查网络！", ShadowToast.getTextOfLatestToast());
        press(latestAlert(), AlertDialog.BUTTON_POSITIVE);

        shadowOf(cm).setActiveNetworkInfo(network);
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            settings().putString("SERIP", "127.0.0.1:" + silent.getLocalPort());
            app.launch();
            Activity init = app.step();
            app.tick(1000);
            assertFalse(latestAlert().isShowing());
            later(20);
            assertEquals(context().getString(R.string.connect_failer_tip), message(latestAlert()));
            press(latestAlert(), AlertDialog.BUTTON_POSITIVE);
            assertTrue(init.isFinishing());
        }
    }

    /**
     * J3: with a saved name and password the start logs in (2936) and loads the data batch: the
     * first-use notice text (2954), the symbol tables (2956, saved as MabiaoVersion4*.dat), market
     * names (2947); the start page then shows the user's name.
     */
    @Test
    public void initLogsInAndLoadsTheDataBatch() throws Exception {
        settings().putString("USER_NAME", "demo");
        settings().putString("USER_PASSWORD", "123456");
        app.startServers();
        app.launch();
        app.runUntil(NoticeScreen.class, 30000);
        app.tick(300);
        assertEquals(data("T").split("\\|")[1], message(latestAlert()));
        assertTrue(new File(context().getFilesDir(), "MabiaoVersion40.dat").length() > 11);
        assertEquals(data("K").split(" ")[3], AppState.marketNames[1]);
        press(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        Activity home = app.runUntil(HomePageScreen.class, 30000);
        assertEquals("demo", text(home, R.id.loginname_button));
        assertEquals(View.VISIBLE, home.findViewById(R.id.zhuxiao_button).getVisibility());
    }

    /**
     * J4: quitting the first-use agreement closes the app and keeps asking; once agreed, a later
     * start shows the server's notice and then the chosen start page (here recently viewed, 1110).
     */
    @Test
    public void noticeQuitsOrOpensTheChosenStartPage() throws Exception {
        app.startServers();
        app.launch();
        Activity notice = app.runUntil(NoticeScreen.class, 30000);
        app.tick(300);
        press(latestAlert(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(notice.isFinishing());
        assertEquals(0, settings().getInt("FIRST_WARN"));

        settings().putInt("FIRST_WARN", 1);
        settings().putInt("FIRST_VIEW", 2);
        app.launch();
        app.runUntil(NoticeScreen.class, 30000);
        app.tick(300);
        assertEquals(data("W"), message(latestAlert()));
        press(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        Activity list = app.runUntil(HangqingListScreen.class, 30000);
        assertEquals(1110, ((WindowActivity) list).getScreenId());
    }

    /**
     * J5: the bottom menu of the main frame: settings, my stocks, recently viewed, ranking, home,
     * trade (no session: the login centre). News (5) goes the way of TextUtil.openUrl, which
     * WebJobsTest follows.
     */
    @Test
    public void bottomMenuOpensTheMainScreens() throws Exception {
        Activity screen = app.startToHome();
        menu(screen, 6);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        ((WindowActivity) screen).getTitleBar().dismiss();
        int[] lists = { 1100, 1110, 4001 };
        for (int i = 0; i < lists.length; i++) {
            menu(screen, i + 1);
            screen = next(screen);
            app.tick(300);
            assertEquals(lists[i], ((WindowActivity) screen).getScreenId());
        }
        menu(screen, 0);
        screen = next(screen);
        assertTrue(screen instanceof HomePageScreen);
        menu(screen, 4);
        assertEquals(PadTradeLoginCenter.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** J7: the server's announcement (2946) shows once as prompt 100; its id is kept. */
    @Test
    public void serverAnnouncementShowsOnce() throws Exception {
        app.startToHome();
        later(GlobalState.refreshIntervalSeconds);
        AlertDialog prompt = latestAlert();
        assertTrue(prompt.isShowing());
        String[] announcement = data("A").split(" ", 2);
        assertEquals(announcement[1], message(prompt));
        assertEquals(Integer.parseInt(announcement[0]), settings().getInt("WARNING_ID"));
        press(prompt, AlertDialog.BUTTON_POSITIVE);
        later(GlobalState.refreshIntervalSeconds);
        assertFalse(latestAlert().isShowing());
    }

    /** J11: the timer refreshes the index ticker; its rolling slot moves on to the next index. */
    @Test
    public void tickerRefreshesOnTheTimer() throws Exception {
        Activity home = app.startToHome();
        app.run(1000);
        String rolling = text(home, R.id.indexNameFour);
        String[] markets = data("K").split(" ");
        assertEquals(markets[1], text(home, R.id.indexName));
        assertEquals(markets[3], text(home, R.id.indexNameTwo));
        assertEquals(home.getResources().getStringArray(R.array.rollingIndexs)[0], text(home, R.id.indexNameThree));
        later(GlobalState.refreshIntervalSeconds);
        assertFalse(rolling.equals(text(home, R.id.indexNameFour)));
    }

    /**
     * J12: a request with the spinner: a reply dismisses it, back cancels it (and drops the
     * connection), and when the server stays silent the 40 s timeout (app clock) dismisses it.
     */
    @Test
    public void spinnerEndsOnReplyBackOrTimeout() throws Exception {
        settings().putString("USER_NAME", "demo");
        settings().putString("USER_PASSWORD", "123456");
        WindowActivity home = (WindowActivity) app.startToHome();
        View name = home.findViewById(R.id.loginname_button);
        name.performClick();
        assertTrue(home.isLoading());
        app.run(1000);
        assertFalse(home.isLoading());

        // The session's server is switched, as the hidden editor does (J27), to one that accepts
        // and never answers.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            RequestManager.mode = silent.getLocalPort();
            name.performClick();
            assertTrue(home.isLoading());
            ShadowDialog.getLatestDialog().onBackPressed();
            assertFalse(home.isLoading());
            later(20);
            // a new request's spinner outlives the cancelled one's deadline, then times out
            name.performClick();
            later(25);
            assertTrue(home.isLoading());
            later(20);
            assertFalse(home.isLoading());
        }
    }

    /** J13: back on a main screen asks to quit; confirm finishes every window and closes the trade DB. */
    @Test
    public void quitFinishesAllWindows() throws Exception {
        Activity home = app.startToHome();
        SQLiteDatabase tradeDb = TradeDatabase.getInstance(home).getReadableDatabase();
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = latestAlert();
        assertEquals(home.getString(R.string.ifwantquit), message(ask));
        press(ask, AlertDialog.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
        assertFalse(tradeDb.isOpen());
    }

    /** J16: logout on Home empties the saved login and turns the title bar back to login/register. */
    @Test
    public void logoutClearsTheLogin() throws Exception {
        settings().putString("USER_NAME", "demo");
        settings().putString("USER_PASSWORD", "123456");
        Activity home = app.startToHome();
        home.findViewById(R.id.zhuxiao_button).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.denglu_button).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.loginname_button).getVisibility());
        assertEquals("", settings().getString("USER_NAME"));
        assertEquals("", settings().getString("USER_PASSWORD"));
    }

    /** J20: the home page loads its news page into the WebView under the title 首页; reload reloads it. */
    @Test
    public void homeLoadsItsPage() throws Exception {
        Activity home = app.startToHome();
        assertEquals(home.getString(R.string.shouye_title_name), text(home, R.id.middle_title_name_txt));
        WebView web = home.findViewById(R.id.my_webView);
        assertEquals("http://news.provider.example/staticize/index_gpad.html", shadowOf(web).getLastLoadedUrl());
        home.findViewById(R.id.refresh_button).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    /** Opens the search dialog from the home page's title bar. */
    private SymbolSearchPopupScreen openSearch() throws Exception {
        Activity home = app.startToHome();
        home.findViewById(R.id.search_button).performClick();
        return (SymbolSearchPopupScreen) next(home);
    }

    /** Presses keys of the search dialog's 28-key pad. */
    private static void keys(Activity search, int... positions) {
        GridView pad = search.findViewById(R.id.buttons_gridview);
        for (int p : positions) pad.performItemClick(null, p, p);
    }

    /** The code and name shown in row i of the search results. */
    private static String row(Activity search, int i) {
        ListView list = search.findViewById(R.id.result_list);
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(R.id.text_column1)).getText() + " "
                + ((TextView) row.findViewById(R.id.text_column2)).getText();
    }

    /**
     * J25: the search dialog lists a stock by its code, then by its name's initials (letter pad);
     * "+" adds it to my stocks and a tap on the row opens its chart.
     */
    @Test
    public void searchFindsByCodeOrInitialsAndOpensTheChart() throws Exception {
        SymbolSearchPopupScreen search = openSearch();
        ListView list = search.findViewById(R.id.result_list);
        keys(search, 5, 9, 9, 9, 2, 5);
        assertEquals(1, list.getCount());
        assertEquals("600036 招商银行", row(search, 0));
        keys(search, 26, 26, 26, 26, 26, 26);
        assertEquals(0, list.getCount());
        keys(search, 27, 25, 18, 24, 7);
        assertEquals("ZSYH", text(search, R.id.edit_text));
        assertEquals("600036 招商银行", row(search, 0));
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.rightImage).performClick();
        assertTrue(GlobalState.containsFreeStock("SH600036"));
        list.performItemClick(row, 0, 0);
        assertTrue(next(search) instanceof StockChartScreen);
        assertEquals("SH600036", GlobalState.currentStockCode);
    }

    /**
     * J26, J7: the voice key without a recogniser shows prompt 300; with one, its results are
     * offered below the search box and a pick fills the search.
     */
    @Test
    public void voiceKeyFillsTheSearchFromTheRecogniser() throws Exception {
        SymbolSearchPopupScreen search = openSearch();
        keys(search, 25);
        assertEquals(search.getResources().getStringArray(R.array.warn_dialog)[32], message(latestAlert()));
        press(latestAlert(), AlertDialog.BUTTON_POSITIVE);

        Intent speech = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        ResolveInfo recogniser = new ResolveInfo();
        recogniser.activityInfo = new ActivityInfo();
        recogniser.activityInfo.packageName = "com.example.speech";
        recogniser.activityInfo.name = "Recogniser";
        shadowOf(search.getPackageManager()).addResolveInfoForIntent(speech, recogniser);
        keys(search, 25);
        Intent asked = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        ArrayList<String> heard = new ArrayList<>(Arrays.asList("招商银行", "招商"));
        shadowOf(search).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        PopupWindow offered = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(offered.isShowing());
        ListView items = offered.getContentView().findViewById(R.id.menu_list_listview);
        items.performItemClick(null, 0, 0);
        assertEquals("招商银行", text(search, R.id.edit_text));
        assertEquals("600036 招商银行", row(search, 0));
    }

    /**
     * J27: typing MAX911 opens the hidden server editor (address, channel id, rights mask,
     * version); its button points this session at the typed server, leaving the saved one.
     */
    @Test
    public void max911OpensTheServerEditor() throws Exception {
        SymbolSearchPopupScreen search = openSearch();
        keys(search, 27, 12, 0, 23, 27, 8, 0, 0);
        Activity editor = next(search);
        assertTrue(editor instanceof ScrectScreen);
        String saved = settings().getString("SERIP");
        assertEquals(saved, text(editor, R.id.sce_et));
        assertEquals("1001", text(editor, R.id.sce_tx1));
        assertEquals("0", text(editor, R.id.sce_tx2));
        assertEquals("2.21", text(editor, R.id.sce_tx3));
        ((TextView) editor.findViewById(R.id.sce_et)).setText("127.0.0.1:12399");
        editor.findViewById(R.id.sce_btn).performClick();
        assertEquals("127.0.0.1", RequestManager.lastQuote);
        assertEquals(12399, RequestManager.mode);
        assertEquals(saved, settings().getString("SERIP"));
    }
}
