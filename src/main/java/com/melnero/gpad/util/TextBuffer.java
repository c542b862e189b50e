/*
 * Keeps one static StringBuffer shared process-wide, alongside static flush, clear and reset
 * methods.
 */
package com.melnero.gpad.util;

public final class TextBuffer
{
    private static StringBuffer buffer = new StringBuffer();

    public static void flush() {
    }

    public static void clear() {
    }

    public static void reset() {
    }
}
