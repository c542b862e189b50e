/*
 * Opens the home screen's notice panel on click; no page is reloaded.
 */
package com.melnero.gpad.view;

import android.view.View;

final class HomeRefreshClickListener
implements View.OnClickListener {
    final HomePageScreen screen;

    HomeRefreshClickListener(HomePageScreen homePageScreen) {
        this.screen = homePageScreen;
    }

    @Override
    public final void onClick(View view) {
        this.screen.showNoticePanel();
    }
}
