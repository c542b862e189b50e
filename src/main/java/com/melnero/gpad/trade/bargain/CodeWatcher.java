/*
 * Watches the code input after each change: a text of exactly six characters is stored as the
 * owner's pendingCode and sent to requestOrderStatus, any other length clears the owner's other
 * inputs.
 */
package com.melnero.gpad.trade.bargain;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * CodeWatcher - 股票代码输入监听器
 *
 * 监听股票代码输入框的文本变化。
 * 当输入正好为6位时，向服务器请求该代码的信息；
 * 否则清空所有关联输入项。
 *
 */
final class CodeWatcher implements TextWatcher {
    final BargainLayout owner;

    CodeWatcher(BargainLayout page) {
        this.owner = page;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Length is the only check, so typing the sixth character sends a request and deleting one
        // clears the fields again.
        if (editable.length() == 6) {
            owner.pendingCode = editable.toString();
            owner.activity.getQuoteService().requestOrderStatus(owner.pendingCode);
        } else {
            owner.clearInputs();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int before, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

}
