/*
 * Picks one of two news page addresses once, by whether DeviceUtil reports Honeycomb or later.
 */
package com.melnero.gpad;

// 新闻焦点配置
public interface NewsUrlConfig {

	String newsUrl = DeviceUtil.isHoneycombOrLater() ?
	"http://mnews.example/wap/news/news/ipad/gncj/1.html" :
			"http://mnews.example/wap/news/news/gaoduan/index.html";
}
