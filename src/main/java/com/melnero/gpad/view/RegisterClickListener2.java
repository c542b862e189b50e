/*
 * On click, builds the registration URL, appending a /from/ segment and the channel id when
 * GlobalState returns a non-empty one. It then shows that URL in a new FooterView centred over the
 * quote panel's container.
 */
package com.melnero.gpad.view;

import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.ui.component.FooterView;
import com.melnero.gpad.util.TextBuffer;

final class RegisterClickListener2 implements View.OnClickListener

{
    final BrowserScreen screen;

    private RegisterClickListener2(BrowserScreen paramBrowserScreen) {
        screen = paramBrowserScreen;
    }

    RegisterClickListener2(BrowserScreen paramBrowserScreen, byte paramByte) {
        this(paramBrowserScreen);
    }

    @Override
    public final void onClick(View View) {
        String url = "http://register.example/market/register";
        String channelId = GlobalState.getChannelId((ContextWrapper) screen);
        // With channel id abc, the URL gains the suffix /from/abc; with a null or empty id it is
        // left unchanged.
        if (!TextUtils.isEmpty(channelId)) {
            url += "/from/" + channelId;
        }

        String str = url + "zhuceUrl";
        TextBuffer.reset();

        // Each click creates a new FooterView and stores it as the screen's toolBar, replacing any
        // earlier one.
        screen.toolBar = new FooterView(screen, url);
        screen.toolBar.showAtCenter(screen.getQuotePanel().getContainer());
    }
}
