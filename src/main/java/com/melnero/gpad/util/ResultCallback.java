/*
 * Receives the string produced by a fetch, which may be null.
 */
package com.melnero.gpad.util;

public abstract interface ResultCallback
{
    public abstract void onResult(String result);
}
