/*
 * Click handler whose onClick is empty, so clicks on its view have no effect.
 */
package com.melnero.gpad.view;

import android.view.View;

final class NoopClickListener implements View.OnClickListener {

	final StockChartScreen screen;

	private NoopClickListener(StockChartScreen screen) {
		super();
		this.screen = screen;
	}

	/**
	 * The byte argument is ignored.
	 */
	NoopClickListener(StockChartScreen screen, byte b) {
		this(screen);
	}
	
	@Override
	public final void onClick(View view) {
		
	}
}
