/*
 * Drives the bank-securities transfer form for three transfer types. refresh inflates the layout,
 * binds the spinner and button listeners and requests the client's bank list. A 11131 message
 * stores the BankInfo, fills the bank spinner and sets the password mode. That mode string, looked
 * up per transfer type and bank, decides which password fields are editable, what validateInput
 * demands and which passwords onConfirmed sends. refresh must run before switchTransferType or
 * handleMessage, because the views are only found there, and bank data must have arrived before
 * the mode-dependent methods run.
 */
package com.melnero.gpad.trade.bargain;

import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnero.gpad.R;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.data.TradeHelper;
import com.melnero.gpad.trade.data.model.BankInfo;
import com.melnero.gpad.util.ViewUtils;

import java.util.Arrays;

/**
 * 银证转账页面
 */
public final class BankTransferPage extends TradeBaseView
{
	/**
	 * Holds 0, 1 or 2 for types 263, 264 and 265, and is sent as the first argument of
	 * requestBankTransfer; any other type keeps the previous value.
	 */
	private int modeIndex;
	private TextView amountLabel;
	TextView titleView;
	/**
	 * Label text for the current password mode; it is empty in mode "0".
	 */
	private String passwordLabel;
	private Spinner bankSpinner;
	Spinner currencySpinner;
	EditText amountInput;
	EditText bankPasswordInput;
	EditText tradePasswordInput;
	private Button confirmButton;
	/**
	 * Types 263 and 264 require an amount and go through OrderDialog; 265 uses the balance labels
	 * and is sent directly by the confirm listener.
	 */
	int transferType;
	/**
	 * Bank data from the 11131 message; it is null until then, which the confirm listener and
	 * switchTransferType check.
	 */
	BankInfo response;
	/**
	 * Currency name of each bank, indexed like the bank spinner; when null, bank changes leave the
	 * currency alone.
	 */
	String[] bankCurrencyNames;
	int bankIndex;
	int currencyIndex;
	/**
	 * One of "0" to "3" from BankInfo and null until updatePasswordFields first runs, so
	 * clearInputs, validateInput and onConfirmed need bank data first.
	 */
	String passwordMode;
	private String[] bankNames;

	/**
	 * The fixed order matches the currency spinner positions; a label is turned into a code with
	 * TradeHelper.nameToCode only when sending.
	 */
	final String[] currencyLabels;

	/**
	 * Only state is set here; the views stay null until refresh runs.
	 */
	public BankTransferPage(LinearLayout parentLayout, TradeBaseActivity activity, int transferType)
	{
		super(parentLayout, activity);
		this.bankIndex = 0;
		this.currencyIndex = 0;
		this.currencyLabels = new String[] { this.activity.getString(R.string.rmb), this.activity.getString(R.string.us_dollar), this.activity.getString(R.string.hk_dollar) };
		setTransferType(transferType);
	}

	private void setTransferType(int type)
	{
		this.transferType = type;
		if (type == 263)
			this.modeIndex = 0;
		else if (type == 264)
			this.modeIndex = 1;
		else if (type == 265)
			this.modeIndex = 2;
	}

	/**
	 * Needs the views found in refresh; a type other than 263, 264 or 265 leaves the previous
	 * texts in place.
	 */
	private void refreshLabels()
	{
		if (this.transferType == 263)
		{
			this.amountLabel.setText(this.activity.getString(R.string.transfer_money));
			this.titleView.setText(this.activity.getString(R.string.bank_to_bond));
			this.confirmButton.setText(this.activity.getString(R.string.confirm));
		}
		else if (this.transferType == 264)
		{
			this.amountLabel.setText(this.activity.getString(R.string.transfer_money));
			this.titleView.setText(this.activity.getString(R.string.bond_to_bank));
			this.confirmButton.setText(this.activity.getString(R.string.confirm));
		}
		else if (this.transferType == 265)
		{
			this.amountLabel.setText(this.activity.getString(R.string.account_balance));
			this.titleView.setText(this.activity.getString(R.string.bank_balance_inquire));
			this.confirmButton.setText(this.activity.getString(R.string.search_name));
		}
	}

	/**
	 * Clears only the password fields the current mode made editable, so in mode "0" the disabled
	 * fields keep their tip text; the amount is always cleared.
	 */
	private void clearInputs()
	{
		if (this.passwordMode.equals("1"))
			this.bankPasswordInput.setText("");
		else if (this.passwordMode.equals("2"))
			this.tradePasswordInput.setText("");
		else if (this.passwordMode.equals("3"))
		{
			this.bankPasswordInput.setText("");
			this.tradePasswordInput.setText("");
		}
		this.amountInput.setText("");
	}

	/**
	 * Re-reads the mode for the current transfer type and bank index, so it must run again
	 * whenever either changes. Mode "0" disables both fields, "1" opens only the bank password,
	 * "2" only the trade password and "3" both; an unknown mode leaves the fields untouched.
	 */
	void updatePasswordFields()
	{
		this.passwordMode = this.response.getPasswordMode(this.transferType, this.bankIndex);
		if (this.passwordMode.equals("0"))
		{
			// The disabled field shows tip 5 as plain text instead of masking it with dots.
			this.bankPasswordInput.setText(this.activity.getResources().getStringArray(R.array.transfer_tips)[5]);
			this.bankPasswordInput.setEnabled(false);
			this.bankPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			this.tradePasswordInput.setText(this.activity.getResources().getStringArray(R.array.transfer_tips)[5]);
			this.tradePasswordInput.setEnabled(false);
			this.tradePasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			this.passwordLabel = "";
		}
		else if (this.passwordMode.equals("1"))
		{
			this.tradePasswordInput.setText(this.activity.getResources().getStringArray(R.array.transfer_tips)[5]);
			this.tradePasswordInput.setEnabled(false);
			this.tradePasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			this.bankPasswordInput.setText("");
			this.bankPasswordInput.setClickable(true);
			this.bankPasswordInput.setEnabled(true);
			this.bankPasswordInput.setTransformationMethod(new PasswordTransformationMethod());
			this.passwordLabel = this.activity.getString(R.string.bank_password);
		}
		else if (this.passwordMode.equals("2"))
		{
			this.bankPasswordInput.setText(this.activity.getResources().getStringArray(R.array.transfer_tips)[5]);
			this.bankPasswordInput.setEnabled(false);
			this.bankPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			this.tradePasswordInput.setText("");
			this.tradePasswordInput.setEnabled(true);
			this.tradePasswordInput.setTransformationMethod(new PasswordTransformationMethod());
			this.passwordLabel = this.activity.getString(R.string.fund_password);
		}
		else if (this.passwordMode.equals("3"))
		{
			this.bankPasswordInput.setText("");
			this.bankPasswordInput.setEnabled(true);
			this.tradePasswordInput.setText("");
			this.tradePasswordInput.setEnabled(true);
			this.bankPasswordInput.setTransformationMethod(new PasswordTransformationMethod());
			this.tradePasswordInput.setTransformationMethod(new PasswordTransformationMethod());
			this.passwordLabel = this.activity.getString(R.string.fund_and_bank_password);
		}
	}

	/**
	 * Rebuilds the page from scratch on each call, so fresh listeners are bound to the new views;
	 * the bank spinner stays empty until a 11131 message reaches handleMessage.
	 */
	@Override
	public final void refresh()
	{
		activity.setScreenTitle("委托交易-银证转账");
		this.container.removeAllViews();
		LinearLayout layout = (LinearLayout)this.inflater.inflate(R.layout.transaction_transfer_layout, null);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
		this.container.addView(layout, params);

		this.titleView = ((TextView)layout.findViewById(R.id.tv_sec_title));
		this.bankSpinner = ((Spinner)layout.findViewById(R.id.spinner_banknames));
		this.currencySpinner = ((Spinner)layout.findViewById(R.id.spinner_moneytypes));
		this.amountInput = ((EditText)layout.findViewById(R.id.et_transfer_amount));
		this.bankPasswordInput = ((EditText)layout.findViewById(R.id.et_pwd_of_bank));
		this.tradePasswordInput = ((EditText)layout.findViewById(R.id.et_pwd_of_trade));
		this.confirmButton = ((Button)layout.findViewById(R.id.btn_confirm));
		this.amountLabel = ((TextView)layout.findViewById(R.id.tf_tran_amount));
		// Runs after the lookups above, because refreshLabels writes into these views.
		refreshLabels();
		ArrayAdapter adapter = new ArrayAdapter(this.activity, R.layout.spinner_dropdown_item, this.currencyLabels);
		adapter.setDropDownViewResource(17367049);
		this.currencySpinner.setVisibility(View.VISIBLE);
		this.currencySpinner.setAdapter(adapter);
		this.confirmButton.setOnClickListener(new TransferConfirmClickListener(this));
		this.currencySpinner.setOnItemSelectedListener(new CurrencySelectedListener(this));
		this.bankSpinner.setOnItemSelectedListener(new BankSelectedListener(this));
		this.activity.getQuoteService().requestClientBank();
	}

	/**
	 * The password mode depends on the transfer type, so it is recomputed when bank data exists;
	 * otherwise the bank list is requested again. The amount is cleared either way.
	 */
	public final void switchTransferType(int transferType)
	{
		setTransferType(transferType);
		refreshLabels();
		if (this.response == null)
			this.activity.getQuoteService().requestClientBank();
		else
			updatePasswordFields();
		this.amountInput.setText("");
	}

	@Override
	public final void handleMessage(Message message)
	{
		if (message.what == 11131)
		{
			this.response = ((BankInfo)message.obj);
			// The password mode is set before the new bank list is installed, using whatever
			// bankIndex currently holds.
			updatePasswordFields();
			this.bankNames = this.response.getBankNames();
			this.bankCurrencyNames = this.response.getCurrencyNames();
			this.bankSpinner.setPrompt(this.activity.getResources().getStringArray(R.array.transfer_tips)[4]);
			ArrayAdapter adapter = new ArrayAdapter(this.activity, R.layout.spinner_dropdown_item, this.bankNames);
			adapter.setDropDownViewResource(17367049);
			this.bankSpinner.setVisibility(View.VISIBLE);
			this.bankSpinner.setAdapter(adapter);
			// The spinner can be opened only when there is more than one bank.
			if (this.bankNames.length > 1)
				this.bankSpinner.setClickable(true);
			else
				this.bankSpinner.setClickable(false);
			// The first bank's currency name is looked up among the currency labels for the
			// spinner position.
			if (this.bankCurrencyNames != null)
				this.currencySpinner.setSelection(Arrays.asList(this.currencyLabels).indexOf(this.bankCurrencyNames[0]));
		}
		else if (message.what == 11123)
		{
			// Codes 11123 and 11122 are handled alike: the message text is shown as a toast and
			// the inputs are cleared.
			ViewUtils.showToast((String)message.obj, this.activity);
			clearInputs();
		}
		else if (message.what == 11122)
		{
			ViewUtils.showToast((String)message.obj, this.activity);
			clearInputs();
		}
		else if (message.what == 11127)
			this.amountInput.setText((String)message.obj);
	}

	/**
	 * Returns false after a toast on the first failed check. An amount is required only for types
	 * 263 and 264, so type 265 with an empty amount goes straight to the password checks. Mode "1"
	 * needs the bank password (tip 1), "2" the trade password (tip 2) and "3" both (tip 3); mode
	 * "0" needs neither. Example: type 263 with an amount filled, mode "2" and an empty trade
	 * password gives tip 2 and false.
	 */
	protected final boolean validateInput()
	{
		boolean validate = false;
		if (((this.transferType != 263) && (this.transferType != 264)) || !this.amountInput.getText().toString().equals(""))
		{
			if (this.passwordMode.equals("1"))
			{
				if (this.bankPasswordInput.getText().toString().equals(""))
				{
					ViewUtils.showToast(this.activity.getResources().getStringArray(R.array.transfer_tips)[1], this.activity);
					return validate;
				}
			}
			else if (this.passwordMode.equals("2"))
			{
				if (this.tradePasswordInput.getText().toString().equals(""))
				{
					ViewUtils.showToast(this.activity.getResources().getStringArray(R.array.transfer_tips)[2], this.activity);
					return validate;
				}
			}
			else if (this.passwordMode.equals("3"))
				if ((this.bankPasswordInput.getText().toString().equals("")) || (this.tradePasswordInput.getText().toString().equals("")))
				{
					ViewUtils.showToast(this.activity.getResources().getStringArray(R.array.transfer_tips)[3], this.activity);
					return validate;
				}
			validate = true;
		}
		else
			ViewUtils.showToast(this.activity.getResources().getStringArray(R.array.transfer_tips)[0], this.activity);
		return validate;
	}

	@Override
	public final void onConfirmed()
	{
		// A password is sent only in the modes that enable its field, otherwise an empty string is
		// sent; for example, mode "1" sends the bank password and an empty trade password. The
		// currency is sent as nameToCode of the label at currencyIndex.
		this.activity.getQuoteService().requestBankTransfer(this.modeIndex, this.response.getBankCode(this.bankIndex), (this.passwordMode.equals("1")) || (this.passwordMode.equals("3")) ? this.bankPasswordInput.getText().toString() : "", (this.passwordMode.equals("2")) || (this.passwordMode.equals("3")) ? this.tradePasswordInput.getText().toString() : "", this.amountInput.getText().toString(), TradeHelper.nameToCode(this.currencyLabels[this.currencyIndex]));
		// Inputs are cleared as soon as the request is issued, not when it is answered.
		clearInputs();
	}

	@Override
	public final void invalidateView()
	{
	}
}
