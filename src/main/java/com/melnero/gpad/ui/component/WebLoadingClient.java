/*
 * Ties the FooterView's progress dialog to WebView page loading: a page start shows it, and a
 * finished page or a load error dismisses it if it is showing. The dialog lives in the owner's
 * loadingDialog field, so all three callbacks act on the same instance.
 */
package com.melnero.gpad.ui.component;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnero.gpad.R;

final class WebLoadingClient extends WebViewClient {
    final FooterView owner;

    WebLoadingClient(FooterView owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void onPageFinished(WebView paramWebView, String paramString)
    {
        if (owner.loadingDialog != null && owner.loadingDialog.isShowing()) {
            owner.loadingDialog.dismiss();
        }
    }

    @Override
    public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
    {
        boolean bool;
        // The dialog is only shown when the activity's layout type is nonzero; with type 0, page
        // loads show no progress dialog.
        if (owner.activity.getLayoutType() == 0) {
            bool = false;
        } else {
            bool = true;
        }
        if (bool) {
            // An existing dialog is reused, and shown again if it is hidden.
            if (owner.loadingDialog != null) {
                if (!owner.loadingDialog.isShowing()) {
                    owner.loadingDialog.show();
                }
                return;
            }
            // Built cancelable and centered, so the user can close it with back before loading
            // ends.
            owner.loadingDialog = new Dialog(owner.activity, R.style.laoding_progress_dialog_style);
            owner.loadingDialog.setContentView(R.layout.loading_progress_small_bar_layout);
            owner.loadingDialog.setCancelable(true);
            owner.loadingDialog.getWindow().setGravity(Gravity.CENTER);
            owner.loadingDialog.show();
        }
    }

    @Override
    public final void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2)
    {
        if (owner.loadingDialog != null && owner.loadingDialog.isShowing()) {
            owner.loadingDialog.dismiss();
        }
    }
}
