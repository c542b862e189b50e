/*
 * Runnable that scrolls an outer view so the bottom of an inner view's content is visible, based
 * on the inner view's measured height.
 */
package com.melnero.gpad.util;

import android.view.View;

final class ScrollToBottomTask implements Runnable {

  private final View viewSV;
  private final View viewInner;

  ScrollToBottomTask(View sv, View lv) {
    this.viewSV = sv;
    this.viewInner = lv;
  }

  @Override
  public final void run() {
    if ((this.viewInner == null) || (this.viewSV == null)) {
      return;
    }
    // For example, inner content 900 px tall in a 600 px viewport gives an offset of 300. Shorter
    // content gives a negative value, which is clamped to 0 so the view stays at the top.
    int off = this.viewInner.getMeasuredHeight() - this.viewSV.getHeight();
    if (off < 0) {
      off = 0;
    }
    this.viewSV.scrollTo(0, off);
  }

}
