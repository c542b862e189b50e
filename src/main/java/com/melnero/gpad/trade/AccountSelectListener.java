/*
 * Stores the picked position as the account type index. It then looks up the saved AccountGroup
 * for the trade name already chosen and, if there is one, copies its type code and branch into the
 * centre and its edit fields.
 */
package com.melnero.gpad.trade;

import android.view.View;
import android.widget.AdapterView;

import com.melnero.gpad.trade.data.model.AccountGroup;

/**
 * Account spinner of the login centre: the picked saved account brings its type and branch.
 */
final class AccountSelectListener implements AdapterView.OnItemSelectedListener {
    final PadTradeLoginCenter center;

    AccountSelectListener(PadTradeLoginCenter owner) {
        this.center = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        center.accountTypeIndex = position;
        // Keyed by the name at accountIndex; an unknown name leaves only accountTypeIndex changed.
        AccountGroup group = (AccountGroup) center.accountsByName.get(center.tradeNames[center.accountIndex]);
        if (group != null) {
            center.accountType = group.getTradeTypeCode(position);
            // [0] goes to yybName and the branch field, [1] to yybCode.
            String[] data = group.getAccountFields(position);
            center.yybName = data[0];
            center.yybCode = data[1];
            center.branchEdit.setText(center.yybName);
            center.accountType2Edit.setText(center.getTradeTypeLabel());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
