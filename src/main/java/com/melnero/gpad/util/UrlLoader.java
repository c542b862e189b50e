/*
 * Acts as a ResultCallback that turns a fetched string into a URL encoded with
 * GlobalState.encodeKey. It then loads that URL in the given WebView, or, when there is none,
 * opens BrowserScreen with the URL under the key nexturl.
 */
package com.melnero.gpad.util;

import android.os.Bundle;
import android.webkit.WebView;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.view.BrowserScreen;

final class UrlLoader implements ResultCallback
{
    private final WebView     webView;
    private final WindowActivity activity;

    UrlLoader(WebView webView, WindowActivity activity) {
        this.webView = webView;
        this.activity = activity;
    }

    @Override
    public final void onResult(String data)
    {
        String nexturl = data;
        nexturl = TextEncoder.encode(GlobalState.encodeKey, nexturl);
        // A null webView is what selects opening a new BrowserScreen instead of reusing an
        // existing view.
        if (webView == null)
        {
            Bundle bl = new Bundle();
            bl.putString("nexturl", nexturl);
            activity.openScreen(BrowserScreen.class, bl);
        }
        else
            webView.loadUrl(nexturl);
    }
}
