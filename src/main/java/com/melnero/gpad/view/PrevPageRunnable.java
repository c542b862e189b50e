/*
 * Posted by onPageScroll after a backward move, to run refreshTable on the table view's thread.
 */
package com.melnero.gpad.view;

final class PrevPageRunnable implements Runnable {
	final CaiwuTablePresenter owner;

	PrevPageRunnable(CaiwuTablePresenter presenter) {
		owner = presenter;
	}

	@Override
	public final void run() {
		owner.refreshTable();
	}
}
