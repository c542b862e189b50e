/*
 * Shows SymbolSearchPopupScreen.matchedSymbols as a list. Each row shows the formatted code and
 * the name in bold white. Symbols not yet in GlobalState's free-stock list also get an add image
 * wired to a FavoriteToggleListener for that position. Count, items and ids are read straight from
 * the static list, with the position used as the id, so refresh must be called after the list
 * changes.
 */
package com.melnero.gpad.view;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnero.gpad.R;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.util.TextUtil;

final class SymbolListAdapter extends BaseAdapter {
    final SymbolSearchPopupScreen screen;

    public SymbolListAdapter(SymbolSearchPopupScreen paramSymbolSearchPopupScreen) {
        screen = paramSymbolSearchPopupScreen;
    }

    public final void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return SymbolSearchPopupScreen.matchedSymbols.size();
    }

    @Override
    public final Object getItem(int position) {

        return SymbolSearchPopupScreen.matchedSymbols.get(position);
    }

    @Override
    public final long getItemId(int position) {

        return position;
    }

    @Override
    public final View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder localViewHolder;
        // The condition reduces to view != null && view.getTag() != null. A recycled row with a
        // holder reuses it; otherwise the item layout is inflated and a new ViewHolder is filled
        // and stored as the tag.
        if ((view != null) && ((view == null) || (view.getTag() != null))) {
            localViewHolder = (ViewHolder) view.getTag();
        } else {
            localViewHolder = new ViewHolder(this, (byte) 0);
            view = this.screen.inflater.inflate(R.layout.search_symbol_list_item_layout, null);
            localViewHolder.column1View = ((TextView) view.findViewById(R.id.text_column1));
            localViewHolder.column2View = ((TextView) view.findViewById(R.id.text_column2));
            localViewHolder.rightImage = ((ImageView) view.findViewById(R.id.rightImage));
            view.setTag(localViewHolder);
        }

        TextPaint localTextPaint = localViewHolder.column1View.getPaint();
        // Bold is applied on every bind, both as fake bold and as the bold typeface, to each of
        // the two text views.
        localTextPaint.setFakeBoldText(true);
        localTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        localTextPaint = localViewHolder.column2View.getPaint();
        localTextPaint.setFakeBoldText(true);
        localTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        localViewHolder.column1View.setText(TextUtil.formatCode(SymbolSearchPopupScreen.matchedSymbols.get(position)[0]));
        localViewHolder.column2View.setText((SymbolSearchPopupScreen.matchedSymbols.get(position))[1]);
        // As an ARGB int, -1 is 0xFFFFFFFF, and both columns get it.
        localViewHolder.column1View.setTextColor(-1);
        localViewHolder.column2View.setTextColor(-1);

        // Symbols already in the free-stock list get no add button
        if ((GlobalState.containsFreeStock(SymbolSearchPopupScreen.matchedSymbols.get(position)[0]))) {
            localViewHolder.rightImage.setVisibility(View.INVISIBLE);
        } else {
            localViewHolder.rightImage.setVisibility(View.VISIBLE);
            // A new listener is made on each bind so a click acts on the position this row shows
            // now.
            FavoriteToggleListener localFavoriteToggleListener = new FavoriteToggleListener(
                    this, position, localViewHolder);
            localViewHolder.rightImage.setOnClickListener(localFavoriteToggleListener);

        }

        view.setTag(localViewHolder);

        return view;
    }
}
