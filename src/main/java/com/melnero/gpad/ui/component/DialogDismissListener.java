/*
 * Click listener that dismisses the SearchPopup it was built with; SearchPopup attaches it to its
 * close button.
 */
package com.melnero.gpad.ui.component;

import android.view.View;

/**
 * 关闭对话框
 * 
 */
final class DialogDismissListener implements View.OnClickListener {
    final SearchPopup dialog;

    /**
     * 初始化赋值
     * 
     * @param dia
     */
    DialogDismissListener(SearchPopup dia)
    {
        dialog = dia;
    }

    /**
     * 按钮事件
     * 
     * @param paramView
     */
    @Override
    public final void onClick(View paramView)
    {
        // 关闭对话框
        dialog.dismiss();
    }
}
