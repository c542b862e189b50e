/*
 * Maps a klinePeriodNames menu index to a K-line period, then updates the cycle button label.
 */
package com.melnero.gpad.view;

import com.melnero.gpad.ui.component.OnMenuItemSelectListener;

final class IndicatorSelectListener implements OnMenuItemSelectListener {

	final IndicatorDropdownClickListener owner;

	IndicatorSelectListener(IndicatorDropdownClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemSelected(int paramInt, String paramString) {
		// Index i calls selectPeriod(i) only when klinePeriod differs from the value paired with
		// it, 1, 2, 3, 4, 5, 7, 8 or 9; for example, index 5 with klinePeriod already 7 makes no
		// call.
		if (paramInt == 0) {
			if (owner.owner.klinePeriod != 1)
				owner.owner.selectPeriod(0);
		} else if (paramInt == 1) {
			if (owner.owner.klinePeriod != 2)
				owner.owner.selectPeriod(1);
		}
		if (paramInt == 2) {
			if (owner.owner.klinePeriod != 3)
				owner.owner.selectPeriod(2);
		} else if (paramInt == 3) {
			if (owner.owner.klinePeriod != 4)
				owner.owner.selectPeriod(3);
		} else if (paramInt == 4) {
			if (owner.owner.klinePeriod != 5)
				owner.owner.selectPeriod(4);
		} else if (paramInt == 5) {
			if (owner.owner.klinePeriod != 7)
				owner.owner.selectPeriod(5);
		} else if (paramInt == 6) {
			if (owner.owner.klinePeriod != 8)
				owner.owner.selectPeriod(6);
		} else if (paramInt == 7) {
			if (owner.owner.klinePeriod != 9)
				owner.owner.selectPeriod(7);
		}
		// The label is set for every index, even when no period was selected, so paramInt must lie
		// within klinePeriodNames.
		owner.owner.klineView.getKLineCycleButton().setText(
				owner.owner.klinePeriodNames[paramInt]);
	}
}
