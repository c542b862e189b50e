/*
 * Runs the startup sequence as two stages driven by repeated onDataRefresh calls. The network
 * stage checks connectivity, loads stored settings into static state, picks a connection mode from
 * the active network and proxy, and sends an init request through InitConnection. The data stage
 * sends login, market-name, market-tree, notice, ad-image and table requests through the shared
 * screen manager, and onPacket decodes each packet code it finds into GlobalState, AppState,
 * RequestManager, TableCache and HangqingListScreen, saving some values to SettingsDatabase. A
 * progress counter is both the bar value and the completion signal: refreshes move it up but hold
 * it below netLimit, and only onPacket sets it to doneProgress, which ends the current stage;
 * failures and twenty-second silences go through handleError, which leaves a flag that the next
 * refresh turns into a failure dialog.
 */
package com.melnero.gpad.view;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melnero.gpad.ActivityMonitor;
import com.melnero.gpad.AppState;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.R;
import com.melnero.gpad.ScreenConfig;
import com.melnero.gpad.ServerConfig;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.WindowActivityManager;
import com.melnero.gpad.data.TableCache;
import com.melnero.gpad.database.SettingsDatabase;
import com.melnero.gpad.network.ErrorListener;
import com.melnero.gpad.network.InitConnection;
import com.melnero.gpad.network.PacketListener;
import com.melnero.gpad.network.PacketReader;
import com.melnero.gpad.network.PendingRequest;
import com.melnero.gpad.network.RequestManager;
import com.melnero.gpad.network.RequestPacket;
import com.melnero.gpad.network.ResponsePacket;
import com.melnero.gpad.notice.NoticeParser;
import com.melnero.gpad.ui.component.ActionBar;
import com.melnero.gpad.util.FormatUtil;
import com.melnero.gpad.util.TextBuffer;
import com.melnero.gpad.util.TextUtil;
import com.melnero.gpad.util.UiUtils;

import java.util.ArrayList;
import java.util.Random;

/**
 * onPacket receives decoded responses and handleError receives failures; both mostly change fields
 * that onDataRefresh reads on its next call, so stage changes and dialogs happen in the refresh
 * loop.
 */
public class InitScreen extends WindowActivity implements PacketListener, ErrorListener {
    /**
     * Running counter handed to each market-tree entry that has children in parseStockList; it is
     * static, so it is reset to 0 just before the tree request is sent in the data stage.
     */
    private static int listIndex = 0;
    private RelativeLayout initLayout;
    private ImageView logoView;
    private SeekBar progressBar;
    /**
     * Start of the twenty-second timeout window; 0 means not yet started. It is reset on each
     * stage switch and at the end of every onPacket call, so the limit counts from the latest
     * response rather than from the start of the stage.
     */
    private long startTime;
    /**
     * stageIdle stops all stage work in onDataRefresh (after a missing network or once
     * NoticeScreen is opened), stageNet runs the init connection, stageData runs the data
     * requests; initData sets stage to stageNet.
     */
    private final int stageIdle = -1;
    private final int stageNet = 0;
    private final int stageData = 1;
    private int stage = -1;
    /**
     * Init connection of the network stage; handleError cancels it and onCleanup drops the
     * reference.
     */
    private InitConnection request = null;
    /**
     * Progress points added per refresh; onDataRefresh switches to stepSlow when the APN name is
     * one of the listed WAP APNs, otherwise stepFast.
     */
    private final int stepFast = 2;
    private final int stepSlow = 1;
    private int progressStep = 2;
    private final int zeroProgress = 0;
    /**
     * Refresh steps are applied only while the result stays below netLimit, so the bar stalls at
     * 84 with either step (82 + 2 = 84, then 84 + 2 = 86 is refused; 83 + 1 = 84, then 84 + 1 = 85
     * is refused) and doneProgress is reached only when onPacket sets it.
     */
    private final int netLimit = 85;
    private final int doneProgress = 95;
    private final int fullProgress = 100;
    private final int timeoutMillis = 20000;
    private int progress = 0;
    private int contentHeight = 0;
    /**
     * Update byte from the init response; 1 makes the data stage open NoticeScreen with the update
     * message when no first-run notice is due.
     */
    private int updateFlag = 0;
    /**
     * Set by the first handleError that acts; while it is true, later errors only log and raise no
     * second dialog.
     */
    private boolean finished = false;
    /**
     * Title parsed from the notice-detail packet and passed to NoticeScreen as KEY_TITLE.
     */
    private String noticeTitle = "";
    /**
     * Codes for showConnectFailure: sysFailureCode when no usable network exists,
     * connectFailureCode after a connection error or timeout.
     */
    private final byte sysFailureCode = (byte) 0;
    private final byte connectFailureCode = (byte) 1;
    private boolean networkAvailable = true;
    /**
     * Raised by handleError and cleared by onDataRefresh, which then shows the failure dialog, so
     * the dialog is created from the refresh loop and not from the error callback.
     */
    private boolean pendingError = false;
    /**
     * Filled by loadNetworkInfo: "wifi" on Wi-Fi, the network's extra info otherwise, and "" when
     * there is no active network or the lookup throws; onDataRefresh picks the progress step and
     * connection mode from it.
     */
    private String apnName = "";
    private String networkTypeName = "";
    /**
     * Ad image decoded from storage in loadSettings and shown in logoView when the data stage
     * starts; an image received in this run is only saved, so it appears on a later start.
     */
    private Bitmap adBitmap = null;
    /**
     * Decoded in onLayoutReady; its height and width are sent in the ad request, so it must be set
     * before the data stage begins.
     */
    private Bitmap loginBitmap = null;

    /**
     * Builds the dialog message from the code: 1 selects the connection-failure text, 0 the
     * system-failure text, and any other code leaves the message empty; the confirm button is
     * handled by InitDialogClickListener.
     */
    private void showConnectFailure(byte s) {
        String msg = "";
        if (s == (byte) 1) {
            msg = getString(R.string.connect_failer_tip);
        } else if (s == (byte) 0) {
            msg = getString(R.string.connect_sys_failer_tip);
        }
        UiUtils.createDialog(this, getString(R.string.tishi), msg,
            getString(R.string.confirm), null, new InitDialogClickListener(this), null).show();
    }

    // Reads one level of the market tree; entries with children are read recursively.
    private void parseStockList(PacketReader d, int count) {
        // Each level appends one names array and one int array with five slots per entry to the
        // HangqingListScreen lists; children are parsed before this level's arrays are added, so a
        // child level lands in the lists ahead of its parent.
        String[] names = new String[count];
        // Slot layout for entry i: i*5 child flag, +1 second byte, +2 child count, +3 the
        // listIndex taken before descending or -1 when there are no children, +4 market type.
        int[] color = new int[(count * 5)];
        for (int i = 0; i < count; i++) {
            names[i] = d.readString();
            int marketType = d.readByte();
            int second = d.readByte();
            int childFlag = d.readByte();
            // Read unsigned, so the range is 0 to 65535 and the two top values act as markers.
            int childCount = d.readUnsignedShort();
            // For both marker values the name is kept but all five slots stay 0; an entry with
            // count 65535 yields [0, 0, 0, 0, 0] and reads no children.
            if (childCount == 65534) {
                TextBuffer.flush();
            } else if (childCount != 65535) {
                color[i * 5] = childFlag;
                color[(i * 5) + 1] = second;
                color[(i * 5) + 2] = childCount;
                color[(i * 5) + 4] = marketType;
                if (childFlag == 0) {
                    color[(i * 5) + 3] = -1;
                } else {
                    // The number is taken before the recursive call, so entries are numbered in
                    // the order they are read, a parent before its children.
                    color[(i * 5) + 3] = listIndex;
                    listIndex++;
                    parseStockList(d, childCount);
                }
            }
        }
        // Added after the loop, so the recursive calls for children have already appended their
        // levels.
        HangqingListScreen.getTreeNames().add(names);
        HangqingListScreen.getTreeData().add(color);
    }

    /**
     * Logs e when present, then acts once: cancels the init connection if there is one, cancels
     * all requests queued in the screen manager and raises pendingError for the next refresh.
     * Receives errors as the ErrorListener and is also called by onDataRefresh on timeouts.
     */
    public final void handleError(Exception e) {
        if (e != null) {
            String str = "InitScreen httpException(Exception e)";
            new StringBuilder(String.valueOf(e.toString())).append(str).toString();
            TextBuffer.flush();
        }
        if (!this.finished) {
            if (this.request != null) {
                this.request.cancel();
            }
            this.finished = true;
            ActivityMonitor.getInstance().getScreenManager().cancelAll();
            this.pendingError = true;
        }
    }

    /**
     * Compares two dotted numeric addresses part by part by integer value, so "1.02" equals "1.2";
     * null input, a different number of parts, a part longer than three characters or a part that
     * does not parse (including an empty one) gives false.
     */
    private static boolean isSameAddress(String address1, String address2) {
        if (address1 == null || address2 == null) {
            return false;
        }
        ArrayList<String> vS1 = UiUtils.splitString(address1, ".");
        ArrayList<String> vS2 = UiUtils.splitString(address2, ".");
        if (vS1.size() != vS2.size()) {
            return false;
        }
        int i = 0;
        while (i < vS1.size()) {
            if (((String) vS1.get(i)).length() > 3 || ((String) vS2.get(i)).length() > 3) {
                return false;
            }
            try {
                if (Integer.parseInt((String) vS1.get(i)) != Integer.parseInt((String) vS2.get(i))) {
                    return false;
                }
                i++;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Loads cached tables, refreshes the symbol search list and sends one table request per market
     * type plus a final settings request, each as its own PendingRequest; called at the start of
     * the data stage after the login batch and ad request.
     */
    private void sendStockSubscriptions() {
        TableCache.resetIndex();
        TableCache.loadLocalTables(this);
        SymbolSearchPopupScreen.setSymbolList(TableCache.flattenTables());
        // One slot per market type plus one for the settings request: with 3 market types, slots 0
        // to 2 hold table requests and slot 3 the settings request.
        RequestPacket[] requestPackets = new RequestPacket[(TableCache.marketTypes.length + 1)];
        for (int i = 0; i < requestPackets.length - 1; i++) {
            requestPackets[i] = new RequestPacket(2956);
            requestPackets[i].writeShort(TableCache.exchangeIds[TableCache.marketTypes[i]]);
            // Cached versions are sent only once the stored refresh count is at least 3; below
            // that each market is requested with version 0, the same threshold that makes
            // loadSettings load the asset tables.
            if (TableCache.getRefreshCount() >= 3) {
                requestPackets[i].writeInt(TableCache.getVersions()[i]);
            } else {
                requestPackets[i].writeInt(0);
            }
            ActivityMonitor.getInstance().getScreenManager().sendRequest(new PendingRequest(requestPackets[i], this.screenId), false);
        }
        // Sent last; its response sets progress to doneProgress in onPacket, which is what ends
        // the data stage.
        requestPackets[TableCache.marketTypes.length] = new RequestPacket(2963);
        ActivityMonitor.getInstance().getScreenManager().sendRequest(new PendingRequest(requestPackets[TableCache.marketTypes.length], this.screenId), false);
    }

    /**
     * Copies stored preferences into static state for the network stage; each read is followed by
     * close on the same settings object, and missing lists and strings are replaced by defaults.
     */
    private void loadSettings() {
        SettingsDatabase settings = SettingsDatabase.getInstance(getApplication());
        RequestManager.connectionType = settings.getInt("GPRS_CHOICE");
        settings.close();
        AppState.systemId = settings.getString("SYSTEM_ID");
        settings.close();
        AppState.warningId = settings.getInt("WARNING_ID");
        settings.close();
        AppState.isVip = settings.getInt("IS_VIP");
        settings.close();
        AppState.firstView = settings.getInt("FIRST_VIEW");
        settings.close();
        GlobalState.infoAutoShow = settings.getInt("INFO_AUTO_SHOW");
        settings.close();
        GlobalState.tradeSelector = settings.getInt("TIME_LIST");
        settings.close();
        GlobalState.quoteSelector = settings.getInt("TIME_ZOU_SHI");
        settings.close();
        GlobalState.indexSelector = settings.getInt("TIME_DA_PAN");
        settings.close();
        GlobalState.loadRefreshIntervals();
        byte[] data = settings.getBytes("STOCK_FREE");
        settings.close();
        int i;
        // With no stored free list, the list is seeded from the index codes and saved back, so the
        // next start finds stored data.
        if (data == null) {
            for (i = 0; i < ServerConfig.indexCodes.length; i++) {
                GlobalState.addFreeStock(ServerConfig.indexCodes[i]);
            }
            GlobalState.saveFreeStocks(this);
        } else {
            GlobalState.freeStocks = new PacketReader(data).readVector();
        }
        // Both flags are read with getIntDefaultOne rather than getInt.
        AppState.rememberName = settings.getIntDefaultOne("MARK_NAME");
        settings.close();
        AppState.autoLogin = settings.getIntDefaultOne("AUTO_LOGIN");
        settings.close();
        byte[] laterData = settings.getBytes("STOCK_LATER");
        settings.close();
        // The in-memory later list is emptied before seeding, so only the index codes remain when
        // it is saved.
        if (laterData == null) {
            GlobalState.laterStocks.removeAllElements();
            for (i = 0; i < ServerConfig.indexCodes.length; i++) {
                GlobalState.addLaterStock(ServerConfig.indexCodes[i]);
            }
            GlobalState.saveLaterStocks(this);
        } else {
            GlobalState.laterStocks = new PacketReader(laterData).readVector();
        }
        // Null strings become "" so the data stage can call length() on phone number, user id,
        // name and password without a null check.
        GlobalState.phoneNumber = settings.getString("PHONE_NUMBER");
        settings.close();
        if (GlobalState.phoneNumber == null) {
            GlobalState.phoneNumber = "";
        }
        GlobalState.userId = settings.getString("USER_ID");
        settings.close();
        if (GlobalState.userId == null) {
            GlobalState.userId = "";
        }
        GlobalState.userName = settings.getString("USER_NAME");
        settings.close();
        if (GlobalState.userName == null) {
            GlobalState.userName = "";
        }
        GlobalState.userPassword = settings.getString("USER_PASSWORD");
        settings.close();
        if (GlobalState.userPassword == null) {
            GlobalState.userPassword = "";
        }
        GlobalState.userRanid = settings.getString("USER_RANID");
        settings.close();
        if (GlobalState.userRanid == null) {
            GlobalState.userRanid = "";
        }
        // The stored ad id is written into the ad request in the data stage.
        AppState.adImageId = settings.getInt("AD_IMAGE_ID");
        settings.close();
        byte[] adData = settings.getBytes("AD_IMAGE");
        settings.close();
        if (adData != null) {
            try {
                this.adBitmap = BitmapFactory.decodeByteArray(adData, 0, adData.length);
            } catch (Exception e) {
                // a broken stored ad image is ignored
            }
        }
        AppState.firstWarn = settings.getInt("FIRST_WARN");
        settings.close();
        // A refresh count below 3 makes the bundled asset tables load; the same value decides in
        // sendStockSubscriptions whether cached table versions are sent.
        TableCache.setRefreshCount(settings.getInt("MABIAO_DOWN_FLAG"));
        settings.close();
        if (TableCache.getRefreshCount() < 3) {
            TableCache.loadAssetTables(this);
        }
        // Each start begins logged out; the kline help flag is set to true while the three list
        // help flags are reset to false.
        GlobalState.loggedIn = false;
        StockChartView.klineHelpShown = true;
        HangqingListScreen.hangqingHelpShown = false;
        HangqingListScreen.bankuaiHelpShown = false;
        HangqingListScreen.halfScreenHelpShown = false;
    }

    /**
     * Returns and stores the APN name; the type name is lowercased before the comparison with
     * "wifi", and a missing network or any exception leaves "".
     */
    private String loadNetworkInfo() {
        try {
            NetworkInfo networkInfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
            if (networkInfo != null) {
                this.networkTypeName = networkInfo.getTypeName();
                this.networkTypeName = this.networkTypeName.toLowerCase();
                if (this.networkTypeName.equals("wifi")) {
                    this.apnName = "wifi";
                } else {
                    this.apnName = networkInfo.getExtraInfo();
                    if (this.apnName == null) {
                        this.apnName = "";
                    }
                }
            } else {
                this.apnName = "";
            }
        } catch (Exception e) {
            this.apnName = "";
        }
        return this.apnName;
    }

    /**
     * Sizes and positions the logo and progress bar for the current orientation; does nothing
     * before initData has found logoView, and layout types other than 0 and 1 leave the views as
     * they are.
     */
    private void updateLayoutParams() {
        if (this.logoView != null) {
            setLayoutType(UiUtils.initScreenSize(this));
            if (getLayoutType() == 0) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(UiUtils.getDimensionPx(this, R.dimen.login_land_width), UiUtils.getDimensionPx(this, R.dimen.login_land_height));
                // The left margin centres the logo: with GlobalState.x of 1280 and a width of 400,
                // (1280 - 400) >> 1 gives 440.
                lp.setMargins((GlobalState.x - UiUtils.getDimensionPx(this, R.dimen.login_land_width)) >> 1, UiUtils.getDimensionPx(this, R.dimen.login_land_top), 0, 0);
                this.logoView.setLayoutParams(lp);
                // -2 is WRAP_CONTENT for the height; rule 2 (ABOVE) places the bar above
                // TextView01 and rule 14 (CENTER_HORIZONTAL) centres it.
                RelativeLayout.LayoutParams lpTx = new RelativeLayout.LayoutParams(UiUtils.getDimensionPx(this, R.dimen.fixedSeekbarWidth), -2);
                lpTx.setMargins(0, 0, 0, UiUtils.getDimensionPx(this, R.dimen.fixedDateEditTextHeight));
                lpTx.addRule(2, R.id.TextView01);
                lpTx.addRule(14);
                this.progressBar.setLayoutParams(lpTx);
            } else if (getLayoutType() == 1) {
                RelativeLayout.LayoutParams lpPort = new RelativeLayout.LayoutParams(UiUtils.getDimensionPx(this, R.dimen.login_port_width), UiUtils.getDimensionPx(this, R.dimen.login_port_height));
                lpPort.setMargins((GlobalState.x - UiUtils.getDimensionPx(this, R.dimen.login_port_width)) >> 1, UiUtils.getDimensionPx(this, R.dimen.login_port_top), 0, 0);
                this.logoView.setLayoutParams(lpPort);
                RelativeLayout.LayoutParams lpTxPort = new RelativeLayout.LayoutParams(UiUtils.getDimensionPx(this, R.dimen.fixedSeekbarWidth), -2);
                lpTxPort.setMargins(0, 0, 0, UiUtils.getDimensionPx(this, R.dimen.fixedDateEditTextPortHeight));
                lpTxPort.addRule(2, R.id.TextView01);
                lpTxPort.addRule(14);
                this.progressBar.setLayoutParams(lpTxPort);
            }
        }
    }

    /**
     * Decodes the login drawable at scale 1.0 in both directions; called in the network stage,
     * before the data stage reads its height and width for the ad request.
     */
    @Override
    public final void onLayoutReady() {
        this.loginBitmap = UiUtils.decodeScaledBitmap(getResources(), R.drawable.login, 1.0f, 1.0f);
    }

    /**
     * Closes other windows, takes screen id 100, binds and lays out the views, picks the server
     * address, restores the rights mask and starts the network stage by setting stage to stageNet.
     */
    @Override
    public final void initData() {
        setLayoutType(UiUtils.initScreenSize(this));
        WindowActivityManager.finishAll();
        this.screenId = 100;
        setContentView(R.layout.init_layout);
        this.initLayout = (RelativeLayout) findViewById(R.id.init_layout);
        this.progressBar = (SeekBar) findViewById(R.id.progress_horizontal);
        this.progressBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.seekbar_bg));
        this.progressBar.setThumb(getResources().getDrawable(R.drawable.thumb));
        // A transparent progress drawable leaves only the background and the thumb visible, so the
        // thumb marks progress.
        this.progressBar.setProgressDrawable(new ColorDrawable(0));
        this.progressBar.setOnTouchListener(new InitTouchListener(this));
        this.logoView = (ImageView) findViewById(R.id.image_login_logo);
        updateLayoutParams();
        SettingsDatabase settings = SettingsDatabase.getInstance(getApplication());
        RequestManager.lastNotice = settings.getString("SERIP");
        settings.close();
        new StringBuilder(String.valueOf(RequestManager.lastNotice)).append("Globe.serHangIP").toString();
        TextBuffer.flush();
        TextBuffer.flush();
        // A saved server (host:port) is used; the fixed list only when none is saved.
        if (RequestManager.lastNotice == null || RequestManager.lastNotice.length() == 0) {
            // One address is picked at random from the fixed list.
            String[] arr = ServerConfig.serverAddresses;
            int i = Math.abs(new Random().nextInt()) % arr.length;
            RequestManager.lastNotice = arr[i];
        }
        // Expects a host part and a numeric port part: the host goes to lastQuote and the port,
        // parsed as an int, to mode.
        String[] tmp = TextUtil.splitAddress(RequestManager.lastNotice);
        RequestManager.lastQuote = tmp[0];
        RequestManager.mode = Integer.parseInt(tmp[1]);
        GlobalState.rightsMask = settings.getLong("LIMITS");
        settings.close();
        this.stage = 0;
    }

    /**
     * Decodes each packet code present in a response in a fixed order; any subset may be present,
     * and a later block can overwrite GlobalState.message set by an earlier one (init notice, then
     * login, then notice detail). Ends by resetting startTime, so every response restarts the
     * timeout window.
     */
    @Override
    public final void onPacket(ResponsePacket response) {
        // Init response, read in this order: two string arrays (only the first entry of the first
        // is used, as the new server), a notice, the latest version, a download URL, the update
        // flag and a level byte.
        byte[] data = response.getBytes(1000);
        if (data != null) {
            PacketReader d = new PacketReader(data);
            String[] servers = d.readStringArray();
            d.readStringArray();
            String notice = d.readString();
            ActionBar.noticeContent = GlobalState.message = TextUtil.formatText(notice);
            String noticeLog = "\u516c\u544a\u4fe1\u606f = " + notice;
            TextBuffer.flush();
            String version = d.readString();
            AppState.latestVersion = version.trim();
            String versionLog = "\u65b0\u7248\u672c\u53f7 = " + version;
            TextBuffer.flush();
            String url = d.readString();
            AppState.downloadUrl = url.trim();
            String urlLog = "\u4e0b\u8f7d\u5730\u5740 = " + url;
            TextBuffer.flush();
            this.updateFlag = d.readByte();
            int temp2 = this.updateFlag;
            TextBuffer.clear();
            int evalLevel = d.readByte();
            // The first server replaces the current one and is saved as SERIP, so the next start
            // connects to it directly; the array must have at least one entry.
            RequestManager.lastNotice = servers[0];
            String[] tmp = TextUtil.splitAddress(RequestManager.lastNotice);
            RequestManager.lastQuote = tmp[0];
            RequestManager.mode = Integer.parseInt(tmp[1]);
            SettingsDatabase settings = SettingsDatabase.getInstance(getApplication());
            settings.putString("SERIP", RequestManager.lastNotice);
            settings.close();
            // A trailing "R" is stripped before the id is saved, so "A1B2R" becomes "A1B2".
            if (AppState.systemId.endsWith("R")) {
                AppState.systemId = AppState.systemId.substring(0, AppState.systemId.length() - 1);
            }
            settings.putString("SYSTEM_ID", AppState.systemId);
            settings.close();
            // Clears the session token and queued requests, then signals completion: onDataRefresh
            // sees doneProgress and moves to the data stage.
            GlobalState.sessionToken = 0L;
            ActivityMonitor.getInstance().getScreenManager().cancelAll();
            this.progress = doneProgress;
        }
        // Market tree: a header of a count, a string, three bytes and a per-block total, then
        // count blocks of total entries each; both lists are cleared first so a new tree replaces
        // the old one.
        data = response.getBytes(2937);
        if (data != null) {
            HangqingListScreen.getTreeNames().clear();
            HangqingListScreen.getTreeData().clear();
            PacketReader d2 = new PacketReader(data);
            int count = d2.readShort();
            d2.readString();
            d2.readByte();
            d2.readByte();
            d2.readByte();
            int total = d2.readShort();
            // Parsing runs only when both numbers are non-negative and their product, computed as
            // long to avoid int overflow, is no larger than the packet: count 4 and total 10 with
            // 30 bytes gives 40 > 30, so the tree stays empty.
            if (count >= 0 && total >= 0 && (long) count * total <= data.length) {
                for (int i = 0; i < count; i++) {
                    parseStockList(d2, total);
                }
            }
        }
        // Login result: types 0, 7 and 10 count as logged in, with 0 and 7 carrying a session
        // token and 10 none; 6 and 9 carry a token and set an account message; other types carry
        // none, so the fields after the type depend on it.
        data = response.getBytes(2936);
        if (data != null) {
            PacketReader d3 = new PacketReader(data);
            int type = d3.readByte();
            String signLog = "LOGIN sign = " + type;
            TextBuffer.flush();
            if (type != 0 && type != 7 && type != 10) {
                if (type == 6) {
                    long key2 = d3.readLong();
                    GlobalState.sessionToken = key2;
                    String keyLog = "key = " + key2;
                    TextBuffer.flush();
                    // For type 6 the message is set only when auto login is on and a stored name
                    // or password exists.
                    if (AppState.autoLogin == 1 && (GlobalState.userName.length() > 0 || GlobalState.userPassword.length() > 0)) {
                        GlobalState.message = getResources().getStringArray(R.array.account_errors)[0];
                    }
                } else if (type == 9) {
                    GlobalState.sessionToken = d3.readLong();
                    GlobalState.message = getResources().getStringArray(R.array.account_errors)[1];
                } else {
                    // Type 8 sets the second message, but a stored user id then replaces it with
                    // the third; for the other types in this branch a stored id alone sets the
                    // third message.
                    if (type == 8) {
                        GlobalState.message = getResources().getStringArray(R.array.account_errors)[1];
                    }
                    if (GlobalState.userId != null && GlobalState.userId.length() > 0) {
                        GlobalState.message = getResources().getStringArray(R.array.account_errors)[2];
                    }
                }
            } else {
                if (type != 10) {
                    long key = d3.readLong();
                    GlobalState.sessionToken = key;
                    String keyLog = "key = " + key;
                    TextBuffer.flush();
                }
                GlobalState.loggedIn = true;
            }
            SettingsDatabase settings = SettingsDatabase.getInstance(getApplication());
            // Only types 0 and 7 mark the user as VIP; every other type stores 0.
            if (type == 0 || type == 7) {
                AppState.isVip = 1;
                settings.putInt("IS_VIP", AppState.isVip);
                settings.close();
            } else {
                AppState.isVip = 0;
                settings.putInt("IS_VIP", AppState.isVip);
                settings.close();
            }
            // Read for every type: rights mask (saved as LIMITS and restored by initData on the
            // next start), rights expiry array, then tagged texts where a tag at or above the
            // length of extraTexts is skipped.
            GlobalState.rightsMask = d3.readLong();
            new StringBuilder("Globe.limits = ").append(GlobalState.rightsMask).toString();
            TextBuffer.flush();
            settings.putLong("LIMITS", GlobalState.rightsMask);
            settings.close();
            GlobalState.rightsExpiry = d3.readIntArray();
            int indexCount = d3.readShort();
            for (int i2 = 0; i2 < indexCount; i2++) {
                int tag = d3.readByte();
                String name2 = d3.readString();
                if (tag < GlobalState.extraTexts.length) {
                    GlobalState.extraTexts[tag] = TextUtil.formatText(name2);
                }
            }
        }
        // Ad image: id 0 means nothing new; otherwise a byte is skipped and the image read with
        // argument 1 or 0, depending on whether response code 0 is 8.
        data = response.getBytes(2902);
        if (data != null) {
            PacketReader d4 = new PacketReader(data);
            d4 = new PacketReader(data);
            int imageId = d4.readInt();
            if (imageId != 0) {
                d4.readByte();
                byte[] image;
                if (response.getCode(0) == 8) {
                    image = d4.readByteArray(1);
                } else {
                    image = d4.readByteArray(0);
                }
                // Only images longer than 50 bytes are stored, together with their id;
                // loadSettings decodes them on the next start.
                if (image != null && image.length > 50) {
                    SettingsDatabase settings2 = SettingsDatabase.getInstance(getApplication());
                    settings2.putInt("AD_IMAGE_ID", imageId);
                    settings2.close();
                    settings2.putBytes("AD_IMAGE", image);
                    settings2.close();
                }
            }
            String adLog = "adimg id = " + imageId;
            TextBuffer.flush();
        }
        // Market names: wire codes start at 1, so code 1 fills index 0; codes outside the array
        // after the shift are skipped.
        data = response.getBytes(2947);
        if (data != null) {
            PacketReader d5 = new PacketReader(data);
            int count2 = d5.readShort();
            AppState.marketNames = new String[count2];
            for (int i3 = 0; i3 < count2; i3++) {
                int mktCode = d5.readByte() - 1;
                String mktName = d5.readString();
                if (mktCode < AppState.marketNames.length && mktCode >= 0) {
                    AppState.marketNames[mktCode] = TextUtil.formatText(mktName);
                    String[] strArr = AppState.marketNames;
                    TextBuffer.clear();
                }
            }
        }
        // Table data for one market: two ints, then a short that must be positive for the table to
        // be stored.
        data = response.getBytes(2956);
        if (data != null) {
            PacketReader pr = new PacketReader(data);
            int stockIndex = pr.readInt();
            int stockCount = pr.readInt();
            if (pr.readShort() > 0) {
                // The stored copy is one byte longer, with a first byte of 1 for a compressed
                // packet and 0 otherwise: 200 bytes of data become 201.
                byte[] marketData = new byte[(data.length + 1)];
                marketData[0] = (byte) (response.isCompressed(2956) ? 1 : 0);
                System.arraycopy(data, 0, marketData, 1, marketData.length - 1);
                TableCache.saveTable(this, marketData);
                SymbolSearchPopupScreen.setSymbolList(TableCache.flattenTables());
            }
            // Advances the table position for every table response, saved or not, so the position
            // follows the order of responses.
            TableCache.nextIndex();
        }
        // Settings response: three screen values, then doneProgress, which ends the data stage
        // since this request is sent last.
        data = response.getBytes(2963);
        if (data != null) {
            PacketReader setting = new PacketReader(data);
            ScreenConfig.widthPixels = setting.readShort();
            ScreenConfig.heightPixels = setting.readByte();
            ScreenConfig.densityDpi = setting.readByte();
            this.progress = doneProgress;
        }
        // Notice detail: a short is skipped and the text is parsed by NoticeParser using the
        // platform default charset; its title is kept for NoticeScreen and its text replaces
        // GlobalState.message.
        data = response.getBytes(2954);
        if (data != null) {
            PacketReader d6 = new PacketReader(data);
            d6.readShort();
            String detail = d6.readString();
            NoticeParser format3 = new NoticeParser(this);
            byte[] temp3 = detail.getBytes();
            if (temp3 != null) {
                format3.setData(temp3);
            }
            String text = format3.getText();
            this.noticeTitle = format3.getTitle();
            GlobalState.message = text;
        }
        this.startTime = System.currentTimeMillis();
        data = response.getBytes(2975);
        if (data != null) {
            PacketReader d7 = new PacketReader(data);
        }
    }

    /**
     * Called repeatedly: first measures the screen into GlobalState, then advances the current
     * stage, updates the bar and shows any deferred error dialog; stage work stops once stage is
     * stageIdle.
     */
    @Override
    public final void onDataRefresh() {
        // Screen metrics are computed on each call until the measured layout height is non-zero,
        // after which this block is skipped.
        if (this.contentHeight == 0) {
            setLayoutType(UiUtils.initScreenSize(this));
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            this.contentHeight = this.initLayout.getMeasuredHeight();
            Rect rectgle = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rectgle);
            // The top of the visible frame is the status bar height and becomes windowsTop.
            int StatusBarHeight = rectgle.top;
            GlobalState.density = dm.density;
            GlobalState.densityDpi = dm.densityDpi;
            GlobalState.windowsTop = StatusBarHeight;
            GlobalState.windowsTop = StatusBarHeight;
            // Layout type 0 keeps the display's width and height; other types swap them for the
            // device size.
            if (getLayoutType() == 0) {
                GlobalState.deviceHeight = dm.heightPixels;
                GlobalState.deviceWidth = dm.widthPixels;
            } else {
                GlobalState.deviceHeight = dm.widthPixels;
                GlobalState.deviceWidth = dm.heightPixels;
            }
            // Bottom is what remains below the content: with heightPixels 1280, top 50 and content
            // 1180, bottom is 50 and screenHeight comes out as 1180, the content height.
            GlobalState.windowsBottom = (dm.heightPixels - GlobalState.windowsTop) - this.contentHeight;
            GlobalState.screenWidth = dm.widthPixels;
            GlobalState.screenHeight = (dm.heightPixels - GlobalState.windowsTop) - GlobalState.windowsBottom;
            GlobalState.widthScale = 1.0f;
            GlobalState.heightScale = 1.0f;
            // Units are percentages of a reference screen, 800 by 1232 for layout type 1 and 1280
            // by 752 otherwise: screenWidth 1200 in landscape gives widthUnit 1200 * 100 / 1280 =
            // 93 by integer division.
            if (getLayoutType() == 1) {
                GlobalState.widthUnit = (GlobalState.screenWidth * 100) / 800;
                GlobalState.squareUnit = GlobalState.heightUnit = (GlobalState.screenHeight * 100) / 1232;
                GlobalState.widthScale = ((float) GlobalState.screenWidth) / 800.0f;
                GlobalState.fontScale = GlobalState.heightScale = ((float) GlobalState.screenHeight) / 1232.0f;
            } else {
                GlobalState.widthUnit = (GlobalState.screenWidth * 100) / 1280;
                GlobalState.heightUnit = (GlobalState.screenHeight * 100) / 752;
                // In landscape the square unit and font scale divide screen height by 1280, while
                // in portrait they equal the height unit and height scale.
                GlobalState.squareUnit = (GlobalState.screenHeight * 100) / 1280;
                GlobalState.widthScale = ((float) GlobalState.screenWidth) / 1280.0f;
                GlobalState.heightScale = ((float) GlobalState.screenHeight) / 752.0f;
                GlobalState.fontScale = ((float) GlobalState.screenHeight) / 1280.0f;
            }
            GlobalState.fontLarge = UiUtils.getDimensionPx(this, R.dimen.font_large);
            GlobalState.fontSmaller = UiUtils.getDimensionPx(this, R.dimen.font_smaller);
            GlobalState.fontLargest = UiUtils.getDimensionPx(this, R.dimen.font_largest);
            GlobalState.fontMedium = UiUtils.getDimensionPx(this, R.dimen.font_medium);
            GlobalState.fontSmall = UiUtils.getDimensionPx(this, R.dimen.font_small);
            GlobalState.fontMini = UiUtils.getDimensionPx(this, R.dimen.font_mini);
            GlobalState.fontSuperest = UiUtils.getDimensionPx(this, R.dimen.font_superest);
            new StringBuilder("Globe.fullScreenWidth").append(GlobalState.screenWidth).append("Globe.fullScreenHeight").append(GlobalState.screenHeight).append("Globe.density").append(GlobalState.density).toString();
            TextBuffer.flush();
            new StringBuilder("Globe.fullScreenWidthDeviceNoRotate").append(GlobalState.deviceHeight).append("Globe.fullScreenHeightDeviceNoRotate").append(GlobalState.deviceWidth).toString();
            TextBuffer.flush();
            new StringBuilder("dm.fullScreenWidth").append(dm.widthPixels).append("dm.fullScreenHeight").append(dm.heightPixels).append("DensityDip:").append(dm.densityDpi).append("dm.xdpi").append(dm.xdpi).append("dm.ydpi").append(dm.ydpi).toString();
            TextBuffer.flush();
            new StringBuilder("Globe.beginY").append(GlobalState.windowsTop).append("Globe.windows_top").append(GlobalState.windowsTop).append("Globe.windows_bottom").append(GlobalState.windowsBottom).toString();
            TextBuffer.flush();
            // Base text size scales 14 by density and height unit: density 1.5 and heightUnit 100
            // give 21.
            FormatUtil.textSize = FormatUtil.textHeight = (int) (GlobalState.density * 14.0f * GlobalState.heightUnit / 100.0f);
        }

        if (this.stage != -1) {
            if (this.stage == 0) {
                if (this.progress < 100) {
                    // Progress 0 marks the first refresh of the network stage; later refreshes
                    // only advance the counter and check the timeout.
                    if (this.progress == 0) {
                        NetworkInfo nwInfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
                        if (nwInfo == null) {
                            this.networkAvailable = false;
                        } else if (nwInfo == null || !nwInfo.isAvailable()) {
                            this.networkAvailable = false;
                        } else {
                            this.networkAvailable = true;
                        }
                        // Without an active, available network the system-failure dialog opens and
                        // the stage goes idle, which stops further stage work in onDataRefresh.
                        if (!this.networkAvailable) {
                            showConnectFailure(sysFailureCode);
                            this.stage = stageIdle;
                            return;
                        }
                        loadSettings();
                        loadNetworkInfo();
                        new StringBuilder("GprsGhoice").append(RequestManager.connectionType).toString();
                        TextBuffer.flush();
                        String apn = this.apnName;
                        TextBuffer.clear();
                        // The three listed WAP APN names are compared ignoring case; Wi-Fi is
                        // matched exactly against the lowercase "wifi" set by loadNetworkInfo.
                        if (this.apnName.equalsIgnoreCase("cmwap") || this.apnName.equalsIgnoreCase("uniwap") || this.apnName.equalsIgnoreCase("ctwap")) {
                            this.progressStep = stepSlow;
                        } else {
                            this.progressStep = stepFast;
                        }
                        // Wi-Fi forces mode 4 with no proxy host or port.
                        if (this.apnName.equals("wifi")) {
                            RequestManager.connectionType = 4;
                            RequestManager.currentHost = null;
                            RequestManager.retryCount = 0;
                        }
                        String wifiLog = "GprsGhoice+WIFI:" + RequestManager.connectionType;
                        TextBuffer.flush();
                        // Any other mode follows the system default proxy: no proxy gives mode 1,
                        // the two listed proxy addresses give modes 2 and 3, and any other proxy
                        // gives mode 1 with the proxy cleared; retryCount holds the proxy port
                        // here.
                        if (RequestManager.connectionType != 4) {
                            RequestManager.currentHost = Proxy.getDefaultHost();
                            RequestManager.retryCount = Proxy.getDefaultPort();
                            if (RequestManager.currentHost == null) {
                                RequestManager.connectionType = 1;
                                RequestManager.retryCount = 0;
                            } else if (isSameAddress(RequestManager.currentHost, "10.0.0.172")) {
                                RequestManager.connectionType = 2;
                            } else if (isSameAddress(RequestManager.currentHost, "10.0.0.200")) {
                                RequestManager.connectionType = 3;
                            } else {
                                RequestManager.connectionType = 1;
                                RequestManager.currentHost = null;
                                RequestManager.retryCount = 0;
                            }
                        }
                        String doneLog = "GprsGhoice_DONE:" + RequestManager.connectionType;
                        TextBuffer.flush();
                        String portLog = "Globe.port:" + RequestManager.retryCount;
                        TextBuffer.flush();
                        onLayoutReady();
                        GlobalState.init(this);
                        // A stored mode of 0 is turned into 1 before connecting.
                        if (RequestManager.connectionType == 0) {
                            RequestManager.connectionType = 1;
                        }
                        // Init request fields in order: client version string, system id
                        // (generated when empty and later saved by the init response), client tag
                        // string and VIP byte; sent through InitConnection with screen id 100
                        // rather than through the screen manager.
                        RequestPacket request = new RequestPacket(1000);
                        request.writeString("2.21");
                        if (AppState.systemId == null || AppState.systemId.length() == 0) {
                            AppState.systemId = UiUtils.generateRandomId(this);
                        }
                        request.writeString(AppState.systemId);
                        request.writeString("gpad");
                        request.writeByte(AppState.isVip);
                        PendingRequest pendingRequest = new PendingRequest(request, 100);
                        this.request = new InitConnection(this, pendingRequest);
                        this.request.connect();
                    }
                    long now = System.currentTimeMillis();
                    if (this.startTime == 0) {
                        this.startTime = System.currentTimeMillis();
                    }
                    // Same rule in both stages: step while below netLimit, clamp at doneProgress,
                    // and only a value of exactly doneProgress, set by onPacket, ends the stage.
                    if (this.progress + this.progressStep < this.netLimit) {
                        this.progress += this.progressStep;
                    }
                    this.progress = this.progress >= this.doneProgress ? this.doneProgress : this.progress;
                    // The switch resets progress to 0, so the next refresh takes the first-refresh
                    // branch of the data stage.
                    if (this.progress == this.doneProgress) {
                        this.startTime = now;
                        this.progress = 0;
                        this.stage = stageData;
                    }
                    // Twenty seconds without a response since startTime is handled as a failed
                    // connection.
                    if (now - this.startTime >= 20000) {
                        this.startTime = now;
                        handleError(new Exception("INIT NET TIMEOUT Exception!"));
                        return;
                    }
                }
            } else if (this.stage == stageData && this.progress < 100) {
                // First refresh of the data stage: shows the loading text, swaps in a stored ad
                // image and sends all data requests.
                if (this.progress == 0) {
                    ((TextView) findViewById(R.id.loadingInfoTextView)).setText("\u6b63\u5728\u83b7\u53d6\u6570\u636e...");
                    if (this.adBitmap != null) {
                        this.logoView.setImageBitmap(this.adBitmap);
                    }
                    RequestPacket[] reqs;
                    // The notice request is added only when firstWarn is 0; firstWarn 1 gives a
                    // four-slot batch.
                    if (AppState.firstWarn == 1) {
                        reqs = new RequestPacket[4];
                    } else {
                        reqs = new RequestPacket[5];
                    }
                    reqs[0] = new RequestPacket(2936);
                    // User ids shorter than two characters send the placeholder 100000; a longer
                    // id is sent as an int, so it must be numeric.
                    if (GlobalState.userId.length() < 2) {
                        reqs[0].writeInt(100000);
                    } else {
                        reqs[0].writeInt(Integer.parseInt(GlobalState.userId));
                    }
                    // A phone number is sent only when it has at least 11 characters; name and
                    // password only when auto login is on and they are stored, otherwise empty
                    // strings.
                    if (GlobalState.phoneNumber.length() < 11) {
                        reqs[0].writeString("");
                    } else {
                        reqs[0].writeString(GlobalState.phoneNumber);
                    }
                    if (AppState.autoLogin == 0 || GlobalState.userName.length() == 0) {
                        reqs[0].writeString("");
                    } else {
                        reqs[0].writeString(GlobalState.userName);
                    }
                    if (AppState.autoLogin == 0 || GlobalState.userPassword.length() == 0) {
                        reqs[0].writeString("");
                    } else {
                        reqs[0].writeString(GlobalState.userPassword);
                    }
                    reqs[1] = new RequestPacket(2947);
                    reqs[2] = new RequestPacket(2949);
                    // Reset before the tree request so entry numbering in parseStockList starts at
                    // 0 for this tree.
                    listIndex = 0;
                    reqs[3] = new RequestPacket(2937);
                    if (AppState.firstWarn == 0) {
                        reqs[4] = new RequestPacket(2954);
                        reqs[4].writeShort(0);
                        reqs[4].writeShort(0);
                    }
                    // Login, market names, 2949, tree and the optional notice go as one batch; the
                    // ad request and the table requests follow as separate requests.
                    PendingRequest pendingRequest2 = new PendingRequest(reqs, this.screenId);
                    ActivityMonitor.getInstance().getScreenManager().sendRequest(pendingRequest2, false);
                    // Ad request: stored ad id, a byte 1, then the login image's height and width.
                    RequestPacket adPackage = new RequestPacket(2902);
                    adPackage.writeInt(AppState.adImageId);
                    adPackage.writeByte(1);
                    adPackage.writeShort(this.loginBitmap.getHeight());
                    adPackage.writeShort(this.loginBitmap.getWidth());
                    PendingRequest pendingRequest3 = new PendingRequest(adPackage, this.screenId);
                    ActivityMonitor.getInstance().getScreenManager().sendRequest(pendingRequest3, false);
                    sendStockSubscriptions();
                }
                long currentTime = System.currentTimeMillis();
                if (this.startTime == 0) {
                    this.startTime = System.currentTimeMillis();
                }
                if (this.progress + this.progressStep < this.netLimit) {
                    this.progress += this.progressStep;
                }
                this.progress = this.progress >= this.doneProgress ? this.doneProgress : this.progress;
                // On completion the stage goes idle and NoticeScreen opens: type 3 with the notice
                // title when firstWarn is 0, else type 2 with an update message when the update
                // flag is 1, else type 1 with the current message or a default text when it is
                // empty.
                if (this.progress == this.doneProgress) {
                    this.startTime = currentTime;
                    this.stage = stageIdle;
                    if (AppState.firstWarn == 0) {
                        Bundle bundleNotice = new Bundle();
                        bundleNotice.putInt("type", 3);
                        bundleNotice.putString("KEY_TITLE", this.noticeTitle);
                        openScreenMaybeFinish(NoticeScreen.class, bundleNotice, true);
                    } else if (this.updateFlag == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 2);
                        GlobalState.message = getResources().getStringArray(R.array.update_tips)[0] + "2.21" + getResources().getStringArray(R.array.update_tips)[1] + AppState.latestVersion + getResources().getStringArray(R.array.update_tips)[2] + getString(R.string.ruan_jian_shengji) + getResources().getStringArray(R.array.update_tips)[3];
                        openScreenMaybeFinish(NoticeScreen.class, bundle, true);
                    } else {
                        if (GlobalState.message == null || GlobalState.message.length() == 0) {
                            GlobalState.message = "\u6b22\u8fce\u4f7f\u7528\u793a\u4f8b\u884c\u60c5\u7248!";
                        }
                        Bundle bundle2 = new Bundle();
                        bundle2.putInt("type", 1);
                        openScreenMaybeFinish(NoticeScreen.class, bundle2, true);
                    }
                }
                // Same twenty-second limit as the network stage, counted from the last response.
                if (currentTime - this.startTime >= 20000) {
                    this.startTime = currentTime;
                    handleError(new Exception("socketException!"));
                    return;
                }
            }
            // The secondary progress is drawn three points ahead of the primary value.
            if (this.progress >= 0) {
                this.progressBar.setProgress(this.progress);
                this.progressBar.setSecondaryProgress(this.progress + 3);
            }
            // Deferred error from handleError, shown once with the connection-failure text.
            if (this.pendingError) {
                this.pendingError = false;
                showConnectFailure(connectFailureCode);
            }
        }
    }

    /**
     * Drops the init connection reference.
     */
    @Override
    public final void onCleanup() {
        this.request = null;
    }

    /**
     * Re-applies the orientation-specific sizes after a rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutParams();
    }

    /**
     * Key code 4 is KEYCODE_BACK: it opens dialog 0 and is consumed; every other key returns false
     * without reaching the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != 4) {
            return false;
        }
        showDialog(0);
        return true;
    }

    /**
     * All key releases return false.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}
