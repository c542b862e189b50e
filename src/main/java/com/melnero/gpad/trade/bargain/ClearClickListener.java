/*
 * Empties the owning BargainLayout's code input and then calls its clearInputs to reset the
 * dependent fields.
 */
package com.melnero.gpad.trade.bargain;

import android.view.View;

/**
 * ClearClickListener - 清空按钮点击监听器
 *
 * 点击清空按钮后，清空股票代码输入框和所有关联的输入项。
 *
 */
final class ClearClickListener implements View.OnClickListener {
    final BargainLayout owner;

    ClearClickListener(BargainLayout page) {
        this.owner = page;
    }

    @Override
    public final void onClick(View view) {
        owner.codeInput.setText("");
        owner.clearInputs();
    }

}
