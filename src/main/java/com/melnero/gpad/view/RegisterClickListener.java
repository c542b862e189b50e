/*
 * Opens the registration page in a footer popup centered on the list screen's quote content. It
 * builds the same channel-tagged address as the home screen's register listener, but anchors the
 * popup to getContent() and stores it in tableFooter.
 */
package com.melnero.gpad.view;

import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.ui.component.FooterView;
import com.melnero.gpad.util.TextBuffer;

final class RegisterClickListener
implements View.OnClickListener {
    final HangqingListScreen screen;

    RegisterClickListener(HangqingListScreen hangqingListScreen) {
        this.screen = hangqingListScreen;
    }

    RegisterClickListener(HangqingListScreen hangqingListScreen, byte by) {
        this(hangqingListScreen);
    }

    @Override
    public final void onClick(View view) {
        String url = "http://sq.provider.example/market/register";
        String channel = GlobalState.getChannelId((ContextWrapper) this.screen);
        // TextUtils.isEmpty treats both null and empty as no channel, and then the base address is
        // kept.
        if (!TextUtils.isEmpty((CharSequence)channel)) {
            url = new StringBuilder(String.valueOf("http://sq.provider.example/market/register")).append("/from/").append(channel).toString();
        }
        new StringBuilder(String.valueOf(url)).append("zhuceUrl").toString();
        TextBuffer.reset();
        // Each click creates a new FooterView and replaces the screen's previous reference.
        this.screen.tableFooter = new FooterView(this.screen, url);
        this.screen.tableFooter.showAtCenter(this.screen.getQuotePanel().getContent());
    }
}
