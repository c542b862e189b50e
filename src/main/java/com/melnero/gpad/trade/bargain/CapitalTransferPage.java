/*
 * Shows a capital form above a table of fund accounts, in one of two modes chosen by the code
 * given to the constructor or to reshowInMode: mode 0 uses the merge form and mode 1 uses the
 * allocation form with out-account and in-account spinners. buildView builds the form and the
 * table and asks the quote service for the capital list. handleMessage turns the RecordData it
 * receives into five-column displayRows, picks the main row for currency code "0", sums the other
 * rows of that currency, and fills the form and the table. ConfirmClickListener and
 * TransferClickListener read this shared state (selectedRow, displayRows, otherTotal,
 * selectedIndex and the parallel arrays) to open an OrderDialog, and onConfirmed sends the request
 * for the current mode. handleMessage must run before either button has any data to act on.
 */
package com.melnero.gpad.trade.bargain;

import android.os.Message;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.HitRect;
import com.melnero.gpad.OrderDialog;
import com.melnero.gpad.R;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.data.TradeHelper;
import com.melnero.gpad.trade.data.model.RecordData;
import com.melnero.gpad.ui.component.TableView;
import com.melnero.gpad.util.UiUtils;
import com.melnero.gpad.util.ViewUtils;

public final class CapitalTransferPage extends TradeBaseView
{
  private TableView dataTable;
  private LinearLayout listContainer;
  private LinearLayout headerLayout;
  /**
   * 0 for the merge form and 1 for the allocation form; applyMode sets it, and buildView,
   * handleMessage and onConfirmed branch on it.
   */
  private int mode = 0;
  private int requestCode;
  private String[] rowKeys;
  private String[][] rows;
  private int[][] rowFlags;
  /**
   * Index into displayRows of the chosen currency "0" row, or -1 when no row matches;
   * ConfirmClickListener and onConfirmed read it.
   */
  int selectedRow = -1;
  /**
   * Sum of the column-1 amounts of every other row that has the selected row's money type; the
   * merge form shows it as the valid amount and its dialog receives it.
   */
  double otherTotal = 0;
  private int otherCount = 0;
  private int pageSize = 50;

  /**
   * refreshTable compares these to choose how rows are inserted and revealed, then sets lastPage
   * to currentPage.
   */
  private int currentPage = 0;
  private int lastPage = 0;
  
  /**
   * Five columns per record: 0 account name (field 1017), 1 amount (1078 or 1079), 2 money type
   * (1028), 3 status (1415, "--" when absent), 4 label (1187).
   */
  String[][] displayRows;
  private String fieldCodes[] = null;
  private TextView titleView;
  EditText accountInput;
  private Spinner inAccountSpinner;
  private Spinner outAccountSpinner;
  private Spinner moneyTypeSpinner;
  private Spinner mergeMoneyTypeSpinner;
  /**
   * Parallel arrays filled from the displayRows columns in mode 1; one index refers to the same
   * account in all five, and swap keeps it that way.
   */
  private String[] moneyTypes;
  private String[] amounts;
  private String[] accountNames;
  private String[] accountLabels;
  private String[] statusValues;
  private EditText validAmountInput;
  private EditText mergeValidAmountInput;
  private EditText outAmountInput;
  private Button allocateConfirmButton;
  private Button mergeConfirmButton;
  private RecordData queryResult;
  
  /**
   * Only records the mode here; the views are built later by refresh or reshowInMode.
   */
  public CapitalTransferPage(LinearLayout view, TradeBaseActivity activity, int mode)
  {
    super(view, activity);
    this.applyMode(mode);
  }

  /**
   * Exchanges arr[0] and arr[index]; for example, index 2 turns [a, b, c] into [c, b, a]. It moves
   * the main account into the first spinner slot.
   */
  private static void swap(String[] arr, int index)
  {
    String temp = arr[0];
    arr[0] = arr[index];
    arr[index] = temp;
  }

  /**
   * 274 selects mode 0 and 275 selects mode 1; any other code keeps the previous mode but still
   * stores requestCode.
   */
  private void applyMode(int mode)
  {
    this.requestCode = mode;
    if (mode == 274)
    {
      this.mode = 0;
    }
    else if (mode == 275)
    {
      this.mode = 1;
    }
  }

  private void buildView()
  {
    // Everything is rebuilt from scratch, so switching modes removes the previous form before the
    // new one is added.
    this.container.removeAllViews();

    if (this.mode == 0)
    {
      this.container.setOrientation(1);
      this.headerLayout = (LinearLayout) this.inflater.inflate(R.layout.transaction_capital_merge, null);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
      this.container.addView(this.headerLayout, params);
      
      titleView = (TextView)this.headerLayout.findViewById(R.id.tv_sub_title);
      accountInput = (EditText)this.headerLayout.findViewById(R.id.et_account);
      this.mergeMoneyTypeSpinner=(Spinner)this.headerLayout.findViewById(R.id.spinner_money_type);
      this.mergeValidAmountInput = (EditText)this.headerLayout.findViewById(R.id.et_valid_amount);
      this.mergeConfirmButton = (Button)this.headerLayout.findViewById(R.id.btn_confirm);
      // Mode 0 wires the merge fields, and its confirm button goes to ConfirmClickListener.
      this.mergeConfirmButton.setOnClickListener(new ConfirmClickListener(this));
    }
    else
    {
      this.headerLayout = (LinearLayout) this.inflater.inflate(R.layout.transaction_capital_allocation, null);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
      this.container.addView(this.headerLayout, params);
      
      this.inAccountSpinner = (Spinner)this.headerLayout.findViewById(R.id.spinner_account_in);
      this.outAccountSpinner = (Spinner)this.headerLayout.findViewById(R.id.spinner_account_out);
      this.moneyTypeSpinner = (Spinner)this.headerLayout.findViewById(R.id.spinner_money_type);
      this.validAmountInput=(EditText)this.headerLayout.findViewById(R.id.et_valid_amount);
      this.outAmountInput=(EditText)this.headerLayout.findViewById(R.id.et_out_amount);
      this.allocateConfirmButton = (Button)this.headerLayout.findViewById(R.id.btn_confirm);
      // Mode 1 wires the allocation fields, and its confirm button goes through
      // TransferClickListener to submitTransfer.
      this.allocateConfirmButton.setOnClickListener(new TransferClickListener(this));
    }

    this.listContainer = new LinearLayout(this.activity);

    this.dataTable = new TableView(this.activity);
    // Blank placeholder titles stay until refreshTable sets the real headers.
    this.dataTable.setColumnTitles(new String[]
    { "", "", "" });

    int width = GlobalState.screenWidth;
    // The table gets the screen height minus the bottom bar, the title bar state and the form. The
    // form has just been added and not laid out yet, so getHeight returns 0 here; refreshTable and
    // onLayoutChanged compute the height again.
    int height = GlobalState.screenHeight - GlobalState.bottomBar.getHeight()
        - this.activity.getQuotePanel().getTitleBarState()
        - this.headerLayout.getHeight();
    this.dataTable.initLayout(new HitRect(0, 0, width, height),
        LinearLayout.class);
    this.dataTable.setTouchDownY(GlobalState.windowsTop + this.activity.getQuotePanel()
        .getTitleBarState() + this.headerLayout.getHeight());
    this.dataTable.setFrozen(false);
    this.dataTable.invalidate();
    this.listContainer.addView(this.dataTable);

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
    this.container.addView(this.listContainer, params);
    // The form and the table are filled later from the RecordData that handleMessage receives.
    this.activity.getQuoteService().requestCapitalList();
  }

  /**
   * Applies the latest queryResult to the table: headers, total count, layout and rows. A total of
   * -1 falls back to the row count, so 4 rows with total -1 give 4. The empty-data toast appears
   * only for an explicit total of 0.
   */
  private void refreshTable()
  {
    this.dataTable.setColumnTitles(this.rowKeys);
    this.dataTable.setTotalCount(this.queryResult.getTotalCount() == -1 ? this.rows.length
        : this.queryResult.getTotalCount());
    if (this.queryResult.getTotalCount() == 0)
    {
      ViewUtils.showToast(this.activity.getString(R.string.empty_data),this.activity);
    }

    int width = this.getContentWidth();
    int height = GlobalState.screenHeight - GlobalState.bottomBar.getHeight()
        - this.activity.getQuotePanel().getTitleBarState()
        - this.headerLayout.getHeight();
    this.dataTable.initLayout(new HitRect(0, 0, width, height),
        LinearLayout.class);
    this.dataTable.setTouchDownY(GlobalState.windowsTop + this.activity.getQuotePanel()
        .getTitleBarState() + this.headerLayout.getHeight());
    this.dataTable.setTouchDownX(UiUtils.getDimensionPx(this.activity,
        R.dimen.tree_menu_width) + 2);
    this.dataTable.setBaseIndex(this.currentPage);

    // With null rows only the headers and the layout change, and the paging state stays as it is.
    if (this.rows != null)
    {
      int index;
      // Uses 0 when the same page is refreshed into a table that already holds rows, and 1
      // otherwise.
      if (this.currentPage == this.lastPage
          && this.dataTable.getCachedRowCount() > 0)
      {
        index = 0;
      }
      else
      {
        index = 1;
      }

      this.dataTable.addRows(index, this.rows, this.rowFlags);
      this.dataTable.addColumnRows(1, TableView.sideKeys,this.queryResult.getSideValues());
      this.dataTable.resetPulling();

      // After paging forward, earlier rows are revealed only once 50 or more are cached; after
      // paging back, the following rows are revealed.
      if (this.currentPage != this.lastPage)
      {
        if (this.currentPage > this.lastPage)
        {
          if (this.dataTable.getCachedRowCount() >= 50)
          {
            this.dataTable.revealPreviousRows();
          }
        }
        else
        {
          this.dataTable.revealNextRows();
        }
      }
      this.lastPage = this.currentPage;
    }
    this.dataTable.invalidate();
  }

  /**
   * Builds one "label(name)" string per account from the parallel arrays; label L and name N give
   * "L(N)". The same list feeds both account spinners.
   */
  private String[] buildAccountLabels()
  {
    String[] result = new String[this.accountLabels.length];

    if (this.accountLabels == null || this.accountNames == null)
    {
      return result;
    }

    for (int i = 0; i < this.accountLabels.length; i++)
    {
      result[i] = this.accountLabels[i] + "(" + this.accountNames[i] + ")";
    }

    return result;
  }

  /**
   * Position in the out-account spinner. AccountSelectedListener sets it, and handleMessage resets
   * it to 0 after filling the spinners; submitTransfer and onConfirmed treat it as the source
   * account.
   */
  int selectedIndex;

  /**
   * Shows the amount and money type of the account at selectedIndex. The money-type spinner gets a
   * one-item adapter, so it can only show that account's currency. An index outside rows clears
   * the valid amount instead.
   */
  final void updateSelection()
  {
    if (selectedIndex < 0 || selectedIndex >= this.rows.length)
    {
      validAmountInput.setText("");
      return;
    }

    validAmountInput.setText(amounts[selectedIndex]);
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,R.layout.spinner_dropdown_item,
        new String[]{moneyTypes[selectedIndex]});
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    moneyTypeSpinner.setAdapter(adapter);
  }
  
  /**
   * Sets the title and rebuilds the form, which also sends a new capital-list request.
   */
  @Override
  public final void refresh()
  {
    this.activity.setScreenTitle(this.activity.getString(R.string.capitaltransfer_title));
    buildView();
  }

  /**
   * Switches the mode and rebuilds without touching the screen title.
   */
  public final void reshowInMode(int mode)
  {
    applyMode(mode);
    buildView();
  }
 
  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    
      // The RecordData reply replaces the headers, field codes, rows and flags of any earlier
      // result.
      case 11137:
    	
    	int i, j;
        this.queryResult = (RecordData) msg.obj;
        this.rowKeys = queryResult.getHeaders();
        this.fieldCodes = queryResult.getFieldCodes();
        this.rows = queryResult.getRows();
        this.rowFlags = queryResult.getRowFlags();
        if (rows != null && rows.length > 0 && fieldCodes != null)
        {
        	displayRows = new String[rows.length][5];
        	for (i = 0; i < rows.length; i++)
        	{
        		// Each row scans every field code and copies the matching cell into its display
        		// column. The amount comes from 1078 when TradeHelper.isSecondaryFlag() is true
        		// and from 1079 otherwise, so only one of them fills column 1.
        		for (j = 0; j < fieldCodes.length; j++)
        		{
        			if (fieldCodes[j].equals("1187"))
        			{
						displayRows[i][4] = rows[i][j];
					}
        			
        			if (fieldCodes[j].equals("1415"))
        			{
        				displayRows[i][3] = rows[i][j];
        			}
        			else if (fieldCodes[j].equals("1028"))
        			{
        				displayRows[i][2] = rows[i][j];
        			}
        			else if (fieldCodes[j].equals("1078"))
        			{
        				if (TradeHelper.isSecondaryFlag())
        				{
							displayRows[i][1] = rows[i][j];
						}
        			}
        			else if (fieldCodes[j].equals("1079"))
        			{
        				if (!TradeHelper.isSecondaryFlag())
        				{
        					displayRows[i][1] = rows[i][j];
						}
        			}
        			else if (fieldCodes[j].equals("1017"))
        			{
        				displayRows[i][0] = rows[i][j];
        			}
				}
        		
        		// The "--" default lets the main-account check below call equals on column 3
        		// without hitting a null.
        		if (displayRows[i][3] == null)
        		{
					displayRows[i][3] = "--";
				}
        	}
        }
        
        // 查找币种代码"0"对应的账户行
        if (rows != null && rows.length > 0)
		{
        	// The row for code "0" flagged as main account (1415 "1") wins; otherwise the first row
        	// for code "0". If no row matches, selectedRow becomes -1.
        	int firstRow = -1;
        	// The match compares display text, so codeToName("0") has to equal the money-type text
        	// found in column 2.
        	for (i = 0; i < displayRows.length; i++)
        	{
				if (displayRows[i][2].equals(TradeHelper.codeToName("0")) && displayRows[i][3].equals("1"))
				{
					firstRow = i;
					break;
				}
				else if (displayRows[i][2].equals(TradeHelper.codeToName("0")) && firstRow < 0)
				{
					firstRow = i;
				}
			}
        	selectedRow = firstRow;
		}
        
    	// When no row matched, selectedRow is -1 and nothing below runs, so the form and the table
    	// keep their earlier contents.
    	if (rows != null && rows.length > 0 && selectedRow>=0)
    	{
    		// Example: rows of money type X with amounts "100", "50.5" and "20", with the first
    		// one selected, give 70.5. Column 1 must hold numeric text, or parseDouble throws
    		// NumberFormatException.
    		otherTotal = 0;
    		/** 获取其他账户币种相同的可用金额之和 */
    		for (i = 0; i < displayRows.length; i++)
			{
    			if (i != selectedRow)
    			{
					if (displayRows[i][2].equals(displayRows[selectedRow][2]))
					{
						otherTotal += Double.parseDouble(displayRows[i][1]);
			    		otherCount++;
					}
				}
			}
    		
    		if (mode == 1)
    		{
    			/** 调拨 */
    	        if (mode == 1 && displayRows.length > 0)
    	        {
    	          // Each array takes one column of displayRows, so a spinner position maps
    	          // straight to that account's fields.
    	          this.accountNames = new String[displayRows.length];
    	          this.amounts = new String[displayRows.length];
    	          this.moneyTypes = new String[displayRows.length];
    	          this.accountLabels = new String[displayRows.length];
    	          this.statusValues = new String[displayRows.length];

    	          for (i = 0; i < displayRows.length; i++)
    	          {
    	            this.accountNames[i] = this.displayRows[i][0];
    	            this.amounts[i] = this.displayRows[i][1];
    	            this.moneyTypes[i] = this.displayRows[i][2];
    	            this.statusValues[i] = this.displayRows[i][3];
    	            this.accountLabels[i] = this.displayRows[i][4];
    	          }

    	          // 设置为默认值，使主款账号排在第一个
    	          if (selectedRow > 0)
    	          {
    	        	  swap(this.moneyTypes, selectedRow);
    	        	  swap(this.amounts, selectedRow);
    	        	  swap(this.accountNames, selectedRow);
    	        	  swap(this.accountLabels, selectedRow);
    	        	  swap(this.statusValues, selectedRow);
    	          }
    	        }
    	        
    	        // The money-type spinner starts on position 0, which after the swap is the main
    	        // account.
    	        if (this.accountNames != null && this.accountNames.length > 0)
    	        {
    	          ArrayAdapter<String> adapter = new ArrayAdapter<String>(
    	              activity,R.layout.spinner_dropdown_item,
    	              new String[]{this.moneyTypes[0]});
    	          adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	          this.moneyTypeSpinner.setAdapter(adapter);

    	          // Both spinners share one label array. Only the out-account spinner gets a
    	          // selection listener, so selectedIndex follows it, while the in-account position
    	          // is read when submitting.
    	          String[] labels = buildAccountLabels();
    	          ArrayAdapter<String> adapterIn = new ArrayAdapter<String>(this.activity,
    	              R.layout.spinner_dropdown_item, labels);
    	          adapterIn.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	          this.outAccountSpinner.setAdapter(adapterIn);
    	          this.outAccountSpinner
    	              .setOnItemSelectedListener(new AccountSelectedListener(this));

    	          //设置进款账户
    	          ArrayAdapter<String> adapterOut = new ArrayAdapter<String>(this.activity,
    	              R.layout.spinner_dropdown_item, labels);
    	          adapterOut.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	          this.inAccountSpinner.setAdapter(adapterOut);
    	          // Starts the form on position 0, the main account after the swap.
    	          selectedIndex = 0;
    	          updateSelection();
    	        }
    	        // In allocation mode the table is refreshed after the spinners are filled.
    	        this.refreshTable();
    		}
    		else
    		{
    			// Merge mode fills the table first. It then shows the main row's account, a single
    			// fixed money type and otherTotal as the valid amount; 70.5 is shown as "70.5".
    			refreshTable();
    			accountInput.setText(displayRows[selectedRow][0]);
    	    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                	activity, R.layout.spinner_dropdown_item,
    	                    new String[]{displayRows[selectedRow][2]});
    	            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	            mergeMoneyTypeSpinner.setAdapter(adapter);
    	            mergeMoneyTypeSpinner.setClickable(false);
    	            mergeValidAmountInput.setText(String.valueOf(otherTotal));
    		}
        }
        break;
      default:
        break;
    }
  }
  
  /**
   * Touches reach the table only after buildView has created it.
   */
  @Override
  public final void onTouchEvent(MotionEvent event)
  {
    if (this.dataTable != null)
    {
      this.dataTable.handleTouch(event);
    }
  }

  /**
   * Lays the table out again for a new area. The width is capped at min(screen width, rect width).
   * The touch X offset is tree_menu_width plus 2 when the area is narrower than the screen, and 0
   * otherwise.
   */
  @Override
  public final void onLayoutChanged(HitRect rect, boolean landscape)
  {
    if (this.dataTable != null)
    {
      int width = Math.min(GlobalState.screenWidth, rect.getDx());
      int height = GlobalState.screenHeight - GlobalState.bottomBar.getHeight()
          - this.activity.getQuotePanel()
          .getTitleBarState() - this.headerLayout.getHeight();
      this.dataTable.initLayout(new HitRect(0, 0, width, height), LinearLayout.class);
      if(GlobalState.screenWidth>rect.getDx())
        this.dataTable.setTouchDownX(UiUtils.getDimensionPx(this.activity, R.dimen.tree_menu_width) + 2);
      else
    	this.dataTable.setTouchDownX(0);
      
      // The same rows are added again, with action 1 when the table has none yet and 0 when it
      // already holds some.
      int action=(this.dataTable.getRows().size()<=0?1:0);
      this.dataTable.addRows(action, this.rows, this.rowFlags);

      this.dataTable.setTouchDownY(GlobalState.windowsTop + this.activity.getQuotePanel().getTitleBarState() + this.headerLayout.getHeight());
      this.dataTable.updateMoreFlags();
      this.dataTable.postInvalidate();
    }
  }

  /**
   * The checks run in order and use error texts 0 to 3: rows present, out amount filled, valid
   * amount filled, amount not above the valid amount, and an in-account selected. Non-numeric out
   * amount text shows error text 1; non-numeric valid amount text makes Double.valueOf throw
   * NumberFormatException.
   */
  protected final void submitTransfer()
  {
	  if (rows == null || rows.length <= 0)
      {
        ViewUtils.showToast(this.activity.getResources().getStringArray(R.array.docapital_errors)[0],activity);
        return;
      }
      String validAmountStr = this.validAmountInput.getText().toString();//金额比对
      String amountStr = this.outAmountInput.getText().toString();
	  if (amountStr == null || amountStr.length() == 0)
      {
        ViewUtils.showToast(this.activity.getResources().getStringArray(R.array.docapital_errors)[1],activity);
        return;
      }
      else if (validAmountStr == null || validAmountStr.length() == 0)
      {
        ViewUtils.showToast(this.activity.getResources().getStringArray(R.array.docapital_errors)[2],activity);
        return;
      }
      Double amount;
      try
      {
        amount=Double.valueOf(amountStr);
      }
      catch (NumberFormatException e)
      {
        ViewUtils.showToast(this.activity.getResources().getStringArray(R.array.docapital_errors)[1],activity);
        return;
      }
      
      // With an ArrayAdapter, getSelectedItemId returns the position, or the negative
      // AdapterView.INVALID_ROW_ID when nothing is selected; the check below catches the negative
      // case.
      long fromAccountIndex = inAccountSpinner.getSelectedItemId();
      
      if (amount > Double.valueOf(validAmountStr))
      {
    	ViewUtils.showToast(this.activity.getResources().getStringArray(R.array.docapital_errors)[2],activity);
        return;
      }
      else if (fromAccountIndex < 0)
      {
        ViewUtils.showToast(this.activity.getResources().getStringArray(R.array.docapital_errors)[3],activity);
        return;
      }
      // The in-spinner position indexes the parallel arrays. The dialog shows the source
      // label(name), the destination label(name) and the parsed amount, so "100" becomes "100.0".
      int toAccountIndex =(int)fromAccountIndex;
      new OrderDialog(this.activity, 275,moneyTypes[selectedIndex],accountLabels[selectedIndex]+"("+accountNames[selectedIndex]+")", accountLabels[toAccountIndex]+"("+accountNames[toAccountIndex]+")",String.valueOf(amount));
      
  }

  /**
   * Mode 0 sends the account text and the code of the main row's money type. Mode 1 sends the out
   * account (selectedIndex), the in account (in-spinner position), the money-type code and the out
   * amount text as typed.
   */
  @Override
  public final void onConfirmed()
  {
	  if (this.mode == 0)
	  {
		  activity.getQuoteService().requestCapitalTransfer(this.accountInput.getText().toString(), String.valueOf(TradeHelper.nameToCode(this.displayRows[selectedRow][2])));
	  }
	  else
	  {
		  activity.getQuoteService().requestMergeAccount(this.accountNames[selectedIndex], this.accountNames[(int)this.inAccountSpinner.getSelectedItemId()], 
				  String.valueOf(TradeHelper.nameToCode(this.moneyTypes[selectedIndex])), this.outAmountInput.getText().toString());	 
	  }
  }

  /**
   * Uses postInvalidate, so it can also be called from a thread other than the UI thread.
   */
  @Override
  public final void invalidateView()
  {
	  if (this.dataTable != null)
      {
        this.dataTable.postInvalidate();
      }
  }
}
