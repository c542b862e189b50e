/*
 * Handles clicks on one row of the delete list: a click on the row's delete icon removes the row
 * at the position captured when getView bound this listener.
 */
package com.melnero.gpad.ui.component;

import android.view.View;

import com.melnero.gpad.R;

final class DeleteClickListener implements android.view.View.OnClickListener {

    private final int position;
    final DeleteListAdapter adapter;

    DeleteClickListener(DeleteListAdapter deletelistadapter, int i) {
        adapter = deletelistadapter;
        position = i;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            // Other view ids are ignored, so the same listener could sit on other row views
            // without side effects.
            case R.id.dzh_delete_item_delete:
                adapter.removeAt(position);
                break;
            default:
                break;
        }
    }
}
