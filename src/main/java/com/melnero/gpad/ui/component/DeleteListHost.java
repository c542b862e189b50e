/*
 * Manages a popup that lists names with paired values and can clear them all. The constructor
 * inflates the layout, builds the focusable popup, binds a DeleteListAdapter to the drag list and
 * puts DeleteAllClickListener on the delete-all button. showWithItems loads the two arrays into
 * lists, hands them to the adapter and shows the popup centered over the quote panel's container.
 * When the popup closes, DeleteWindowDismissListener copies selectedNames into GlobalState and
 * saves it, so the contents of selectedNames at close time are what gets stored.
 */
package com.melnero.gpad.ui.component;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.melnero.gpad.R;
import com.melnero.gpad.util.UiUtils;
import com.melnero.gpad.view.StockListController3;

import java.util.ArrayList;

public final class DeleteListHost {
    /**
     * 内容视图
     */
    private View contentView;
    /**
     * 弹出窗口
     */
    PopupWindow popupWindow;

    private final int width;
    private final int height;

    StockListController3 owner;
    private LayoutInflater inflater;
    /**
     * Package-visible so the dismiss listener can read it after the popup closes; it is refilled
     * by each showWithItems call.
     */
    ArrayList selectedNames = new ArrayList();
    private ArrayList selectedValues = new ArrayList();
    private DragListView listView;
    DeleteListAdapter adapter;

    private Button deleteAllButton;
    public View.OnClickListener deleteAllListener = new DeleteAllClickListener(this);

    public DeleteListHost(StockListController3 owner)
    {
        this.owner = owner;
        inflater = this.owner.getActivity().getLayoutInflater();
        width = UiUtils.getDimensionPx(this.owner.getActivity(), R.dimen.custom_select_win_width);
        height = UiUtils.getDimensionPx(this.owner.getActivity(), R.dimen.custom_select_win_height);
        contentView = inflater.inflate(R.layout.dzh_delete_win, null);

        popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
        popupWindow.setTouchable(true); // 设置PopupWindow可触摸
        // 设置背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(this.owner.getActivity().getResources().getColor(
                R.color.touming_color)));
        popupWindow.update();
        listView = (DragListView) contentView.findViewById(R.id.dzh_del_win_show_all);
        listView.setFocusable(true);
        adapter = new DeleteListAdapter(this, this.owner.getActivity());
        listView.setAdapter(adapter);
        deleteAllButton = (Button) contentView.findViewById(R.id.dzh_del_win_delete_all);
        deleteAllButton.setOnClickListener(deleteAllListener);
    }

    public final void showWithItems(String[] data1, String[] data2)
    {
        // Both lists are cleared first, so a repeated call replaces the previous items instead of
        // appending to them: showing three names twice leaves three, not six.
        selectedNames.clear();
        selectedValues.clear();
        for (int i = 0; i < data1.length; i++) {
            selectedNames.add(data1[i]);
        }
        for (int j = 0; j < data2.length; j++) {
            selectedValues.add(data2[j]);
        }

        adapter.setData(selectedNames, selectedValues);

        popupWindow.showAtLocation(owner.getActivity().getQuotePanel().getContainer(), Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new DeleteWindowDismissListener(this));
    }
}
