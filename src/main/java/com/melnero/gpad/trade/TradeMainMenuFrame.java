/*
 * Landscape trading activity with a tree menu on the left and one content page, currentPage, on
 * the right. initData reads the labels and builds the layout. It parses an XML asset into tree
 * items, split into top-level and child lists for the TreeMenuAdapter, wires the top buttons and
 * ends by showing the capital page. Each navigation method either reuses currentPage when it
 * already has the needed type, switching its mode, or builds a new page inside listLayout and
 * refreshes it. Messages, table events, date dialogs, confirmations, touches and layout changes
 * are all forwarded to currentPage. Only one of the capital, buy, sell and cancel buttons is
 * highlighted at a time.
 */
package com.melnero.gpad.trade;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.melnero.gpad.AppState;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.HitRect;
import com.melnero.gpad.R;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.adapter.TreeMenuAdapter;
import com.melnero.gpad.application.TradeDatabase;
import com.melnero.gpad.trade.bargain.AccountInfoView;
import com.melnero.gpad.trade.bargain.BankTransferPage;
import com.melnero.gpad.trade.bargain.BargainLayout;
import com.melnero.gpad.trade.bargain.CapitalTransferPage;
import com.melnero.gpad.trade.bargain.DateRangeQueryPage;
import com.melnero.gpad.trade.bargain.TradeBaseView;
import com.melnero.gpad.trade.bargain.TransferRecordPage;
import com.melnero.gpad.ui.component.HangqingItem;
import com.melnero.gpad.ui.component.MainContainer;
import com.melnero.gpad.ui.component.TableView;
import com.melnero.gpad.ui.component.listener.TableEventListener;
import com.melnero.gpad.util.CanvasHelper;
import com.melnero.gpad.util.TextBuffer;
import com.melnero.gpad.util.UiUtils;
import com.melnero.gpad.util.ViewUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Implements TableEventListener so that table cell clicks and column sorts arrive here, where they
 * are routed by the concrete type of currentPage.
 */
public class TradeMainMenuFrame extends TradeBaseActivity implements TableEventListener {
	/*******************View*********************/
	private LinearLayout mainContainer;
	
	/*************树型菜单控件********************/
	/**
	 * 根布局 
	 */
	private RelativeLayout treeRootLayout;
	
	/**
	 * Every content page is built into this container; each page constructor receives it, so
	 * replacing currentPage reuses the same screen area.
	 */
	private LinearLayout listLayout;
	/**
	 * 树型菜单布局
	 */
	private LinearLayout treeLayoutOut;
	/**
	 * 树型菜单
	 */
	private ListView treeMenuList;
	/**
	 * 树形菜单适配器
	 */
	TreeMenuAdapter treeMenuAdapter;
	
	/**
	 * 树型菜单控制按钮
	 */
	private ImageButton treeSwitchButton;

	/****************数据部分*******************/
	/**
	 * 当前页面
	 */
	TradeBaseView currentPage;
	/**
	 * 顶部主菜单布局
	 */
	private TableLayout topMenuLayout;
	/**
	 * 资金股票按钮
	 */
	Button capitalButton;
	/**
	 * 卖出按钮
	 */
	Button sellButton;
	/**
	 * 买入按钮
	 */
	Button buyButton;
	/**
	 * 更新按钮
	 */
	Button updateButton;
	/**
	 * 撤单按钮
	 */
	Button cancelButton;
	

	/**
	 * 顶级树形菜单Items
	 */
	ArrayList topMenuItems = new ArrayList();
	
	/**
	 * 子树树形菜单Items
	 */
	ArrayList subMenuItems = new ArrayList();
	
	/********************版本区分***********************/
	/**
	 * 买入
	 */
	public String buyingLabel;
	/**
	 * 卖出
	 */
	public String sellingLabel;
	/**
	 * 撤单
	 */
	public String cancelTradeLabel;
	/**
	 * 资金股票
	 */
	public String capitalStocksLabel;
	/**
	 * 当日委托
	 */
	public String dailyEntrustmentLabel;
	/**
	 * 当日成交
	 */
	public String dailyDealLabel;
	/**
	 * 历史委托
	 */
	public String historyEntrustmentLabel;
	/**
	 * 历史成交
	 */
	public String historyDealLabel;
	/**
	 * 资金流水
	 */
	public String capitalFlowLabel;
	/**
	 * 新股信息
	 */
	public String newStocksLabel;
	/**
	 * 银证转账
	 */
	public String bankToStockLabel;
	/**
	 * 证银转账
	 */
	public String stockToBankLabel;
	/**
	 * 流水查询
	 */
	public String transferInquireLabel;
	/**
	 * 银行余额查询
	 */
	public String bankBalanceInquireLabel;
	/**
	 * 资金合并
	 */
	public String capitalMergerLabel;
	/**
	 * 资金调拨
	 */
	public String capitalAllocationLabel;
	/**
	 * 当日资金调拨
	 */
	public String dailyCapitalTransferLabel;
	/**
	 * 历史资金调拨
	 */
	public String historyCapitalTransferLabel;
	/**
	 * 权证交易
	 */
	public String warrantTradeLabel;
	/**
	 * 帐号切换
	 */
	public String changeAccountLabel;
	/**
	 * 交易保护 
	 */
	public String tradeProtectorLabel;
	/**
	 * 修改交易密码
	 */
	public String changeTradePasswordLabel;
	/**
	 * 退出交易 
	 */
	public String exitTradeLabel;


	
	/**
	 * Shows the cancel button pressed and the capital, buy and sell buttons normal; updateButton
	 * is not restyled by any of the four highlight methods.
	 */
	final void highlightCancelButton()
	{
		capitalButton.setBackgroundResource(R.drawable.button_middle_normal);
		buyButton.setBackgroundResource(R.drawable.button_middle_normal);
		sellButton.setBackgroundResource(R.drawable.button_middle_normal);
		cancelButton.setBackgroundResource(R.drawable.button_middle_pressed);
	}
	
	/**
	 * Picks the icon from the tree panel's visibility: GONE gives tree_out_btn and VISIBLE gives
	 * tree_in_btn, while INVISIBLE leaves it unchanged. Does nothing while treeSwitchButton is
	 * still null, before initData has looked it up.
	 */
	final void updateTreeSwitchIcon() {
		if(treeSwitchButton != null) {
			if(treeLayoutOut.getVisibility() == View.GONE) {
				treeSwitchButton.setBackgroundResource(R.drawable.tree_out_btn);
			} else if(treeLayoutOut.getVisibility() ==View.VISIBLE) {
				treeSwitchButton.setBackgroundResource(R.drawable.tree_in_btn);
			}
		}
	}
	
	/**
	 * 加载树形菜单
	 * @param fileName 树形菜单xml文件名
	 */
	private void loadTreeMenu(String fileName) {
		// Parse and I/O exceptions are caught and printed. Because topMenuItems and subMenuItems
		// are filled only after the whole document is read, a failure during parsing adds no items
		// to either list.
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			InputStream in_s = getAssets().open(fileName);
			parser.setInput(in_s, "UTF-8");

			// Collects every element in document order; it is split into top-level and child menus
			// only after parsing ends.
			LinkedList list = new LinkedList();
			int eventType = parser.getEventType();
			// Most recent element found to contain child elements; it is passed to each new
			// HangqingItem constructor and to insertByLevel, and is only moved forward, at
			// START_TAG.
			HangqingItem currentItem = null;
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					TextBuffer.flush();
					break;
				case XmlPullParser.START_TAG:
					StringBuffer sb = new StringBuffer();
					sb.append("START: ").append(parser.getName());
					TextBuffer.flush();

					HangqingItem item = new HangqingItem(parser.getName(),
							currentItem);
					// The document's root element has depth 1, so it gets level -1 and is filtered
					// out later; its direct children get level 0 (top menu) and their children get
					// level 1.
					item.setLevel((parser.getDepth() - 2));

					// Only the first attribute is examined: an item starts selected when that
					// attribute is named expanded and has value 1, so an expanded attribute in any
					// other position is ignored.
					if ((parser.getAttributeCount() > 0)
							&& (parser.getAttributeName(0).equals("expanded"))
							&& (parser.getAttributeValue(0).equals("1"))) {
						item.setSelected(true);
					}
					
				// Reads ahead to learn whether this element has children: a START_TAG next means
				// it does. XmlPullParser.nextTag skips whitespace but throws if other text sits
				// between the tags.
				eventType = parser.nextTag();
					
				if (eventType == XmlPullParser.START_TAG) {
						
					StringBuffer sbt = new StringBuffer();
						
					sbt.append("Sub StartTag: ").append(parser.getName());
					TextBuffer.flush();
						
					// insertByLevel runs while currentItem is still the previous parent; only
					// afterwards does this item become currentItem, the target for its own
					// children.
					item.insertByLevel(currentItem);
					item.setHasChildren(true);
					// The visible flag is true only for level 1 and deeper; level 0 items and the
					// root (-1) get false.
					item.setVisible(item.getLevel() > 0);
						
					currentItem = item;
						
				} else {
						
					// Any next event other than START_TAG makes this a leaf; currentItem stays
					// unchanged, and the END_TAG just read is handled on the next loop pass.
					item.setHasChildren(false);
					item.setVisible(item.getLevel() > 0);
					item.insertByLevel(currentItem);
						
				}
					
				list.add(item);
					
					// nextTag() 已读取下一个事件, 不再调用 next()
					continue;
					
				// Reached for each closing tag, including those already returned by nextTag above.
				case XmlPullParser.END_TAG:
					
					StringBuffer eb = new StringBuffer();
					
					eb.append("END: ").append(parser.getName());
					TextBuffer.flush();

					break;
					
				}
				
				eventType = parser.next();
				
			}
			
			TextBuffer.flush();
			TextBuffer.flush();

			// Level 0 items go to topMenuItems only. Level 1 and deeper always go to subMenuItems
			// and, when isRootSelected is true, are also marked selected and added to
			// topMenuItems. The root element (level -1) is dropped.
			Iterator localIterator = list.iterator();

			while (localIterator.hasNext()) {
				
				HangqingItem localItem = (HangqingItem) localIterator.next();
				
				if(localItem.getLevel() >= 0) {
					if(localItem.getLevel() == 0) {
						topMenuItems.add(localItem);
						
					} else {
						if(localItem.isRootSelected()) {
							localItem.setSelected(true);
							topMenuItems.add(localItem);
						}
						subMenuItems.add(localItem);
					}
				}
				
				localItem.toString();
				TextBuffer.flush();
				
			}
			
			if (in_s != null)
				in_s.close();

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Reuses an existing DateRangeQueryPage by switching it to the new request code; any other
	 * page type is replaced by a new DateRangeQueryPage in listLayout and refreshed. Every query
	 * method below goes through here with its own code.
	 */
	private void showDateListPage(int requestCode) {
		if (currentPage instanceof DateRangeQueryPage) {
			DateRangeQueryPage page = (DateRangeQueryPage)currentPage;
			page.showForType(requestCode);
		} else {
			currentPage = new DateRangeQueryPage(listLayout, this, requestCode);
			currentPage.refresh();
		}
	}

	/**
	 * 弹出切换帐号确认对话框
	 */
	static void confirmSwitchAccount(TradeMainMenuFrame frame) {
		// Static, so the frame is passed in explicitly; the dialog gets
		// SwitchAccountConfirmListener and CancelDialogListener, both bound to that frame.
		UiUtils.createDialog(frame, frame.getString(R.string.tips), frame.getString(R.string.switch_account_confirm), frame.getString(R.string.confirm), frame.getString(R.string.cancel), new SwitchAccountConfirmListener(frame), new CancelDialogListener(frame)).show();
	}

	@Override
	public final void onPreCreate()
	{
		// Fills the minute-chart hit rectangles in GlobalState from dimension resources. The chart
		// widths are multiplied by GlobalState.widthUnit and divided by 100, so they act as
		// percentages: a width of 60 with widthUnit 1200 gives 60*1200/100 = 720 px.
		int minuteFenShiXianLandWidth = UiUtils.getDimensionPx(this, R.dimen.minuteScreenLandFenShiXianWidth);
		// Unlike the other values, this height is read with getDimension and truncated to int
		// rather than taken from UiUtils.getDimensionPx.
		int minuteFenShiXianLandHeight = (int)getResources().getDimension(R.dimen.minuteScreenLandFenShiXianHeight);
		int minuteFenShiXianPortWidth = UiUtils.getDimensionPx(this, R.dimen.minuteScreenPortFenShiXianWidth);
		int minuteFenShiXianPortHeight = UiUtils.getDimensionPx(this, R.dimen.minuteScreenPortFenShiXianHeight);
		int minuteFiveLevelHeight = UiUtils.getDimensionPx(this, R.dimen.minuteScreenFiveLevelHeight);
		int minuteFiveLevelWidth = UiUtils.getDimensionPx(this, R.dimen.minuteScreenFiveLevelWidth);
		int minuteBuySellDetailLandHeight = UiUtils.getDimensionPx(this, R.dimen.minuteScreenBuySellDetailLandHeight);
		int minuteBuySellDetailPortHeight = UiUtils.getDimensionPx(this,R.dimen.minuteScreenBuySellDetailPortHeight);

		// Multiplying before dividing by 100 keeps the integer result: 60*1200/100 = 720, whereas
		// dividing first would give 60/100 = 0.
		GlobalState.minuteLandRect = new HitRect(0, 0, minuteFenShiXianLandWidth * GlobalState.widthUnit / 100, minuteFenShiXianLandHeight);
		// The full variants span the whole screen width and keep the same heights as their partial
		// counterparts.
		GlobalState.minuteLandFullRect = new HitRect(0, 0, GlobalState.screenWidth, minuteFenShiXianLandHeight);
		GlobalState.minutePortRect = new HitRect(0, 0, GlobalState.widthUnit * minuteFenShiXianPortWidth / 100, minuteFenShiXianPortHeight);
		GlobalState.minutePortFullRect = new HitRect(0, 0, GlobalState.screenWidth, minuteFenShiXianPortHeight);
		// The five-level, pankou and buy/sell rectangles share the five-level width and differ
		// only in height.
		GlobalState.fiveLevelRect = new HitRect(0, 0, minuteFiveLevelWidth, minuteFiveLevelHeight);
		GlobalState.pankouRect = new HitRect(0, 0, minuteFiveLevelWidth, UiUtils.getDimensionPx(this, R.dimen.minuteScreenPankouHeight));
		GlobalState.buySellLandRect = new HitRect(0, 0, minuteFiveLevelWidth, minuteBuySellDetailLandHeight);
		GlobalState.buySellPortRect = new HitRect(0, 0, minuteFiveLevelWidth, minuteBuySellDetailPortHeight);
	}

	@Override
	public final void onLayoutReady() {
		// Scales the left-arrow drawable by fontScale on both axes and stores a copy rotated 180
		// degrees, so both arrow directions come from one resource.
		GlobalState.scaledLeftArrowBitmap = UiUtils.decodeScaledBitmap(this.getResources(), R.drawable.larrow, GlobalState.fontScale, GlobalState.fontScale);
		GlobalState.flippedLeftArrowBitmap = CanvasHelper.rotateBitmap180(GlobalState.scaledLeftArrowBitmap);
	}
	
	/**
	 * Returns the top menu row inflated in initData; it is null before initData runs.
	 */
	public final TableLayout getTableLayout()
	{
		return this.topMenuLayout;
	}

	/**
	 * Same pattern as the other highlight methods: exactly one of capital, buy, sell and cancel is
	 * set to the pressed background.
	 */
	public final void highlightCapitalButton() {
		capitalButton.setBackgroundResource(R.drawable.button_middle_pressed);
		buyButton.setBackgroundResource(R.drawable.button_middle_normal);
		sellButton.setBackgroundResource(R.drawable.button_middle_normal);
		cancelButton.setBackgroundResource(R.drawable.button_middle_normal);
	}
	
	public final void highlightSellButton() {
		capitalButton.setBackgroundResource(R.drawable.button_middle_normal);
		buyButton.setBackgroundResource(R.drawable.button_middle_normal);
		sellButton.setBackgroundResource(R.drawable.button_middle_pressed);
		cancelButton.setBackgroundResource(R.drawable.button_middle_normal);
	}
	
	public final void highlightBuyButton()
	{
		capitalButton.setBackgroundResource(R.drawable.button_middle_normal);
		buyButton.setBackgroundResource(R.drawable.button_middle_pressed);
		sellButton.setBackgroundResource(R.drawable.button_middle_normal);
		cancelButton.setBackgroundResource(R.drawable.button_middle_normal);
	}
	
	/**
	 * The title is set before the page switches; the request code is handed unchanged to the
	 * date-range page, which picks its content from it.
	 */
	public final void queryHistoryEntrustment() {
		setScreenTitle(getString(R.string.history_entrustment));
		this.showDateListPage(259);
	}
	
	public final void queryHistoryDeal() {
		setScreenTitle(getString(R.string.history_deal));
		this.showDateListPage(260);
	}
	
	public final void queryDailyEntrustment() {
		setScreenTitle(getString(R.string.daily_entrustment));
		this.showDateListPage(257);
	}
	
	public final void queryDailyDeal() {
		setScreenTitle(getString(R.string.daily_deal));
		this.showDateListPage(258);
	}
	
	public final void queryCapitalFlow()
	{
		setScreenTitle(getString(R.string.capital_flow));
		this.showDateListPage(262);
	}

	public final void queryNewStocks()
	{
		setScreenTitle(getString(R.string.new_stocks_info));
		this.showDateListPage(261);
	}

	/**
	 * Unlike the other queries, this one also marks the cancel top button as pressed.
	 */
	public final void queryCancelOrders() {
		setScreenTitle(getString(R.string.cancel_orders));
		this.highlightCancelButton();
		this.showDateListPage(2);
	}

	public final void queryDailyTransfer() {
		this.setScreenTitle(getString(R.string.daily_capital_transfer));
		this.showDateListPage(276);
	}
	
	public final void queryHistoryTransfer() {
		this.setScreenTitle(getString(R.string.history_capital_transfer));
		this.showDateListPage(277);
	}
	
	/**
	 * If the account page is already showing, only the title is reset: no new page, no refresh,
	 * and the button highlight is left as it is. Otherwise capital is highlighted and a fresh
	 * AccountInfoView is built and refreshed.
	 */
	public final void showCapitalStocks()
	{
		setScreenTitle(getString(R.string.capital_stocks));
		
		if (this.currentPage instanceof AccountInfoView) {
			return;
		}
		
		this.highlightCapitalButton();
		currentPage = new AccountInfoView(this.listLayout, this);
		currentPage.refresh();
	}
	
	/**
	 * Builds a new TransferRecordPage each time, even when one is already showing, and sets no
	 * title or highlight.
	 */
	public final void showTransferPage() {
		currentPage = new TransferRecordPage(this.listLayout, this);
		currentPage.refresh();
	}
	
	/**
	 * Quitting goes through a confirm dialog, with QuitConfirmListener and CancelDialogListener
	 * bound to this frame.
	 */
	public final void confirmQuit() {
		UiUtils.createDialog(this, getString(R.string.tips),getString(R.string.ifwantwtquit), getString(R.string.confirm),getString(R.string.cancel), new QuitConfirmListener(this), new CancelDialogListener(this)) .show();
	}
	
	/**
	 * True only for VISIBLE, so INVISIBLE counts as hidden. treeLayoutOut is assigned in initData,
	 * and calling this earlier throws a NullPointerException.
	 */
	public final boolean isTreeMenuVisible()
	{
		return (this.treeLayoutOut.getVisibility() == View.VISIBLE);
	}
	
	 
	@Override
	public final void initData()
	{
		// The base initialisation runs first. Later steps depend on order: quotePanel must exist
		// before its content and getTitleBarState are used, and the tree layout must be found
		// before loadTreeMenu fills the lists the adapter receives.
		super.initData();
		
		this.buyingLabel				 = getString(R.string.buying);
		this.sellingLabel				 = getString(R.string.selling);
		this.cancelTradeLabel			 = getString(R.string.cancel_trade);
		this.capitalStocksLabel			 = getString(R.string.capital_stocks);
		this.dailyEntrustmentLabel		 = getString(R.string.daily_entrustment);
		this.dailyDealLabel				 = getString(R.string.daily_deal);
		this.historyEntrustmentLabel 	 = getString(R.string.history_entrustment);
		this.historyDealLabel 			 = getString(R.string.history_deal);
		this.capitalFlowLabel 			 = getString(R.string.capital_flow);
		this.newStocksLabel 			 = getString(R.string.new_stocks_info);
		this.bankToStockLabel 			 = getString(R.string.bank_to_stock);
		this.stockToBankLabel 			 = getString(R.string.stock_to_bank);
		this.transferInquireLabel 		 = getString(R.string.transfer_inquire);
		this.bankBalanceInquireLabel 	 = getString(R.string.bank_balance_inquire);
		this.capitalMergerLabel 		 = getString(R.string.capital_meger);
		this.capitalAllocationLabel 	 = getString(R.string.capital_allocation);
		this.dailyCapitalTransferLabel   = getString(R.string.daily_capital_transfer);
		this.historyCapitalTransferLabel = getString(R.string.history_capital_transfer);
		this.warrantTradeLabel 			 = getString(R.string.warrant_trade);
		this.changeAccountLabel 		 = getString(R.string.change_account);
		this.tradeProtectorLabel 		 = getString(R.string.trade_protector);
		this.changeTradePasswordLabel 	 = getString(R.string.change_trade_password);
		this.exitTradeLabel 			 = getString(R.string.exit_trade);
		
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		disableOutsideTouchFinish();
		
		// Each time this screen initialises, the current trade name is recorded as latest used in
		// the trade database.
		TradeDatabase.getInstance(this).setLatestUsed(TradeSession.getTradeName());
		
		// Only when no table exists yet: seeds a 1x3 table whose single row has two empty cells
		// and the trade-transaction label in the third, and resets AppState.selectedIndex to 0. An
		// existing table is kept as is.
		if(TradeSession.tableData == null) {
			AppState.selectedIndex = 0;
			TradeSession.tableData = ((String[][]) Array.newInstance(String.class, new int[] { 1, 3 }));
			TradeSession.tableData[0] = new String[]{"","",getString(R.string.trade_transaction)};
		}
		
        // The screen id must be set before MainContainer is built, because the constructor
        // receives it.
        this.screenId = 3050;
		this.quotePanel = new MainContainer(this, this.screenId);
		
		this.quotePanel.bindTitleButton(0, new ExitClickListener(this));
		this.quotePanel.bindTitleAction(0, new TitleActionListener(this));
		
		mainContainer = this.quotePanel.getContent();
		treeRootLayout = (RelativeLayout)ViewUtils.inflateView(R.layout.table_pad_layout, this);
		// Root height is the screen height minus the bottom bar height minus getTitleBarState(),
		// e.g. 800 - 60 - 50 = 690 px; toggleLoading and onConfigurationChanged recompute the same
		// formula.
		treeRootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
	    		GlobalState.screenHeight - GlobalState.bottomBar.getHeight() - quotePanel.getTitleBarState() + 0));
		 
		
		listLayout = (LinearLayout)treeRootLayout.findViewById(R.id.table_pad_list_layout);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		
		treeLayoutOut = (LinearLayout)treeRootLayout.findViewById(R.id.table_pad_tree_layout_out);
		
		treeMenuList = (ListView)treeRootLayout.findViewById(R.id.table_pad_tree_menu);
		// The tree list is shorter than the root by twice tree_menu_padding: a root of 690 px with
		// padding 10 gives 670 px.
		treeMenuList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				GlobalState.screenHeight - GlobalState.bottomBar.getHeight() - quotePanel.getTitleBarState() + 0 - 2 * UiUtils.getDimensionPx(this, R.dimen.tree_menu_padding)));
		// Must run before the adapter is created, because the adapter is given topMenuItems, which
		// this call fills. It appends without clearing, so running it twice would list each item
		// twice.
		loadTreeMenu(getString(R.string.tree_menu_filename));
		treeMenuAdapter = new TreeMenuAdapter(this, topMenuItems);
		
		treeMenuList.setAdapter(treeMenuAdapter);
		treeMenuList.setOnItemClickListener(new TradeMenuItemClickListener(this));
		
		// The tree starts shown, so updateTreeSwitchIcon below picks the tree_in icon.
		treeLayoutOut.setVisibility(View.VISIBLE);
		mainContainer.addView(treeRootLayout);
		
		treeSwitchButton = (ImageButton)treeRootLayout.findViewById(R.id.table_pad_treemenu_switch);
		treeSwitchButton.setOnClickListener(new TradeMenuRefreshListener(this));
		
		// Inflated with no parent and not added to any view here; other code reaches it through
		// getTableLayout.
		topMenuLayout = (TableLayout)getLayoutInflater().inflate(R.layout.trade_top_mainmenu, null);
		capitalButton = (Button) topMenuLayout.findViewById(R.id.btn_capital);
		buyButton = (Button) topMenuLayout.findViewById(R.id.btn_buy);
		sellButton = (Button) topMenuLayout.findViewById(R.id.btn_sell);
		cancelButton = (Button) topMenuLayout.findViewById(R.id.btn_cancel);
		updateButton = (Button) topMenuLayout.findViewById(R.id.btn_update);
		
		capitalButton.setOnClickListener(new TopMenuClickListener(this));
		sellButton.setOnClickListener(new TopMenuClickListener(this));
		buyButton.setOnClickListener(new TopMenuClickListener(this));
		updateButton.setOnClickListener(new TopMenuClickListener(this));
		cancelButton.setOnClickListener(new TopMenuClickListener(this));
		
		updateTreeSwitchIcon();
		
		// Must come last: it needs listLayout and the top buttons. It also guarantees currentPage
		// is non-null for handleMessage, onConfirmed and onTouchEvent.
		showCapitalStocks();
		
		// The return value is discarded here; onCleanup later calls shutdownExecutor.
		this.getExecutor();
	}
	
	@Override
	protected final void handleMessage(Message msg)
	{
		// Each listed code, 11115 included, is forwarded to the current page, which decides how to
		// handle it; any other code goes to the base activity.
		switch (msg.what) {
		case 11103:
		case 11105:
		case 11117:
		case 11122:
		case 11123:
		case 11127:
		case 11131:
		case 11137:
		case 11147:
		case 12065:
		case 100001:
		case 1111100:
			currentPage.handleMessage(msg);
			break;
		case 11115:
			currentPage.handleMessage(msg);
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
	
	@Override
	public final void onCellClick(TableView tableView, int rowIndex, int columnIndex) {
		if (currentPage instanceof DateRangeQueryPage) {
			DateRangeQueryPage page = (DateRangeQueryPage)currentPage;
			page.selectRow(rowIndex);
		} else if (currentPage instanceof AccountInfoView) {
			AccountInfoView page = (AccountInfoView)currentPage;
			page.selectCode(rowIndex);
		} else if (currentPage instanceof BargainLayout) {
			BargainLayout page = (BargainLayout)currentPage;
			page.onStockSelected(rowIndex);
		}
	}

	/**
	 * With hasLeftView true, the tree panel flips between VISIBLE and GONE; with false, it stays
	 * as it is and only the layout is redone. Either way the current page gets a rectangle: the
	 * full screen width when the tree is hidden, or the screen width minus tree_menu_width when it
	 * is shown, e.g. 1280 - 240 = 1040 px. An INVISIBLE panel leads to no call at all.
	 */
	public final void toggleLoading(boolean hasLeftView)
	{
		TradeBaseView view = null;
		if (hasLeftView) {
			if(treeLayoutOut.getVisibility() == View.GONE) {	//左隐右显  显菜单隐内容
				treeLayoutOut.setVisibility(View.VISIBLE);
				view = currentPage;
				// The tree has just become visible, so the page shrinks by the tree width; the
				// height uses the same formula as the root layout.
				view.onLayoutChanged(new HitRect(0, 0, GlobalState.screenWidth - UiUtils.getDimensionPx(this, R.dimen.tree_menu_width), GlobalState.screenHeight - GlobalState.bottomBar.getHeight() - this.quotePanel.getTitleBarState() + 0), hasLeftView);
			} else if(treeLayoutOut.getVisibility() == View.VISIBLE) {//左显右隐  显内容隐菜单
				treeLayoutOut.setVisibility(View.GONE);
				view = currentPage;
				view.onLayoutChanged(new HitRect(0, 0, GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.bottomBar.getHeight() - this.quotePanel.getTitleBarState() + 0), hasLeftView);
			}
		} else {
			if(treeLayoutOut.getVisibility() == View.VISIBLE) {	//内容调整尺寸
				view = currentPage;
				view.onLayoutChanged(new HitRect(0, 0, GlobalState.screenWidth - UiUtils.getDimensionPx(this, R.dimen.tree_menu_width), GlobalState.screenHeight - GlobalState.bottomBar.getHeight() - this.quotePanel.getTitleBarState() + 0), hasLeftView);
			} else if(treeLayoutOut.getVisibility() == View.GONE) {
				view = currentPage;
				view.onLayoutChanged(new HitRect(0, 0, GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.bottomBar.getHeight() - this.quotePanel.getTitleBarState() + 0), hasLeftView);
			}
		}
	}

	@Override
	public final void onDataRefresh()
	{
		// Only the current page is redrawn; the null check covers a refresh that arrives before
		// initData creates the first page.
		if (this.currentPage != null)
			this.currentPage.invalidateView();
	}
	
	/**
	 * 银证转帐
	 * @param transferType
	 */
	public final void showStockPage(int transferType) {
		// Same reuse rule as showDateListPage: an existing BankTransferPage switches its transfer
		// type in place, otherwise a new one is built and refreshed. No title or highlight is set.
		if (currentPage instanceof BankTransferPage) {
			BankTransferPage page = (BankTransferPage)currentPage;
			page.switchTransferType(transferType);
		} else {
			currentPage = new BankTransferPage(listLayout, this, transferType);
			currentPage.refresh();
		}
	}
	
	/**
	 * content 0 means buy and any other value means sell, for both the title and the highlight.
	 * The stock code is applied after either branch, and the cast holds because both branches
	 * leave a BargainLayout as currentPage.
	 */
	public final void showOrderPage(int content, String initStockCode) {
		if (content == 0) {
			setScreenTitle(getString(R.string.buying));
			this.highlightBuyButton();
		} else {
			setScreenTitle(getString(R.string.selling));
			this.highlightSellButton();
		}
		
		if (this.currentPage instanceof BargainLayout) {
			BargainLayout page = (BargainLayout)currentPage;
			page.switchMode(content);
		} else {
			currentPage = new BargainLayout(listLayout, this, content);
			currentPage.refresh();
		}
		((BargainLayout)currentPage).setCode(initStockCode);
	}
	
	@Override
	public final void onCleanup() {
		// Stops the executor that initData requested through getExecutor.
		shutdownExecutor();
	}

	@Override
	public final void onColumnSort(int columnIndex) {
		// Column 2 calls loadMore(true) and column 3 calls loadMore(false); other columns do
		// nothing.
		if (columnIndex == 2) {
			currentPage.loadMore(true);
		} else if (columnIndex == 3) {
			currentPage.loadMore(false);
		}
	}
	
	@Override
	public final void onRowSort(int columnIndex) {
	}

	@Override
	protected final void onConfirmed()
	{
		// Forwards the confirmation to the visible page only.
		this.currentPage.onConfirmed();
	}
	
	/**
	 * 资金调拨
	 * @param transferType
	 */
	public final void showFundPage(int transferType) {
		// Same reuse rule as the other pages: an existing CapitalTransferPage is reshown in the
		// new mode, otherwise a new one is built in listLayout and refreshed.
		if (currentPage instanceof CapitalTransferPage) {
			CapitalTransferPage page = (CapitalTransferPage)currentPage;
			page.reshowInMode(transferType);
		} else {
			currentPage = new CapitalTransferPage(this.listLayout, this, transferType);
			currentPage.refresh();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// toggleLoading(false) never changes tree visibility; it only re-lays out the current page
		// for the present state. The root and tree-list heights are then recomputed with the same
		// formulas as in initData, and existing layout params are edited in place.
		super.onConfigurationChanged(newConfig);
		toggleLoading(false);		
		if(treeRootLayout != null) {
			ViewGroup.LayoutParams lp = treeRootLayout.getLayoutParams();
			if(lp == null) {
				treeRootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
						GlobalState.screenHeight - GlobalState.bottomBar.getHeight() - quotePanel.getTitleBarState() + 0));
			} else {
				lp.width = ViewGroup.LayoutParams.FILL_PARENT;
				lp.height = GlobalState.screenHeight - GlobalState.bottomBar.getHeight() - quotePanel.getTitleBarState() + 0;
			}
		}
		treeMenuList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				GlobalState.screenHeight - GlobalState.bottomBar.getHeight() - quotePanel.getTitleBarState() + 0 - 2 * UiUtils.getDimensionPx(this, R.dimen.tree_menu_padding)));
	}
	
	@Override
	protected Dialog onCreateDialog(int ID) {
		DatePickerDialog dialog = null;
		// Only dialog id 9 is built: a date picker that reads its start date from the current page
		// and reports to that page's listener. Any other id, or id 9 while another page type is
		// current, returns null.
		switch (ID) {
		case 9:
			if (this.currentPage instanceof DateRangeQueryPage)
			{
				DateRangeQueryPage page = (DateRangeQueryPage)currentPage;
				dialog = new DatePickerDialog(this, page.getDateSetListener(), page.getYear(), page.getMonth(), page.getDay());
			}
			else if(this.currentPage instanceof TransferRecordPage)
			{
				TransferRecordPage page = (TransferRecordPage)currentPage;
				dialog = new DatePickerDialog(this, page.getDateSetListener(), page.getSelectedYear(), page.getSelectedMonth(), page.getSelectedDay());
			}
			break;
		}
		return dialog;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly and consumes the key, without going through
		// confirmQuit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPrepareDialog(int ID, Dialog dialog) {
		// A managed dialog is created once and then reused, so this resets the picker to the
		// current page's date each time it is shown; the cast relies on id 9 being the
		// DatePickerDialog from onCreateDialog.
		switch (ID) {
		case 9:
			if (this.currentPage instanceof DateRangeQueryPage) {
				DateRangeQueryPage page = (DateRangeQueryPage)currentPage;
				((DatePickerDialog)dialog).updateDate(page.getYear(), page.getMonth(), page.getDay());
			} else if (this.currentPage instanceof TransferRecordPage) {
				TransferRecordPage page = (TransferRecordPage)currentPage;
				((DatePickerDialog)dialog).updateDate(page.getSelectedYear(), page.getSelectedMonth(), page.getSelectedDay());
			}
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
			// Every touch goes to the current page and is reported as handled, and the superclass
			// method is not called.
			this.currentPage.onTouchEvent(event);
		return true;
	}
	
}
