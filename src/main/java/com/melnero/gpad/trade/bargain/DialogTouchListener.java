/*
 * On touch release, records in the owning TransferRecordPage whether the start date field was
 * touched, hides the soft keyboard and shows dialog 9.
 */
package com.melnero.gpad.trade.bargain;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * DialogTouchListener - 触摸抬起时隐藏软键盘并弹出日期对话框
 *
 */
final class DialogTouchListener implements View.OnTouchListener {
    final TransferRecordPage owner;

    DialogTouchListener(TransferRecordPage page) {
        this.owner = page;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean flag = true;
        // Action 1 is ACTION_UP; other actions return false, so they are left to the view.
        if (motionEvent.getAction() == 1) {
            owner.startSelected = view == owner.startDateInput;
            Activity activity = owner.activity;
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
            // Removing before showing drops the dialog the activity cached, so it is created anew
            // for each touch.
            activity.removeDialog(9);
            activity.showDialog(9);
        } else {
            flag = false;
        }
        return flag;
    }

}
