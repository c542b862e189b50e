/*
 * Keeps the owning BargainLayout's accountIndex equal to the selected dropdown position, falling
 * back to 0 when nothing is selected.
 */
package com.melnero.gpad.trade.bargain;

import android.view.View;
import android.widget.AdapterView;

/**
 * ItemSelectListener - 账户选择监听器
 *
 * 当用户在账户下拉框中选择不同的账户时，
 * 更新 BargainLayout 的 accountIndex，
 * 查询时据此取用对应的账户信息。
 *
 */
final class ItemSelectListener implements AdapterView.OnItemSelectedListener {
    final BargainLayout owner;

    ItemSelectListener(BargainLayout page) {
        this.owner = page;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        // StockQueryTask uses this index as the row of owner.accounts it sends.
        owner.accountIndex = position;
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
        owner.accountIndex = 0;
    }
}
