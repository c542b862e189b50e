/*
 * The cast keeps CRC32's low 32 bits, so 0xFFFFFFFF becomes -1.
 */
package com.melnero.gpad.trade.data;

import java.util.zip.CRC32;

/**
 * 数据包校验和：java.util.zip.CRC32，取低 32 位作为 int（交易服务端使用同一算法）。
 */
public final class Checksum {

    public static int checksum(byte data[]) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return (int) crc.getValue();
    }
}
