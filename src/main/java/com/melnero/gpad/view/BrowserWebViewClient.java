/*
 * Ties the browser screen's WebView page events to the app. A page start starts the chart view's
 * animation and a page finish ends it. Each navigation is recorded in screen.url and, unless it is
 * a tel: link, is passed to TextUtil.handleUrlLoad together with a referer built from the page's
 * original URL.
 */
package com.melnero.gpad.view;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnero.gpad.util.TextBuffer;
import com.melnero.gpad.util.TextUtil;
import com.melnero.gpad.web.UrlUtil;

final class BrowserWebViewClient extends WebViewClient

{
    final BrowserScreen screen;

    BrowserWebViewClient(BrowserScreen paramBrowserScreen) {
        screen = paramBrowserScreen;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        TextBuffer.reset();
        screen.chartView.finishAnimation();
    }

    @Override
    public final void onPageStarted(WebView paramWebView, String url, Bitmap paramBitmap) {
        TextBuffer.reset();
        screen.chartView.startAnimation();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        screen.url = url;
        // tel: links are stored in screen.url and go no further. Because the method still returns
        // true, the WebView does not open them either.
        if (!url.startsWith("tel:")) {
            String referer = UrlUtil.buildReferer(webView.getOriginalUrl());
            System.out.println(url + ";/n" + referer);
            TextUtil.handleUrlLoad(screen, screen.webView, url, referer);
        }
        // Returning true tells the WebView the URL was handled, so it never loads the URL itself.
        return true;
    }
}
