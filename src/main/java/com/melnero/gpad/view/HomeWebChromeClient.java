/*
 * Passes page-load progress from the home web view to the screen's chart view.
 */
package com.melnero.gpad.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.melnero.gpad.util.TextBuffer;

final class HomeWebChromeClient
extends WebChromeClient {
    final HomePageScreen screen;

    HomeWebChromeClient(HomePageScreen homePageScreen) {
        this.screen = homePageScreen;
    }

    @Override
    public final void onProgressChanged(WebView webView, int progress) {
        String message = "Home web main progress= " + progress;
        TextBuffer.reset();
        // WebView reports progress as 0 to 100, and it goes to the chart view as is.
        this.screen.chartView.setProgress(progress);
    }
}
