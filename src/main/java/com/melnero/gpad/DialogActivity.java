/*
 * A screen base with no data work that finishes itself when a touch lands outside its window's
 * decor view.
 */
package com.melnero.gpad;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.melnero.gpad.util.TextBuffer;

public class DialogActivity extends WindowActivity {
	private RectF bounds = null;
	private boolean outsideTouchFinish = true;

	@Override
	public void initData() {
	}

	@Override
	public final void onDataRefresh() {
	}

	@Override
	public final void onCleanup() {
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 点击窗口区域之外时关闭界面
		if (outsideTouchFinish){
			if (bounds == null) {
				bounds = new RectF();
			}
			Window window = getWindow();
			View view = window.getDecorView();

			float x = view.getLeft();
			float y = view.getTop();
			// The rectangle spans the decor view's left and top plus its width and height. For
			// example, a view at (0,0) sized 600x400 puts a touch at (650,100) outside it, which
			// closes the screen.
			bounds.set(x, y, x + view.getWidth(), y + view.getHeight());
			if (!bounds.contains(event.getX(), event.getY())) {
				finish();
			} else {
				TextBuffer.reset();
			}
		}
		return super.onTouchEvent(event);
	}
}
