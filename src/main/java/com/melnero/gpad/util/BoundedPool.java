package com.melnero.gpad.util;

/**
 * A bounded object pool that recycles objects up to the max size.
 * Uses intrusive freelist for O(1) acquire/release.
 */
final class BoundedPool implements ItemHolder {
	private final ItemProvider factory;
	private final int maxSize;
	private final boolean unbounded;
	private Value head;
	private int size;

	BoundedPool(ItemProvider factory) {
		this.factory = factory;
		this.maxSize = 2;
		this.unbounded = false;
	}

	@Override
	public final Value getItem() {
		// Idle items are chained through their own value slot, so it is cleared before an item is
		// handed out. The factory's setItem is applied to every item returned, pooled or new.
		Value v = null;
		if (head != null) {
			v = head;
			head = (Value) v.getValue();
			--size;
		} else {
			v = factory.getItem();
		}
		if (v != null) {
			v.setValue(null);
			factory.setItem(v);
		}
		return v;
	}

	@Override
	public final void setItem(Value v) {
		// At most two idle items are kept, and extras are dropped.
		if (unbounded || size < maxSize) {
			++size;
			v.setValue(head);
			head = v;
		}
		ItemProvider tmp = factory;
	}
}
