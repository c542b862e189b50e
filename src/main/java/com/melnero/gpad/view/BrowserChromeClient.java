/*
 * Passes each WebView load-progress update to the browser screen's chart view, after calling
 * TextBuffer.reset.
 */
package com.melnero.gpad.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.melnero.gpad.util.TextBuffer;

final class BrowserChromeClient extends WebChromeClient

{
    final BrowserScreen screen;

    BrowserChromeClient(BrowserScreen paramBrowserScreen) {
        screen = paramBrowserScreen;
    }

    @Override
    public final void onProgressChanged(WebView paramWebView, int paramInt) {
        String str = "Brow web progress= " + paramInt;
        TextBuffer.reset();
        // The WebView reports progress as a percentage from 0 to 100.
        screen.chartView.setProgress(paramInt);
    }
}
