/*
 * On click, saves the full text as RequestManager.lastNotice and splits it with
 * TextUtil.splitAddress. When there are at least two parts and the second is numeric, the first
 * part becomes lastQuote and the second becomes mode.
 */
package com.melnero.gpad.view;

import android.view.View;
import android.widget.EditText;

import com.melnero.gpad.network.RequestManager;
import com.melnero.gpad.util.TextUtil;

final class ScrectSearchClickListener implements android.view.View.OnClickListener {
	final ScrectScreen screen;
	private final EditText screctEditText;

	ScrectSearchClickListener(ScrectScreen secretscreen, EditText edittext) {
		screen = secretscreen;
		screctEditText = edittext;
	}

	@Override
	public final void onClick(View view) {
		String as[] = TextUtil.splitAddress(RequestManager.lastNotice = screctEditText.getText()
				.toString());
		if (as.length < 2) {
			return;
		}
		// A non-numeric second part returns silently, leaving lastQuote and mode unchanged
		// although lastNotice was already updated.
		int mode;
		try {
			mode = Integer.parseInt(as[1]);
		} catch (NumberFormatException e) {
			return;
		}
		RequestManager.lastQuote = as[0];
		RequestManager.mode = mode;
	}
}
