/*
 * Wraps one byte array by reference without copying it. encode joins items back to back with no
 * lengths or separators, so the receiver must know where each item ends.
 */
package com.melnero.gpad.trade.data;

import java.io.ByteArrayOutputStream;

/**
 * 验证请求（端口 1904）的数据项；请求体为各项数据依次相接，应答体整体即一项。
 */
public final class RequestItem {

    private final byte data[];

    public RequestItem(byte data[]) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * An empty array yields zero bytes; for example, items of 3 and 5 bytes give 8 bytes in order.
     */
    public static byte[] encode(RequestItem items[]) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < items.length; i++) {
            out.write(items[i].data, 0, items[i].data.length);
        }
        return out.toByteArray();
    }
}
