/*
 * Tracks open WindowActivity instances in a static Vector and remembers one as current, so other
 * code can close groups of windows. Entries are added only by add and leave only through remove or
 * finishAll. finishUnkept and finishOthers just call finish and leave removal to remove.
 */
package com.melnero.gpad;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

// WindowActivity管理
public final class WindowActivityManager {

	private static WindowActivity activity = null;
	private static Vector activities = new Vector();
	private static final ArrayList keepScreens = new ArrayList();

	static {
		// Screen ids that finishUnkept never closes.
		int[] sids = { 1000, 1100, 1110, 4001, 6001, 6002, 4500, 4601, 4602, 4603, 4604, 4605, 4606, 4607, 4608,
				4609, 4701, 4702, 4703, 4704, 4705, 4706, 4707, 4708, 4709, 4710 };
		for (int i = 0; i < sids.length; i++) {
			keepScreens.add(Integer.valueOf(sids[i]));
		}
	}

	// 获取当前WindowActivity
	public static WindowActivity getCurrent() {
		return activity;
	}

	// 返回指定位置的WindowActivity
	private static WindowActivity getActivityAt(int index) {
		return (WindowActivity) activities.elementAt(index);
	}

	// 设置当前WindowActivity
	public static void setCurrent(WindowActivity activity) {
		WindowActivityManager.activity = activity;
	}

	// 销毁所有WindowActivity
	public static void finishAll() {
		// The current reference is cleared first, then each tracked window is finished and the
		// list emptied, so afterwards getCurrent returns null.
		activity = null;
		Enumeration e = activities.elements();
		while (e.hasMoreElements()) {
			((WindowActivity) e.nextElement()).finish();
		}
		activities.removeAllElements();
	}

	// 移除
	public static void remove(WindowActivity activity) {
		activities.removeElement(activity);
	}

	// 销毁多余的WindowActivity
	public static void finishUnkept() {
		int s = activities.size();
		// With exactly one tracked window nothing is closed, even if that screen is not on the
		// keep list.
		if (s != 1) {
			for (int i = 0; i < s; i++) {
				WindowActivity window = getActivityAt(i);
				// Windows that are already finishing are skipped, so finish is not called on them
				// twice.
				if (!window.isFinishing() && !keepScreens.contains(window.screenId)) {
					window.finish();
				}
			}
		}
	}

	// 添加
	public static void add(WindowActivity activity) {
		activities.add(activity);
	}

	// 关闭其它WindowActivity
	public static void finishOthers(WindowActivity current) {
		int s = activities.size();
		// With a single window nothing is closed; the current window is matched by identity, not
		// equals.
		if (s != 1) {
			for (int i = 0; i < s; i++) {
				WindowActivity window = getActivityAt(i);
				if (!window.isFinishing() && window != current) {
					window.finish();
				}
			}
		}
	}
}
