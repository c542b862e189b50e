/*
 * Reloads the page the home screen's web view currently shows, using WebView's own reload.
 */
package com.melnero.gpad.view;

import android.view.View;

final class HomeReloadClickListener
implements View.OnClickListener {
    final HomePageScreen screen;

    HomeReloadClickListener(HomePageScreen homePageScreen) {
        this.screen = homePageScreen;
    }

    @Override
    public final void onClick(View view) {
        this.screen.webView.reload();
    }
}
