package com.melnero.gpad;

import android.app.Activity;

import android.app.AlertDialog;

import com.melnero.gpad.view.HomePageScreen;
import com.melnero.gpad.view.NoticeScreen;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app the way a user does, under Robolectric (its host here): the stand-in servers on
 * 127.0.0.1, then dzh on a 1280x800 tablet screen, following each screen the app opens up to the
 * home page. Prints each screen and saves a screenshot of it under target/screens.
 * Run: mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        File dir = new File("target/screens");
        AppDriver app = new AppDriver().startServers();
        int[] n = { 0 };
        app.listener = activity -> {
            app.tick(1500);
            String name = (++n[0]) + "-" + activity.getClass().getSimpleName();
            System.out.println("screen: " + name + " -> " + AppDriver.screenshot(activity, dir, name));
        };
        Activity first = app.launch();
        System.out.println("screen: 0-dzh -> " + AppDriver.screenshot(first, dir, "0-dzh"));
        app.runUntil(NoticeScreen.class, 60000);
        // The first start shows the first-use agreement: a user agrees to go on.
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.runUntil(HomePageScreen.class, 30000);
        app.run(3000);
        System.out.println("screen: final " + app.current.getClass().getSimpleName() + " -> "
                + AppDriver.screenshot(app.current, dir, "final-" + app.current.getClass().getSimpleName()));
        app.stop();
    }
}
