/*
 * Item-click handler shared by the picker's area and department lists. An area click records its
 * index and sends a request with column 1 of the area row and the screen id. A department click
 * passes column 1 as the department code and column 0 as its name to the trade login screen, then
 * closes the picker.
 */
package com.melnero.gpad.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Loads the departments of a picked area, or opens the trade login for a picked department.
 */
final class PadTradeDepartmentPickerItemListener implements AdapterView.OnItemClickListener {
    final PadTradeDepartmentPicker picker;

    PadTradeDepartmentPickerItemListener(PadTradeDepartmentPicker owner) {
        this.picker = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each list's tag holds its last clicked row; that row's background is reset to opaque
        // black (-16777216 is 0xFF000000) before the tag moves to the new row.
        if (((ListView) parent).getTag() != null) {
            ((View) ((ListView) parent).getTag()).setBackgroundColor(-16777216);
        }
        ((ListView) parent).setTag(view);
        if (parent == picker.areaList) {
            if (picker.areas != null) {
                picker.regionId = position;
                picker.getQuoteService().requestSendSms(picker.areas[position][1], picker.screenId);
            }
        } else if (picker.departments != null) {
            picker.selectedArea = picker.departments[position][0];
            picker.selectedDepartment = picker.departments[position][1];
            new Bundle();
            Bundle bundle = new Bundle();
            bundle.putString("tradeType", null);
            bundle.putString("account", null);
            bundle.putString("depart", picker.selectedDepartment);
            bundle.putString("depart_name", picker.selectedArea);
            bundle.putBoolean("trade_with_dept", true);
            picker.openScreen(PadTradeLogin.class, bundle);
            picker.finish();
        }
    }
}
