/*
 * Posted by onPageScroll after a forward move, to run refreshTable on the table view's thread.
 */
package com.melnero.gpad.view;

final class NextPageRunnable implements Runnable {
	final CaiwuTablePresenter owner;

	NextPageRunnable(CaiwuTablePresenter presenter) {
		owner = presenter;
	}

	@Override
	public final void run() {
		owner.refreshTable();
	}
}
