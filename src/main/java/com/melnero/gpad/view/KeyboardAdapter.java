/*
 * Feeds the search popup's on-screen keyboard grid with one cell per entry of the background
 * table. Each cell is bound from the screen's numeric or letter key labels, depending on the
 * screen's isNumericMode flag at bind time. SearchKeyClickListener flips that flag on the toggle
 * key and calls refresh, so the grid rebinds every cell with the other label set.
 */
package com.melnero.gpad.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.R;
import com.melnero.gpad.util.UiUtils;

final class KeyboardAdapter extends BaseAdapter {
    private String[] labels;
    final SymbolSearchPopupScreen screen;
    /**
     * Its length is what getCount returns, so it fixes how many keys the grid shows. Both label
     * arrays are indexed by the same positions and need an entry for each position that gets a
     * text label.
     */
    private Integer[] buttonBackgrounds = {R.drawable.search_btn_style, R.drawable.search_btn_style, R.drawable.search_btn_style, R.drawable.search_btn_style, R.drawable.search_btn_style, R.drawable.search_btn_style, R.drawable.search_btn_style, R.drawable.search_btn_style, R.drawable.search_btn_style, R.drawable.search_btn_style, R.drawable.search_btn_style, R.drawable.search_btn_style, R.drawable.search_btn_style, R.drawable.search_btn_style, R.drawable.search_btn_style, R.drawable.search_btn_style, R.drawable.search_btn_style, R.drawable.search_btn_style, R.drawable.search_btn_style, R.drawable.search_btn_style, R.drawable.search_btn_style, R.drawable.search_btn_style, R.drawable.search_btn_style, R.drawable.search_btn_style, R.drawable.search_btn_style, R.drawable.search_btn_style, R.drawable.search_btn_style_2, R.drawable.search_btn_style_3};

    KeyboardAdapter(SymbolSearchPopupScreen symbolsearchpopupscreen) {
        this.screen = symbolsearchpopupscreen;
    }

    @Override
    public final int getCount() {
        return this.buttonBackgrounds.length;
    }

    @Override
    public final Object getItem(int paramInt) {
        return Integer.valueOf(paramInt);
    }

    @Override
    public final long getItemId(int paramInt) {
        return paramInt;
    }

    @Override
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        if (paramView == null) {
            // Only fresh cells are inflated. A recycled cell keeps its previous text and
            // background, which is why both branches below set both.
            paramView = this.screen.inflater.inflate(R.layout.keyboard_btn, null);
        }
        TextView textView = (TextView) paramView.findViewById(R.id.keyboard_btn);
        // The label set is chosen on every bind rather than once, so a mode change followed by
        // refresh shows the new labels.
        if (this.screen.isNumericMode) {
            this.labels = SymbolSearchPopupScreen.numberKeys;
        } else {
            this.labels = SymbolSearchPopupScreen.charKeys;
        }
        textView.setGravity(17);
        textView.setTextColor(-16777216);
        // the voice key shows an icon instead of a label
        if ((paramInt == 25) && (this.screen.isNumericMode)) {
            // The text is cleared so a recycled cell does not keep a key label under the voice
            // icon.
            textView.setText("");
            textView.setBackgroundResource(R.drawable.voice_btnbg);
        } else {
            textView.setText(this.labels[paramInt]);
            textView.setBackgroundResource(this.buttonBackgrounds[paramInt].intValue());
        }
        // Positions 22 to 24 get the medium font; in numeric mode these are the three index
        // shortcut keys handled by SearchKeyClickListener. The pixel size is divided by the
        // density because setTextSize with a bare float takes scaled units.
        if ((paramInt == 22) || (paramInt == 23) || (paramInt == 24)) {
            textView.setTextSize(UiUtils.getDimensionPx(this.screen.hostActivity, R.dimen.font_medium) / GlobalState.density);
        } else {
            textView.setTextSize(UiUtils.getDimensionPx(this.screen.hostActivity, R.dimen.font_smaller) / GlobalState.density);
        }
        return paramView;
    }

    public final void refresh() {
        notifyDataSetChanged();
    }
}
