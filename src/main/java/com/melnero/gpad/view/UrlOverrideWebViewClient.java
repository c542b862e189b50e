/*
 * Keeps link navigation inside the owner's webView: each requested URL is loaded there and true is
 * returned, so WebView does not load it on its own.
 */
package com.melnero.gpad.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class UrlOverrideWebViewClient extends WebViewClient {

	final StockChartView owner;

	UrlOverrideWebViewClient(StockChartView paramStockChartView) {
		this.owner = paramStockChartView;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView paramWebView,
            String paramString)
		{
		  owner.webView.loadUrl(paramString);
    		return true;
		}
}
