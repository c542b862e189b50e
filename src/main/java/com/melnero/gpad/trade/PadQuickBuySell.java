/*
 * Drives a quick order screen with three modes held in bizType: 0 is buy, 1 is sell and 2 is the
 * deal record table. In buy and sell mode, a form holds an account spinner filled from
 * TradeHelper.getTable, the stock code, the price and the quantity. Replies arrive through
 * handleMessage: 11103 fills the name, price and matching account, 1111100 fills the maximum
 * quantity, 11137 delivers a page of records into the TableView, and 11115 opens a dialog.
 * onConfirmed then submits an order, modifies a selected record, or reloads the records, depending
 * on bizType and inCancelMode. The record table pages by start index, with newBeginId and
 * oldBeginId deciding how each page is merged.
 */
package com.melnero.gpad.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.melnero.gpad.HitRect;
import com.melnero.gpad.R;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.OrderDialog;
import com.melnero.gpad.ctrl.PriceEditText;
import com.melnero.gpad.trade.data.TradeHelper;
import com.melnero.gpad.trade.data.model.AccountSummaryResult;
import com.melnero.gpad.trade.data.model.RecordData;
import com.melnero.gpad.trade.data.model.RecordWrapper;
import com.melnero.gpad.ui.component.TableView;
import com.melnero.gpad.ui.component.listener.TableEventListener;
import com.melnero.gpad.util.TextBuffer;
import com.melnero.gpad.util.UiUtils;
import com.melnero.gpad.util.ViewUtils;

import java.util.concurrent.Future;

public class PadQuickBuySell extends TradeBaseActivity
  implements TableEventListener
{
  private Button clearButton;
  /**
   * Holds the "codes" extra without its first two characters, and is placed into the code field at
   * the end of initData.
   */
  private String presetCode;
  /**
   * A preset price that takes precedence over quoted prices when 11103 fills the form; clearForm
   * drops it.
   */
  private String presetData;
  EditText stockCodeInput;
  protected String stockCode;
  private RelativeLayout titleLayout;
  private TableLayout tableFrame;
  /**
   * The row of accounts used for orders. Reply 11103 moves it to the account that holds the stock.
   */
  protected int accountIndex;
  /**
   * Rows from TradeHelper.getTable. Column 0 is the account id that is matched against replies and
   * sent with orders, and column 1 is the label shown in the spinner and sent with stock page
   * requests.
   */
  String[][] accounts;
  TextView stockNameView;
  PriceEditText priceInput;
  private Spinner accountSpinner;
  private Button dealButton;
  protected String lastCode;
  private TextView maxNumLabel;
  TextView maxNumValue;
  private TextView dealNumLabel;
  EditText dealNumInput;
  private AccountSummaryResult dealInfo;
  FrameLayout contentFrame;
  private String[] recordHeaderNames = null;
  private String[] recordHeaders;
  private String[][] recordRows;
  /**
   * newBeginId is the start index of the page last requested, and oldBeginId is the start of the
   * page last shown; handleMessage compares the two to decide how a new page is merged.
   */
  private int[][] rowStates;
  private int newBeginId = 0;
  private int oldBeginId = 0;
  private int pageSize = 50;
  Button moreButton;
  /**
   * 0 is buy, 1 is sell and 2 is the record table. The value sets the form labels, which quoted
   * price is used, how touches are routed, and what onConfirmed does.
   */
  int bizType = 0;
  /**
   * An index into orderOptions set by onCellClick. As an int field it starts at 0.
   */
  private int selectedRow;
  /**
   * Created only by selectBuyTab while bizType is 0, and posted by scheduleRefresh.
   */
  private Runnable refreshTask;
  Button buyButton;
  Button cancelButton;
  ImageButton exitButton;
  Future pendingFuture;
  private TableView recordView;
  LinearLayout bargainLayout;
  /**
   * Selectable rows from a wrapped 11133 reply. Columns 0 to 5 are sent with requestOrderModify,
   * and column 2 equal to "0" labels the row as a buy.
   */
  private String[][] orderOptions = null;
  private boolean inCancelMode = false;
  private int marketType;
  Button sellButton;

  private void resetFormLabels()
  {
    this.maxNumValue.setText("");
    this.stockNameView.setText("");
    // In record mode (bizType 2), only the values are cleared and the labels keep their last text.
    if (this.bizType == 0)
    {
      this.maxNumLabel.setText(getString(R.string.can_buy_number));
      this.dealNumLabel.setText(getString(R.string.buy_number));
      this.dealButton.setText(getString(R.string.buy));
      return;
    }
    if (this.bizType == 1)
    {
      this.maxNumLabel.setText(getString(R.string.can_sell_number));
      this.dealNumLabel.setText(getString(R.string.sell_number));
      this.dealButton.setText(getString(R.string.sell));
    }
  }

  @Override
  public final void initData()
  {
    super.initData();
    this.recordHeaderNames = getResources().getStringArray(R.array.TRADE_DEAL_RECORD_HEADERS);
    // 1 is Window.FEATURE_NO_TITLE. Android requires it to be requested before setContentView, and
    // 1024 below is FLAG_FULLSCREEN.
    requestWindowFeature(1);
    setContentView(R.layout.pad_quick_buysell);
    getWindow().setFlags(1024, 1024);
    Intent localIntent = getIntent();
    if (localIntent != null)
    {
      Bundle localBundle = localIntent.getExtras();
      if (localBundle != null)
      {
        this.bizType = localBundle.getInt("biz_type");
        String str = localBundle.getString("codes");
        // A code needs more than two characters to be kept: "xy123456" becomes "123456", while
        // null or short values leave presetCode null.
        if ((str != null) && (str.length() > 2))
          this.presetCode = str.substring(2);
        this.presetData = localBundle.getString("data");
      }
    }
    this.tableFrame = ((TableLayout)findViewById(R.id.table_frame));
    this.titleLayout = ((RelativeLayout)findViewById(R.id.quick_deal_title));
    this.buyButton = ((Button)findViewById(R.id.btn_quick_buy));
    this.sellButton = ((Button)findViewById(R.id.btn_quick_sell));
    this.cancelButton = ((Button)findViewById(R.id.btn_cancel_order));
    this.moreButton = ((Button)findViewById(R.id.btn_more));
    this.exitButton = ((ImageButton)findViewById(R.id.btn_exit));
    if (this.bizType == 0)
      selectBuyTab();
    else if (this.bizType == 1)
      selectSellTab();
    else if (this.bizType == 2)
      selectCancelTab();
    this.exitButton.setOnClickListener(new PadQuickBuySellNavListener(this));
    this.buyButton.setOnClickListener(new PadQuickBuySellNavListener(this));
    this.sellButton.setOnClickListener(new PadQuickBuySellNavListener(this));
    this.cancelButton.setOnClickListener(new PadQuickBuySellNavListener(this));
    this.moreButton.setOnClickListener(new PadQuickBuySellNavListener(this));
    this.contentFrame = ((FrameLayout)findViewById(R.id.frame_content));
    // The form is the only child of contentFrame until showRecordView removes it to show the
    // table.
    this.bargainLayout = ((LinearLayout)getLayoutInflater().inflate(R.layout.transaction_bargain, null));
    this.bargainLayout.setPadding(80, 20, 80, 20);
    this.contentFrame.addView(this.bargainLayout);
    this.accountSpinner = ((Spinner)this.bargainLayout.findViewById(R.id.spinner_stockholder_accounts));
    this.accountSpinner.setOnItemSelectedListener(new PadQuickBuySellSpinnerListener(this));
    this.stockCodeInput = ((EditText)this.bargainLayout.findViewById(R.id.entrust_et_stkcode));
    this.stockNameView = ((TextView)this.bargainLayout.findViewById(R.id.entrust_tv_stkname));
    this.priceInput = ((PriceEditText)this.bargainLayout.findViewById(R.id.entrust_et_price));
    this.maxNumLabel = ((TextView)this.bargainLayout.findViewById(R.id.entrust_tv_maxnum));
    this.maxNumValue = ((TextView)this.bargainLayout.findViewById(R.id.entrust_tv_maxnum_value));
    this.dealNumLabel = ((TextView)this.bargainLayout.findViewById(R.id.entrust_tv_dealnum));
    this.dealNumInput = ((EditText)this.bargainLayout.findViewById(R.id.entrust_et_dealnum));
    this.dealButton = ((Button)this.bargainLayout.findViewById(R.id.entrust_btn_deal));
    this.clearButton = ((Button)this.bargainLayout.findViewById(R.id.entrust_btn_clear));
    resetFormLabels();
    this.recordView = new TableView(this);
    this.recordView.setColumnTitles(this.recordHeaderNames);
    // The table area is the title width by the table height minus the title height. Reply 11137
    // recomputes it with the same formula once records arrive.
    HitRect localHitRect = new HitRect(0, 0, this.titleLayout.getWidth(), this.tableFrame.getHeight() - this.titleLayout.getHeight());
    this.recordView.initLayout(localHitRect, FrameLayout.class);
    this.recordView.setFrozen(false);
    // A single empty entry keeps the spinner populated when there are no accounts.
    String[] arrayOfString = new String[] { "" };
    this.accounts = TradeHelper.getTable();
    if (this.accounts != null)
    {
      arrayOfString = new String[this.accounts.length];
      int i = 0;
      while (i < arrayOfString.length)
      {
        arrayOfString[i] = this.accounts[i][1];
        ++i;
      }
    }
    ArrayAdapter localArrayAdapter = new ArrayAdapter(this, R.layout.spinner_dropdown_item, arrayOfString);
    localArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    this.accountSpinner.setAdapter(localArrayAdapter);
    this.priceInput.addTextChangedListener(new PadQuickBuySellPriceWatcher(this));
    this.stockCodeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
    this.stockCodeInput.addTextChangedListener(new PadQuickBuySellCodeWatcher(this));
    this.dealButton.setOnClickListener(new PadQuickBuySellOrderListener(this));
    this.clearButton.setOnClickListener(new PadQuickBuySellClearListener(this));
    // setText fires the code watcher registered above, so a preset code starts the same lookup as
    // typed input; the watcher must be added first.
    if (this.presetCode != null)
      this.stockCodeInput.setText(this.presetCode);
    // The cancel entry goes straight to the record table and requests the first page.
    if (this.bizType == 2)
      showRecordView();
    UiUtils.setDialogWidth(this);
    super.getExecutor();
  }

  final void selectBuyTab()
  {
    this.buyButton.setBackgroundResource(R.drawable.button_middle_pressed);
    this.sellButton.setBackgroundResource(R.drawable.button_middle_normal);
    this.cancelButton.setBackgroundResource(R.drawable.button_middle_normal);
    this.moreButton.setBackgroundResource(R.drawable.button_middle_normal);
    // The refresh task exists only if this runs while bizType is 0; the sell and cancel tab
    // methods only change button backgrounds.
    if (this.bizType == 0)
    {
      getExecutor();
      this.refreshTask = new PadQuickBuySellQuoteTask(this);
    }
  }

  final void selectSellTab()
  {
    this.buyButton.setBackgroundResource(R.drawable.button_middle_normal);
    this.sellButton.setBackgroundResource(R.drawable.button_middle_pressed);
    this.cancelButton.setBackgroundResource(R.drawable.button_middle_normal);
    this.moreButton.setBackgroundResource(R.drawable.button_middle_normal);
  }

  final void selectCancelTab()
  {
    this.buyButton.setBackgroundResource(R.drawable.button_middle_normal);
    this.sellButton.setBackgroundResource(R.drawable.button_middle_normal);
    this.cancelButton.setBackgroundResource(R.drawable.button_middle_pressed);
    this.moreButton.setBackgroundResource(R.drawable.button_middle_normal);
  }

  @Override
  protected final void handleMessage(Message paramMessage)
  {
    int i1 = 0;
    switch (paramMessage.what)
    {
    case 11103:
    {
      this.dealInfo = ((AccountSummaryResult)paramMessage.obj);
      this.stockNameView.setText(this.dealInfo.getStockName());
      // "--" means the reply carries no exchange type, so there is nothing to parse.
      if (!this.dealInfo.getExchangeType().equals("--"))
        this.marketType = Integer.parseInt(this.dealInfo.getExchangeType());
      // When the exchange type is "--", marketType keeps its previous value, so the prefix comes
      // from the last parsed reply.
      String str = TradeHelper.getMarketPrefix(this.marketType);
      // The exchange type string is stored as stockCode and is later sent as that argument by
      // requestOrderSubmit.
      this.stockCode = this.dealInfo.getExchangeType();
      String str2 = "Trade-> stockCode " + str + this.stockCodeInput.getText().toString() + " in BargainLayout";
      TextBuffer.reset();
      String str3 = this.dealInfo.getAccountId();
      if (this.accounts != null)
      {
        // Switch the spinner to the account that holds this stock
        if ((str3 != null) && (!str3.equals(this.accounts[this.accountIndex][0])))
        {
          // Selects the first account whose id matches the reply. With no match, both the spinner
          // and accountIndex stay unchanged.
          int i2 = 0;
          while (i2 < this.accounts.length)
          {
            if (str3.equals(this.accounts[i2][0]))
            {
              this.accountSpinner.setSelection(i2);
              this.accountIndex = i2;
              break;
            }
            ++i2;
          }
        }
        // A preset price wins. Otherwise a buy takes getPrice(1) of the summary and a sell takes
        // getPrice(0).
        if (this.presetData != null)
          this.priceInput.setText(this.presetData);
        else if (this.bizType == 0)
          this.priceInput.setText(this.dealInfo.getSummary().getPrice(1));
        else if (this.bizType == 1)
          this.priceInput.setText(this.dealInfo.getSummary().getPrice(0));
        // Only in sell mode is the stock page requested, using the account label and the typed
        // code.
        if ((this.bizType != 0) && (this.bizType == 1))
          getQuoteService().requestStockPage(this.accounts[this.accountIndex][1], this.stockCodeInput.getText().toString());
      }
      break;
    }
    // Sets inCancelMode, so the next onConfirmed reloads the records from the start instead of
    // cancelling a row.
    case 11115:
    {
      this.inCancelMode = true;
      String str4 = (String)paramMessage.obj;
      // Dialog mode 1 shows the reply text as it is.
      new OrderDialog(this, 1, str4);
      break;
    }
    case 11137:
    {
      RecordData localRecordData;
      // Only a reply tagged 11133 carries selectable rows. Other replies leave orderOptions as it
      // was.
      if (paramMessage.arg1 == 11133)
      {
        RecordWrapper localRecordWrapper = (RecordWrapper)paramMessage.obj;
        localRecordData = localRecordWrapper.getRecordData();
        this.orderOptions = localRecordWrapper.getSelectableRows();
      }
      else
      {
        localRecordData = (RecordData)paramMessage.obj;
      }
      this.recordHeaders = localRecordData.getHeaders();
      this.recordRows = localRecordData.getRows();
      this.rowStates = localRecordData.getRowFlags();
      this.recordView.setColumnTitles(this.recordHeaders);
      this.recordView.setTotalCount(localRecordData.getTotalCount());
      // An empty result shows a toast, but the layout and column titles are still applied.
      if (localRecordData.getTotalCount() == 0)
        ViewUtils.showToast(getString(R.string.empty_data), this);
      HitRect localHitRect = new HitRect(0, 0, this.titleLayout.getWidth(), this.tableFrame.getHeight() - this.titleLayout.getHeight());
      this.recordView.initLayout(localHitRect, FrameLayout.class);
      this.recordView.setTouchDownY(this.titleLayout.getHeight());
      this.recordView.setBaseIndex(this.newBeginId);
      if (this.recordRows != null)
      {
        // The flag becomes 1 when the page start moved or no rows are cached, and stays 0 when the
        // same start is shown again over cached rows. The first load (start 0 to 0 with an empty
        // cache) gives 1, and the same flag goes to both addRows and addColumnRows.
        if ((this.newBeginId != this.oldBeginId) || (this.recordView.getCachedRowCount() <= 0))
          i1 = 1;
        this.recordView.addRows(i1, this.recordRows, this.rowStates);
        this.recordView.addColumnRows(i1, TableView.sideKeys, localRecordData.getSideValues());
        this.recordView.resetPulling();
        if (this.newBeginId != this.oldBeginId)
        {
          // After moving to a later start, previous rows are revealed only once at least 50 rows
          // are cached; moving to an earlier start reveals the next rows.
          if (this.newBeginId > this.oldBeginId)
          {
            if (this.recordView.getCachedRowCount() >= 50)
              this.recordView.revealPreviousRows();
          }
          else
          {
            this.recordView.revealNextRows();
          }
        }
        // The shown start advances only when rows were delivered, so a page without rows is
        // compared against the old start again next time.
        this.oldBeginId = this.newBeginId;
      }
      break;
    }
    case 1111100:
    {
      String str5 = (String)paramMessage.obj;
      // The maximum quantity text has the share unit string appended.
      this.maxNumValue.setText(str5 + getString(R.string.gu));
      break;
    }
    default:
      super.handleMessage(paramMessage);
      break;
    }
  }

  // Runs the confirmed action: place an order, cancel an order, or reload the records.
  @Override
  protected final void onConfirmed()
  {
    // Record mode either modifies the row chosen in onCellClick or, after an 11115 dialog,
    // restarts paging at 0 with 50 rows.
    if ((this.bizType != 0) && (this.bizType != 1))
    {
      if (!this.inCancelMode)
      {
        int i = this.selectedRow;
        // A negative row skips the request, while the default of 0 reaches the first row of
        // orderOptions.
        if (i >= 0)
          getQuoteService().requestOrderModify(this.orderOptions[i][0], this.orderOptions[i][1], this.orderOptions[i][2], this.orderOptions[i][3], this.orderOptions[i][4], this.orderOptions[i][5]);
      }
      else
      {
        this.recordView.clearRows();
        this.oldBeginId = 0;
        this.newBeginId = 0;
        this.pageSize = 50;
        getQuoteService().requestDealRecords(this.newBeginId, this.pageSize);
      }
    }
    else if (this.accounts != null)
      getQuoteService().requestOrderSubmit(String.valueOf(this.bizType), this.accounts[this.accountIndex][0], this.accounts[this.accountIndex][1], this.stockCode, this.stockCodeInput.getText().toString(), this.priceInput.getText().toString(), this.dealNumInput.getText().toString());
    else
      ViewUtils.showToast(getString(R.string.invalid_account_found), this);
    // The quantity is cleared after every confirmation, whichever branch ran.
    this.dealNumInput.setText("");
  }

  @Override
  public final void onDataRefresh()
  {
    if (this.bizType == 2)
      this.recordView.invalidate();
  }

  final void showRecordView()
  {
    this.contentFrame.removeAllViews();
    // -1 is MATCH_PARENT for the width; the height is fixed at 400 pixels.
    FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(-1, 400);
    this.contentFrame.addView(this.recordView, localLayoutParams);
    this.recordView.clearRows();
    this.oldBeginId = 0;
    this.newBeginId = 0;
    // The first page here holds 30 rows. Later pages use updatePageSize (10 or 25), and a reload
    // through onConfirmed uses 50.
    this.pageSize = 30;
    // Setting bizType here switches touch routing, onDataRefresh and onConfirmed over to the
    // record behaviour.
    this.bizType = 2;
    getQuoteService().requestDealRecords(this.newBeginId, this.pageSize);
  }

  protected final void scheduleRefresh()
  {
    // Removing the pending task first collapses repeated calls into one run, 500 ms after the last
    // call.
    getHandler().removeCallbacks(this.refreshTask);
    getHandler().postDelayed(this.refreshTask, 500L);
  }

  @Override
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    // In record mode every touch goes to the table's own handler.
    if (this.bizType == 2)
      return this.recordView.handleTouch(paramMotionEvent);
    return super.onTouchEvent(paramMotionEvent);
  }

  @Override
  public final void onCellClick(TableView paramTableView, int paramInt1, int paramInt2)
  {
    // Clicks outside the selectable rows, or before any 11133 reply, do nothing.
    if ((this.orderOptions != null) && (paramInt1 >= 0) && (paramInt1 < this.orderOptions.length))
    {
      this.selectedRow = paramInt1;
      // Clearing inCancelMode makes the next onConfirmed modify this row instead of reloading.
      this.inCancelMode = false;
      String str;
      if (this.orderOptions[paramInt1][2].equals("0"))
        str = getString(R.string.buy);
      else
        str = getString(R.string.sell);
      // Dialog mode 2 gets the buy or sell label and columns 0, 1 and 3 of the row.
      new OrderDialog(this, 2, str, this.orderOptions[paramInt1][0], this.orderOptions[paramInt1][1], this.orderOptions[paramInt1][3]);
    }
  }

  @Override
  public final void onCleanup()
  {
    // The executor is shut down before the base cleanup runs.
    super.shutdownExecutor();
    super.onCleanup();
  }

  @Override
  public final void onColumnSort(int paramInt)
  {
    // Code 2 loads the previous page and code 3 the next page; other codes do nothing.
    if (paramInt == 2)
      toggleLoading(true);
    while (paramInt != 3)
      return;
    toggleLoading(false);
  }

  @Override
  public final void onRowSort(int paramInt)
  {
  }

  // Loads the previous page (true) or the next page (false) of records.
  private void toggleLoading(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      // An earlier page exists only while the start is above 0. With firstIndex 40 and a page size
      // of 25 the new start is 15, and with firstIndex 20 it is clamped to 0.
      if (this.newBeginId > 0)
      {
        updatePageSize();
        if (this.recordView.getFirstIndex() - this.pageSize > 0)
          this.newBeginId = (this.recordView.getFirstIndex() - this.pageSize);
        else
          this.newBeginId = 0;
        getQuoteService().requestDealRecords(this.newBeginId, this.pageSize);
      }
    }
    else if ((this.recordView.getRows() != null) && (this.recordView.hasMoreRows()))
    {
      // The next page begins right after the last shown index: a last index of 29 requests from
      // 30.
      this.newBeginId = (this.recordView.getLastIndex() + 1);
      updatePageSize();
      getQuoteService().requestDealRecords(this.newBeginId, this.pageSize);
    }
    String str = "NewBeginID " + this.newBeginId + " mOldBeginID" + this.oldBeginId;
    TextBuffer.flush();
  }

  public final void setBizType(int paramInt)
  {
    // Values other than 0 and 1 keep the current bizType, but the labels and form are still reset.
    if (paramInt == 0)
      this.bizType = 0;
    else if (paramInt == 1)
      this.bizType = 1;
    resetFormLabels();
    this.stockCodeInput.setText("");
    this.stockCodeInput.clearFocus();
    clearForm();
  }

  final void clearForm()
  {
    this.priceInput.setText("");
    this.maxNumValue.setText("");
    this.dealNumInput.setText("");
    this.stockNameView.setText("");
    this.presetData = null;
    this.tableFrame.invalidate();
  }

  private void updatePageSize()
  {
    // Layout type 0 pages 10 rows at a time, and any other layout pages 25.
    if (getLayoutType() == 0)
    {
      this.pageSize = 10;
      return;
    }
    this.pageSize = 25;
  }
}
