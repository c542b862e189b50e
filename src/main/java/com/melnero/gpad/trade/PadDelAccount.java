/*
 * Lists the saved trade accounts from TradeDatabase and deletes one after the user confirms.
 * loadList refills the shared accounts list from a database cursor, and the adapter displays that
 * same list. A tap reaches onDelete through the adapter, which stores the chosen account in del
 * and opens an OrderDialog. onConfirmed then deletes that account, reloads the list and refreshes
 * the adapter. Back returns to PadTradeLoginCenter.
 */
package com.melnero.gpad.trade;

import android.database.Cursor;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;

import com.melnero.gpad.R;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.OrderDialog;
import com.melnero.gpad.adapter.OnDeleteListener;
import com.melnero.gpad.adapter.TraderAccountAdapter;
import com.melnero.gpad.application.TradeDatabase;
import com.melnero.gpad.trade.data.model.TradeAccount;
import com.melnero.gpad.util.UiUtils;
import com.melnero.gpad.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除交易账号
 */
public class PadDelAccount extends TradeBaseActivity implements OnDeleteListener {
	private ListView accountList;
	/**
	 * Holds the account picked in onDelete for onConfirmed to delete, so onConfirmed relies on
	 * onDelete having run first.
	 */
	private TradeAccount del;
	private ImageButton exitButton;
	private TraderAccountAdapter adapter;
	/**
	 * The same list instance is handed to the adapter; loadList clears and refills it in place.
	 */
	private List accounts = new ArrayList();
	
	/**
	 * Expects columns 0 trader name, 1 phone, 2 account, 3 server name and 4 server address; note
	 * that the constructor takes the account before the phone. The loop stops at the cursor end or
	 * after getCount rows, whichever comes first. An empty or null cursor leaves the list empty.
	 */
	private void loadList() {
		this.accounts.clear();
		Cursor cursor = TradeDatabase.getInstance(this).queryAllAccounts();
		if (cursor != null) {
			cursor.moveToFirst();
			int c = cursor.getCount();
			for (int i = 0; !cursor.isAfterLast() && i < c; i++) {
				String traderName = cursor.getString(0);
				String phoneNum = cursor.getString(1);
				String accountNum = cursor.getString(2);
				String server_name = cursor.getString(3);
				String server_addr = cursor.getString(4);
				TradeAccount item = new TradeAccount(traderName, accountNum,phoneNum, server_name, server_addr);
				this.accounts.add(item);
				cursor.moveToNext();
			}
			cursor.close();
		}
	}
	
	@Override
	public final void initData() {
		super.initData();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.transaction_remove_account);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		accountList = (ListView) findViewById(R.id.account_list);
		exitButton = (ImageButton) findViewById(R.id.btn_exit);
		loadList();
		adapter = new TraderAccountAdapter(this, this.accounts);
		adapter.setOnDeleteListener(this);
		accountList.setAdapter(adapter);
		exitButton.setOnClickListener(new ExitClickListener(this));
		UiUtils.setDialogWidth(this);
	}
	
	@Override
	public final void onDelete(Object item) {
		if (item instanceof TradeAccount) {
			del = (TradeAccount)item;
			// Passes the account number to the dialog; deletion itself happens only in
			// onConfirmed.
			new OrderDialog(this, 273, del.account);
		}
	}
	
	@Override
	protected final void onConfirmed() {
		// Deletes by trader name and account together; when this returns false, no toast is shown
		// and the list is unchanged.
		if( TradeDatabase.getInstance(this).deleteAccount(del.traderName, del.account)) {
			if (del != null) {
				ViewUtils.showToast(new StringBuilder(String.valueOf(getString(R.string.del_account_success))).append(del.account).toString(), this);
				
				// Reloads from the database so the list matches the stored rows, then gives the
				// adapter the same list and redraws it.
				loadList();
				adapter.setItems(this.accounts);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openScreenNoExtras(PadTradeLoginCenter.class);
			finish();
		}
		return true;
	}
}
