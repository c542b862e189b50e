/*
 * Click handler that ends the owning StockChartScreen by calling its finish method on any click.
 */
package com.melnero.gpad.view;

import android.view.View;

/**
 * Closes on click
 */
final class CloseClickListener implements View.OnClickListener {

	final StockChartScreen screen;
	
	private CloseClickListener(StockChartScreen screen) {
		super();
		this.screen = screen;
	}

	/**
	 * The byte argument is ignored.
	 */
	CloseClickListener(StockChartScreen screen, byte b) {
		this(screen);
	}
	
	@Override
	public final void onClick(View view) {
		screen.finish();
	}
}
