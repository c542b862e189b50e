/*
 * Shows a login dialog for stored trading accounts: initData reads every account row from the
 * trade database, groups the rows by trader name into AccountGroup objects, moves the most
 * recently used trader to the front of the trader spinner, and fills the branch, type and
 * login-mode fields from that trader's first account. buildAuthViews then adds or removes extra
 * verification widgets, depending on the value the session's AccountInfo holds under attribute
 * "5". submitLogin checks the typed input, stores the password and the verification value in
 * fields, and asks the service for a handshake. handleMessage reads those same fields when later
 * replies arrive: it sends the entrust request, saves or updates the account row, and opens the
 * main menu through enterMainMenu.
 */
package com.melnero.gpad.trade;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.R;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.application.PadApplication;
import com.melnero.gpad.application.TradeManager;
import com.melnero.gpad.application.TradeDatabase;
import com.melnero.gpad.trade.data.TradeHelper;
import com.melnero.gpad.trade.data.ActivityTracker;
import com.melnero.gpad.trade.data.model.AccountGroup;
import com.melnero.gpad.trade.data.model.AccountInfo;
import com.melnero.gpad.trade.data.model.TradeAccount;
import com.melnero.gpad.util.TextBuffer;
import com.melnero.gpad.util.UiUtils;
import com.melnero.gpad.util.ViewUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PadTradeLoginCenter extends TradeBaseActivity {

    /**
     * Static, so it keeps its value across instances in the process; while it is false, initData
     * sends a heartbeat, and message 101 sets it to true.
     */
    private static boolean initialized = false;

    private RelativeLayout containerView;
    private ImageButton m_tuichuImageButton;
    private Button m_btnAdd;
    private Button m_btnDel;
    private Button m_btnLogin;
    EditText branchEdit;
    EditText accountType2Edit;
    private Spinner accountSpinner;
    Spinner accountTypeSpinner;
    EditText passwordEdit;
    private Spinner authTypeSpinner;
    private TextView authTypeLabel;
    private TextView authInputLabel;
    EditText authInputEdit;
    TextView dynamicCodeView;
    /**
     * Trader names used by the trader spinner; index 0 is the trader that buildAuthViews and
     * submitLogin test first.
     */
    String[] tradeNames;
    String[] loginModes;
    private String[] authTypeItems;
    private String added_account;
    String add;
    private String pendingTradeName = null;
    String tradeName = null;
    String accountType = null;
    String loginAccount = null;
    String yybName = null;
    String yybCode = null;
    String passwordStr;
    String phoneNum;
    String activeCode;
    /**
     * Maps each trader name, the first column of an account row, to the AccountGroup holding all
     * of that name's accounts.
     */
    HashMap accountsByName;
    /**
     * Index into tradeNames for the trader used at login; it starts at 0, which after the swap in
     * initData is the most recent trader.
     */
    int accountIndex = 0;
    int accountTypeIndex = 0;
    boolean hasAuth = false;
    /**
     * Together with hasAuth, marks which of the two password-style modes buildAuthViews set up,
     * and so whether submitLogin and handleMessage send the passwordInput text.
     */
    boolean hasSendTradeAuth = false;
    EditText passwordInput;
    int authTypeIndex;
    /**
     * True only when attribute "5" is "4"; then authTypeSpinner, authInputEdit and dynamicCodeView
     * exist, and the random-code check applies.
     */
    boolean showAuthTypeSpinner;
    String randomStr;
    String authInputValue;
    String[] loginTips;
    private String[] tradeTypeNames;
    /**
     * Rows of [code, label]; getTradeTypeLabel searches the first column for accountType.
     */
    private String[][] tradeTypeTable;
    private String[][] queryResult;

    @Override
    public final void initData() {
        super.initData();
        authTypeItems = new String[2];
        authTypeItems[0] = getString(R.string.auth_code);
        authTypeItems[1] = getString(R.string.dynamic_password);
        loginTips = getResources().getStringArray(R.array.trade_login_tips);
        tradeTypeNames = getResources().getStringArray(R.array.tradetype_codes);
        // The codes are not in index order; for example, row 2 pairs code "3" with
        // tradeTypeNames[3], and row 6 pairs "9" with tradeTypeNames[9].
        tradeTypeTable = new String[8][2];
        tradeTypeTable[0][0] = "0";
        tradeTypeTable[0][1] = tradeTypeNames[0];
        tradeTypeTable[1][0] = "1";
        tradeTypeTable[1][1] = tradeTypeNames[1];
        tradeTypeTable[2][0] = "3";
        tradeTypeTable[2][1] = tradeTypeNames[3];
        tradeTypeTable[3][0] = "5";
        tradeTypeTable[3][1] = tradeTypeNames[5];
        tradeTypeTable[4][0] = "2";
        tradeTypeTable[4][1] = tradeTypeNames[2];
        tradeTypeTable[5][0] = "4";
        tradeTypeTable[5][1] = tradeTypeNames[4];
        tradeTypeTable[6][0] = "9";
        tradeTypeTable[6][1] = tradeTypeNames[9];
        tradeTypeTable[7][0] = "10";
        tradeTypeTable[7][1] = tradeTypeNames[10];
        added_account = getString(R.string.addaccount_to_transfer);
        add = getString(R.string.add);
        authTypeItems = new String[2];
        authTypeItems[0] = getString(R.string.auth_code);
        authTypeItems[1] = getString(R.string.dynamic_password);
        this.getIntent().getExtras();
        requestWindowFeature(1);
        this.setContentView(R.layout.pad_tradelogin_center);
        getWindow().setFlags(1024, 1024);

        //初始化界面
        accountsByName = new HashMap();
        PadApplication app = (PadApplication) this.getApplication();
        Cursor cursor = app.getTradeDatabase().queryAllAccounts();
        AccountGroup accountGroup;

        if (cursor != null) {
        	// Each row supplies trader name (column 0), branch name (1), branch code (2), account
        	// type (3) and active code (4).
        	cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String previousKey = null;
                // These locals shadow the same-named fields, so the loop leaves the fields
                // unchanged.
                String yybName = cursor.getString(1);
                String yybCode = cursor.getString(2);
                String accountType = cursor.getString(3);
                String activeCode = cursor.getString(4);
                previousKey = cursor.getString(0);
                // Rows that share a trader name go into one AccountGroup as separate
                // TradeAccounts, in cursor order.
                if (accountsByName.containsKey(previousKey)) {
                    AccountGroup existing = (AccountGroup) accountsByName.get(previousKey);
                    TradeAccount newAccount = new TradeAccount(yybCode,yybName,accountType,activeCode);
                    existing.addAccount(newAccount);
                } else {
                    accountGroup = new AccountGroup(previousKey);
                    TradeAccount newAccount = new TradeAccount(yybCode,yybName,accountType,activeCode);
                    accountGroup.addAccount(newAccount);
                    accountsByName.put(previousKey, accountGroup);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        tradeNames = null;
        
        if (accountsByName.size() > 0) {
            tradeNames = new String[accountsByName.size()];
            int i = 0;
            // HashMap iteration order is unspecified, so tradeNames is not in database order; the
            // most recent trader is brought to index 0 below.
            Iterator iterator = accountsByName.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                tradeNames[i] = (String) entry.getKey();
                i++;
            }

            //根据最近登录的交易员找到对应的账户信息
            int selectedIndex = getSelectedTradeIndex();

            //查询登录方式
            loginModes = ((AccountGroup) accountsByName.get(this.tradeNames[selectedIndex])).getLoginModes();
            // A single empty mode keeps the mode adapter from being built on null.
            if (loginModes == null) loginModes = new String[]{""};
            // Type and branch come from the group's first account (index 0), and they are read
            // before the swap, so they belong to the selected trader.
            accountType = ((AccountGroup) accountsByName.get(this.tradeNames[selectedIndex])).getTradeTypeCode(0);
            String[] data = ((AccountGroup) accountsByName.get(this.tradeNames[selectedIndex])).getAccountFields(0);

            //获取营业部
            yybName = data[0];
            yybCode = data[1];

            // Example: with tradeNames [A, B, C] and C as latest trader, selectedIndex is 2, and
            // the swap gives [C, B, A], so accountIndex 0 now points at C.
            if (tradeNames != null && tradeNames.length > selectedIndex && selectedIndex != 0) {
                String name = tradeNames[0];
                tradeNames[0] = tradeNames[selectedIndex];
                tradeNames[selectedIndex] = name;
            }
        }

        // With no stored accounts, the spinner shows only the added_account placeholder, and
        // yybName becomes empty for branchEdit.
        if (loginModes == null) loginModes = new String[]{""};
        if (tradeNames == null) tradeNames = new String[]{added_account};
        if (yybName == null) yybName = "";

        // Must run after tradeNames is filled, because it reads tradeNames[accountIndex].
        buildAuthViews();

        //组件赋值
        this.m_tuichuImageButton = (ImageButton) this.findViewById(R.id.tuichu);
        this.accountSpinner = (Spinner) this.findViewById(R.id.spinner_trade);
        this.branchEdit = (EditText) this.findViewById(R.id.tf_et_yingyebu);
        this.accountType2Edit = (EditText) this.findViewById(R.id.tf_et_account_type);
        this.accountTypeSpinner = (Spinner) this.findViewById(R.id.tf_spinner);
        this.passwordEdit = (EditText) this.findViewById(R.id.tf_et_password);
        m_btnAdd = (Button) this.findViewById(R.id.tianjia_btn);
        m_btnDel = (Button) this.findViewById(R.id.shanchu_btn);

        passwordEdit.setOnKeyListener(new PasswordKeyListener(this));

        // A lone empty or "add" entry means there is no real trader, so the trader spinner is made
        // non-clickable.
        if (tradeNames.length == 1 && (tradeNames[0].equals("") || tradeNames[0].contains(this.add))) {
            this.accountSpinner.setClickable(false);
        } else {
            this.accountSpinner.setClickable(true);
        }

        accountSpinner.setOnItemSelectedListener(new TradeSelectListener(this));

        accountTypeSpinner.setOnItemSelectedListener(new AccountSelectListener(this));

        m_btnAdd.setOnClickListener(new AddAccountClickListener(this));

        m_btnDel.setOnClickListener(new DeleteAccountClickListener(this));

        m_tuichuImageButton.setOnClickListener(new ExitClickListener(this));

        m_btnLogin = (Button) this.findViewById(R.id.login_btn);
        m_btnLogin.setOnClickListener(new LoginClickListener(this));

        branchEdit.setText(yybName);
        accountType2Edit.setText(getTradeTypeLabel());

        ArrayAdapter<String> accountTypeSpinnerAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, loginModes);
        accountTypeSpinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The login-mode spinner only opens when there is more than one mode to choose.
        this.accountTypeSpinner.setClickable(loginModes.length > 1);
        this.accountTypeSpinner.setAdapter(accountTypeSpinnerAdapter);

        final int TRADE_SELECT_SPINNER_ITEM = R.layout.spinner_dropdown_item;
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
        		TRADE_SELECT_SPINNER_ITEM , tradeNames);
        spinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.accountSpinner.setAdapter(spinnerAdapter);

        if (!initialized) {
            getQuoteService().requestHeartbeat();
        }

        UiUtils.setDialogWidth(PadTradeLoginCenter.this);
    }

    /**
     * 获取最后一次登录交易账户的行索引，无则默认返回0
     * @return int 行索引
     */
    private int getSelectedTradeIndex() {
        // Compares each name with the latest trader name from the database and stops at the first
        // match.
        int traderIndex = 0;
        if (tradeNames.length > 0) {
            final TradeDatabase db = TradeDatabase.getInstance(this);
            final String latestTrader = db.getLatestTraderName();
            if (null != latestTrader)
            for (int i=0; i<tradeNames.length; ++i)
                if (tradeNames[i].equals(latestTrader)) {
                    traderIndex = i;
                    break;
                }
        }
        return traderIndex;
    }

    @Override
    public final void onDataRefresh() {
    }

    //根据登录方式添加验证页面
    final void buildAuthViews() {
        if (containerView == null)
            containerView = (RelativeLayout) this.findViewById(R.id.login_center_parent);

        // Same real-trader test as submitLogin: the name must be non-empty and must not contain
        // the add string.
        if (tradeNames.length > 0 && !tradeNames[0].equals("") && !tradeNames[0].contains(this.add)) {
            AccountInfo ai = TradeSession.findAccount(this.tradeNames[this.accountIndex]);
            float labelFontSize = UiUtils.getDimensionF(this, R.dimen.font_largest) / GlobalState.density;
            // With no AccountInfo, or no attribute "5", the flags and any existing auth views stay
            // as they were.
            if (ai != null && ai.attributes.containsKey("5")) {
                String loginModeCode = (String) ai.attributes.get("5");

                // Codes "2" and "3" both add one label and one text field below the password
                // field; only "3" sets hasAuth and uses the auth-password label.
                if (loginModeCode.equals("2") || loginModeCode.equals("3")) {
                    String data = (String) ai.attributes.get("5");
                    boolean isAuthPasswordFlag = data.equals("3");
                    String label = isAuthPasswordFlag ? getString(R.string.auth_password) : getString(R.string.com_password);
                    if (isAuthPasswordFlag) {
                        hasAuth = true;
                        hasSendTradeAuth = false;
                        showAuthTypeSpinner = false;
                    } else {
                        hasSendTradeAuth = true;
                        showAuthTypeSpinner = false;
                        hasAuth = false;
                    }

                    authTypeLabel = new TextView(this);
                    authTypeLabel.setTextSize(labelFontSize);
                    authTypeLabel.setPadding(80, 5, 10, 5);
                    authTypeLabel.setText(label);
                    authTypeLabel.setId('\u03E8');
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
                    layoutParams.addRule(5, R.id.tf_password);
                    layoutParams.addRule(3, R.id.tf_et_password);
                    containerView.addView(authTypeLabel, layoutParams);
                    passwordInput = new EditText(this);
                    passwordInput.setId('\u03E9');
                    layoutParams = new RelativeLayout.LayoutParams(-1, -2);
                    layoutParams.addRule(7, R.id.tf_et_password);
                    layoutParams.addRule(3, R.id.tf_et_password);
                    layoutParams.addRule(1, authTypeLabel.getId());
                    containerView.addView(passwordInput, layoutParams);
                } else if (loginModeCode.equals("4")) {
                    showAuthTypeSpinner = true;
                    hasAuth = false;
                    hasSendTradeAuth = false;
                    authTypeLabel = new TextView(this);
                    authTypeLabel.setTextSize(labelFontSize);
                    authTypeLabel.setPadding(80, 5, 10, 5);
                    authTypeLabel.setText(getString(R.string.auth_type));
                    authTypeLabel.setId('\u03E8');
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
                    layoutParams.addRule(5, R.id.tf_password);
                    layoutParams.addRule(3, R.id.tf_et_password);
                    containerView.addView(authTypeLabel, layoutParams);
                    authTypeSpinner = new Spinner(this);
                    authTypeSpinner.setId('\u03EA');
                    layoutParams = new RelativeLayout.LayoutParams(-1, -2);
                    layoutParams.addRule(7, R.id.tf_et_password);
                    layoutParams.addRule(3, R.id.tf_et_password);
                    layoutParams.addRule(1, authTypeLabel.getId());
                    containerView.addView(authTypeSpinner, layoutParams);
                    authInputLabel = new TextView(this);
                    authInputLabel.setTextSize(labelFontSize);
                    authInputLabel.setPadding(80, 5, 10, 5);
                    authInputLabel.setText(getString(R.string.auth_input));
                    authInputLabel.setId('\u03EB');
                    layoutParams = new RelativeLayout.LayoutParams(-2, -2);
                    layoutParams.addRule(5, authTypeLabel.getId());
                    layoutParams.addRule(3, authTypeSpinner.getId());
                    containerView.addView(authInputLabel, layoutParams);
                    authInputEdit = new EditText(this);
                    authInputEdit.setId('\u03EC');
                    layoutParams = new RelativeLayout.LayoutParams(-1, -2);
                    layoutParams.addRule(3, authTypeSpinner.getId());
                    layoutParams.addRule(7, authTypeSpinner.getId());
                    layoutParams.addRule(1, authInputLabel.getId());
                    containerView.addView(authInputEdit, layoutParams);
                    dynamicCodeView = new TextView(this);
                    dynamicCodeView.setPadding(5, 0, 10, 0);
                    // A placeholder; the block after the branches replaces it with a fresh random
                    // code.
                    dynamicCodeView.setText("9999");
                    dynamicCodeView.setTextSize(UiUtils.getDimensionF(this, R.dimen.font_large) / GlobalState.density);
                    dynamicCodeView.setId('\u03ED');
                    layoutParams = new RelativeLayout.LayoutParams(-2, -2);
                    layoutParams.addRule(11);
                    layoutParams.addRule(4, authInputLabel.getId());
                    layoutParams.addRule(3, authTypeSpinner.getId());
                    containerView.addView(dynamicCodeView, layoutParams);
                } else {
                    // Any other code clears all three flags and removes each auth view that is
                    // still attached, found by its numeric id, then drops the field reference.
                    showAuthTypeSpinner = false;
                    hasAuth = false;
                    hasSendTradeAuth = false;
                    if (containerView.findViewById(1000) != null) {
                        containerView.removeView(authTypeLabel);
                        authTypeLabel = null;
                    }

                    if (containerView.findViewById(1001) != null) {
                        containerView.removeView(passwordInput);
                        passwordInput = null;
                    }

                    if (containerView.findViewById(1002) != null) {
                        containerView.removeView(authTypeSpinner);
                        authTypeSpinner = null;
                    }

                    if (containerView.findViewById(1003) != null) {
                        containerView.removeView(authInputLabel);
                        authInputLabel = null;
                    }

                    if (containerView.findViewById(1004) != null) {
                        containerView.removeView(authInputEdit);
                        authInputEdit = null;
                    }

                    if (containerView.findViewById(1005) != null) {
                        containerView.removeView(dynamicCodeView);
                        dynamicCodeView = null;
                    }
                }
            }
        }

        // authTypeItems index 0 is the auth code and index 1 is the dynamic password; submitLogin
        // and handleMessage depend on this order.
        if (this.showAuthTypeSpinner) {
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, this.authTypeItems);
            this.authTypeSpinner.setAdapter(spinnerAdapter);
            this.authTypeSpinner.setOnItemSelectedListener(new AuthTypeSelectListener(this));
            // A new four-digit code is made each time the views are built, and submitLogin
            // compares it with the typed input.
            this.randomStr = TradeHelper.randomDigits4();
            this.dynamicCodeView.setText(this.randomStr);
        }

        containerView.invalidate();
    }

    private void enterMainMenu() {
        Bundle bundle;
        // An account in hasAuth mode whose token equals "1" goes to PadAuthCodeRegister instead of
        // the main menu.
        if (hasAuth) {
            String keyValue = TradeHelper.getToken();
            if (keyValue != null && keyValue.equals("1")) {
                bundle = new Bundle();
                bundle.putBoolean("new_account_login", false);
                openScreen(PadAuthCodeRegister.class, bundle);
                finish();
                return;
            }
        }

        PadApplication app = (PadApplication) this.getApplication();
        // Reads the communication row for the session's trade name; if it has a time_interval
        // column and at least one row, that value, parsed as an integer, becomes the session
        // interval.
        Cursor cursor = app.getTradeDatabase().queryComm(TradeSession.getTradeName());
        int columnIndex = cursor.getColumnIndex("time_interval");
        if (columnIndex != -1 && cursor.getCount() > 0) {
            TradeSession.timeInterval = Integer.parseInt(cursor.getString(columnIndex));
        } else {
            TextBuffer.reset();
        }

        cursor.close();
        // Turns trading on and registers this activity with the tracker before the main menu
        // opens; the login screen then finishes.
        TradeHelper.enabled = true;
        ActivityTracker.getInstance().register(this);
        openScreenNoExtras(TradeMainMenuFrame.class);
        finish();
    }

    // Validates the input and sends the account verification request for the selected trader
    static void submitLogin(PadTradeLoginCenter center) {
        // Nothing happens when the first trader is the placeholder or empty, so the placeholder
        // can never be sent as a login.
        if (center.tradeNames != null && !center.tradeNames[0].equals("") && !center.tradeNames[0].contains(center.add)) {
            if (center.showAuthTypeSpinner) {
                if (center.authInputEdit.getText().toString().equals("")) {
                    // Empty input: loginTips[0] when the dynamic password is selected (index 1),
                    // loginTips[1] when the auth code is selected (index 0).
                    if (center.authTypeIndex == 1) {
                        ViewUtils.showToast(center.loginTips[0], center);
                        return;
                    }
                    ViewUtils.showToast(center.loginTips[1], center);
                    return;
                }
                // A wrong auth code gets a new random code, so the next try must match the new
                // digits.
                if (center.authTypeIndex == 0 && !center.authInputEdit.getText().toString().equals(center.randomStr)) {
                    center.randomStr = TradeHelper.randomDigits4();
                    center.dynamicCodeView.setText(center.randomStr);
                    ViewUtils.showToast(center.loginTips[2], center);
                    return;
                }
                // For the auth code, only "0" is sent, since the code was already checked locally;
                // for the dynamic password, the typed text is sent.
                center.authInputValue = center.authTypeIndex == 0 ? "0" : center.authInputEdit.getText().toString();
            } else if ((center.hasAuth || center.hasSendTradeAuth) && center.passwordInput != null) {
                center.authInputValue = center.passwordInput.getText().toString();
            }
            center.tradeName = center.tradeNames[center.accountIndex];
            String message = "Current TradeName: " + center.tradeName;
            TextBuffer.reset();
            // The password is trimmed, so a password of only spaces counts as empty and shows
            // loginTips[8].
            center.passwordStr = center.passwordEdit.getText().toString().trim();
            if (center.passwordStr.equals("")) {
                ViewUtils.showToast(center.loginTips[8], center);
            } else if (TradeSession.isRegistered(center.tradeName)) {
                TradeManager service = center.getQuoteService();
                // The phone number and active code come from separate queries on the communication
                // row of the session's trade name; each field keeps its earlier value if its
                // column is missing.
                Cursor cursor = ((PadApplication) center.getApplication()).getTradeDatabase().queryComm(TradeSession.getTradeName());
                int columnIndex = cursor.getColumnIndex("phone_num");
                if (columnIndex != -1) {
                    center.phoneNum = cursor.getString(columnIndex);
                }
                cursor.close();
                String phone = center.phoneNum;
                Cursor codeCursor = ((PadApplication) center.getApplication()).getTradeDatabase().queryComm(TradeSession.getTradeName());
                int codeIndex = codeCursor.getColumnIndex("active_code");
                if (codeIndex != -1) {
                    center.activeCode = codeCursor.getString(codeIndex);
                }
                codeCursor.close();
                // Takes the phone and active code read just above, plus this screen's id.
                service.requestHandshake(phone, center.activeCode, center.screenId);
            } else {
                ViewUtils.showToast(center.loginTips[9], center);
            }
        }
    }

    protected final String getTradeTypeLabel() {
        String label = "";

        // Example: accountType "9" matches row 6 and returns tradeTypeNames[9]; a code not in the
        // table, such as "6", returns "".
        for (int i = 0; i < this.tradeTypeTable.length; ++i)
            if (this.tradeTypeTable[i][0].equals(this.accountType)) {
                label = this.tradeTypeTable[i][1];
                break;
            }

        return label;
    }

    @Override
    protected final void handleMessage(Message msg) {
        if (msg.what == 101) {
            // Once set, this stops later instances from sending the heartbeat in initData; the
            // auth views are also rebuilt here.
            initialized = true;
            ViewUtils.showToast((String) msg.obj, this);
            buildAuthViews();
        } else {
            if (msg.what == 20000) {
                // An arg1 of -1 shows the error text and returns here, without reaching the base
                // handler.
                if (msg.arg1 == -1) {
                    ViewUtils.showToast((String) msg.obj, this);
                    return;
                }

                // Uses the login mode the type spinner selected, together with the password and
                // verification value that submitLogin stored.
                loginAccount = loginModes[accountTypeIndex];
                String authMode = "";
                String authValue;
                boolean contains;
                // Auth mode "0" goes with the auth code and "2" with the dynamic password; modes
                // "2"/"3" send passwordInput's text with an empty mode, and other accounts send no
                // value and false.
                if (this.showAuthTypeSpinner) {
                    authValue = this.authInputValue;
                    authMode = authTypeIndex == 0 ? "0" : "2";
                    contains = true;
                } else if (!hasAuth && !hasSendTradeAuth) {
                    authValue = null;
                    contains = false;
                } else {
                    authValue = this.authInputValue;
                    contains = true;
                }

                getQuoteService().requestEntrustOrder(loginAccount, passwordStr, accountType, yybCode, 9999, contains, authValue, authMode);
            }

            // a login response is also passed on to the base handler below
            if (msg.what == 12011) {
                // Each result row is [code, label]; the label of the first row whose code equals
                // accountType replaces the account-type text.
                this.queryResult = (String[][]) msg.obj;
                if (this.queryResult != null) {
                    String[][] code = this.queryResult;

                    for (int i = 0; i < this.queryResult.length; ++i)
                        if (accountType != null && accountType.equals(this.queryResult[i][0])) {
                            this.accountType2Edit.setText(this.queryResult[i][1]);
                            break;
                        }
                }
            } else if (msg.what == 11101) {
                if (msg.arg1 == -1) {
                    // The reply's error text is shown before the risk disclaimer check.
                    if (msg.obj != null)
                        ViewUtils.showToast((String) msg.obj, this);
                    // The risk disclaimer dialog appears only in the auth-type mode, and only when
                    // the session key equals "1".
                    if (this.showAuthTypeSpinner) {
                        String flag = TradeHelper.getSessionKey();
                        if (flag != null && flag.equals("1")) {
                            UiUtils.createDialog(this, loginTips[5], TradeHelper.riskDisclaimer, getString(R.string.confirm), getString(R.string.cancel), new ConfirmDialogListener(this), new CancelDialogListener(this)).show();
                        }
                    }
                } else if (msg.arg1 == 12064) {
                    getQuoteService().requestDictLoad(screenId);
                } else if (msg.arg1 == 13006) {
                    // Looks up the stored account for the current trade name to decide between
                    // updating it and inserting a new row.
                    String accountKey = TradeSession.getTradeName();
                    Cursor cursor = ((PadApplication) getApplication()).getTradeDatabase().queryAccounts(accountKey);
                    String departmentId = null;
                    int index = cursor.getColumnIndexOrThrow("department_id");
                    if (index != -1) {
                        departmentId = cursor.getString(index);
                    }

                    // An existing department id updates that account with the current type and
                    // login account; without one, a new trade_account row is added with the
                    // bond-trade label and an empty last field.
                    if (departmentId != null) {
                        ((PadApplication) getApplication()).getTradeDatabase().updateAccount(accountKey, departmentId, accountType, loginAccount);
                    } else {
                        String[] row = {accountKey, accountType, loginAccount, this.getString(R.string.bond_trade), ""};
                        ((PadApplication) this.getApplication()).getTradeDatabase().insertRow("trade_account", row);
                    }

                    cursor.close();
                    // Runs after the row is written, so the main menu starts with the account
                    // already saved.
                    enterMainMenu();
                }
            } else if (msg.what == 12065) {
                // Reply 11154 asks the service to allocate, and any other reply goes straight to
                // the main menu.
                if (msg.arg1 == 11154) {
                    getQuoteService().requestAllocate();
                } else {
                    enterMainMenu();
                }
            } else if (msg.what == 13007) {
                enterMainMenu();
            } else if (msg.what == 12121) {
                String obj = (String) msg.obj;
                // Shows the reply text under the loginTips[6] title, with only a confirm button.
                UiUtils.createDialog(this, this.loginTips[6], obj, getString(R.string.confirm), "", new CancelDialogListener(this), null).show();
            } else {
                super.handleMessage(msg);
            }
        }
    }

    @Override
    public final void onCleanup() {
    }
}
