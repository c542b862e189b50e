/*
 * Handles the loading dialog for the panel's second web view, the one that shows pages opened from
 * the list. It works like InfoDialogWebViewClient but uses dialogLoadingDialog, so each web view's
 * dialog is shown and dismissed on its own.
 */
package com.melnero.gpad.view;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnero.gpad.R;
import com.melnero.gpad.util.PdfDownloader;

final class InfoWebViewClient
extends WebViewClient {
    final InfoChartPanel panel;

    InfoWebViewClient(InfoChartPanel infoChartPanel) {
        this.panel = infoChartPanel;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        if (this.panel.dialogLoadingDialog != null && this.panel.dialogLoadingDialog.isShowing()) {
            this.panel.dialogLoadingDialog.dismiss();
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        if (this.panel.dialogLoadingDialog == null) {
            this.panel.dialogLoadingDialog = new Dialog(this.panel.activity, R.style.laoding_progress_dialog_style);
            this.panel.dialogLoadingDialog.setContentView(R.layout.loading_progress_small_bar_layout);
            this.panel.dialogLoadingDialog.setCancelable(true);
        }
        // A paused activity gets no dialog shown. A later finish or error only dismisses the
        // dialog if it is showing.
        if (!this.panel.activity.isPaused()) {
            this.panel.dialogLoadingDialog.show();
        }
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        if (this.panel.dialogLoadingDialog != null && this.panel.dialogLoadingDialog.isShowing()) {
            this.panel.dialogLoadingDialog.dismiss();
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Only URLs ending in pdf are handed to PdfDownloader. True is returned in every case, so
        // this web view never moves to a clicked link, whether it is a pdf or not.
        if (url.endsWith("pdf")) {
            new PdfDownloader(this.panel.activity).startDownload(url);
        }
        return true;
    }
}
