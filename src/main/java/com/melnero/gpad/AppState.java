package com.melnero.gpad;

// 应用状态
public final class AppState {

	public static boolean initialized = false; // 已启动
	public static String systemId = ""; // 系统号(SYSTEM_ID)
	public static int warningId = 0; // 提示号(WARNING_ID)
	public static int isVip = 0; // VIP用户(IS_VIP)
	public static int firstWarn = 0; // 首次使用提示(FIRST_WARN)
	public static int firstView = 0; // 启动页(FIRST_VIEW)
	public static int rememberName = 0; // 记住用户名(MARK_NAME)
	public static int autoLogin = 0; // 自动登录(AUTO_LOGIN)
	public static int adImageId = 0; // 广告图片号(AD_IMAGE_ID)
	public static String latestVersion = ""; // 新版本号
	public static String downloadUrl = ""; // 下载地址
	public static String[] marketNames = null; // 市场名称
	public static int selectedIndex = 0; // 交易菜单索引
	public static boolean hasNewMessage = false; // 有新的实时解盘
}
