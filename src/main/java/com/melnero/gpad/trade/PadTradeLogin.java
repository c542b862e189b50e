/*
 * Runs the trade login screen: it builds the form, adds extra authentication widgets when the
 * account type asks for them, and reacts to service replies until the user reaches the trade main
 * menu. initData reads the intent extras, lays out the fixed views, adds views in code based on
 * the account attribute keyed "5", and attaches listeners. handleMessage switches on msg.what and
 * msg.arg1, filling the account type spinner, showing errors and dialogs, or asking the quote
 * service for the next step. When a reply ends the login, saveTradeAccount and openMainMenu run in
 * that order. The back key leaves for the department picker or the new account screen, depending
 * on tradeWithDept.
 */
package com.melnero.gpad.trade;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.R;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.application.PadApplication;
import com.melnero.gpad.trade.data.ActivityTracker;
import com.melnero.gpad.trade.data.TradeHelper;
import com.melnero.gpad.trade.data.model.AccountInfo;
import com.melnero.gpad.util.IntervalUtil;
import com.melnero.gpad.util.UiUtils;
import com.melnero.gpad.util.ViewUtils;

public class PadTradeLogin extends TradeBaseActivity {

    /**
     * Read from the "tradeType" extra. When it stays null, initData asks the quote service for
     * status. It is also one of the duplicate check keys for saved accounts.
     */
    String tradeType;
    /**
     * Read from the "account" extra and stored, with the trade name and tradeType, in the
     * trade_account row.
     */
    String account;
    String departCode;
    String reserved;
    String authMode;
    private String departName;
    /**
     * Starts true; saveTradeAccount writes nothing while it is false.
     */
    boolean rememberAccount = true;
    /**
     * Replaced by every 12011 message. Each row's entry at index 1 becomes one account type
     * spinner item.
     */
    String[][] departments;
    /**
     * Set when attribute "5" is "3". openMainMenu then checks the token before going to the main
     * menu.
     */
    boolean authCodeRequired = false;
    /**
     * Set only when attribute "5" is "4". It gates the auth spinner setup and the risk dialog
     * after a failed login.
     */
    boolean hasAuthSpinner = false;
    /**
     * Set when attribute "5" is "2".
     */
    boolean comPasswordRequired = false;
    /**
     * Starts as the auth code label text. With an auth spinner it becomes the four random digits
     * shown in authValue.
     */
    String authHint;

    boolean pending = false;
    int mode;

    private TextView titleView;
    private EditText traderInput;
    private EditText deptInput;
    EditText accountInput;
    EditText passwordInput;
    private Button loginButton;
    private ImageButton exitButton;
    private Spinner accountTypeSpinner;
    private CheckBox accountChecker;

    private TextView authLabel;
    private TextView authInputLabel;
    private Spinner authTypeSpinner;
    /**
     * authValue and authInput are created only in the "4" branch, and secondaryInput only in the
     * "2"/"3" branch. Otherwise they stay null.
     */
    TextView authValue;
    EditText authInput;
    EditText secondaryInput;

    /**
     * Order gives the spinner positions: 0 is auth code, 1 is dynamic password.
     */
    private String[] authTypes;

    /**
     * Stays true only when there are no extras. Bundle.getBoolean returns false when the key is
     * absent from a bundle.
     */
    private boolean tradeWithDept = true;

    @Override
    public final void onDataRefresh() {

    }

    @Override
    public final void initData() {
        super.initData();
        authTypes = new String[]{getString(R.string.auth_code), getString(R.string.dynamic_password)};
        // The title feature request below must stay before setContentView, since Android rejects
        // window features once content is set.
        authHint = getString(R.string.auth_code);

        // 隐藏标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 加载界面布局
        setContentView(R.layout.pad_tradelogin);
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 获取Bundle数据
        Bundle bundle = getIntent().getExtras();
        // With no extras, tradeType, account, departCode and departName stay null, and the
        // department field shows no text.
        if (bundle != null) {
            this.tradeType = bundle.getString("tradeType");
            this.account = bundle.getString("account");
            this.departCode = bundle.getString("depart");
            this.departName = bundle.getString("depart_name");
            this.tradeWithDept = bundle.getBoolean("trade_with_dept");
        }
        // 获取控件
        titleView = (TextView) this.findViewById(R.id.tv_title);
        traderInput = (EditText) this.findViewById(R.id.et_trader);// 交易商输入框
        deptInput = (EditText) this.findViewById(R.id.et_dept);// 营业部输入框
        accountTypeSpinner = (Spinner) this.findViewById(R.id.spinner_account_type);// 帐号类型下拉表
        accountInput = (EditText) this.findViewById(R.id.et_account);// 帐号输入框
        passwordInput = (EditText) this.findViewById(R.id.et_password);
        loginButton = (Button) this.findViewById(R.id.btn_login); // 登录按钮
        exitButton = (ImageButton) this.findViewById(R.id.btn_of_exit);
        accountChecker = (CheckBox) this.findViewById(R.id.account_checker);// 帐号记住复选框

        // Filters run in array order, so letters are already upper case when AccountInputFilter
        // sees them.
        accountInput.setFilters(new InputFilter[]{new InputFilter.AllCaps(),
                new AccountInputFilter(this)});
        // Views added in code go into this layout and are placed by id relative to tf_password and
        // et_password from the XML layout.
        RelativeLayout parentLayout = (RelativeLayout) this
                .findViewById(R.id.realative_parent);

        // 根据帐号类型的登录要求添加认证控件，字体大小
        AccountInfo ai = TradeSession.getAccountInfo();
        // The label size is divided by GlobalState.density, the same way the authValue size is
        // computed.
        float dpi = UiUtils.getDimensionF(this,
                R.dimen.font_largest)
                / GlobalState.density;
        if (ai.attributes.containsKey("5")) {
            if (ai.attributes.get("5").equals("3")
                    || ai.attributes.get("5").equals("2"))
            {
                // "3" gives the auth code label and sets authCodeRequired; "2" gives the
                // com_password label and sets comPasswordRequired.
                String authType = ai.attributes.get("5").equals("3") ? getString(R.string.auth_code)
                        : getString(R.string.com_password);
                if (ai.attributes.get("5").equals("3")) {
                    this.authCodeRequired = true;
                } else {
                    this.comPasswordRequired = true;
                }
                authLabel = new TextView(this);
                authLabel.setTextSize(dpi);
                authLabel.setPadding(5, 5, 5, 5);
                authLabel.setText(authType);
                // RelativeLayout rules anchor only to views that have ids, so the input beside
                // this label needs it.
                authLabel.setId(1000);

                RelativeLayout.LayoutParams authLabelLayout = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The label sits left-aligned under the password label, starting the row below the
                // password row.
                authLabelLayout.addRule(RelativeLayout.ALIGN_LEFT, R.id.tf_password);
                authLabelLayout.addRule(RelativeLayout.BELOW, R.id.tf_password);
                parentLayout.addView(authLabel, authLabelLayout);

                secondaryInput = new EditText(this);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The input runs from the label's right edge to the password field's right edge,
                // under the password field.
                layoutParams2.addRule(RelativeLayout.ALIGN_RIGHT, R.id.et_password);
                layoutParams2.addRule(RelativeLayout.BELOW, R.id.et_password);
                layoutParams2.addRule(RelativeLayout.RIGHT_OF, authLabel.getId());
                parentLayout.addView(secondaryInput, layoutParams2);
            } else if (ai.attributes.get("5").equals("4"))
            {
                this.hasAuthSpinner = true;
                // 认证方式：
                authLabel = new TextView(this);
                authLabel.setTextSize(dpi);
                authLabel.setPadding(5, 5, 5, 5);
                authLabel.setText(getString(R.string.auth_type));
                authLabel.setId(1000);
                RelativeLayout.LayoutParams authLabelLayout = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                authLabelLayout.addRule(RelativeLayout.ALIGN_LEFT, R.id.tf_password);
                authLabelLayout.addRule(RelativeLayout.BELOW, R.id.tf_password);
                parentLayout.addView(authLabel, authLabelLayout);

                authTypeSpinner = new Spinner(this);
                // The id lets the input row below be placed BELOW the spinner.
                authTypeSpinner.setId(1001);
                RelativeLayout.LayoutParams authTypeSpinnerLayout = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                authTypeSpinnerLayout.addRule(RelativeLayout.ALIGN_RIGHT,
                        R.id.et_password);
                authTypeSpinnerLayout.addRule(RelativeLayout.BELOW, R.id.et_password);
                authTypeSpinnerLayout.addRule(RelativeLayout.RIGHT_OF,
                        authLabel.getId());
                parentLayout.addView(authTypeSpinner, authTypeSpinnerLayout);
                // 认证输入：
                authInputLabel = new TextView(this);
                authInputLabel.setTextSize(dpi);
                authInputLabel.setPadding(5, 5, 5, 5);
                authInputLabel.setText(getString(R.string.auth_input));
                // The id is used both as the RIGHT_OF anchor for authInput and as the baseline
                // anchor for authValue.
                authInputLabel.setId(1002);
                RelativeLayout.LayoutParams authInputLabelLayout = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The second row sits under the spinner, left-aligned with the first label.
                authInputLabelLayout.addRule(RelativeLayout.ALIGN_LEFT, authLabel.getId());
                authInputLabelLayout.addRule(RelativeLayout.BELOW, authTypeSpinner.getId());
                parentLayout.addView(authInputLabel, authInputLabelLayout);
                authInput = new EditText(this);
                RelativeLayout.LayoutParams authInputLayout = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                authInputLayout.addRule(RelativeLayout.BELOW, authTypeSpinner.getId());
                authInputLayout.addRule(RelativeLayout.ALIGN_RIGHT, authTypeSpinner.getId());
                authInputLayout.addRule(RelativeLayout.RIGHT_OF, authInputLabel.getId());
                parentLayout.addView(authInput, authInputLayout);
                // 认证码值:
                authValue = new TextView(this);
                authValue.setPadding(5, 0, 5, 0);
                authValue.setText("9999");
                authValue.setTextSize(UiUtils.getDimensionF(this, R.dimen.font_large) / GlobalState.density);
                authValue.setId(1004);
                RelativeLayout.LayoutParams authValueLayout = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The code display is pinned to the parent's right edge and shares the input
                // label's baseline, so both texts line up.
                authValueLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                authValueLayout.addRule(RelativeLayout.ALIGN_BASELINE, authInputLabel.getId());
                authValueLayout.addRule(RelativeLayout.BELOW, authTypeSpinner.getId());
                parentLayout.addView(authValue, authValueLayout);
            }
        }
        // Only the "4" branch sets this, so authTypeSpinner and authValue are non-null inside.
        if (hasAuthSpinner) {
            ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(this, R.layout.spinner_dropdown_item, authTypes);
            authTypeSpinner.setAdapter(myAdapter);
            authTypeSpinner
                    .setOnItemSelectedListener(new AuthTypeSelectListener(this));
            // The same four digits are kept in authHint and shown in authValue.
            authHint = TradeHelper.randomDigits4();
            authValue.setText(authHint);
        }

        // 设置控件事件的监听器
        loginButton.setOnClickListener(new PadTradeLoginClickListener(this));
        exitButton.setOnClickListener(new ExitClickListener(this));
        accountChecker.setOnClickListener(new AccountCheckListener(this));
        accountTypeSpinner.setOnItemSelectedListener(new AccountTypeSelectListener(this));

        // The title and the trader field both show the session's trade name.
        titleView.setText(TradeSession.getTradeName());
        traderInput.setText(TradeSession.getTradeName());
        deptInput.setText(this.departName);

        // Status is requested only when no trade type came in the extras.
        if (this.tradeType == null) {
            getQuoteService().requestStatus(this.screenId);
        }

        // Runs after setContentView and the added views, so it acts on the finished window.
        UiUtils.setDialogWidth(this);
    }

    @Override
    protected final void handleMessage(Message msg) {
        // Codes not handled here go to the base class at the end.
        if (msg.what == 12011) {
            this.departments = (String[][]) msg.obj;
            // A null payload still clears departments but leaves the spinner's adapter as it was.
            // For example, rows {{"01","X"},{"02","Y"}} give spinner items "X" and "Y". Each row
            // needs at least two entries.
            if (this.departments != null) {
                String[] depts = new String[departments.length];
                for (int i = 0; i < departments.length; i++) {
                    depts[i] = departments[i][1];
                }
                ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(this,
                        R.layout.spinner_dropdown_item, depts);
                // The open list uses the platform dropdown item layout, and the closed spinner
                // uses spinner_dropdown_item.
                myAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                accountTypeSpinner.setAdapter(myAdapter);
            }
        } else if (msg.what == 11101) {
            // For arg1 -1, the reply's error text is shown; the risk dialog appears only with an
            // auth spinner and a session key of "1".
            if (msg.arg1 == -1) {
                // The payload is cast to String, and nothing is shown when it is null.
                if (msg.obj != null)
                    ViewUtils.showToast((String) msg.obj, this);
                // The dialog uses trade_login_tips element 5 as title and
                // TradeHelper.riskDisclaimer as text.
                if (this.hasAuthSpinner) {
                    String flag = TradeHelper.getSessionKey();
                    if (flag != null && flag.equals("1")) {
                        // 弹出对话框
                        UiUtils.createDialog(this,
                                this.getResources().getStringArray(R.array.trade_login_tips)[5], TradeHelper.riskDisclaimer, this.getString(R.string.confirm),
                                this.getString(R.string.cancel), new ConfirmDialogListener(this),
                                new CancelDialogListener(this)).show();
                    }
                }
            } else {
                // 12064 asks for the dictionary load, and 13006 saves the account and then opens
                // the menu. Other arg1 values do nothing.
                if (msg.arg1 == 12064) {
                    getQuoteService().requestDictLoad(this.screenId);
                } else if (msg.arg1 == 13006) {
                    // 1.保存帐号
                    // 2.将界面跳向功能菜单界面
                    saveTradeAccount();
                    openMainMenu();
                }
            }
        } else if (msg.what == 12065) {
            // 11154 asks for allocation, and any other arg1 saves and opens the menu. Message
            // 13007 opens the menu without saving the account.
            if (msg.arg1 == 11154) {
                this.getQuoteService().requestAllocate();
            } else {// 其他情况，保存帐号，直接进入主界面
                saveTradeAccount();
                openMainMenu();
            }
        } else if (msg.what == 13007) {
            // 直接进入
            openMainMenu();
        } else if (msg.what == 12121) {
            // Shown with trade_login_tips element 6 as title and only a confirm button, which uses
            // CancelDialogListener. The cancel text is empty and has no listener.
            String message = (String) msg.obj;
            String title = this.getResources()
                    .getStringArray(R.array.trade_login_tips)[6];
            UiUtils.createDialog(this, title, message, this.getString(R.string.confirm), "", new CancelDialogListener(this), null).show();
        } else {
            // Any message code not matched above is handled by TradeBaseActivity.
            super.handleMessage(msg);
        }
    }

    /**
     * 保存交易帐号，并保存到数据库表trade_account中
     */
    private void saveTradeAccount() {
        // The trade name comes from the session, not from the trader field on screen.
        String tradeName = TradeSession.getTradeName();
        if (this.rememberAccount) {
            // The account is unique per trade name, trade type and account. Values go in as trade
            // name, trade type, account, department name, department code. A duplicate writes
            // nothing and shows trade_login_tips element 4.
            if (!((PadApplication) this.getApplication()).getTradeDatabase()
                    .hasAccount(tradeName, tradeType, account)) {
                // 存入表trade_account
                String[] columnValues = {tradeName, tradeType, account,
                        this.departName, this.departCode};
                ((PadApplication) this.getApplication()).getTradeDatabase()
                        .insertRow("trade_account", columnValues);
            } else {
                ViewUtils.showToast(this.getResources().getStringArray(
                        R.array.trade_login_tips)[4], this);
            }
        }
    }

    /**
     * 跳转功能菜单
     */
    private void openMainMenu() {
        // With a token of "1", it goes to PadAuthCodeRegister and returns before
        // TradeHelper.enabled is set or this screen is registered with the tracker.
        if (this.authCodeRequired) {
            String agentTime = TradeHelper.getToken();
            if (agentTime != null && agentTime.equals("1")) {
                openScreenNoExtras(PadAuthCodeRegister.class);
                finish();
                return;
            }
        }

        // 查询数据库，得到交易时间间隔
        Cursor cursor = ((PadApplication) this.getApplication())
                .getTradeDatabase().queryComm(TradeSession.getTradeName());
        // A stored value such as "30" sets TradeSession.timeInterval to 30. A missing column or an
        // empty result uses the default interval.
        int timeIndex = cursor.getColumnIndex("time_interval");
        if (timeIndex != -1 && cursor.getCount() > 0) {
            String time = cursor.getString(timeIndex);
            TradeSession.timeInterval = Integer.parseInt(time);
        } else {
            IntervalUtil.setDefaultInterval();
        }
        // The cursor is closed on both paths before leaving the screen.
        cursor.close();
        // The flag is set and this activity is registered before the main menu opens and this
        // screen finishes.
        TradeHelper.enabled = true;
        ActivityTracker.getInstance().register(this);
        openScreenNoExtras(TradeMainMenuFrame.class);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leads to the department picker when the login came with a department, otherwise to
        // the new account screen. Either way this screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.tradeWithDept) {
                openScreenNoExtras(PadTradeDepartmentPicker.class);
                finish();
            } else {
                openScreenNoExtras(PadNewAccount.class);
                finish();
            }
        }
        // It returns true for every key and never calls super, so no key gets the default
        // handling.
        return true;
    }
}
