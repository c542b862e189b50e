/*
 * Wraps another ItemHolder so that getItem and setItem on it never run concurrently through this
 * wrapper.
 */
package com.melnero.gpad.util;

final class SynchronizedItemHolder implements ItemHolder
{
    private final ItemHolder delegate;
    private final Object     lock;

    public SynchronizedItemHolder(ItemHolder d) {
        this.delegate = d;
        // The lock is the wrapper itself, so outside code synchronizing on this object also
        // excludes these calls.
        this.lock = this;
    }

    public final Value getItem() {
        synchronized (lock) {
            return delegate.getItem();
        }
    }

    public final void setItem(Value value) {
        synchronized (lock) {
            delegate.setItem(value);
        }
    }
}
