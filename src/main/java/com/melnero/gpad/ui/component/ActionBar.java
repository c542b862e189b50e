/*
 * Builds a settings popup with five tabs (base settings, trade settings, notice, update, about)
 * and a floating list dialog for picking option values, and sends mode requests to the server. The
 * constructor inflates every tab view once and wires them to shared click listeners.
 * SettingWindowClickListener swaps tab content into contentFrame and calls the static helpers
 * here, while other listeners handle interval buttons and list picks through the package-private
 * fields. show() refreshes the displayed values from global state, resets to the base tab and
 * opens the popup. Static noticeContent and defaultStartPageIndex persist across instances, and
 * each constructor overwrites the static screen size.
 */
package com.melnero.gpad.ui.component;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnero.gpad.ActivityMonitor;
import com.melnero.gpad.AppState;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.application.PadApplication;
import com.melnero.gpad.network.PendingRequest;
import com.melnero.gpad.network.RequestPacket;
import com.melnero.gpad.util.UiUtils;

public final class ActionBar {
    public final int firstIndex;
    public final int secondIndex;
    public final float dialogAlpha;
    private View contentView;
    /**
     * One label per tab, indexed 0 base, 1 trade, 2 notice, 3 update, 4 about; selectTab and the
     * tab click listener use these same indices.
     */
    private TextView[] tabTexts;
    WindowActivity activity;
    private LinearLayout baseSettingTab;
    private View baseSettingView;
    /**
     * Index into tabTexts of the highlighted tab; it starts at 0, so the first selectTab call has
     * a valid previous tab to dim.
     */
    private int currentTab;

    private LinearLayout tradeSettingTab;
    private Button clearDataButton;
    /**
     * Row of optionStrings[0] shown in jiepanValueText, recomputed on each show() from
     * GlobalState.infoAutoShow.
     */
    private int jiepanIndex;
    TextView jiepanValueText;
    private RelativeLayout jiepanLayout;
    private LinearLayout aboutTab;
    private LinearLayout noticeTab;
    private LinearLayout updateTab;


    private TextView noticeContentText;
    TextView startPageValueText;
    private RelativeLayout startPageLayout;
    TextView timeoutValueText;
    private RelativeLayout timeoutLayout;
    private PopupWindow popupWindow;
    /**
     * Static text for the notice tab; show() copies it only when it is non-null, otherwise the
     * previous text stays.
     */
    public static String noticeContent;
    FrameLayout contentFrame;
    Dialog listDialog;
    ListAdapter dialogAdapter;
    /**
     * Three option arrays loaded from resources: 0 for jiepan, 1 for the default start page, 2 for
     * timeout tips; the index passed to showOptionList picks which row the list dialog shows.
     */
    String[][] optionStrings;
    /**
     * Row of optionStrings that showOptionList last loaded into the list dialog.
     */
    int activeIndex;
    /**
     * -1 means not yet loaded; show() fills it once from AppState.firstView, and because it is
     * static it then stays across ActionBar instances.
     */
    static int defaultStartPageIndex;
    private View anchorView;
    private ListView dialogListView;
    /**
     * Last mode passed to queryMode or applyMode, returned by getSelectedMode.
     */
    int selectedMode;
    private final int windowWidth;
    private final int windowHeight;
    /**
     * Static screen size in pixels, overwritten by every constructor call.
     */
    public static int screenWidth;
    public static int screenHeight;
    private View.OnClickListener tabClickListener;
    private View.OnClickListener intervalClickListener;
    private AdapterView.OnItemClickListener itemClickListener;
    private LayoutInflater inflater;
    /**
     * Set at the start of show() and cleared after the base tab is restored, so every show() opens
     * on the base tab.
     */
    private boolean pendingShow;
    /**
     * Shared index into timeoutOptions and optionStrings[2], which are read as parallel arrays.
     */
    int timeoutIndex;
    String timeoutOptions[];
    View noticeView;
    View aboutView;
    View tradeSettingView;
    /**
     * Four rows of four views bound from intervalIds in show(); rows 0 to 2 are interval choices
     * highlighted from global selectors, and row 3 only gets the click listener.
     */
    RelativeLayout[][] intervalItems;
    int intervalIds[][];


    /**
     * Reused buffer for getLocationOnScreen: x goes to [0] and y to [1].
     */
    int screenLocation[];

    static {
        defaultStartPageIndex = -1;
        noticeContent = null;
    }

    /**
     * i must be 0 to 4; the old label turns white_gray before currentTab moves, then the new one
     * turns white.
     */
    final void selectTab(int i) {
        tabTexts[currentTab].setTextColor(activity.getResources().getColor(R.color.white_gray));
        currentTab = i;
        tabTexts[currentTab].setTextColor(activity.getResources().getColor(R.color.white));
    }

    public ActionBar(WindowActivity windowactivity) {
        firstIndex = 0;
        secondIndex = 1;
        dialogAlpha = 0.8F;
        intervalClickListener = new OptionClickListener(this);
        itemClickListener = new ItemSelectListener(this);
        currentTab = 0;
        tabTexts = new TextView[5];
        intervalItems = new RelativeLayout[4][4];
        // Row j of these ids fills row j of intervalItems in show(), where rows 0 to 2 are
        // highlighted from a global selector.
        intervalIds = (new int[][]{
                {
                        R.id.list_update_intervale_5, R.id.list_update_intervale_10, R.id.list_update_intervale_15, R.id.list_update_intervale_20
                }, {
                R.id.trend_update_intervale_5, R.id.trend_update_intervale_10, R.id.trend_update_intervale_15, R.id.trend_update_intervale_20
        }, {
                R.id.market_update_intervale_5, R.id.market_update_intervale_10, R.id.market_update_intervale_15, R.id.market_update_intervale_20
        }, {
                R.id.optional_upload, R.id.optional_download, R.id.optional_syn, R.id.optional_clear
        }
        });
        screenLocation = new int[2];
        optionStrings = new String[3][];
        jiepanIndex = 0;
        pendingShow = false;
        timeoutIndex = 0;
        tabClickListener = new SettingWindowClickListener(this);
        activity = windowactivity;
        inflater = activity.getLayoutInflater();
        // The popup size comes from dimension resources; the screen size is read from the default
        // display.
        windowWidth = UiUtils.getDimensionPx(activity, R.dimen.setting_view_width);
        windowHeight = UiUtils.getDimensionPx(activity, R.dimen.setting_view_height);
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        contentView = inflater.inflate(R.layout.dzh_setting_window, null);
        popupWindow = new PopupWindow(contentView, windowWidth, windowHeight);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.touming_color)));
        popupWindow.update();
        baseSettingTab = (LinearLayout) contentView.findViewById(R.id.window_base_setting);
        tradeSettingTab = (LinearLayout) contentView.findViewById(R.id.window_trade_setting);
        noticeTab = (LinearLayout) contentView.findViewById(R.id.window_notice_info);
        aboutTab = (LinearLayout) contentView.findViewById(R.id.window_about_us);
        updateTab = (LinearLayout) contentView.findViewById(R.id.window_update);
        tabTexts[0] = (TextView) contentView.findViewById(R.id.window_base_setting_textview);
        tabTexts[1] = (TextView) contentView.findViewById(R.id.window_trade_setting_textview);
        tabTexts[2] = (TextView) contentView.findViewById(R.id.window_notice_info_textview);
        tabTexts[3] = (TextView) contentView.findViewById(R.id.window_update_textview);
        tabTexts[4] = (TextView) contentView.findViewById(R.id.window_about_us_textview);
        contentFrame = (FrameLayout) contentView.findViewById(R.id.window_content);
        // All five tabs and the four setting rows below share one listener, which switches on the
        // view id.
        baseSettingTab.setOnClickListener(tabClickListener);
        tradeSettingTab.setOnClickListener(tabClickListener);
        noticeTab.setOnClickListener(tabClickListener);
        aboutTab.setOnClickListener(tabClickListener);
        updateTab.setOnClickListener(tabClickListener);
        baseSettingView = inflater.inflate(R.layout.dzh_window_base_setting, null);
        tradeSettingView = inflater.inflate(R.layout.dzh_window_trade_setting, null);
        jiepanLayout = (RelativeLayout) baseSettingView.findViewById(R.id.optinal_jiepan);
        startPageLayout = (RelativeLayout) baseSettingView.findViewById(R.id.default_start_page);
        timeoutLayout = (RelativeLayout) tradeSettingView.findViewById(R.id.timeout_layout);
        clearDataButton = (Button) tradeSettingView.findViewById(R.id.btn_clear_data);
        jiepanLayout.setOnClickListener(tabClickListener);
        startPageLayout.setOnClickListener(tabClickListener);
        timeoutLayout.setOnClickListener(tabClickListener);
        clearDataButton.setOnClickListener(tabClickListener);
        jiepanValueText = (TextView) baseSettingView.findViewById(R.id.optinal_jiepan_res);
        startPageValueText = (TextView) baseSettingView.findViewById(R.id.set_startpage_res);
        timeoutValueText = (TextView) tradeSettingView.findViewById(R.id.timeout_values);
        // Indexes 0, 1 and 2 here are the row numbers later passed to showOptionList.
        optionStrings[0] = activity.getApplicationContext().getResources().getStringArray(R.array.optinal_jiepan);
        optionStrings[1] = activity.getApplicationContext().getResources().getStringArray(R.array.default_start_page);
        optionStrings[2] = activity.getApplicationContext().getResources().getStringArray(R.array.trade_timeout_tips);
        // This must be loaded before loadTimeoutIndex, which searches it.
        timeoutOptions = activity.getApplicationContext().getResources().getStringArray(R.array.trade_timeout_num);
        loadTimeoutIndex();
        noticeView = inflater.inflate(R.layout.dzh_window_notice_info, null);
        noticeContentText = (TextView) noticeView.findViewById(R.id.notice_info_content);
        aboutView = inflater.inflate(R.layout.dzh_window_about_us, null);
        TextView textview = (TextView) aboutView.findViewById(R.id.tv_title_about);
        String s2 = textview.getText().toString();
        // Appends the built-in version string to the about title only when the title text ends
        // with a colon.
        if (s2 != null && s2.endsWith(":")) {
            textview.setText((new StringBuilder(String.valueOf(s2))).append("2.21").toString());
        }
        // Puts the base tab into contentFrame before the popup is ever shown.
        showBaseSetting();
        listDialog = new Dialog(activity, R.style.setting_dialog);
        listDialog.setContentView(R.layout.dzh_window2_listview);
        dialogListView = (ListView) listDialog.findViewById(R.id.window2_listview);
        // showOptionList fills this adapter with one optionStrings row each time the dialog opens.
        dialogAdapter = new ListAdapter(this, activity);
        dialogListView.setAdapter(dialogAdapter);
        dialogListView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Empties the given container so a single tab view can be added in its place.
     */
    static void clearContent(ViewGroup group) {
        group.removeAllViews();
    }

    // Shows the option list just below the given view, or hides it when no view is given.
    static void showOptionList(ActionBar owner, View view, int index) {
        if (view != null) {
            view.getLocationOnScreen(owner.screenLocation);
            int[] location = owner.screenLocation;
            Window window = owner.listDialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Places the dialog at an absolute x and y at 80% opacity. Example: a view at (120,
            // 300) with height 60 and density 1.5 gives x = 120 and y = 300 + 40 + 1 = 341.
            attributes.gravity = 51;
            attributes.alpha = 0.8F;
            int x = location[0];
            int y = location[1] + (int) (view.getHeight() / GlobalState.density) + 1;
            attributes.x = x;
            attributes.y = y;
            window.setAttributes(attributes);
            // Items are set only when the dialog was hidden; a call while it is showing just moves
            // it, and index -1 keeps the current items.
            if (!owner.listDialog.isShowing()) {
                owner.listDialog.show();
                if (index != -1) {
                    owner.activeIndex = index;
                    owner.dialogAdapter.setItems(owner.optionStrings[index]);
                }
            }
        } else if (owner.listDialog.isShowing()) {
            owner.listDialog.dismiss();
        }
    }

    /**
     * Reloads the timeout index from the trade database each time, so the label matches a value
     * that was changed elsewhere.
     */
    static void showTradeSetting(ActionBar owner) {
        owner.contentFrame.removeAllViews();
        owner.loadTimeoutIndex();
        owner.contentFrame.addView(owner.tradeSettingView);
        owner.timeoutValueText.setText(owner.optionStrings[2][owner.timeoutIndex]);
        owner.selectTab(1);
    }

    /**
     * Records the mode and sends request type 2912 carrying a flag byte and the current month and
     * day.
     */
    static void queryMode(ActionBar owner, int mode) {
        owner.selectedMode = mode;
        // Writes flag 0 here, versus 1 in applyMode, which also writes the free-stock list.
        RequestPacket requestpacket = new RequestPacket(2912);
        requestpacket.writeByte(0);
        requestpacket.writeByte(GlobalState.month);
        requestpacket.writeByte(GlobalState.day);
        // The request is bound to this activity's screen id; the packet is released only after
        // sendRequest returns.
        PendingRequest pendingrequest = new PendingRequest(requestpacket, owner.activity.getScreenId());
        ActivityMonitor.getInstance().getScreenManager().sendRequest(pendingrequest, true);
        requestpacket.release();
    }

    /**
     * Finds the stored trade time interval in timeoutOptions by comparing its decimal text.
     * Example: interval 30 with options {"10","30","60"} gives 1, while 45 matches nothing and
     * falls back to the last entry, 2. An empty array gives -1.
     */
    final void loadTimeoutIndex() {
        int timeout = ((PadApplication) activity.getApplication()).getTradeDatabase().getTimeInterval();
        int found = -1;
        int i = 0;
        do {
            if (i >= timeoutOptions.length) {
                break;
            }
            if (String.valueOf(timeout).equals(timeoutOptions[i])) {
                found = i;
                break;
            }
            i++;
        } while (true);
        if (found == -1) {
            found = timeoutOptions.length - 1;
        }
        timeoutIndex = found;
    }

    /**
     * Swaps the base settings view into contentFrame and highlights tab 0.
     */
    final void showBaseSetting() {
        contentFrame.removeAllViews();
        contentFrame.addView(baseSettingView);
        selectTab(0);
    }

    /**
     * Code 200 builds the titled clear-data confirmation with confirm and cancel texts and
     * LogoutConfirmListener on confirm. Any other code builds an untitled dialog whose confirm
     * listener receives the code: 3 sets only the confirm text, 2 sets the shengji and cancel
     * texts, and any other value leaves both texts null.
     */
    protected final Dialog createDialog(int i, String s) {
        String s1;
        Object obj;
        String s2 = null;
        s1 = null;
        if (i == 200) {
            obj = activity.getString(R.string.confirm);
            s2 = activity.getString(R.string.cancel);
            s1 = activity.getString(R.string.clear_data);
            obj = UiUtils.createDialog(activity, s1, s, ((String) (obj)), s2, new LogoutConfirmListener(this), new NoOpClickListener(this));
        } else {
            switch (i) {
                case 3:
                    s2 = activity.getString(R.string.confirm);
                    break;
                case 2:
                    s2 = activity.getString(R.string.shengji);
                    s1 = activity.getString(R.string.cancel);
                    break;
            }
            obj = UiUtils.createDialog(activity, "", s, s2, s1, new ActionConfirmListener(this, i), new CancelClickListener(this));
        }
        return ((Dialog) (obj));
    }

    /**
     * Same request as queryMode, but with flag byte 1 and the free-stock list appended; mode 3 is
     * the only value that passes false to sendRequest.
     */
    public final void applyMode(int i) {
        selectedMode = i;
        RequestPacket requestpacket = new RequestPacket(2912);
        requestpacket.writeByte(1);
        requestpacket.writeByte(GlobalState.month);
        requestpacket.writeByte(GlobalState.day);
        requestpacket.writeVector(GlobalState.freeStocks);
        PendingRequest pendingrequest = new PendingRequest(requestpacket, activity.getScreenId());
        if (selectedMode == 3) {
            ActivityMonitor.getInstance().getScreenManager().sendRequest(pendingrequest, false);
        } else {
            ActivityMonitor.getInstance().getScreenManager().sendRequest(pendingrequest, true);
        }
        requestpacket.release();
    }


    /**
     * Binds the interval buttons, fills every value label from current state, resets to the base
     * tab and opens the popup at the anchor view.
     */
    public final void show(View view) {
        int i = 0;
        anchorView = view;
        pendingShow = true;
        for (int j = 0; j < 4; j++) {
            for (int k = 0; k < 4; k++) {
                // Views are looked up again on every show(); they live in baseSettingView, which
                // is inflated once.
                intervalItems[j][k] = (RelativeLayout) baseSettingView.findViewById(intervalIds[j][k]);
                intervalItems[j][k].setOnClickListener(intervalClickListener);
            }

            // The selector for each of rows 0 to 2 must be 0 to 3: 0 and 3 get the left and right
            // end backgrounds, 1 and 2 the middle one. Example: quoteSelector 3 marks
            // intervalItems[1][3] with the right-end background.
            if (j < 3) {
                int l = 0;
                if (j == 0) {
                    l = GlobalState.tradeSelector;
                } else if (j == 1) {
                    l = GlobalState.quoteSelector;
                } else if (j == 2) {
                    l = GlobalState.indexSelector;
                }
                if (l == 0) {
                    intervalItems[j][l].setBackgroundResource(R.drawable.button_left_pressed);
                } else if (l == 3) {
                    intervalItems[j][l].setBackgroundResource(R.drawable.button_right_pressed);
                } else {
                    intervalItems[j][l].setBackgroundResource(R.drawable.button_middle_pressed);
                }
            }
        }

        // Any infoAutoShow other than 1 maps to option 0.
        if (GlobalState.infoAutoShow == 1) {
            jiepanIndex = 1;
        } else {
            jiepanIndex = i;
        }
        jiepanValueText.setText(optionStrings[0][jiepanIndex]);
        // Only the first show() reads AppState.firstView, and that value must be a valid index
        // into optionStrings[1].
        if (defaultStartPageIndex == -1) {
            defaultStartPageIndex = AppState.firstView;
        }
        startPageValueText.setText(optionStrings[1][defaultStartPageIndex]);
        if (noticeContent != null) {
            noticeContentText.setText(noticeContent);
        }
        // timeoutIndex is reloaded only by the constructor and showTradeSetting, not here.
        timeoutValueText.setText(optionStrings[2][timeoutIndex]);
        if (pendingShow) {
            showBaseSetting();
            pendingShow = false;
        }

        popupWindow.showAtLocation(anchorView, 17, 0, 0);
        // A new dismiss listener is set after each show.
        popupWindow.setOnDismissListener(new PopupDismissListener(this));
    }

    public final void dismiss() {
        // Does nothing when the popup is already hidden.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


    public final int getSelectedMode() {
        return selectedMode;
    }
}
