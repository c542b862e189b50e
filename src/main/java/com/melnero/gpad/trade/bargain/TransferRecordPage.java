/*
 * Shows the client's bank transfer records in a paged TableView below a bank, currency and
 * optional date-range form. refresh builds the form and the table and requests bank info. The
 * 11131 reply fills the bank spinner, the query button resets paging and calls queryRecords, and
 * each 11137 reply loads one page of rows; comparing offset with lastOffset decides how that page
 * is merged. loadMore moves offset as the table scrolls and queries again. When
 * TradeHelper.isModeFlag() is false, the date row is hidden, its inputs stay null and queries
 * carry no dates.
 */
package com.melnero.gpad.trade.bargain;

import android.app.DatePickerDialog;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.HitRect;
import com.melnero.gpad.R;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.data.TradeHelper;
import com.melnero.gpad.trade.data.model.BankInfo;
import com.melnero.gpad.trade.data.model.RecordData;
import com.melnero.gpad.ui.component.TableView;
import com.melnero.gpad.util.UiUtils;
import com.melnero.gpad.util.ViewUtils;

import java.util.Arrays;
import java.util.Calendar;

/**
 * 银证流水页面
 */
public final class TransferRecordPage extends TradeBaseView implements DatePickerDialog.OnDateSetListener {
	/**
	 * The start and end year, month and day fields back the date picker; months are zero-based, as
	 * in Calendar.
	 */
	private int endDay;
	/**
	 * Null while the date row is hidden, so queryRecords checks both inputs before comparing them.
	 */
	EditText startDateInput;
	private EditText endDateInput;
	protected int currencyIndex;
	private Spinner bankSpinner;
	Spinner currencySpinner;
	private Button queryButton;
	private TableLayout recordTable;
	/**
	 * Created in refresh, which must run before onLayoutChanged, loadMore or invalidateView.
	 */
	TableView listView;
	/**
	 * Rows, per-row flags and headers from the last 11137 reply; onLayoutChanged re-adds these
	 * rows after a size change.
	 */
	private String[][] recordRows;
	private int[][] recordTypes;
	private String[] recordHeaders;
	/**
	 * Null until the 11131 reply; queryRecords needs it for the bank code, and the query button
	 * and loadMore check it first.
	 */
	BankInfo response;
	private String[] bankNames;
	String[] bankCurrencyNames;
	int bankIndex;
	private TableRow dateRow;
	private int startYear;
	private int endYear;
	private int startMonth;
	private int endMonth;
	/**
	 * Rows per request: 50 at start, 30 after the query button, then 10 or 25 from updatePageSize
	 * when loadMore runs.
	 */
	int pageSize;
	/**
	 * Index of the first row requested; lastOffset keeps the offset of the page last merged, and
	 * handleMessage compares the two to tell which way the user paged.
	 */
	int offset;
	int lastOffset;
	boolean startSelected;
	private DialogTouchListener dateListener;
	/**
	 * Four labels, in the currency spinner's order; the label at currencyIndex is converted with
	 * nameToCode for each query.
	 */
	String[] currencyLabels;
	private int startDay;

	public TransferRecordPage(LinearLayout parentLayout, TradeBaseActivity activity) {
		super(parentLayout, activity);
		this.pageSize = 50;
		this.offset = 0;
		this.lastOffset = 0;
		this.startSelected = true;
		this.dateListener = new DialogTouchListener(this);
		this.currencyLabels = new String[] { this.activity.getString(R.string.rmb), this.activity.getString(R.string.us_dollar), this.activity.getString(R.string.hk_dollar), this.activity.getString(R.string.all_dollar) };
	}

	/**
	 * Pads to two digits: 7 gives "07", 12 stays "12".
	 */
	private static String formatTwoDigits(int value) {
		if (value >= 10)
			return String.valueOf(value);
		return "0" + String.valueOf(value);
	}

	/**
	 * Blocks the query with a toast when the start text sorts after the end text; fixed-width
	 * yyyyMMdd text sorts the same way as the dates it holds. compare is 0 when blocked and 1
	 * otherwise. Needs response for the bank code.
	 */
	final void queryRecords() {
		int compare;
		if (this.startDateInput != null && this.endDateInput != null
				&& this.startDateInput.getText().toString().compareTo(this.endDateInput.getText().toString()) > 0) {
			ViewUtils.showToast(this.activity.getString(R.string.history_error), this.activity);
			compare = 0;
		} else {
			compare = 1;
		}

		if (compare != 0) {
			// With the mode flag, the detail query carries the date range; without it, the search
			// sends no dates.
			if (TradeHelper.isModeFlag()) {
				this.activity.getQuoteService().requestFundQueryDetail(this.response.getBankCode(this.bankIndex), this.startDateInput.getText().toString(), this.endDateInput.getText().toString(), this.offset, this.pageSize, TradeHelper.nameToCode(this.currencyLabels[this.currencyIndex]));
			} else {
				this.activity.getQuoteService().requestCapitalSearch(this.response.getBankCode(this.bankIndex), this.offset, this.pageSize, TradeHelper.nameToCode(this.currencyLabels[this.currencyIndex]));
			}
		}
	}

	/**
	 * Layout type 0 loads 10 rows per page, and any other layout loads 25.
	 */
	private void updatePageSize() {
		if (this.activity.getLayoutType() == 0)
			this.pageSize = 10;
		else
			this.pageSize = 25;
	}

	@Override
	public final void refresh() {
		this.container.removeAllViews();
		this.container.setOrientation(LinearLayout.VERTICAL);
		this.recordTable = ((TableLayout) this.inflater.inflate(R.layout.transaction_transfer_record, null));
		this.container.addView(this.recordTable);
		this.dateRow = ((TableRow) this.recordTable.findViewById(R.id.tableRow_date));
		if (!TradeHelper.isModeFlag()) {
			this.dateRow.setVisibility(View.GONE);
		} else {
			this.startDateInput = ((EditText) this.dateRow.findViewById(R.id.et_start_date));
			this.endDateInput = ((EditText) this.dateRow.findViewById(R.id.et_end_date));
			this.startDateInput.setOnTouchListener(this.dateListener);
			this.endDateInput.setOnTouchListener(this.dateListener);
			this.startDateInput.setText(TradeHelper.getRecentDate());
			this.endDateInput.setText(TradeHelper.getToday());
			// The start text is read back as yyyyMMdd: chars 0-4 give the year, 4-6 the month
			// minus one to make it zero-based, and 6-8 the day. For example, month text "03" is
			// stored as 2.
			this.startYear = Integer.valueOf(this.startDateInput.getText().toString().substring(0, 4));
			this.startMonth = Integer.valueOf(this.startDateInput.getText().toString().substring(4, 6)).intValue() - 1;
			this.startDay = Integer.valueOf(this.startDateInput.getText().toString().substring(6, 8));
			Calendar calendar = Calendar.getInstance();
			// Fields 1, 2 and 5 are Calendar's YEAR, zero-based MONTH and DAY_OF_MONTH, so the end
			// date comes from the clock, not from the end text.
			this.endYear = calendar.get(1);
			this.endMonth = calendar.get(2);
			this.endDay = calendar.get(5);
		}

		this.listView = new TableView(this.activity);
		this.listView.setColumnTitles(new String[] { "", "", "" });
		TableView listView = this.listView;
		int width = getContentWidth();
		// Table height is the screen height minus the bottom bar, the title bar and the form; it
		// is recomputed on each 11137 reply and in onLayoutChanged.
		int height = GlobalState.screenHeight - GlobalState.bottomBar.getHeight() - this.activity.getQuotePanel().getTitleBarState();
		this.activity.getQuotePanel();
		listView.initLayout(new HitRect(0, 0, width, height + 0 - this.recordTable.getHeight()), LinearLayout.class);
		this.listView.setTouchDownY(GlobalState.windowsTop + this.activity.getQuotePanel().getTitleBarState() + this.recordTable.getHeight());
		this.listView.setFrozen(false);
		this.container.addView(this.listView);
		this.bankSpinner = ((Spinner) this.recordTable.findViewById(R.id.spinnerBankNames));
		this.currencySpinner = ((Spinner) this.recordTable.findViewById(R.id.spinnerCurrencyType));
		this.queryButton = ((Button) this.recordTable.findViewById(R.id.buttonToInquire));
		ArrayAdapter adapter = new ArrayAdapter(this.activity, R.layout.spinner_dropdown_item, this.currencyLabels);
		adapter.setDropDownViewResource(17367049);
		this.currencySpinner.setVisibility(View.VISIBLE);
		this.currencySpinner.setAdapter(adapter);
		this.bankSpinner.setOnItemSelectedListener(new RecordBankSelectedListener(this));
		this.currencySpinner.setOnItemSelectedListener(new RecordCurrencySelectedListener(this));
		this.queryButton.setOnClickListener(new RecordQueryClickListener(this));
		this.activity.getQuoteService().requestClientBank();
	}

	@Override
	public final void handleMessage(Message message) {
		// 11131：银行信息
		if (message.what == 11131) {
			this.response = ((BankInfo) message.obj);

			this.bankNames = this.response.getBankNames();
			// bankCurrencyNames holds each bank's currency name, parallel to bankNames. The first name
			// preselects the currency spinner.
			this.bankCurrencyNames = this.response.getCurrencyNames();
			this.bankSpinner.setPrompt(this.activity.getResources().getStringArray(R.array.transfer_tips)[4]);
			ArrayAdapter adapter = new ArrayAdapter(this.activity, R.layout.spinner_dropdown_item, this.bankNames);
			adapter.setDropDownViewResource(17367049);
			this.bankSpinner.setVisibility(View.VISIBLE);
			this.bankSpinner.setAdapter(adapter);
			// Only a list of more than one bank can be opened.
			if (this.bankNames.length > 1) {
				this.bankSpinner.setClickable(true);
			} else {
				this.bankSpinner.setClickable(false);
			}
			if (this.bankCurrencyNames != null) {
				// For example, a first bank whose currency name equals the hk_dollar label selects
				// position 2; a name not among the labels gives -1.
				this.currencySpinner.setSelection(Arrays.asList(this.currencyLabels).indexOf(this.bankCurrencyNames[0]));
			}
		}
		// 11137：银证转账流水消息
		if (message.what == 11137) {
			RecordData recordData = (RecordData) message.obj;
			this.recordHeaders = recordData.getHeaders();
			this.recordRows = recordData.getRows();
			this.recordTypes = recordData.getRowFlags();
			this.listView.setColumnTitles(this.recordHeaders);
			this.listView.setTotalCount(recordData.getTotalCount());
			if (recordData.getTotalCount() == 0)
				ViewUtils.showToast(this.activity.getString(R.string.empty_data), this.activity);
			TableView tableView = this.listView;
			int width = getContentWidth();
			int height = GlobalState.screenHeight - GlobalState.bottomBar.getHeight() - this.activity.getQuotePanel().getTitleBarState();
			this.activity.getQuotePanel();
			tableView.initLayout(new HitRect(0, 0, width, height + 0 - this.recordTable.getHeight()), LinearLayout.class);
			this.listView.setTouchDownY(GlobalState.windowsTop + this.activity.getQuotePanel().getTitleBarState() + this.recordTable.getHeight());
			// Table touches are offset to the right by the tree menu width plus 2.
			this.listView.setTouchDownX(UiUtils.getDimensionPx(this.activity, R.dimen.tree_menu_width) + 2);
			this.listView.setBaseIndex(this.offset);
			if (this.recordRows != null) {
				int reset;
				// reset is 0 only when the same offset comes back while rows are cached; for
				// example, the first query, with offset 0, lastOffset 0 and an empty table, gives
				// 1.
				if ((this.offset == this.lastOffset) && (this.listView.getCachedRowCount() > 0))
					reset = 0;
				else
					reset = 1;
				this.listView.addRows(reset, this.recordRows, this.recordTypes);
				this.listView.addColumnRows(reset, TableView.sideKeys, recordData.getSideValues());
				this.listView.resetPulling();
				// A later page (offset above lastOffset) reveals earlier rows only once 50 or more
				// rows are cached, while an earlier page reveals the following rows; equal offsets
				// do neither.
				if (this.offset != this.lastOffset)
					if (this.offset > this.lastOffset) {
						if (this.listView.getCachedRowCount() >= 50)
							this.listView.revealPreviousRows();
					} else
						this.listView.revealNextRows();
				this.lastOffset = this.offset;
			}
			this.listView.invalidate();
		}
	}

	@Override
	public final void onTouchEvent(MotionEvent event) {
		if (this.listView != null)
			this.listView.handleTouch(event);
	}

	@Override
	public final void onLayoutChanged(HitRect rect, boolean changed) {
		TableView listView = this.listView;
		// Width is capped at the screen width; a rect narrower than the screen shifts touches
		// right by the tree menu width, and a full-width one uses 0.
		int width = Math.min(GlobalState.screenWidth, rect.getDx());
		int height = GlobalState.screenHeight - GlobalState.bottomBar.getHeight() - this.activity.getQuotePanel().getTitleBarState();
		this.activity.getQuotePanel();
		listView.initLayout(new HitRect(0, 0, width, height + 0 - this.recordTable.getHeight()), LinearLayout.class);
		if (GlobalState.screenWidth > rect.getDx())
			this.listView.setTouchDownX(UiUtils.getDimensionPx(this.activity, R.dimen.tree_menu_width) + 2);
		else
			this.listView.setTouchDownX(0);
		int reset = 0;
		// Rows from the last reply are re-added with reset 1 only when the table is empty,
		// otherwise with 0.
		if (this.listView.getRows().size() <= 0)
			reset = 1;
		this.listView.addRows(reset, this.recordRows, this.recordTypes);
		this.listView.setTouchDownY(GlobalState.windowsTop + this.activity.getQuotePanel().getTitleBarState() + this.recordTable.getHeight());
		this.listView.updateMoreFlags();
		this.listView.postInvalidate();
	}

	/**
	 * Scrolling up runs only when offset is above 0: it requests the page that ends where the
	 * table starts, clamped at 0; for example, first index 30 with page size 25 gives offset 5,
	 * and first index 20 gives 0. Scrolling down sets offset to the last index plus 1, so 49 gives
	 * 50, and runs only while the table reports more rows. Both directions need bank info.
	 */
	@Override
	public final void loadMore(boolean moreup) {
		if (moreup) {
			if ((this.offset > 0) && (this.response != null)) {
				updatePageSize();
				if (this.listView.getFirstIndex() - this.pageSize > 0)
					this.offset = (this.listView.getFirstIndex() - this.pageSize);
				else
					this.offset = 0;
				queryRecords();
			}
		} else if ((this.listView.getRows() != null) && (this.listView.hasMoreRows()) && (this.response != null)) {
			this.offset = (this.listView.getLastIndex() + 1);
			updatePageSize();
			queryRecords();
		}
	}

	public final DatePickerDialog.OnDateSetListener getDateSetListener() {
		return this;
	}

	@Override
	public final void invalidateView() {
		this.listView.postInvalidate();
	}

	/**
	 * Returns the start or end year according to startSelected; getSelectedMonth and
	 * getSelectedDay follow the same rule.
	 */
	public final int getSelectedYear() {
		if (this.startSelected)
			return this.startYear;
		return this.endYear;
	}

	public final int getSelectedMonth() {
		if (this.startSelected)
			return this.startMonth;
		return this.endMonth;
	}

	public final int getSelectedDay() {
		if (this.startSelected)
			return this.startDay;
		return this.endDay;
	}

	/**
	 * Stores the pick in the start or end fields, then writes it as yyyyMMdd text into the
	 * matching input; for example, month 0 and day 9 become "01" and "09".
	 */
	@Override
	public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
		if (this.startSelected) {
			this.startYear = year;
			this.startMonth = month;
			this.startDay = day;
		} else {
			this.endYear = year;
			this.endMonth = month;
			this.endDay = day;
		}
		int selectedYear;
		int selectedMonth;
		int selectedDay;
		if (this.startSelected) {
			selectedYear = this.startYear;
			selectedMonth = this.startMonth;
			selectedDay = this.startDay;
		} else {
			selectedYear = this.endYear;
			selectedMonth = this.endMonth;
			selectedDay = this.endDay;
		}
		// month is zero-based, the date text uses yyyyMMdd
		String str = selectedYear + formatTwoDigits(selectedMonth + 1) + formatTwoDigits(selectedDay);
		if (this.startSelected)
			this.startDateInput.setText(str);
		else
			this.endDateInput.setText(str);
	}
}
