package com.melnero.gpad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.melnero.gpad.database.SettingsDatabase;
import com.melnero.gpad.stubs.FileServer;
import com.melnero.gpad.stubs.QuoteServer;
import com.melnero.gpad.stubs.TradeServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of a run: starts the stand-in quote server on 127.0.0.1, points the app at it
 * through the saved server setting (SERIP), builds the launcher dzh, follows each activity that
 * the app starts and runs the main looper so that the app's own timers tick.
 */
public final class AppDriver {
    public QuoteServer quoteServer;
    public HttpServer tradeServer;
    public FileServer fileServer;
    public Activity current;

    /** Starts the stand-in servers and saves the server setting; call before {@link #launch}. */
    public AppDriver startServers() throws Exception {
        // The trade stand-in listens where the quote stand-in's data file names it (its trader line);
        // the file stand-in where its update address (V line) names it.
        startFixedPortServers();
        int port = freePort();
        quoteServer = new QuoteServer(port, "stubs/data/quotes.txt");
        quoteServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SettingsDatabase.getInstance(app).putString("SERIP", "127.0.0.1:" + port);
        // The files the app fetches by HTTP (rank-list JSON, update package, PDF): the .example
        // addresses reach the file stand-in through the JVM's proxy setting.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(FileServer.PORT));
        return this;
    }

    public void stop() throws Exception {
        if (quoteServer != null) quoteServer.stop();
        if (tradeServer != null) tradeServer.stop(0);
        if (fileServer != null) fileServer.stop();
    }

    /**
     * A fresh process for the next test: Robolectric keeps the app's classes, and so its
     * singletons, loaded from one test to the next in this JVM. Ends the run of the test before as
     * the app's quit does (LogoutClickListener: trade state, tick thread, connections, windows),
     * drops its pending spinner requests and the settings and trade databases it holds open on that
     * test's files. Call it between tests (after stop()).
     */
    public static void freshProcess() throws Exception {
        com.melnero.gpad.trade.data.ActivityTracker.getInstance().clear();
        com.melnero.gpad.trade.data.TradeHelper.resetState();
        WindowActivity.cleanup();
        com.melnero.gpad.network.RequestManager.clearPending();
        Application app = RuntimeEnvironment.getApplication();
        SettingsDatabase.getInstance(app).close();
        com.melnero.gpad.application.TradeDatabase.getInstance(app).close();
        for (Class<?> c : new Class<?>[] { SettingsDatabase.class, com.melnero.gpad.application.TradeDatabase.class }) {
            java.lang.reflect.Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Starts the fixed-port stand-ins, waiting (up to three minutes) while another run on this machine holds a port. */
    void startFixedPortServers() throws Exception {
        for (long end = System.currentTimeMillis() + 180000;; Thread.sleep(100)) {
            try {
                tradeServer = TradeServer.start(12347);
                fileServer = new FileServer(FileServer.PORT, "stubs/data/www");
                return;
            } catch (java.net.BindException e) {
                if (tradeServer != null) tradeServer.stop(0);
                tradeServer = null;
                if (System.currentTimeMillis() > end) throw e;
            }
        }
    }

    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Builds the launcher activity dzh. */
    public Activity launch() {
        current = Robolectric.buildActivity(dzh.class).setup().get();
        return current;
    }

    /**
     * Starts the servers, launches dzh and runs the app to the start page as a user does on a
     * first start: the first-use agreement shown by NoticeScreen is agreed to.
     */
    public Activity startToHome() throws Exception {
        startServers();
        launch();
        runUntil(com.melnero.gpad.view.NoticeScreen.class, 30000);
        tick(300);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        return runUntil(com.melnero.gpad.view.HomePageScreen.class, 30000);
    }

    /**
     * Runs the main looper (the app's ticks) and follows started activities until one of the given
     * class is shown or the time runs out; returns the activity shown then.
     */
    public Activity runUntil(Class<? extends Activity> target, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (target != null && target.isInstance(current)) return current;
            step();
        }
        return current;
    }

    /** Runs the app's clock for the given time without following started activities. */
    public void tick(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Runs the app for the given time, following started activities. */
    public void run(long millis) throws Exception {
        runUntil(null, millis);
    }

    /** One step: 100 ms of the app's clock, and the activity it started, if any. */
    @SuppressWarnings("unchecked")
    public Activity step() throws Exception {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null && current != null) next = shadowOf(current).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            current = Robolectric.buildActivity(cls, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            if (listener != null) listener.onScreen(current);
        }
        return current;
    }

    public interface ScreenListener {
        void onScreen(Activity activity) throws Exception;
    }

    public ScreenListener listener;

    /** Draws the window's decor view into a bitmap and writes it as PNG. */
    public static File screenshot(Activity activity, File dir, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth() > 0 ? decor.getWidth() : decor.getResources().getDisplayMetrics().widthPixels;
        int h = decor.getHeight() > 0 ? decor.getHeight() : decor.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing() || dialog.getOwnerActivity() != activity && dialog.getContext() != activity
                    && !(dialog.getContext() instanceof android.content.ContextWrapper
                            && ((android.content.ContextWrapper) dialog.getContext()).getBaseContext() == activity)) continue;
            View d = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((w - d.getWidth()) / 2f, (h - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
