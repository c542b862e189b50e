/*
 * Calls the owner's rescheduleRefresh on each text change of the watched input; the before and
 * after callbacks do nothing.
 */
package com.melnero.gpad.trade.bargain;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * RefreshWatcher - 刷新监听器
 *
 * 监听输入框的文本变化，文本改变时通知页面重新安排刷新。
 *
 */
final class RefreshWatcher implements TextWatcher {
    final BargainLayout owner;

    RefreshWatcher(BargainLayout page) {
        this.owner = page;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int before, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Runs once per edit, so typing a three-digit value reschedules three times.
        owner.rescheduleRefresh();
    }

}
