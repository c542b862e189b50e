/*
 * Describes an object that exposes and replaces a single Value.
 */
package com.melnero.gpad.util;

public abstract interface ItemProvider
{
    public abstract Value getItem();
    public abstract void setItem(Value value);
}
