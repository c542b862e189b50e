/*
 * Shows a web page inside the app's MainContainer frame and builds an account summary from a
 * server reply. initData reads the URL and screen id from the launch intent, settles the final id,
 * wires the title-bar listeners for that id, then puts the WebView container and a ChartView into
 * the content layout. As a PacketListener, onPacket hands replies to the lazily created
 * RegisterPopup and turns a packet 2910 reply into two newline-joined columns of labels and
 * values, stored in GlobalState. The back key walks the web history first, and configuration
 * changes resize the web area again.
 */
package com.melnero.gpad.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melnero.gpad.ActivityMonitor;
import com.melnero.gpad.DeviceUtil;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.HitRect;
import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.network.PacketListener;
import com.melnero.gpad.network.PacketReader;
import com.melnero.gpad.network.PendingRequest;
import com.melnero.gpad.network.RequestPacket;
import com.melnero.gpad.network.ResponsePacket;
import com.melnero.gpad.ui.component.ChartView;
import com.melnero.gpad.ui.component.FooterView;
import com.melnero.gpad.ui.component.MainContainer;
import com.melnero.gpad.ui.component.PopupDialog;
import com.melnero.gpad.ui.component.WebInfoTitleBar;
import com.melnero.gpad.util.TextBuffer;
import com.melnero.gpad.util.UiUtils;
import com.melnero.gpad.util.ViewUtils;

public class BrowserScreen extends WindowActivity implements PacketListener {
    ChartView chartView;
    private LinearLayout contentLayout;
    /**
     * Created on first loadData and reused after that; onPacket only forwards replies to it while
     * its result state is not -1.
     */
    private RegisterPopup helper;
    PopupDialog infoBar;
    /**
     * Loaded in initData from browserscreen_labels; onPacket reads indexes 0 to 20, where index 6
     * is the value shown for an unset flag and index 14 the value for a set flag.
     */
    private String[] labels;
    FooterView toolBar;
    private RelativeLayout webContainer;
    WebView webView;
    /**
     * Starts empty and is replaced in initData by the "nexturl" extra before the WebView loads it.
     */
    String url = "";

    // Requests the user's points and level (packet 2910).
    static void requestUserLevel(BrowserScreen screen) {
        // Passes the screen's id with the request, tying the reply to this screen.
        RequestPacket packetWriter = new RequestPacket(2910);
        PendingRequest request = new PendingRequest(packetWriter, screen.screenId);
        ActivityMonitor.getInstance().getScreenManager().sendRequest(request, true);
        // The writer is released after send has taken the request.
        packetWriter.release();
    }

    /**
     * Sets the web area's height to what is left of the screen after the bottom bar and title bar,
     * so the page fits above the bottom bar. For example, screenHeight 800, bar height 60 and
     * title value 50 give 690. The width is always -1, which is MATCH_PARENT.
     */
    private void resizeWebContainer() {
        // Null until initData inflates the container, so a call before that does nothing.
        if (this.webContainer != null) {
            ViewGroup.LayoutParams layoutParams = this.webContainer.getLayoutParams();
            // A fresh container has no params yet. LinearLayout params are created here because
            // initData adds the container to a LinearLayout.
            if (layoutParams == null) {
                // Both layout types get the same height in every branch.
                if (getLayoutType() == 0) {
                    RelativeLayout relativeLayout = this.webContainer;
                    int i = GlobalState.screenHeight;
                    int height = GlobalState.bottomBar.getHeight();
                    int titleHeight = this.quotePanel.getTitleBarState();
                    relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, (i - height - titleHeight) + 0));
                    return;
                }
                RelativeLayout relativeLayout2 = this.webContainer;
                int i2 = GlobalState.screenHeight;
                int height2 = GlobalState.bottomBar.getHeight();
                int titleHeight2 = this.quotePanel.getTitleBarState();
                relativeLayout2.setLayoutParams(new LinearLayout.LayoutParams(-1, (i2 - height2 - titleHeight2) + 0));
            } else if (getLayoutType() == 0) {
                layoutParams.width = -1;
                int i3 = GlobalState.screenHeight;
                int height3 = GlobalState.bottomBar.getHeight();
                int titleHeight3 = this.quotePanel.getTitleBarState();
                layoutParams.height = (i3 - height3 - titleHeight3) + 0;
            } else {
                layoutParams.width = -1;
                int i4 = GlobalState.screenHeight;
                int height4 = GlobalState.bottomBar.getHeight();
                int titleHeight4 = this.quotePanel.getTitleBarState();
                layoutParams.height = (i4 - height4 - titleHeight4) + 0;
            }
        }
    }

    /**
     * Web history comes first: back goes to the previous page while the WebView has one. When the
     * history is used up, screen 6001 shows dialog 0 and every other screen closes.
     */
    final void handleBack() {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else if (this.screenId == 6001) {
            showDialog(0);
        } else {
            finish();
        }
    }

    @Override // com.melnero.gpad.WindowActivity
    public final void onReturn() {
        // Picks which menu entry of the container is highlighted when the user returns to this
        // screen: entry 0 for ids 1000 and 6000, entry 5 for 6001. Any other id changes nothing.
        if (this.screenId == 1000 || this.screenId == 6000) {
            this.quotePanel.selectMenu(0);
        } else if (this.screenId == 6001) {
            this.quotePanel.selectMenu(5);
        }
    }

    @Override // com.melnero.gpad.WindowActivity
    public final void initData() {
        this.labels = getResources().getStringArray(R.array.browserscreen_labels);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.url = extras.getString("nexturl");
            // The incoming id is mapped: 0 becomes 6001, 1000 becomes 6000, and any other value is
            // kept. For example, an intent holding 1000 leaves screenId at 6000.
            int i = extras.getInt("screenId");
            if (i == 0) {
                this.screenId = 6001;
            } else if (i == 1000) {
                this.screenId = 6000;
            } else {
                this.screenId = i;
            }
            if (this.screenId == 6001) {
                setScreenTitle(getString(R.string.perfect_info));
            }
            // A URL that starts with either of the two prefixes switches the screen to 6003. The
            // second prefix only counts on devices older than Honeycomb. Either way this overrides
            // the mapping above.
            if (this.url.contains("http://sq.vendor.example/market/ipadf10/stkcd/") || (!DeviceUtil.isHoneycombOrLater() && this.url.contains("http://mnews.vendor.example/wap/html/1/"))) {
                this.screenId = 6003;
                // The title joins the current stock code, a dash and the f10_info string. A code
                // of "600000" gives "600000-" followed by that string.
                setScreenTitle(new StringBuilder(String.valueOf(GlobalState.currentStockCode)).append("-").append(getString(R.string.f10_info)).toString());
            }
        }
        // Built only after the id is final, because MainContainer takes the id. The 6003 switch
        // above must come first.
        this.quotePanel = new MainContainer(this, this.screenId);
        if (this.screenId == 6001 || this.screenId == 6000) {
            // Ids 6001 and 6000 get the full set of title buttons and actions. The casts assume
            // that MainContainer builds a WebInfoTitleBar for these ids.
            this.quotePanel.bindTitleButton(0, new BrowserHomeClickListener(this, (byte) 0));
            this.quotePanel.bindTitleButton(1, new RegisterClickListener2(this, (byte) 0));
            ((WebInfoTitleBar) this.quotePanel.getTitleBar()).getLoginNameButton().setOnClickListener(new BrowserAccountInfoListener(this));
            ((WebInfoTitleBar) this.quotePanel.getTitleBar()).getLogoutButton().setOnClickListener(new BrowserLogoutClickListener(this));
            // Title actions 1 to 3 are reload, back and forward. Screen 6003 below uses action 0
            // for symbol search and 1 for reload.
            this.quotePanel.bindTitleAction(1, new BrowserReloadClickListener(this, (byte) 0));
            this.quotePanel.bindTitleAction(2, new BrowserBackClickListener(this));
            this.quotePanel.bindTitleAction(3, new BrowserForwardClickListener(this, (byte) 0));
        } else if (this.screenId == 6003) {
            this.quotePanel.bindTitleButton(0, new BrowserBackClickListener2(this));
            this.quotePanel.bindTitleAction(0, new SymbolSearchClickListener3(this));
            this.quotePanel.bindTitleAction(1, new BrowserReloadClickListener(this, (byte) 0));
        }
        this.contentLayout = this.quotePanel.getContent();
        // The chart spans the full screen width and is progress_ctrl_height tall.
        // onConfigurationChanged rebuilds the same rectangle.
        this.chartView = new ChartView(this, new HitRect(0, 0, GlobalState.screenWidth, UiUtils.getDimensionPx(this, R.dimen.progress_ctrl_height)));
        this.webContainer = (RelativeLayout) ViewUtils.inflateView(R.layout.webview_normal_layout, this);
        this.webView = (WebView) this.webContainer.findViewById(R.id.my_webView);
        UiUtils.setZoomDensity(this.webView);
        this.webView.loadUrl(this.url);
        // -16777216 is opaque black as an ARGB int.
        this.webView.setBackgroundColor(-16777216);
        this.webView.setScrollBarStyle(33554432);
        // Clears the cache so that pages are fetched again. Clearing history makes handleBack's
        // canGoBack test count only pages opened on this screen.
        this.webView.clearCache(true);
        this.webView.clearHistory();
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new BrowserWebViewClient(this));
        this.webView.setWebChromeClient(new BrowserChromeClient(this));
        // The height is set before the container is added. The container goes in first, so the
        // chart sits below the web area.
        resizeWebContainer();
        this.contentLayout.addView(this.webContainer);
        this.contentLayout.addView(this.chartView);
    }

    @Override // com.melnero.gpad.network.PacketListener
    public final void onPacket(ResponsePacket responsePacket) {
        try {
            // A reply first goes to the register popup, if it exists and its state is not -1. It
            // is then still checked for a 2910 payload below.
            if (this.helper != null && this.helper.getResultState() != -1) {
                this.helper.handleResponse(responsePacket);
            }
            // Null when the reply carries no 2910 data. The summary and GlobalState are then left
            // unchanged.
            byte[] bytes = responsePacket.getBytes(2910);
            if (bytes != null) {
                PacketReader packetReader = new PacketReader(bytes);
                // The payload holds two ints in sequence. The row for labels[0] shows the second
                // int and the row for labels[1] shows the first.
                int readInt = packetReader.readInt();
                int readInt2 = packetReader.readInt();
                String str = "积分 = " + readInt;
                TextBuffer.reset();
                String str2 = "等级 = " + readInt2;
                TextBuffer.reset();
                // The two buffers grow in lockstep: each row adds exactly one line to both, so
                // line n of the labels lines up with line n of the values.
                StringBuffer stringBuffer = new StringBuffer();
                StringBuffer stringBuffer2 = new StringBuffer();
                stringBuffer.append(String.valueOf(this.labels[0]) + "\n");
                stringBuffer2.append(String.valueOf(String.valueOf(readInt2)) + "\n");
                stringBuffer.append(String.valueOf(this.labels[1]) + "\n");
                stringBuffer2.append(String.valueOf(String.valueOf(readInt)) + "\n");
                // With an empty user name the value is the placeholder labels[3], so the row count
                // stays the same.
                if (GlobalState.userName.length() > 0) {
                    stringBuffer.append(String.valueOf(this.labels[2]) + "\n");
                    stringBuffer2.append(String.valueOf(GlobalState.userName) + "\n");
                } else {
                    stringBuffer.append(String.valueOf(this.labels[2]) + "\n");
                    stringBuffer2.append(String.valueOf(this.labels[3]) + "\n");
                }
                // An empty user id still adds a blank value line to keep both columns aligned.
                if (GlobalState.userId.length() > 0) {
                    stringBuffer.append(String.valueOf(this.labels[4]) + "\n");
                    stringBuffer2.append(String.valueOf(GlobalState.userId) + "\n");
                } else {
                    stringBuffer.append(String.valueOf(this.labels[4]) + "\n");
                    stringBuffer2.append("\n");
                }
                // The rights rows are added only when rightsExpiry holds bytes. Otherwise the
                // summary ends after the three identity rows.
                long j = GlobalState.rightsMask;
                if ((GlobalState.rightsExpiry == null || GlobalState.rightsExpiry.length == 0) ? false : true) {
                    // Bits 7, 8, 9, 12, 10, 11 and 13 each give a dated row, fetched by
                    // HomePageScreen.decodeDate with the bit number. The packed int holds a 7-bit
                    // year at bit 16 (plus 2000), a 4-bit month at bit 23 and a 5-bit day at bit
                    // 27, joined with slashes and not zero-padded. A year field of 5 prints as
                    // 2005, and a day of 9 prints as 9. A clear bit shows labels[6].
                    if (((int) ((j >>> 7) & 1)) == 1) {
                        int decodeDate = HomePageScreen.decodeDate(7);
                        stringBuffer.append(String.valueOf(this.labels[5]) + "\n");
                        stringBuffer2.append(String.valueOf(((decodeDate >>> 16) & 127) + 2000) + "/" + ((decodeDate >>> 23) & 15) + "/" + ((decodeDate >>> 27) & 31) + "\n");
                    } else {
                        stringBuffer.append(String.valueOf(this.labels[5]) + "\n");
                        stringBuffer2.append(String.valueOf(this.labels[6]) + "\n");
                    }
                    if (((int) ((j >>> 8) & 1)) == 1) {
                        int decodeDate2 = HomePageScreen.decodeDate(8);
                        stringBuffer.append(String.valueOf(this.labels[7]) + "\n");
                        stringBuffer2.append(String.valueOf(((decodeDate2 >>> 16) & 127) + 2000) + "/" + ((decodeDate2 >>> 23) & 15) + "/" + ((decodeDate2 >>> 27) & 31) + "\n");
                    } else {
                        stringBuffer.append(String.valueOf(this.labels[7]) + "\n");
                        stringBuffer2.append(String.valueOf(this.labels[6]) + "\n");
                    }
                    if (((int) ((j >>> 9) & 1)) == 1) {
                        int decodeDate3 = HomePageScreen.decodeDate(9);
                        stringBuffer.append(String.valueOf(this.labels[8]) + "\n");
                        stringBuffer2.append(String.valueOf(((decodeDate3 >>> 16) & 127) + 2000) + "/" + ((decodeDate3 >>> 23) & 15) + "/" + ((decodeDate3 >>> 27) & 31) + "\n");
                    } else {
                        stringBuffer.append(String.valueOf(this.labels[8]) + "\n");
                        stringBuffer2.append(String.valueOf(this.labels[6]) + "\n");
                    }
                    // Bit 12 is tested before bits 10 and 11, so labels 9 to 12 belong to bits 12,
                    // 10, 11 and 13, in that order.
                    if (((int) ((j >>> 12) & 1)) == 1) {
                        int decodeDate4 = HomePageScreen.decodeDate(12);
                        stringBuffer.append(String.valueOf(this.labels[9]) + "\n");
                        stringBuffer2.append(String.valueOf(((decodeDate4 >>> 16) & 127) + 2000) + "/" + ((decodeDate4 >>> 23) & 15) + "/" + ((decodeDate4 >>> 27) & 31) + "\n");
                    } else {
                        stringBuffer.append(String.valueOf(this.labels[9]) + "\n");
                        stringBuffer2.append(String.valueOf(this.labels[6]) + "\n");
                    }
                    if (((int) ((j >>> 10) & 1)) == 1) {
                        int decodeDate5 = HomePageScreen.decodeDate(10);
                        stringBuffer.append(String.valueOf(this.labels[10]) + "\n");
                        stringBuffer2.append(String.valueOf(((decodeDate5 >>> 16) & 127) + 2000) + "/" + ((decodeDate5 >>> 23) & 15) + "/" + ((decodeDate5 >>> 27) & 31) + "\n");
                    } else {
                        stringBuffer.append(String.valueOf(this.labels[10]) + "\n");
                        stringBuffer2.append(String.valueOf(this.labels[6]) + "\n");
                    }
                    if (((int) ((j >>> 11) & 1)) == 1) {
                        int decodeDate6 = HomePageScreen.decodeDate(11);
                        stringBuffer.append(String.valueOf(this.labels[11]) + "\n");
                        stringBuffer2.append(String.valueOf(((decodeDate6 >>> 16) & 127) + 2000) + "/" + ((decodeDate6 >>> 23) & 15) + "/" + ((decodeDate6 >>> 27) & 31) + "\n");
                    } else {
                        stringBuffer.append(String.valueOf(this.labels[11]) + "\n");
                        stringBuffer2.append(String.valueOf(this.labels[6]) + "\n");
                    }
                    if (((int) ((j >>> 13) & 1)) == 1) {
                        int decodeDate7 = HomePageScreen.decodeDate(13);
                        stringBuffer.append(String.valueOf(this.labels[12]) + "\n");
                        stringBuffer2.append(String.valueOf(((decodeDate7 >>> 16) & 127) + 2000) + "/" + ((decodeDate7 >>> 23) & 15) + "/" + ((decodeDate7 >>> 27) & 31) + "\n");
                    } else {
                        stringBuffer.append(String.valueOf(this.labels[12]) + "\n");
                        stringBuffer2.append(String.valueOf(this.labels[6]) + "\n");
                    }
                    // Bits 0 to 4, then 6, then 5, are plain flags with no date: labels[14] when
                    // the bit is set and labels[6] when it is not.
                    if (((int) ((j >>> 0) & 1)) == 1) {
                        stringBuffer.append(String.valueOf(this.labels[13]) + "\n");
                        stringBuffer2.append(String.valueOf(this.labels[14]) + "\n");
                    } else {
                        stringBuffer.append(String.valueOf(this.labels[13]) + "\n");
                        stringBuffer2.append(String.valueOf(this.labels[6]) + "\n");
                    }
                    if (((int) ((j >>> 1) & 1)) == 1) {
                        stringBuffer.append(String.valueOf(this.labels[15]) + "\n");
                        stringBuffer2.append(String.valueOf(this.labels[14]) + "\n");
                    } else {
                        stringBuffer.append(String.valueOf(this.labels[15]) + "\n");
                        stringBuffer2.append(String.valueOf(this.labels[6]) + "\n");
                    }
                    if (((int) ((j >>> 2) & 1)) == 1) {
                        stringBuffer.append(String.valueOf(this.labels[16]) + "\n");
                        stringBuffer2.append(String.valueOf(this.labels[14]) + "\n");
                    } else {
                        stringBuffer.append(String.valueOf(this.labels[16]) + "\n");
                        stringBuffer2.append(String.valueOf(this.labels[6]) + "\n");
                    }
                    if (((int) ((j >>> 3) & 1)) == 1) {
                        stringBuffer.append(String.valueOf(this.labels[17]) + "\n");
                        stringBuffer2.append(String.valueOf(this.labels[14]) + "\n");
                    } else {
                        stringBuffer.append(String.valueOf(this.labels[17]) + "\n");
                        stringBuffer2.append(String.valueOf(this.labels[6]) + "\n");
                    }
                    if (((int) ((j >>> 4) & 1)) == 1) {
                        stringBuffer.append(String.valueOf(this.labels[18]) + "\n");
                        stringBuffer2.append(String.valueOf(this.labels[14]) + "\n");
                    } else {
                        stringBuffer.append(String.valueOf(this.labels[18]) + "\n");
                        stringBuffer2.append(String.valueOf(this.labels[6]) + "\n");
                    }
                    // Bit 6 comes before bit 5, so labels[19] belongs to bit 6 and labels[20] to
                    // bit 5.
                    if (((int) ((j >>> 6) & 1)) == 1) {
                        stringBuffer.append(String.valueOf(this.labels[19]) + "\n");
                        stringBuffer2.append(String.valueOf(this.labels[14]) + "\n");
                    } else {
                        stringBuffer.append(String.valueOf(this.labels[19]) + "\n");
                        stringBuffer2.append(String.valueOf(this.labels[6]) + "\n");
                    }
                    if (((int) ((j >>> 5) & 1)) == 1) {
                        stringBuffer.append(String.valueOf(this.labels[20]) + "\n");
                        stringBuffer2.append(String.valueOf(this.labels[14]) + "\n");
                    } else {
                        stringBuffer.append(String.valueOf(this.labels[20]) + "\n");
                        stringBuffer2.append(String.valueOf(this.labels[6]) + "\n");
                    }
                }
                // Stored globally, so the summary outlives this reply. The info bar is refreshed
                // only if it is open right now.
                GlobalState.accountInfoLabels = stringBuffer.toString();
                GlobalState.accountInfoValues = stringBuffer2.toString();
                if (this.infoBar != null && this.infoBar.isShowing()) {
                    this.infoBar.setContentText(GlobalState.accountInfoLabels);
                    this.infoBar.setSecondaryText(GlobalState.accountInfoValues);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // com.melnero.gpad.network.PacketListener
    public final void onDataRefresh() {
        // postInvalidate queues a redraw and may be called off the UI thread. The null check
        // covers refreshes that arrive before initData.
        if (this.chartView != null) {
            this.chartView.postInvalidate();
        }
    }

    @Override // com.melnero.gpad.network.PacketListener
    public final void onCleanup() {
    }

    public final void showLoading2() {
        showPrompt(-1, null);
    }

    /**
     * The popup is reused across calls but initialised again each time, before it is shown
     * anchored to the container.
     */
    public final void loadData() {
        if (this.helper == null) {
            this.helper = new RegisterPopup(this);
        }
        this.helper.initPopup();
        this.helper.showAtAnchor(getQuotePanel().getContainer());
    }

    @Override // android.app.Activity
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Rebuilds the chart rectangle from GlobalState.screenWidth as it stands at this point,
        // then resizes the web area to match.
        if (this.chartView != null) {
            this.chartView.setModel(new HitRect(0, 0, GlobalState.screenWidth, UiUtils.getDimensionPx(this, R.dimen.progress_ctrl_height)));
        }
        resizeWebContainer();
    }

    @Override // android.app.Activity
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Key code 4 is the back key. It is always consumed, so the default finish is replaced by
        // handleBack. Every other key returns false.
        if (i == 4) {
            handleBack();
            return true;
        }
        return false;
    }

    @Override // android.app.Activity
    public boolean onKeyUp(int i, KeyEvent keyEvent) {
        return super.onKeyUp(i, keyEvent);
    }

    @Override // android.app.Activity
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Claims every touch that reaches the activity itself, so none are passed on to the
        // default handling.
        return true;
    }
}
