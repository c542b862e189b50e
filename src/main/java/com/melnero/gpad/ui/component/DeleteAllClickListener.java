/*
 * Opens a confirmation dialog when the delete-all button is pressed, with ConfirmClickListener and
 * CancelClickListener2 on its two buttons and all texts taken from the owner activity's string
 * resources.
 */
package com.melnero.gpad.ui.component;

import android.view.View;

import com.melnero.gpad.R;
import com.melnero.gpad.util.UiUtils;

final class DeleteAllClickListener implements View.OnClickListener {
    final DeleteListHost window;

    DeleteAllClickListener(DeleteListHost window)
    {
        this.window = window;
    }

    @Override
    public final void onClick(View paramView)
    {
        UiUtils.createDialog(window.owner.getActivity(), "", window.owner.getActivity().getString(R.string.if_delete_all), 
                window.owner.getActivity().getString(R.string.confirm), window.owner.getActivity().getString(R.string.cancel),
                new ConfirmClickListener(this), new CancelClickListener2(this)).show();
    }
}
