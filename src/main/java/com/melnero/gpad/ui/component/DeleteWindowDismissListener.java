/*
 * On popup close, replaces GlobalState.freeStocks with a new Vector holding the host's
 * selectedNames in their order, saves it, then notifies the activity.
 */
package com.melnero.gpad.ui.component;

import android.widget.PopupWindow;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.view.HangqingListScreen;

import java.util.Vector;

final class DeleteWindowDismissListener implements PopupWindow.OnDismissListener {
    final DeleteListHost window;

    DeleteWindowDismissListener(DeleteListHost window)
    {
        this.window = window;
    }

    @Override
    public final void onDismiss()
    {
        // The owner's activity must be a HangqingListScreen, or the cast in the final call throws
        // after the save has already run.
        GlobalState.freeStocks = new Vector();
        for (int i = 0; i < window.selectedNames.size(); i++) {
            GlobalState.freeStocks.add((String) window.selectedNames.get(i));
        }
        GlobalState.saveFreeStocks(window.owner.getActivity());
        ((HangqingListScreen) window.owner.getActivity()).onDismiss();
    }
}
