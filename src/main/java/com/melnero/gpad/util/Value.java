/*
 * Describes a mutable holder of a single untyped Object.
 */
package com.melnero.gpad.util;

public abstract interface Value
{
    public abstract Object getValue();
    public abstract void setValue(Object obj);
}
