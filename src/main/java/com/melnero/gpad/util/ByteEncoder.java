package com.melnero.gpad.util;

import java.util.Base64;

/** Base64 of a byte array. */
public final class ByteEncoder {

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
