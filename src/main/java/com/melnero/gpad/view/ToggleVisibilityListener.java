/*
 * Shows or hides the list screen's tree layout on each click, then has the screen update its tree
 * button.
 */
package com.melnero.gpad.view;

import android.view.View;

final class ToggleVisibilityListener
implements View.OnClickListener {
    final HangqingListScreen screen;

    ToggleVisibilityListener(HangqingListScreen hangqingListScreen) {
        this.screen = hangqingListScreen;
    }

    @Override
    public final void onClick(View view) {
        // 8 is View.GONE and 0 is View.VISIBLE. Any other visibility, such as INVISIBLE, is left
        // as it is, but the button is still updated.
        if (this.screen.treeLayout.getVisibility() == 8) {
            this.screen.treeLayout.setVisibility(0);
        } else if (this.screen.treeLayout.getVisibility() == 0) {
            // The table is asked to redraw before the tree is hidden.
            this.screen.tableListView.postInvalidate();
            this.screen.treeLayout.setVisibility(8);
        }
        this.screen.updateTreeButton();
    }
}
