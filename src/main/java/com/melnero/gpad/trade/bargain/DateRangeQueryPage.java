/*
 * Shows a paged table of trade records for one request type, with a start/end date bar for some
 * types. refresh, showForType and onResume rebuild or reload the page. requestData maps
 * requestType to one quote-service query that carries beginId and pageSize, plus the two yyyyMMdd
 * date texts for the dated types. handleMessage loads the returned RecordData into the table, and
 * loadMore moves beginId up or down to fetch the neighbouring pages. For type 2 the rows can be
 * selected: selectRow opens an OrderDialog, and onConfirmed then sends requestOrderModify for that
 * row unless a message-11115 dialog has set needsRefresh, in which case it reloads.
 */
package com.melnero.gpad.trade.bargain;

import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.HitRect;
import com.melnero.gpad.OrderDialog;
import com.melnero.gpad.R;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.TradeMainMenuFrame;
import com.melnero.gpad.trade.data.TradeHelper;
import com.melnero.gpad.trade.data.model.RecordData;
import com.melnero.gpad.trade.data.model.RecordWrapper;
import com.melnero.gpad.ui.component.TableView;
import com.melnero.gpad.util.TextBuffer;
import com.melnero.gpad.util.UiUtils;
import com.melnero.gpad.util.ViewUtils;

import java.util.Calendar;

public final class DateRangeQueryPage extends TradeBaseView implements DatePickerDialog.OnDateSetListener
{
  /**
   * Rows requested per call; reload sets it to 30, and loadMore sets 10 or 25 depending on the
   * layout type.
   */
  private int pageSize = 50;
  /**
   * beginId is the first record index of the next request. lastBeginId is the index last loaded,
   * and handleMessage compares the two to tell a refresh from paging.
   */
  private int beginId = 0;
  private int lastBeginId = 0;

  private TableLayout dateContainer;
  private TableView dataTable;
  private String[] rowKeys;
  private int[][] rowFlags;
  private String[][] rows;
  /**
   * Values per row for type 2, taken from a RecordWrapper; selectRow and onConfirmed read columns
   * 0 to 5.
   */
  private String[][] selectableRows = null;
  EditText startDateInput;
  private EditText endDateInput;
  private Button searchButton;
  private int requestType;
  private boolean needsRefresh = false;
  /**
   * Row chosen by selectRow, or -1; onConfirmed sends nothing while it is negative.
   */
  private int selectedIndex = -1;
  
  /**
   * Picker values, with 0-based months as Calendar and DatePicker use them.
   */
  private int startYear; 
  private int startMonth;
  private int startDay; 
  private int endYear;
  private int endMonth;
  private int endDay;
  
  /**
   * True while the start field is being edited and false for the end field; getYear, getMonth,
   * getDay and onDateSet use it to choose which set of values to use.
   */
  boolean useStartDate = true;//哪个时间输入框
  
  /**
   * bindDateFields attaches this one listener to both date fields.
   */
  private DialogTouchListener2 dateTouchListener=new DialogTouchListener2(this);
  
  /**
   * Pads to two digits: 7 gives "07" and 12 stays "12".
   */
  private static String padTwoDigits(int value)
  {
    return String.valueOf(value >= 10 ? value : "0" + String.valueOf(value));
  }

  public DateRangeQueryPage(LinearLayout parent,
      TradeBaseActivity tradeBase, int requestType)
  {
	  super(parent, tradeBase);
    this.requestType = requestType;
  }

  /**
   * Restarts paging at record 0 with 30 rows and empties the table before requesting. An invalid
   * range shows a toast and leaves the table untouched.
   */
  final void reload()
  {
	  if (validateDateRange())
	  {
		this.lastBeginId = 0;
	    this.beginId = 0;
	    this.pageSize = 30;
	    this.dataTable.clearRows();
	    requestData();
	  }
  }

  /**
   * Compares the texts as strings, which matches date order for fixed-width yyyyMMdd digits; a
   * start after the end fails with a toast. When the date fields are not bound, as for type 2, the
   * check passes.
   */
  private boolean validateDateRange()
  {
	if (startDateInput != null && endDateInput != null)
      {
        String startDate = this.startDateInput.getText().toString();
        String endDate = this.endDateInput.getText().toString();
        if (startDate.compareTo(endDate) > 0)
        {
          ViewUtils.showToast(this.activity.getString(R.string.history_error),this.activity);
          return false;
        }
      }
	return true;
  }

  private void requestData()
  {
	  if (validateDateRange())
	  {
	    // Types 257, 258, 2 and 276 send only beginId and pageSize, and the other types also send
	    // both date texts. A type not listed here sends nothing.
	    if (this.requestType == 259)
	    {
	      this.activity.getQuoteService().requestHolding(
	          this.startDateInput.getText().toString(),
	          this.endDateInput.getText().toString(),
	          this.beginId, this.pageSize);
	    }
	    else if (this.requestType == 260)
	    {
	      this.activity.getQuoteService().requestHistoryTransaction(
	          this.startDateInput.getText().toString(),
	          this.endDateInput.getText().toString(),
	          this.beginId, this.pageSize);
	    }
	    else if (this.requestType == 257)
	    {
	      this.activity.getQuoteService().requestRecordPage(this.beginId, this.pageSize);
	    }
	    else if (this.requestType == 258)
	    {
	      this.activity.getQuoteService().requestCurrentTransaction(this.beginId, this.pageSize);
	    }
	    else if (this.requestType == 262)
	    {
	      this.activity.getQuoteService().requestStockCash(
	          this.startDateInput.getText().toString(),
	          this.endDateInput.getText().toString(),
	          this.beginId, this.pageSize);
	    }
	    else if (this.requestType == 261)
	    {
	      this.activity.getQuoteService().requestStockBalance(
	          this.startDateInput.getText().toString(),
	          this.endDateInput.getText().toString(),
	          this.beginId, this.pageSize);
	    }
	    else if (this.requestType == 2)
	    {
	      this.activity.getQuoteService().requestDealRecords(this.beginId, this.pageSize);
	    }
	    else if (this.requestType == 276)
	    {
	      this.activity.getQuoteService().requestCapitalBalance(this.beginId, this.pageSize);
	    }
	    else if (this.requestType == 277)
	    {
	      this.activity.getQuoteService().requestCapitalAllocate(
	          this.startDateInput.getText().toString(),
	          this.endDateInput.getText().toString(),
	          this.beginId, this.pageSize);
	    }
	    
	  }
  }

  private void buildView()
  {
    this.container.removeAllViews();
    this.container.setOrientation(1);

    // Type 2 reuses the table layout owned by the activity, so the activity must be a
    // TradeMainMenuFrame for the cast to work. The other types inflate their own date bar, using
    // the fixed variant below API 11.
    if (this.requestType == 2)
    {
      this.dateContainer = ((TradeMainMenuFrame) this.activity)
          .getTableLayout();
      this.dateContainer.setVisibility(View.VISIBLE);
    }
    else
    {
      int layoutRes = (Build.VERSION.SDK_INT < 11) ? R.layout.transaction_datepicker_container_fixed
          : R.layout.transaction_datepicker_container;
      this.dateContainer = (TableLayout) this.inflater.inflate(layoutRes,
          null);
      this.bindDateFields();

      // The date bar is hidden for the types whose request ignores dates.
      if (this.requestType != 257
          && this.requestType != 258
          && this.requestType != 276)
      {
        this.dateContainer.setVisibility(View.VISIBLE);
      }
      else
      {
        this.dateContainer.setVisibility(View.GONE);
      }
    }
    this.container.addView(this.dateContainer);

    this.dataTable = new TableView(this.activity);
    this.dataTable.setColumnTitles(new String[]
    { "", "", "" });
    int width = this.getContentWidth();
    // Height left for the table below the date bar; handleMessage and onLayoutChanged recompute it
    // once the bar has a measured height.
    int height = GlobalState.screenHeight - GlobalState.bottomBar.getHeight()
        - this.activity.getQuotePanel().getTitleBarState()
        - this.dateContainer.getHeight();
    this.dataTable.initLayout(new HitRect(0, 0, width, height),LinearLayout.class);
    this.dataTable.setTouchDownY(GlobalState.windowsTop + this.activity.getQuotePanel()
        .getTitleBarState() + this.dateContainer.getHeight());
    this.container.addView(this.dataTable);

    if (this.requestType != 2)
    {
      this.bindDateFields();
    }
  }

  /**
   * Looks up the date fields and the search button, fills in the default dates and primes the
   * picker values.
   */
  private void bindDateFields()
  {
    this.startDateInput = (EditText) this.dateContainer
        .findViewById(R.id.et_start_date);
    this.endDateInput = (EditText) this.dateContainer
        .findViewById(R.id.et_end_date);
    this.searchButton = (Button) this.dateContainer
        .findViewById(R.id.btn_search);
    this.searchButton.setOnClickListener(new BackClickListener(this));

    this.startDateInput.setOnTouchListener(dateTouchListener);
    this.endDateInput.setOnTouchListener(dateTouchListener);
    
    this.startDateInput.setText(TradeHelper.getRecentDate());
    this.endDateInput.setText(TradeHelper.getToday());

    // The start text must be at least 8 digits in yyyyMMdd form for these substrings. The month is
    // stored minus 1 to match the 0-based picker months.
    startYear = Integer.valueOf(this.startDateInput.getText().toString().substring(0, 4));
    startMonth = Integer.valueOf(this.startDateInput.getText().toString().substring(4, 6))-1;
    startDay= Integer.valueOf(this.startDateInput.getText().toString().substring(6,8));
    // The end values come from the current Calendar, not from the end text.
    Calendar c = Calendar.getInstance(); 
    endYear = c.get(Calendar.YEAR);
    endMonth = c.get(Calendar.MONTH);
    endDay = c.get(Calendar.DAY_OF_MONTH);
    
  }

  @Override
  public final void refresh()
  {
    this.buildView();
    this.reload();
  }

  /**
   * Switching the type before the rebuild makes the date bar's visibility and the next request
   * follow the new type.
   */
  public final void showForType(int type)
  {
    this.requestType = type;
    this.buildView();
    this.reload();
  }

  @Override
  public final void handleMessage(Message msg)
  {
    int action;
    if (msg.what == 11137)
    {
      RecordData recordData;
      // arg1 11133 marks a RecordWrapper that also carries the selectable rows; otherwise msg.obj
      // is the RecordData itself.
      if (msg.arg1 == 11133)
      {
        RecordWrapper wrapper = (RecordWrapper) msg.obj;
        recordData = wrapper.getRecordData();
        this.selectableRows = wrapper.getSelectableRows();
      }
      else
      {
        recordData = (RecordData) msg.obj;
      }
      this.rowKeys = recordData.getHeaders();
      this.rows = recordData.getRows();
      this.rowFlags = recordData.getRowFlags();

      this.dataTable.setColumnTitles(this.rowKeys);
      this.dataTable.setTotalCount(recordData.getTotalCount());
      if (recordData.getTotalCount() == 0)
      {
        ViewUtils.showToast(this.activity.getString(R.string.empty_data),this.activity);
      }

      int width = this.getContentWidth();
      int height = GlobalState.screenHeight - GlobalState.bottomBar.getHeight()
          - this.activity.getQuotePanel().getTitleBarState()
          - this.dateContainer.getHeight();
      this.dataTable.initLayout(new HitRect(0, 0, width, height),LinearLayout.class);
      this.dataTable.setTouchDownY(GlobalState.windowsTop
          + this.activity.getQuotePanel().getTitleBarState()
          + this.dateContainer.getHeight());
      this.dataTable.setTouchDownX(UiUtils.getDimensionPx(this.activity,
          R.dimen.tree_menu_width) + 2);
      this.dataTable.setBaseIndex(this.beginId);

      if (this.rows != null)
      {
        // Uses 0 when the same page is reloaded into a non-empty table, and 1 for a new page or an
        // empty table.
        if (this.beginId == this.lastBeginId
            && this.dataTable.getCachedRowCount() > 0)
        {
          action = 0;
        }
        else
        {
          action = 1;
        }
        this.dataTable.addRows(action, this.rows, this.rowFlags);
        this.dataTable.addColumnRows(action, TableView.sideKeys,
            recordData.getSideValues());
        this.dataTable.resetPulling();
        // Paging forward reveals earlier rows only when 50 or more are cached, and paging back
        // reveals later rows; lastBeginId then records this page.
        if (this.beginId != this.lastBeginId)
        {

          if (this.beginId > this.lastBeginId)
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
        this.lastBeginId = this.beginId;
      }
      this.dataTable.invalidate();
    }
    else if (msg.what == 11115)
    {
      // Makes onConfirmed reload instead of submitting the selected deal.
      this.needsRefresh = true;
      String content = (String) msg.obj;
      new OrderDialog(activity, 1, new Object[]
      { content });
    }
  }

  @Override
  public final void onTouchEvent(MotionEvent event)
  {
    if (this.dataTable != null)
    {
      this.dataTable.handleTouch(event);
    }
  }

  @Override
  public final void onLayoutChanged(HitRect rect, boolean isLandscape)
  {
    // Same relayout as after building: the width is capped at the screen, and the touch X offset
    // applies only when the area is narrower than the screen.
    int width = Math.min(GlobalState.screenWidth, rect.getDx());
    int height = GlobalState.screenHeight - GlobalState.bottomBar.getHeight()
        - this.activity.getQuotePanel().getTitleBarState()
        - this.dateContainer.getHeight();
    this.dataTable.initLayout(new HitRect(0, 0, width, height),
        LinearLayout.class);
    if(GlobalState.screenWidth>rect.getDx())
      this.dataTable.setTouchDownX(UiUtils.getDimensionPx(this.activity, R.dimen.tree_menu_width) + 2);
    else
      this.dataTable.setTouchDownX(0);
      
    // Action 1 when the table holds no rows and 0 otherwise; the current rows are passed again.
    int action=(this.dataTable.getRows().size()<=0?1:0);
    this.dataTable.addRows(action, this.rows, this.rowFlags);

    this.dataTable.setTouchDownY(GlobalState.windowsTop + this.activity.getQuotePanel().getTitleBarState() + this.dateContainer.getHeight());
    this.dataTable.updateMoreFlags();
    this.dataTable.postInvalidate();
  }

  /**
   * At the top, steps back one page from the table's first index and clamps at 0: first index 30
   * with page size 25 gives beginId 5, and first index 20 gives 0. Nothing is sent when beginId is
   * already 0. At the bottom, starts after the last loaded index (49 gives 50), but only while the
   * table reports more rows.
   */
  @Override
  public final void loadMore(boolean isTop)
  {
    if (isTop)
    {
      if (this.beginId > 0)
      {
        this.pageSize = (this.activity.getLayoutType() == 0) ? 10 : 25;
        this.beginId = (this.dataTable.getFirstIndex() - this.pageSize > 0) ? (this.dataTable
            .getFirstIndex() - this.pageSize) : 0;
        requestData();
      }
    }
    else if (this.dataTable.getRows() != null
        && this.dataTable.hasMoreRows())
    {
      this.beginId = this.dataTable.getLastIndex() + 1;
      this.pageSize = (this.activity.getLayoutType() == 0) ? 10 : 25;
      requestData();
    }
    String debugText = "NewBeginID " + this.beginId + " mOldBeginID" + this.lastBeginId;
    TextBuffer.flush();
  }

  /**
   * Returns this page as the picker's date callback.
   */
  public final DatePickerDialog.OnDateSetListener getDateSetListener()
  {
    return this;
  }

  /**
   * Only type 2 rows inside selectableRows open a dialog. Column 2 "0" labels the trade buy_in and
   * any other value sell_out, and the dialog shows columns 0, 1 and 3.
   */
  public final void selectRow(int row)
  {
    if (this.requestType == 2
        && this.selectableRows != null
        && row >= 0 && row < this.selectableRows.length)
    {
      this.selectedIndex = row;
      String tradeType;
      if (this.selectableRows[row][2].equals("0"))
      {
        tradeType = this.activity.getString(R.string.buy_in);
      }
      else
      {
        tradeType = this.activity.getString(R.string.sell_out);
      }
      // Cleared so that onConfirmed submits this row instead of reloading.
      this.needsRefresh = false;
      new OrderDialog(this.activity, this.requestType, tradeType,
          this.selectableRows[row][0], this.selectableRows[row][1],
          this.selectableRows[row][3]);
    }
  }

  @Override
  public final void onResume()
  {
    this.reload();
  }

  /**
   * Type 2 only: sends the selected row's six columns as an order change, or reloads when
   * needsRefresh is set. Other types ignore the confirmation.
   */
  @Override
  public final void onConfirmed()
  {
    if (this.requestType == 2)
    {
      if (!this.needsRefresh)
      {
        int row = this.selectedIndex;
        if (row >= 0)
        {
          this.activity.getQuoteService().requestOrderModify(this.selectableRows[row][0], this.selectableRows[row][1],this.selectableRows[row][2],
              this.selectableRows[row][3],this.selectableRows[row][4], this.selectableRows[row][5]);
        }
      }
      else
      {
        this.reload();
      }
    }
  }

  /**
   * Assumes buildView has already created dataTable.
   */
  @Override
  public final void invalidateView()
  {
    this.dataTable.postInvalidate();
  }

  /**
   * getYear, getMonth (0-based) and getDay return the start or end value depending on
   * useStartDate.
   */
  public final int getYear()
  {
    return useStartDate?startYear:endYear;
  }

  public final int getMonth()
  {
    return useStartDate?startMonth:endMonth;
  }

  
  public final int getDay()
  {
    return useStartDate?startDay:endDay;
  }
  
  /**
   * Stores the picked values in the set chosen by useStartDate.
   */
  @Override
  public final void onDateSet(DatePicker view, int year, int monthOfYear,
      int dayOfMonth)
  {
    // 对开始时间和结束时间分别赋值
    if (useStartDate)
    {
      startYear = year;
      startMonth = monthOfYear;
      startDay = dayOfMonth;
    }
    else
    {
      endYear = year;
      endMonth = monthOfYear;
      endDay = dayOfMonth;
    }
    // The text adds 1 to the 0-based month: year Y, month index 2 and day 5 give Y followed by
    // "0305".
    int realYear = useStartDate ? startYear : endYear;
    int real_month = (useStartDate ? startMonth : endMonth) + 1;
    int realDayOfMonth = (useStartDate ? startDay : endDay);
    //格式化日期：yyyyMMdd
    String time_string = realYear + padTwoDigits(real_month)
        + padTwoDigits(realDayOfMonth);
    if (useStartDate)
    {
      this.startDateInput.setText(time_string);
    }
    else
    {
      this.endDateInput.setText(time_string);
    }
  }
}
