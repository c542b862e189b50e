/*
 * Holds the views of one delete-list row so getView can reuse a recycled row through its tag
 * instead of looking each view up again.
 */
package com.melnero.gpad.ui.component;

import android.widget.ImageView;
import android.widget.TextView;

public final class DeleteItemHolder {

    TextView codeView;
    TextView nameView;
    ImageView moveView;
    ImageView deleteView;
    final DeleteListAdapter adapter;

    public DeleteItemHolder(DeleteListAdapter deletelistadapter) {
        adapter = deletelistadapter;
    }
}
