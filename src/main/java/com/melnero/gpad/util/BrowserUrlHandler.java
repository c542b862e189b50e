package com.melnero.gpad.util;

import android.os.Bundle;
import android.webkit.WebView;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.view.BrowserScreen;

/**
 * Callback handler for browser URL results.
 * loads the URL in an existing WebView or opens a new browser screen.
 */
final class BrowserUrlHandler implements ResultCallback {
    private final WindowActivity activity;
    private final int screenId;
    private final WebView webView = null;

    BrowserUrlHandler(int screenId, WindowActivity activity) {
        this.screenId = screenId;
        this.activity = activity;
    }

    @Override
    public final void onResult(String url) {
        // The relative url is combined with GlobalState.encodeKey before either branch uses it.
        String fullUrl = TextEncoder.encode(GlobalState.encodeKey, url);
        if (webView == null) {
            // Without a WebView, a new browser screen opens carrying the URL and the originating
            // screen id.
            Bundle args = new Bundle();
            args.putString("nexturl", fullUrl);
            args.putInt("screenId", screenId);
            activity.openScreen(BrowserScreen.class, args);
        } else {
            webView.loadUrl(fullUrl);
        }
    }
}
