/*
 * Inflates a zlib-wrapped stream using the default Inflater of InflaterInputStream.
 */
package com.melnero.gpad.trade.data.compress;

import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/**
 * 解压缩输入流：zlib（java.util.zip.Inflater）。
 */
public final class DecompressStream extends InflaterInputStream {

    public DecompressStream(InputStream in) {
        super(in);
    }
}
