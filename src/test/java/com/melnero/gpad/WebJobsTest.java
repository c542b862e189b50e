package com.melnero.gpad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnero.gpad.network.RequestManager;
import com.melnero.gpad.stubs.FileServer;
import com.melnero.gpad.view.SymbolSearchPopupScreen;
import com.melnero.gpad.view.StockChartScreen;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Web pages, news, the registration page and downloads (J19-J24, J57), run from dzh. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class WebJobsTest {
    private final AppDriver app = new AppDriver();

    @After
    public void stop() throws Exception {
        RequestManager.currentHost = null;
        app.stop();
    }

    /** J19: the title's register button opens the register page, with the channel, in a popup. */
    @Test
    public void registerButtonOpensRegisterPagePopup() throws Exception {
        click(app.startToHome(), "注册");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        WebView page = popup.getContentView().findViewById(R.id.dialog_web_view);
        assertEquals("http://sq.provider.example/market/register/from/1001", shadowOf(page).getLastLoadedUrl());
    }

    /** J20: the home page's bkinfo.json is merged with the bundled list config and saved. */
    @Test
    public void homePageMergesAndSavesRankListConfig() throws Exception {
        File saved = new File(app.startToHome().getFilesDir(), "rank_list_info.json");
        for (int i = 0; i < 50 && !saved.exists(); i++) app.tick(100);
        JSONObject data = new JSONArray(new String(Files.readAllBytes(saved.toPath()), "UTF-8"))
                .getJSONObject(0).getJSONArray("data").getJSONObject(0);
        // Same "vs": the bundled entry stays; a newer "vs": the served entry replaces it.
        assertEquals("沪深Ａ股", data.getJSONArray("zdph").getJSONObject(0).getString("name"));
        assertEquals(2, data.getJSONArray("whsc").getJSONObject(0).getInt("vs"));
    }

    /**
     * J21, J24: a home page link goes to TextUtil.openUrl, which fetches it (through the app's
     * proxy fields) and hands the text to TextEncoder. HashUtil's digest name is blank, so the
     * encoder indexes an empty hash and throws: no browser screen opens (menu 5 and the start pages
     * 4/5 take the same way).
     */
    @Test
    public void homeLinkIsFetchedThenStopsAtTheBlankEncoder() throws Exception {
        Activity home = app.startToHome();
        RequestManager.currentHost = "127.0.0.1";
        RequestManager.retryCount = FileServer.PORT;
        WebView web = home.findViewById(R.id.my_webView);
        String link = "http://mnews.provider.example/wap/news/news/ipad/gncj/1.html";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> app.tick(5000));
        assertTrue(app.fileServer.requests.contains("/wap/news/news/ipad/gncj/1.html"));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** J57: the chart's info button shows the stock's news lists; a tab switches the list. */
    @Test
    public void chartInfoButtonLoadsStockNewsLists() throws Exception {
        Activity chart = openChart();
        chart.findViewById(R.id.infoButton).performClick();
        app.tick(300);
        WebView list = chart.findViewById(R.id.infoWebview);
        String base = "http://mnews.provider.example/wap/data/ipad/stock/SH/00/600000/";
        assertEquals(base + "gsgg/list.html", shadowOf(list).getLastLoadedUrl());
        click(chart, "研究报告");
        assertEquals(base + "yjbg/list.html", shadowOf(list).getLastLoadedUrl());
    }

    /** J22: a report link ending in "pdf" is downloaded to appreport.pdf and handed to a viewer. */
    @Test
    public void pdfLinkIsDownloadedAndOpened() throws Exception {
        Activity chart = openChart();
        chart.findViewById(R.id.infoButton).performClick();
        app.tick(300);
        WebView detail = chart.findViewById(R.id.infoDialogWebview);
        // The device has a PDF viewer; the link is a report link of the stand-in's pages.
        File saved = chart.getFileStreamPath("appreport.pdf");
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "pdf.viewer";
        viewer.activityInfo.name = "pdf.viewer.View";
        shadowOf(chart.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(saved), "application/pdf"), viewer);
        String link = "http://127.0.0.1:" + FileServer.PORT + "/report/600000.pdf";
        shadowOf(detail).getWebViewClient().shouldOverrideUrlLoading(detail, link);
        Intent view = null;
        for (int i = 0; i < 50 && view == null; i++) {
            app.tick(100);
            view = shadowOf(chart).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(saved.getPath(), view.getData().getPath());
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/www/report/600000.pdf").toPath()),
                Files.readAllBytes(saved.toPath()));
    }

    /** J23: menu 6, update tab: a newer version offered by the handshake is downloaded and installed. */
    @Test
    public void updateTabDownloadsAndInstallsNewVersion() throws Exception {
        Activity home = app.startToHome();
        menu(home, 6);
        PopupWindow settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        settings.getContentView().findViewById(R.id.window_update).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(ask).getMessage().toString().contains("2.25"));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = null;
        for (int i = 0; i < 50 && install == null; i++) {
            app.tick(100);
            install = shadowOf(home).getNextStartedActivity();
        }
        // kept in the app's private files; the installer reads it through the app's provider
        assertFalse(new File(Environment.getExternalStorageDirectory(), "appUpdate.apk").exists());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (java.io.InputStream in = home.getContentResolver().openInputStream(install.getData())) {
            assertEquals("stand-in update package of gpad 2.25\n", new String(in.readAllBytes()));
        }
    }

    /** Home → search → "600000" → the stock's chart. */
    private Activity openChart() throws Exception {
        click(app.startToHome(), "搜索");
        Activity search = app.runUntil(SymbolSearchPopupScreen.class, 10000);
        ((EditText) search.findViewById(R.id.edit_text)).setText("600000");
        app.tick(300);
        ListView results = search.findViewById(R.id.result_list);
        results.performItemClick(null, 0, 0);
        return app.runUntil(StockChartScreen.class, 10000);
    }

    private void menu(Activity activity, int index) throws Exception {
        ViewGroup menu = activity.findViewById(R.id.mainMenuToolbarCtrl);
        ((com.melnero.gpad.ui.component.MainMenuToolBarButtonCtrl) menu.getChildAt(index)).getButton().performClick();
        app.tick(300);
    }

    private void click(Activity activity, String text) throws Exception {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
        app.tick(300);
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
}
