/*
 * Rectangle stored as a left/top origin plus width dx and height dy, used to hit-test touch
 * points; copy returns a new instance with the same four values.
 */
package com.melnero.gpad;

// 矩形区域
public final class HitRect {

	private int left; // 左边
	private int top; // 顶部
	private int dx; // 宽度
	private int dy; // 高度

	// 构造函数1
	public HitRect() {
		this(0, 0, 0, 0);
	}

	// 构造函数2
	public HitRect(int x1, int y1, int x2, int y2) {
		this.left = x1;
		this.top = y1;
		this.dx = x2;
		this.dy = y2;
	}

	// 获得左边
	public final int getLeft() {
		return left;
	}

	// 设置宽度
	public final void setDx(int dx) {
		this.dx = dx;
	}

	// 判断该点是否在矩形
	public final boolean containsPoint(int x, int y) {
		boolean flag = false;
		// A negative width or height, or a point left of or above the origin, never counts as
		// inside.
		if ((dx | dy) >= 0 && x >= left && y >= top) {
			int x1 = left + dx;
			int y1 = top + dy;
			// Right and bottom edges are exclusive: with left 10 and dx 20, x 29 hits and x 30
			// misses. The x1 < left test treats a sum that overflowed int as reaching past the
			// point.
			if ((x1 < left || x1 > x) && (y1 < top || y1 > y)) {
				flag = true;
			}
		}
		return flag;
	}

	// 获得顶部
	public final int getTop() {
		return top;
	}

	// 设置高度
	public final void setDy(int dy) {
		this.dy = dy;
	}

	// 获得宽度
	public final int getDx() {
		return dx;
	}

	// 获得高度
	public final int getDy() {
		return dy;
	}

	// 拷贝该矩形区域
	public final HitRect copy() {
		return new HitRect(left, top, dx, dy);
	}
}
