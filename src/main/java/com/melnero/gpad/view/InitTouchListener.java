/*
 * Consumes every touch on the view it is set on: returning true marks the event as handled, so the
 * view's own touch handling never runs.
 */
package com.melnero.gpad.view;

import android.view.MotionEvent;
import android.view.View;

final class InitTouchListener
implements View.OnTouchListener {
    final InitScreen screen;

    InitTouchListener(InitScreen initScreen) {
        this.screen = initScreen;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
