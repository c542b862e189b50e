/*
 * Opens the registration page in a footer popup centered over the home screen's quote container.
 * When a channel id is set, the register address gets a "/from/" segment followed by that id.
 */
package com.melnero.gpad.view;

import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.ui.component.FooterView;
import com.melnero.gpad.util.TextBuffer;

final class HomeRegisterClickListener
implements View.OnClickListener {
    final HomePageScreen screen;

    HomeRegisterClickListener(HomePageScreen homePageScreen) {
        this.screen = homePageScreen;
    }

    @Override
    public final void onClick(View view) {
        String url = "http://sq.provider.example/market/register";
        String channel = GlobalState.getChannelId((ContextWrapper) this.screen);
        // TextUtils.isEmpty treats both null and an empty channel id as absent, and then the base
        // address is used unchanged.
        if (!TextUtils.isEmpty((CharSequence)channel)) {
            url = new StringBuilder(String.valueOf("http://sq.provider.example/market/register")).append("/from/").append(channel).toString();
        }
        new StringBuilder(String.valueOf(url)).append("zhuceUrl").toString();
        TextBuffer.reset();
        // Each click creates a new FooterView and replaces the screen's previous reference.
        this.screen.footerView = new FooterView(this.screen, url);
        this.screen.footerView.showAtCenter(this.screen.getQuotePanel().getContainer());
    }
}
