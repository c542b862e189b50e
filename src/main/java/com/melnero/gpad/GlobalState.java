/*
 * Process-wide static store shared by many screens. It holds screen metrics and font sizes, the
 * current selection, login data, refresh timings, bitmaps and hit areas, plus two lists of stock
 * code strings: the watchlist (freeStocks) and the recently viewed list (laterStocks). The fields
 * have no synchronization. Both lists keep the newest entry at index 0. They are written to the
 * settings database only when saveFreeStocks or saveLaterStocks runs, and each save stores the
 * whole Vector as bytes under its own key.
 */
package com.melnero.gpad;

import android.app.Activity;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.view.View;
import android.text.TextUtils;

import com.melnero.gpad.application.TraderConfigStore;
import com.melnero.gpad.database.SettingsDatabase;
import com.melnero.gpad.network.RequestPacket;
import com.melnero.gpad.util.FormatUtil;
import com.melnero.gpad.util.TextBuffer;
import com.melnero.gpad.view.InitScreen;

import java.util.Vector;

// 全局变量
public final class GlobalState {

	/**
	 * Display metrics and scale factors; as statics they read zero until some screen assigns them.
	 */
	public static int widthPx, heightPx, densityPx;
	public static float scaleX, scaleY, scaleFactor;
	// 最后选择数据
	public static int selectedTab = 0; // 选中标签索引
	public static int selectedPosition = 0; // 列表位置索引
	public static String currentStockCode = ""; // 选中股票代码
	public static String currentStockName = ""; // 选中股票名称
	/**
	 * Rows of code and name for the list the current stock was picked from; stockIndex indexes
	 * into it, so the two should be replaced together.
	 */
	public static String[][] stockList = null; // 选中股票所在列表(代码,名称)
	public static int stockIndex = 0; // 在列表中的位置
	public static String stockType = ""; // 选中股票类型
	public static String stockMarket = ""; // 选中股票市场
	public static boolean refreshPending = false; // 正在刷新标识
	public static String userName = ""; // 用户名
	public static String userPassword = ""; // 密码
	public static String userId = ""; // 用户号
	public static String phoneNumber = ""; // 手机号
	public static String userRanid = ""; // 随机号
	public static boolean loggedIn = false; // 已登录
	public static long sessionToken = 0L; // 登录密钥
	public static long rightsMask = 0L; // 权限位(LIMITS)
	public static int[] rightsExpiry = null; // 权限期限
	public static String[] extraTexts = new String[10]; // 服务器提示文字
	public static String accountInfoLabels = ""; // 账户信息标签
	public static String accountInfoValues = ""; // 账户信息内容
	public static String encodeKey = ""; // 链接密钥
	public static int infoAutoShow = 0; // 实时解盘自动弹出(INFO_AUTO_SHOW)
	public static String currentFundCode = ""; // 选中基金代码
	public static String currentFundName = ""; // 选中基金名称
	public static String serverKey = ""; // 密钥
	public static String lastSelectedCode = null; // 上次选中代码
	public static long lastSaveTime = 0; // 最后保存时间
	public static long lastLoadTime = 0; // 最后加载时间
	public static int[] refreshValues = null; // 刷新时间
	public static String[] columnTitles = new String[14]; // 列头
	// 排序参数
	public static int columnCount = 0; // 当前列数
	public static int rowCount = 0; // 当前行数
	public static int sortColumn = 0; // 排序列索引
	public static int sortOrder = 0; // 排序顺序
	// 滚动条偏移
	public static int offsetX = 0; // X偏移
	public static int offsetY = 0; // Y偏移
	// 用户股票列表
	public static Vector freeStocks = new Vector(); // 自选股票列表
	/**
	 * Recently viewed codes, most recent at index 0; addLaterStock drops the oldest entry to stay
	 * at 100.
	 */
	public static Vector laterStocks = new Vector(); // 最近浏览列表
	public static int listItemWidth = 80; // 数据项宽度

	// 刷新时间
	public static int chartRefreshSeconds = 5; // 分笔刷新秒数
	public static int listRefreshSeconds = 15; // 列表刷新秒数
	public static int indexRefreshSeconds = 15; // 指数刷新秒数
	/**
	 * TimerHandler multiplies this by 1000 to get the gap between quote queries;
	 * loadRefreshIntervals overwrites it from refreshOptions row 2.
	 */
	public static int refreshIntervalSeconds = 15; // 刷新间隔秒数
	public static int tradeIdleSeconds = 30; // 交易同步间隔秒数
	/**
	 * These three selectors are column indexes into the rows of ServerConfig.refreshOptions, and
	 * loadRefreshIntervals turns them into the seconds fields above. With the current four-entry
	 * rows each must stay within 0..3.
	 */
	public static int indexSelector = 0; // 指数刷新选择
	public static int quoteSelector = 0; // 行情刷新选择
	public static int tradeSelector = 0; // 交易刷新选择

	// 变量声明
	public static int lastTab = 0; // 上次选中标签索引
	public static int lastSort = 0; // 上次选中排序索引
	public static int lastFilter = 0; // 上次选中筛选索引
	public static float fontScale = 0.0f; // 字体缩放比例
	// 屏幕尺寸(InitScreen/WindowActivity计算)
	public static int screenWidth, screenHeight, windowsTop, windowsBottom;
	public static int deviceWidth, deviceHeight, densityDpi, x, y;
	public static int widthUnit, heightUnit, squareUnit;
	public static float widthScale, heightScale, density;
	/**
	 * Font size steps that init copies into the role sizes on the next line, so they must hold
	 * real values before init runs.
	 */
	public static int fontLarge, fontSmaller, fontLargest, fontMedium, fontSmall, fontMini, fontSuperest;
	public static int fontSize, subFontSize, menuTextSize, viewTextSize, frameTextSize, quoteTextSize, tableTextSize, tableSubTextSize;
	public static int valueRowHeight, sessionMode, OS, day, month, totalVolume, fundLineIndex;
	public static View statusBar = null; // 标题栏(高度)
	public static View bottomBar = null; // 底部菜单栏(高度)
	public static HitRect minuteLandRect, minuteLandFullRect, minutePortRect, minutePortFullRect;
	public static HitRect fiveLevelRect, pankouRect, buySellLandRect, buySellPortRect, bigIndexLandRect, fiveLevelBounds;
	public static Bitmap leftArrowBitmap, rightArrowBitmap, flippedLeftArrowBitmap, buyPointBitmap, sellPointBitmap;
	public static Bitmap menuBackgroundBitmap = null; // 主菜单背景
	public static Bitmap[] menuUpBitmaps = null, menuDownBitmaps = null; // 主菜单图标
	public static int pageState = 0; // 页面状态
	public static HitRect homeRect = null; // 首页矩形区域
	public static HitRect shareRect = null; // 分享矩形区域
	public static HitRect menuRect = null; // 菜单矩形区域
	public static HitRect refreshRect = null; // 刷新矩形区域
	public static HitRect exitRect = null; // 退出矩形区域
	public static HitRect backRect = null; // 返回矩形区域
	public static HitRect returnRect = null; // 回首页矩形区域
	public static HitRect copyRect = null; // 复制矩形区域
	public static HitRect closeRect = null; // 关闭矩形区域
	public static Bitmap topBitmap = null; // 顶部位图
	public static Bitmap bottomBitmap = null; // 底部位图
	public static Bitmap iconBitmap = null; // 图标位图
	public static Bitmap[] tabIcons = null; // 图标数组
	public static Bitmap[] tabIconsSelected = null; // 图标选中数组
	public static Bitmap scaledLeftArrowBitmap = null; // 下箭头位图
	public static Bitmap closeBitmap = null; // 关闭图片
	public static Bitmap searchBitmap = null; // 搜索位图
	public static Bitmap refreshBitmap = null; // 刷新图片
	public static Bitmap menuBitmap = null; // 菜单图片
	public static int listPadding = 20; // 列表内边距
	public static int bannerHeight = 0;
	public static int rowHeight = 0; // 行高
	public static int columnGap = 0; // 列间距
	public static int rowGap = 0; // 行间距
	public static int pageIndex = 0; // 页号
	public static int pageSize = 0; // 页大小
	public static String lastTitle = ""; // 消息框标题
	public static String message = ""; // 信息内容
	public static String[][] tableData = null; // 表格数据
	public static int tableRows = 0; // 表格行数
	public static int tableCols = 0; // 表格列数

	/**
	 * Cached after the first non-empty read; if the stored value is empty, the next call reads the
	 * store again.
	 */
	private static String channelId = ""; // 应用渠道号

	// 启动时取得界面尺寸
	public static void init(InitScreen activity) {
		// Each call replaces both bar views with new ones bound to the given activity.
		statusBar = new View(activity);
		bottomBar = new View(activity);
		// The values are copied, so FormatUtil.textHeight and the font steps must be computed
		// first; later changes to them are not picked up here.
		valueRowHeight = FormatUtil.textHeight;
		fontSize = tableTextSize = quoteTextSize = fontMedium;
		subFontSize = tableSubTextSize = fontSmall;
		viewTextSize = fontSmaller;
		frameTextSize = fontMini;
		menuTextSize = fontLarge;
	}

	// 读取渠道号
	public static String getChannelId(ContextWrapper context) {
		if (TextUtils.isEmpty(channelId)) {
			channelId = TraderConfigStore.readCompId(context);
			String message = "ChannelID: " + channelId;
			TextBuffer.reset();
		}
		return channelId;
	}

	// 加载自定义刷新时间
	public static void loadRefreshIntervals() {
		// Each selector picks a column in its row. For example, quoteSelector 2 gives 15 seconds
		// for both chart and list refresh. A selector outside the row length throws
		// ArrayIndexOutOfBoundsException.
		indexRefreshSeconds = ServerConfig.refreshOptions[0][indexSelector];
		chartRefreshSeconds = ServerConfig.refreshOptions[1][quoteSelector];
		listRefreshSeconds = ServerConfig.refreshOptions[1][quoteSelector];
		refreshIntervalSeconds = ServerConfig.refreshOptions[2][tradeSelector];
	}

	// 清空自定义列表
	public static void clearFreeStocks(Activity activity) {
		// Clearing and removing save at once, while the add methods leave saving to the caller.
		freeStocks.removeAllElements();
		saveFreeStocks(activity);
	}

	// 删除自定义列表指定商品代码
	public static void removeFreeStock(String code, Activity activity) {
		// removeElement drops only the first equal code; a code not in the list changes nothing,
		// but the list is still saved.
		freeStocks.removeElement(code);
		saveFreeStocks(activity);
	}

	// 添加最近浏览股票
	public static boolean addLaterStock(String code) {
		boolean changed = false;
		// 如果在顶部直接退出
		if (laterStocks.size() > 0 && ((String) laterStocks.get(0)).equals(code)) {
			return changed;
		}
		// An existing entry is moved to the front rather than duplicated.
		for (int i = 0; i < laterStocks.size(); i++) {
			if (code.equals((String) laterStocks.elementAt(i))) {
				laterStocks.removeElementAt(i);
				break;
			}
		}
		// 已满时移除最旧的一项
		if (laterStocks.size() >= 100) {
			laterStocks.removeElementAt(laterStocks.size() - 1);
		}
		laterStocks.add(0, code);
		changed = true;
		return changed;
	}

	// 保存自选股列表
	public static void saveFreeStocks(Activity activity) {
		// The Vector is serialized through a RequestPacket and stored under STOCK_FREE, then the
		// database handle fetched for this write is closed.
		SettingsDatabase db = SettingsDatabase.getInstance(activity.getApplication());
		final RequestPacket outPacket = new RequestPacket((byte) 0);
		outPacket.writeVector(freeStocks);
		db.putBytes("STOCK_FREE", outPacket.getBytes());
		db.close();
	}

	// 添加自定义股票
	public static boolean addFreeStock(String code) {
		boolean changed = false;
		// At 100 entries even a new code is refused and false is returned, so callers must check
		// the result.
		if (freeStocks.size() < 100) {
			boolean found = false;
			for (int i = 0; i < freeStocks.size(); i++) {
				if (((String) freeStocks.elementAt(i)).equals(code)) {
					found = true;
					break;
				}
			}
			if (!found) {
				// New codes go to the front, so the newest watchlist entry is index 0.
				freeStocks.add(0, code);
				changed = true;
			}
		}
		return changed;
	}

	// 保存最近浏览列表
	public static void saveLaterStocks(Activity activity) {
		// Uses the same storage path as saveFreeStocks, under STOCK_LATER; addLaterStock does not
		// call it, so callers save after a true result.
		SettingsDatabase db = SettingsDatabase.getInstance(activity.getApplication());
		final RequestPacket outPacket = new RequestPacket((byte) 0);
		outPacket.writeVector(laterStocks);
		db.putBytes("STOCK_LATER", outPacket.getBytes());
		db.close();
	}

	// 是否包含自选股
	public static boolean containsFreeStock(String code) {
		boolean exists = false;
		for (int i = 0; i < freeStocks.size(); i++) {
			if (((String) freeStocks.elementAt(i)).equals(code)) {
				exists = true;
				break;
			}
		}
		return exists;
	}
}
