/*
 * Shows an account's capital summary above a paged table of rows inside the trade screen. refresh
 * rebuilds the container, adds the table and asks the quote service for the account list. Message
 * 11105 carries CapitalInfo records: it fills a three-column capital grid with the values for
 * money type "0", adds three currency buttons that swap those same cells to type "0", "1" or "2",
 * and then requests the first page. Message 11147 carries that page into the TableView, and
 * loadMore moves pageStart back or forward and requests again. handleMessage uses table,
 * capitalTable and listLayout, so refresh must have run first.
 */
package com.melnero.gpad.trade.bargain;

import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.HitRect;
import com.melnero.gpad.R;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.TradeMainMenuFrame;
import com.melnero.gpad.trade.data.model.CapitalInfo;
import com.melnero.gpad.trade.data.model.RecordData;
import com.melnero.gpad.ui.component.TableView;
import com.melnero.gpad.util.UiUtils;
import com.melnero.gpad.util.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * 持有信息帧视图类
 *
 */
public final class AccountInfoView extends TradeBaseView {
    private TableView table;
    private String[] fieldNames;
    /**
     * Row texts, per-row flags and codes from the last page message; selectCode reads codes by
     * index and onLayoutChanged pushes rows and rowFlags into the table again.
     */
    private String[][] rows;
    private int[][] rowFlags;
    private String[] codes;
    /**
     * Initial column titles, read while the instance is built; this can use activity because the
     * superclass constructor sets it before subclass field initializers run.
     */
    private String[] headers =
            activity.getResources().getStringArray(R.array.stock_detail_headers);
    /**
     * CapitalInfo entries from the last capital message, searched by money type in findRows.
     */
    private Vector records;
    /**
     * TextViews of the capital grid in creation order; the currency buttons rewrite them by the
     * same index into a row array.
     */
    ArrayList cells = new ArrayList();
    /**
     * Rows per request; updatePageSize overwrites it before each loadMore request, while the
     * request made after a capital message uses its current value, 50 at start.
     */
    private int pageSize = 50;
    /**
     * Start index of the page last requested, compared with lastPageStart when a page arrives to
     * choose the push action and reveal direction.
     */
    private int pageStart = 0;
    private int lastPageStart = 0;
    private TableLayout listLayout;
    private TableLayout capitalTable;
    Button cnButton;
    Button usButton;
    Button hkButton;

    public AccountInfoView(LinearLayout rootView, TradeBaseActivity activity) {
        super(rootView, activity);
    }

    /**
     * Returns the values of the first record whose money type equals flag; when records is empty
     * or none matches, it returns the values of a new CapitalInfo built with null and that flag,
     * so a missing currency still yields a row array.
     */
    private String[] findRows(String flag) {
        String[] rows = null;
        boolean exist = false;
        if (records.size() > 0) {
            Iterator it = records.iterator();
            while (it.hasNext()) {
                CapitalInfo info = (CapitalInfo) it.next();
                if (info.getMoneyType().equals(flag)) {
                    exist = true;
                    rows = info.getValues();
                    break;
                }
            }
        }
        rows =
                exist ? rows : new CapitalInfo(null, flag)
                        .getValues();
        return rows;
    }

    /**
     * Layout type 0 loads 10 rows per page, any other type 25.
     */
    private void updatePageSize() {
        if (activity.getLayoutType() == 0) {
            pageSize = 10;
        } else {
            pageSize = 25;
        }
    }

    @Override
    public final void refresh() {
        // Clears the container first so repeated refresh calls do not stack views.
        container.removeAllViews();
        // Only the main menu frame supplies the top list layout; the height sums below read
        // listLayout, so they depend on this branch.
        if (activity instanceof TradeMainMenuFrame) {
            listLayout = ((TradeMainMenuFrame) activity).getTableLayout();
            container.addView(listLayout);
        }
        LinearLayout accountLayout =
                (LinearLayout) inflater.inflate(R.layout.transaction_account_info, null);
        capitalTable = (TableLayout) accountLayout.findViewById(R.id.capital_table);
        LinearLayout tableLayout =
                (LinearLayout) accountLayout.findViewById(R.id.table_list_layout);
        table = new TableView(activity);
        table.setColumnTitles(headers);
        TableView tableView = table;
        int screenWidth = GlobalState.screenWidth;
        // Table height is the screen height minus the bottom bar, the title bar state, the top
        // list and the capital table, e.g. 800 - 60 - 40 - 100 - 0 = 600 px; the freshly inflated
        // capital table has not been laid out yet, and a view not laid out reports height 0.
        int screenHeight = GlobalState.screenHeight - GlobalState.bottomBar.getHeight()
                - activity.getQuotePanel().getTitleBarState() + 0 - listLayout.getHeight()
                -
                capitalTable.getHeight();
        tableView.initLayout(new HitRect(0, 0, screenWidth, screenHeight), LinearLayout.class);
        // Y offset for touches is the window top plus the same heights stacked above the table.
        table.setTouchDownY(GlobalState.windowsTop + activity.getQuotePanel().getTitleBarState()
                + listLayout.getHeight() + capitalTable.getHeight());
        table.setFrozen(false);
        tableLayout.addView(table);
        container.addView(accountLayout);
        // The answer is handled in handleMessage, which builds the capital grid.
        activity.getQuoteService().requestAccountList();
    }

    /**
     * Opens the order page in mode 1 under the selling title for the code at index; a null codes
     * or an index outside it does nothing.
     */
    public final void selectCode(int index) {
        if (codes != null && index >= 0 && index < codes.length) {
            String code = "";
            if (codes != null) {
                code = codes[index];
            }
            if (activity instanceof TradeMainMenuFrame) {
                activity.setScreenTitle(activity.getString(R.string.selling));
                ((TradeMainMenuFrame) activity).showOrderPage(1, code);
            }
        }
    }

    @Override
    public final void handleMessage(Message message) {
        int pushAction;
        // message.obj is a Vector of CapitalInfo here.
        if (message.what == 11105) {
            records = (Vector) message.obj;
            // The grid starts with type "0", which matches the cn button drawn pressed below.
            String[] capitalRows = findRows("0");
            capitalTable.setStretchAllColumns(true);
            TableLayout.LayoutParams capitalCellParams = new TableLayout.LayoutParams(-1, -2);
            cells.clear();
            TableRow capitalRow = null;
            for (int i = 0; i < capitalRows.length; i++) {
                // A new TableRow starts at every third value, so 8 values give rows of 3, 3 and 2
                // cells.
                if (i % 3 == 0) {
                    capitalRow = new TableRow(activity);
                    capitalRow.setPadding(5, 0, 0, 0);
                    capitalTable.addView(capitalRow, capitalCellParams);
                }
                TextView cell = new TextView(activity);
                cell.setTextSize(UiUtils.getDimensionPx(activity,
                        R.dimen.font_medium) / GlobalState.fontScale);
                cell.setText(capitalRows[i]);
                capitalRow.addView(cell);
                // cells keeps creation order, so cell i later shows entry i of whichever currency
                // is chosen.
                cells.add(cell);
            }
            TableRow moneyTableRow = new TableRow(activity);
            moneyTableRow.setGravity(Gravity.RIGHT);
            LinearLayout moneyTypeLayout =
                    (LinearLayout) inflater.inflate(R.layout.transaction_money_types, null);
            moneyTypeLayout.setGravity(Gravity.RIGHT);
            cnButton = (Button) moneyTypeLayout.findViewById(R.id.btn_money_cn);
            usButton = (Button) moneyTypeLayout.findViewById(R.id.btn_money_us);
            hkButton = (Button) moneyTypeLayout.findViewById(R.id.btn_money_hk);
            cnButton.setBackgroundResource(R.drawable.button_middle_pressed);
            // All three listeners share one body that picks the money type from the clicked view:
            // cnButton gives "0", usButton "1", anything else "2", and only that button gets the
            // pressed background.
            cnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    String[] rows = null;
                    if (cnButton == v) {
                        rows = findRows("0");
                        cnButton.setBackgroundResource(R.drawable.button_middle_pressed);
                        usButton.setBackgroundResource(R.drawable.button_middle_normal);
                        hkButton.setBackgroundResource(R.drawable.button_middle_normal);
                    } else if (usButton == v) {
                        rows = findRows("1");
                        cnButton.setBackgroundResource(R.drawable.button_middle_normal);
                        usButton.setBackgroundResource(R.drawable.button_middle_pressed);
                        hkButton.setBackgroundResource(R.drawable.button_middle_normal);
                    } else {
                        rows = findRows("2");
                        cnButton.setBackgroundResource(R.drawable.button_middle_normal);
                        usButton.setBackgroundResource(R.drawable.button_middle_normal);
                        hkButton.setBackgroundResource(R.drawable.button_middle_pressed);
                    }
                    // Copies values into cells by index, one value per cell, so each money type's
                    // array is expected to hold at least as many values as cells; an empty or null
                    // array leaves the cells unchanged.
                    if (rows != null && rows.length > 0) {
                        for (int i = 0; i < cells.size(); i++) {
                            TextView cell = (TextView) cells.get(i);
                            cell.setText(rows[i]);
                        }
                    }
                }
            });
            // Same body as the cn listener; here v is usButton, so type "1" is shown.
            usButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    String[] rows = null;
                    if (cnButton == v) {
                        rows = findRows("0");
                        cnButton.setBackgroundResource(R.drawable.button_middle_pressed);
                        usButton.setBackgroundResource(R.drawable.button_middle_normal);
                        hkButton.setBackgroundResource(R.drawable.button_middle_normal);
                    } else if (usButton == v) {
                        rows = findRows("1");
                        cnButton.setBackgroundResource(R.drawable.button_middle_normal);
                        usButton.setBackgroundResource(R.drawable.button_middle_pressed);
                        hkButton.setBackgroundResource(R.drawable.button_middle_normal);
                    } else {
                        rows = findRows("2");
                        cnButton.setBackgroundResource(R.drawable.button_middle_normal);
                        usButton.setBackgroundResource(R.drawable.button_middle_normal);
                        hkButton.setBackgroundResource(R.drawable.button_middle_pressed);
                    }
                    if (rows != null && rows.length > 0) {
                        for (int i = 0; i < cells.size(); i++) {
                            TextView cell = (TextView) cells.get(i);
                            cell.setText(rows[i]);
                        }
                    }
                }
            });
            // Same body again; v is hkButton, which falls to the last branch and shows type "2".
            hkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    String[] rows = null;
                    if (cnButton == v) {
                        rows = findRows("0");
                        cnButton.setBackgroundResource(R.drawable.button_middle_pressed);
                        usButton.setBackgroundResource(R.drawable.button_middle_normal);
                        hkButton.setBackgroundResource(R.drawable.button_middle_normal);
                    } else if (usButton == v) {
                        rows = findRows("1");
                        cnButton.setBackgroundResource(R.drawable.button_middle_normal);
                        usButton.setBackgroundResource(R.drawable.button_middle_pressed);
                        hkButton.setBackgroundResource(R.drawable.button_middle_normal);
                    } else {
                        rows = findRows("2");
                        cnButton.setBackgroundResource(R.drawable.button_middle_normal);
                        usButton.setBackgroundResource(R.drawable.button_middle_normal);
                        hkButton.setBackgroundResource(R.drawable.button_middle_pressed);
                    }
                    if (rows != null && rows.length > 0) {
                        for (int i = 0; i < cells.size(); i++) {
                            TextView cell = (TextView) cells.get(i);
                            cell.setText(rows[i]);
                        }
                    }
                }
            });
            moneyTableRow.addView(moneyTypeLayout);
            capitalTable.addView(moneyTableRow, capitalCellParams);
            // The first page is requested only after the capital grid exists, so the page's height
            // sums include the capital table.
            activity.getQuoteService().requestNewStockPage(pageStart, pageSize, activity.getScreenId());
        } else if (message.what == 11147) {
            RecordData data = (RecordData) message.obj;
            fieldNames = data.getHeaders();
            rows = data.getRows();
            rowFlags = data.getRowFlags();
            codes = data.getCodes();
            table.setColumnTitles(fieldNames);
            table.setTotalCount(data.getTotalCount());
            // A zero total shows a toast but still lays out and redraws the table.
            if (data.getTotalCount() == 0) {
                ViewUtils.showToast(activity.getString(R.string.empty_data), activity);
            }
            TableView tableView = table;
            int contentWidth = getContentWidth();
            int screenHeight = GlobalState.screenHeight - GlobalState.bottomBar.getHeight()
                    - activity.getQuotePanel().getTitleBarState() + 0 - listLayout.getHeight()
                    -
                    capitalTable.getHeight();
            tableView.initLayout(new HitRect(0, 0, contentWidth, screenHeight), LinearLayout.class);
            table.setTouchDownY(GlobalState.windowsTop + activity.getQuotePanel().getTitleBarState()
                    + listLayout.getHeight() + capitalTable.getHeight());
            // X offset for touches is the tree menu width plus 2 px.
            table.setTouchDownX(UiUtils.getDimensionPx(activity, R.dimen.tree_menu_width) + 2);
            table.setBaseIndex(pageStart);
            if (rows != null) {
                // Push action 0 when the same page start comes back and the table already caches
                // rows, 1 when the start moved or the cache is empty; e.g. the first page has
                // pageStart 0 equal to lastPageStart 0 and an empty cache, so it uses 1.
                if (pageStart == lastPageStart && table.getCachedRowCount() > 0) {
                    pushAction = 0;
                } else {
                    pushAction = 1;
                }
                table.addRows(pushAction, rows, rowFlags);
                table.addColumnRows(1, TableView.sideKeys, data.getSideValues());
                table.resetPulling();
                // After moving forward, revealPreviousRows runs only once at least 50 rows are
                // cached; after moving back, revealNextRows runs.
                if (pageStart != lastPageStart) {
                    if (pageStart > lastPageStart) {
                        if (table.getCachedRowCount() >= 50) {
                            table.revealPreviousRows();
                        }
                    } else {
                        table.revealNextRows();
                    }
                }
                // Updated only when rows arrived, so a page without rows leaves the comparison
                // base unchanged.
                lastPageStart = pageStart;
            }
            table.invalidate();
        }
    }

    @Override
    public final void onTouchEvent(MotionEvent motionEvent) {
        table.handleTouch(motionEvent);
    }

    @Override
    public final void onLayoutChanged(HitRect visibleRect, boolean forceRedraw) {
        int emptyFlag = 0;
        TableView tableView = table;
        int minWidth = Math.min(GlobalState.screenWidth, visibleRect.getDx());
        int screenHeight = GlobalState.screenHeight - GlobalState.bottomBar.getHeight()
                - activity.getQuotePanel().getTitleBarState() + 0 - listLayout.getHeight()
                -
                capitalTable.getHeight();
        tableView.initLayout(new HitRect(0, 0, minWidth, screenHeight), LinearLayout.class);
        if (GlobalState.screenWidth > visibleRect.getDx()) {
            table.setTouchDownX(UiUtils.getDimensionPx(activity, R.dimen.tree_menu_width) + 2);
        } else {
            table.setTouchDownX(0);
        }
        if (table.getRows().size() <= 0) {
            emptyFlag = 1;
        }
        table.addRows(emptyFlag, rows, rowFlags);
        table.setTouchDownY(GlobalState.windowsTop + activity.getQuotePanel().getTitleBarState()
                + listLayout.getHeight() + capitalTable.getHeight());
        table.updateMoreFlags();
        table.postInvalidate();
    }

    @Override
    public final void loadMore(boolean goPrevious) {
        // Backward moves only when pageStart is above 0: the new start is one page before the
        // table's first index, clamped at 0, e.g. first index 30 with 25 per page gives 5, first
        // index 10 gives 0. Forward starts right after the last index, and only when the table
        // reports more rows.
        if (goPrevious) {
            if (pageStart > 0) {
                updatePageSize();
                pageStart =
                        table.getFirstIndex() - pageSize > 0 ? table.getFirstIndex() - pageSize : 0;
                activity.getQuoteService().requestNewStockPage(pageStart, pageSize, activity.getScreenId());
            }
        } else if (table.getRows() != null && table.hasMoreRows()) {
            pageStart = table.getLastIndex() + 1;
            updatePageSize();
            activity.getQuoteService().requestNewStockPage(pageStart, pageSize, activity.getScreenId());
        }
    }

    @Override
    public final void onResume() {
        // Resuming rebuilds the whole view and asks for the account list again.
        refresh();
    }

    @Override
    public final void invalidateView() {
        table.postInvalidate();
    }
}
