/*
 * Inflates a whole zlib stream into one byte array and returns null when reading or inflating
 * fails, so callers must check for null.
 */
package com.melnero.gpad.compress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.InflaterInputStream;

/** Inflates the zlib-compressed bodies of the symbol (2956) and finance (2975) tables. */
public final class Decompressor {

    public static byte[] decompress(byte[] data) {
        try (InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // A read of 0 or -1 ends the loop; everything read so far is returned.
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
