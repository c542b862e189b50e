/*
 * Describes an object that stores and replaces a single Value item.
 */
package com.melnero.gpad.util;

public abstract interface ItemHolder
{
    public abstract Value getItem();
    public abstract void setItem(Value item);
}
