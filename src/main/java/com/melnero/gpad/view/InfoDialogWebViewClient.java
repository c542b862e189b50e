/*
 * Shows a small loading dialog while the panel's main web view loads a page, and sends every link
 * clicked there to the panel's second web view. The dialog is created on the first page start,
 * kept in pageLoadingDialog and reused after that.
 */
package com.melnero.gpad.view;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnero.gpad.R;

final class InfoDialogWebViewClient
extends WebViewClient {
    final InfoChartPanel panel;

    InfoDialogWebViewClient(InfoChartPanel infoChartPanel) {
        this.panel = infoChartPanel;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        if (this.panel.pageLoadingDialog != null && this.panel.pageLoadingDialog.isShowing()) {
            this.panel.pageLoadingDialog.dismiss();
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        // The dialog is cancelable, so the user can dismiss it before loading ends.
        if (this.panel.pageLoadingDialog == null) {
            this.panel.pageLoadingDialog = new Dialog(this.panel.activity, R.style.laoding_progress_dialog_style);
            this.panel.pageLoadingDialog.setContentView(R.layout.loading_progress_small_bar_layout);
            this.panel.pageLoadingDialog.setCancelable(true);
        }
        // The dialog is not shown while the activity is paused. It is still dismissed on finish or
        // error if it is showing.
        if (!this.panel.activity.isPaused()) {
            this.panel.pageLoadingDialog.show();
        }
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        if (this.panel.pageLoadingDialog != null && this.panel.pageLoadingDialog.isShowing()) {
            this.panel.pageLoadingDialog.dismiss();
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true keeps the main web view on its current page while the second view loads
        // the link.
        this.panel.dialogWebView.loadUrl(url);
        return true;
    }
}
