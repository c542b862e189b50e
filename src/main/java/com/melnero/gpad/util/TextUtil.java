/*
 * Static helpers for screens: the link openers hand the address to a background HttpFetcher with a
 * BrowserUrlHandler or UrlLoader. The rest format server text, codes, amounts and dates, and read
 * warnings and permission bits from GlobalState.
 */
package com.melnero.gpad.util;

import android.app.Activity;
import android.webkit.WebView;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.WindowActivity;

import java.util.Random;

// 文本工具
public final class TextUtil {

	// 打开链接: 取得地址后打开浏览页面
	public static void openUrl(WindowActivity activity, String url, String referer, int screenId) {
		new HttpFetcher(new BrowserUrlHandler(screenId, activity)).fetchInBackground(url);
	}

	// 浏览页面内的链接: 取得地址后在当前WebView中打开
	public static void handleUrlLoad(WindowActivity screen, WebView webView, String url, String referer) {
		new HttpFetcher(new UrlLoader(webView, screen)).fetchInBackground(url);
	}

	public static String buildUrl(String url) {
		return url;
	}

	// 服务器下发的提示文字(登录应答)
	public static String getWarningText(int index) {
		// The index must lie within GlobalState.extraTexts, or the array access throws.
		return GlobalState.extraTexts[index];
	}

	// 服务器文字: 统一换行
	public static String formatText(String text) {
		return text.replace("\r\n", "\n");
	}

	// 去掉市场前缀: SH600000 -> 600000
	public static String formatCode(String code) {
		// Codes of two characters or fewer come back unchanged.
		if (code.length() > 2) {
			return code.substring(2);
		}
		return code;
	}

	// 大数以万/亿为单位
	public static String formatAmount(long value) {
		// Thresholds test the magnitude, so negatives scale too: -250000 becomes -25.0 formatted
		// with 0.00 plus 万.
		long abs = Math.abs(value);
		if (abs >= 100000000L) {
			return UiUtils.formatNumber(value / 100000000.0, "0.00") + "亿";
		}
		if (abs >= 10000L) {
			return UiUtils.formatNumber(value / 10000.0, "0.00") + "万";
		}
		return String.valueOf(value);
	}

	// 20100315 -> 2010-03-15
	public static String formatDate(int date) {
		String s = String.valueOf(date);
		if (s.length() < 8) {
			return s;
		}
		// Text shorter than eight digits comes back as is.
		return s.substring(0, 4) + "-" + s.substring(4, 6) + "-" + s.substring(6);
	}

	// 权限位(GlobalState.rightsMask)
	public static boolean hasPermission(int right, Activity activity) {
		// Tests bit number right of the mask, counting from the lowest: right 3 on a mask of 8
		// gives true.
		return (int) (GlobalState.rightsMask >>> right & 1L) == 1;
	}

	public static String randomString(int length) {
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// Each character is one decimal digit, and a length of 0 gives empty text.
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	// "host:port" -> {host, port}
	public static String[] splitAddress(String address) {
		// An address without a colon yields a one-element array.
		return address.split(":");
	}
}
