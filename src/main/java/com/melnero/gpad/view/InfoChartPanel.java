/*
 * Builds a four-tab panel of information pages for the current stock. A main web view shows the
 * tab's list, and a second web view shows pages opened from that list. Tab clicks go through
 * InfoTabClickListener, which updates selectedTab and lastTab and calls loadSelectedUrl. Links
 * clicked in the main view are sent by InfoDialogWebViewClient to dialogWebView, whose client,
 * InfoWebViewClient, only acts on links ending in pdf. Each web view has its own loading dialog,
 * which its client creates on the first page start.
 */
package com.melnero.gpad.view;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.util.UiUtils;
import com.melnero.gpad.util.ViewUtils;

public final class InfoChartPanel {
    WindowActivity activity = null;
    /**
     * One button per tab; index i matches urls[i] and the listener built with i.
     */
    Button[] tabButtons;
    WebView dialogWebView;
    private View rootView;
    private WebView webView;
    private final int tab1Index = 0;
    private final int tab2Index = 1;
    private final int tab3Index = 2;
    private final int tab4Index = 3;
    private final int tab5Index = 4;
    /**
     * Indexed by selectedTab. The placeholders paramone and paramtwo are replaced with parts of
     * the current stock code.
     */
    private final String[] urls = new String[]{"http://mnews.provider.example/wap/data/ipad/stock/paramone/paramtwo/gsgg/list.html", "http://mnews.provider.example/wap/data/ipad/stock/paramone/paramtwo/gsxw/list.html", "http://mnews.provider.example/wap/data/ipad/stock/paramone/paramtwo/xxdl/list.html", "http://mnews.provider.example/wap/data/ipad/stock/paramone/paramtwo/yjbg/list.html"};
    /**
     * selectedTab is the tab to load, and lastTab is the tab drawn as selected. They differ only
     * briefly inside a tab click.
     */
    int selectedTab = 0;
    int lastTab = 0;
    Dialog pageLoadingDialog;
    Dialog dialogLoadingDialog;

    public InfoChartPanel(WindowActivity activity) {
        this.activity = activity;
        this.rootView = ViewUtils.inflateView(R.layout.info_chart_layout, this.activity);
        this.tabButtons = new Button[4];
        this.tabButtons[0] = (Button)this.rootView.findViewById(R.id.topTab1);
        this.tabButtons[1] = (Button)this.rootView.findViewById(R.id.topTab2);
        this.tabButtons[2] = (Button)this.rootView.findViewById(R.id.topTab3);
        this.tabButtons[3] = (Button)this.rootView.findViewById(R.id.topTab4);
        for (int i = 0; i < this.tabButtons.length; ++i) {
            this.tabButtons[i].setOnClickListener(new InfoTabClickListener(this, i));
        }
        // Tab 0 starts highlighted, matching the starting values of selectedTab and lastTab.
        this.tabButtons[this.selectedTab].setBackgroundResource(R.drawable.info_top_tab_select);
        this.tabButtons[this.selectedTab].setTextColor(this.activity.getResources().getColor(R.color.white));
        this.webView = (WebView)this.rootView.findViewById(R.id.infoWebview);
        this.dialogWebView = (WebView)this.rootView.findViewById(R.id.infoDialogWebview);
        this.dialogWebView.setHorizontalScrollBarEnabled(false);
        this.dialogWebView.setVerticalScrollBarEnabled(false);
        this.dialogWebView.clearCache(true);
        this.dialogWebView.clearHistory();
        this.dialogWebView.getSettings().setJavaScriptEnabled(true);
        // Fully opaque dark gray: alpha 255 and red, green and blue 34 each.
        this.dialogWebView.setBackgroundColor(Color.argb(255, 34, 34, 34));
        this.dialogWebView.setWebViewClient(new InfoWebViewClient(this));
        UiUtils.setZoomDensity(this.webView);
        UiUtils.setZoomDensity(this.dialogWebView);
    }

    final void loadSelectedUrl() {
        // paramone becomes the code's first two characters, a slash and its last two characters;
        // paramtwo becomes everything after the first two. For a code like ab123456 that gives
        // ab/56 and 123456. The code must be at least two characters long, or substring throws.
        String string = this.urls[this.selectedTab].replace("paramone", GlobalState.currentStockCode.substring(0, 2) + "/" + GlobalState.currentStockCode.substring(GlobalState.currentStockCode.length() - 2, GlobalState.currentStockCode.length())).replace("paramtwo", GlobalState.currentStockCode.substring(2));
        this.webView.loadUrl(string);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.clearCache(true);
        this.webView.clearHistory();
        this.webView.getSettings().setJavaScriptEnabled(true);
        // This client shows pageLoadingDialog during loads and sends this view's link clicks to
        // dialogWebView.
        this.webView.setWebViewClient(new InfoDialogWebViewClient(this));
    }

    public final void refresh() {
        this.loadSelectedUrl();
        // After reloading the selected tab, this blanks whatever the second web view was showing.
        if (this.dialogWebView != null) {
            this.dialogWebView.clearView();
        }
    }

    public final View getView() {
        return this.rootView;
    }
}
