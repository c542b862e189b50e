/*
 * Backs a list of code and name pairs shown as deletable rows. Two parallel lists hold the pairs,
 * and a pair at index i is codes[i] with names[i], so the lists must stay the same length and in
 * step. Each mutation changes both lists and then calls notifyDataSetChanged so the attached list
 * view redraws. getView builds or reuses a row through DeleteItemHolder and attaches a
 * DeleteClickListener whose click comes back here as removeAt with that row's index.
 */
package com.melnero.gpad.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnero.gpad.R;

import java.util.ArrayList;

final class DeleteListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Parallel to names: index i in both lists forms one row.
     */
    private ArrayList codes = new ArrayList();
    private ArrayList names = new ArrayList();
    private LayoutInflater inflater;
    final DeleteListHost owner;

    public DeleteListAdapter(DeleteListHost deletelisthost, Context context) {
        owner = deletelisthost;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public final void clear() {
        codes.clear();
        names.clear();
        notifyDataSetChanged();
    }

    /**
     * The given lists are stored as they are, not copied, so later changes the caller makes to
     * them show in the adapter after the next redraw.
     */
    public final void setData(ArrayList arraylist, ArrayList arraylist1) {
        codes = arraylist;
        names = arraylist1;
        notifyDataSetChanged();
    }

    /**
     * Each list removes the first element equal to its value, found independently of the other
     * list.
     */
    public final void removeItem(String as[]) {
        codes.remove(as[0]);
        names.remove(as[1]);
        notifyDataSetChanged();
    }

    /**
     * ArrayList.add(index, value) accepts 0 through size; any other index throws
     * IndexOutOfBoundsException before either list changes for codes, or after codes changed for
     * names.
     */
    public final void insertItem(String as[], int i) {
        codes.add(i, as[0]);
        names.add(i, as[1]);
        notifyDataSetChanged();
    }

    /**
     * Returns a new two-element array, {code, name}; getItem hands out this array for each row.
     */
    public final String[] getPair(int i) {
        String as[] = new String[2];
        as[0] = (String) codes.get(i);
        as[1] = (String) names.get(i);
        return as;
    }

    /**
     * Indexes past the end are ignored: with 3 rows, i = 3 does nothing and i = 2 removes the last
     * row. With no rows the bound is -1, so every non-negative i is ignored.
     */
    public final void removeAt(int i) {
        if (i <= codes.size() - 1) {
            codes.remove(i);
            names.remove(i);
            notifyDataSetChanged();
        }
    }

    @Override
    public final int getCount() {
        return codes.size();
    }

    @Override
    public final Object getItem(int i) {
        return getPair(i);
    }

    @Override
    public final long getItemId(int i) {
        // The id is just the position, so ids shift when a row above is removed.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        DeleteItemHolder deleteitemholder;
        // A recycled row already carries its holder in the tag; only a new row inflates the layout
        // and looks up its views.
        if (view == null) {
            view = inflater.inflate(R.layout.dzh_delete_win_item, null);
            deleteitemholder = new DeleteItemHolder(this);
            deleteitemholder.codeView = (TextView) view.findViewById(R.id.dzh_delete_item_code);
            deleteitemholder.nameView = (TextView) view.findViewById(R.id.dzh_delete_item_name);
            deleteitemholder.moveView = (ImageView) view.findViewById(R.id.move_item);
            deleteitemholder.deleteView = (ImageView) view.findViewById(R.id.dzh_delete_item_delete);
            view.setTag(deleteitemholder);
        } else {
            deleteitemholder = (DeleteItemHolder) view.getTag();
        }
        String s = (String) codes.get(i);
        String s1 = (String) names.get(i);
        // A row with an empty code shows its move and delete icons on a transparent background
        // instead of their drawables.
        if (s.equals("")) {
            deleteitemholder.moveView.setBackgroundColor(owner.owner.getActivity().getResources().getColor(R.color.touming_color));
            deleteitemholder.deleteView.setBackgroundColor(owner.owner.getActivity().getResources().getColor(R.color.touming_color));
        } else {
            deleteitemholder.moveView.setBackgroundResource(R.drawable.edit_move);
            deleteitemholder.deleteView.setBackgroundResource(R.drawable.win_item_delete);
        }
        if (s != null) {
            // A new listener is made on each bind, so a recycled row's delete icon removes the
            // position the row shows now, not the one it showed before.
            android.view.View.OnClickListener onclicklistener = new DeleteClickListener(this, i);
            deleteitemholder.codeView.setText(s);
            deleteitemholder.nameView.setText(s1);
            deleteitemholder.deleteView.setOnClickListener(onclicklistener);
        }
        return view;
    }
}
