/*
 * Opens the symbol search popup screen from the home screen, passing null and false to
 * openScreenMaybeFinish.
 */
package com.melnero.gpad.view;

import android.view.View;

final class SymbolSearchClickListener2
implements View.OnClickListener {
    final HomePageScreen screen;

    SymbolSearchClickListener2(HomePageScreen homePageScreen) {
        this.screen = homePageScreen;
    }

    @Override
    public final void onClick(View view) {
        this.screen.openScreenMaybeFinish(SymbolSearchPopupScreen.class, null, false);
    }
}
