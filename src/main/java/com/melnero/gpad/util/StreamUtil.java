/*
 * Reads an InputStream fully into a String and closes streams without passing close failures on to
 * the caller.
 */
package com.melnero.gpad.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Utility for reading and closing I/O streams.
 */
public final class StreamUtil {

    /**
     * Null input returns null. Otherwise bytes are copied in 512-byte chunks and decoded with the
     * platform default charset, and an IOException prints its stack trace and returns null.
     */
    public static String readStreamToString(InputStream input) {
        if ((null == input)) return null;
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] temp = new byte[512];
            int len;
            while (-1 != (len = input.read(temp))) {
                output.write(temp, 0, len);
            }
            return new String(output.toByteArray(), Charset.defaultCharset());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every exit path, so the input is closed whether reading succeeds or fails.
            closeQuietly(input);
        }
    }

    /** Closes a Closeable, logging any IOException. */
    public static void closeQuietly(Closeable c) {
        if (null != c) {
            try {
                c.close();
            } catch (IOException e) {
                Log.e("", "Could not close stream");
            }
        }
    }
}
