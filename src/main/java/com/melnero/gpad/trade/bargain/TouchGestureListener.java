/*
 * Stores each touch action in the owner's pendingCount and passes down (0) and up (1) events that
 * land inside the quote depth view's model area to its onTouch or onRelease.
 */
package com.melnero.gpad.trade.bargain;

import android.view.MotionEvent;
import android.view.View;

/**
 * TouchGestureListener - 盘口触摸监听器
 *
 * 记录最近的触摸动作，
 * 按下和抬起时若触点落在盘口视图区域内，则交给该视图处理。
 *
 */
final class TouchGestureListener implements View.OnTouchListener {
    final BargainLayout owner;

    TouchGestureListener(BargainLayout page) {
        this.owner = page;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        owner.pendingCount = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (owner.pendingCount) {
            case 0:
                if (owner.quoteDepthView.getModel().containsPoint(x, y)) {
                    owner.quoteDepthView.onTouch(x, y);
                }
                break;
            case 1:
                if (owner.quoteDepthView.getModel().containsPoint(x, y)) {
                    owner.quoteDepthView.onRelease(x, y);
                }
                break;
        }
        // Returns true for every event, so moves and touches outside the area are consumed as
        // well.
        return true;
    }

}
