/*
 * Ties page loading in the home web view to the chart view's animation. The animation starts when
 * a page starts and stops when it finishes or fails. Every link click is sent out through
 * TextUtil.openUrl instead of loading in place.
 */
package com.melnero.gpad.view;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnero.gpad.DeviceUtil;
import com.melnero.gpad.web.UrlUtil;
import com.melnero.gpad.util.TextBuffer;
import com.melnero.gpad.util.TextUtil;

final class HomeWebViewClient
extends WebViewClient {
    final HomePageScreen screen;

    HomeWebViewClient(HomePageScreen homePageScreen) {
        this.screen = homePageScreen;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        TextBuffer.reset();
        this.screen.chartView.finishAnimation();
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        TextBuffer.reset();
        this.screen.chartView.startAnimation();
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        TextBuffer.reset();
        this.screen.chartView.finishAnimation();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        String targetUrl = url;
        // When DeviceUtil.isHoneycombOrLater() is false, this one news page is swapped for another
        // address.
        if (url.equals("http://mnews.provider.example/wap/news/news/ipad/gncj/1.html")) {
            targetUrl = url;
            if (!DeviceUtil.isHoneycombOrLater()) {
                targetUrl = "http://mnews.provider.example/wap/news/news/gaoduan/index.html";
            }
        }
        this.screen.url = targetUrl;
        // The url parameter is reused to hold the referer built from the web view's original URL.
        url = UrlUtil.buildReferer(webView.getOriginalUrl());
        TextUtil.openUrl(this.screen, targetUrl, url, this.screen.screenId);
        // Returning true tells WebView not to load the URL itself.
        return true;
    }
}
