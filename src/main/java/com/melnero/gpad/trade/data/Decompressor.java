/*
 * Inflates a compressed byte array through DecompressStream, reading 1024 bytes at a time into a
 * growing output buffer. Any failure gives null instead of an exception, and that includes output
 * that grows past twice the declared length.
 */
package com.melnero.gpad.trade.data;

import com.melnero.gpad.trade.data.compress.DecompressStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 数据解压缩器。
 */
public final class Decompressor {

    /**
     * @param buffer byte[] 压缩的字节数组数据
     * @param length int 对应压缩包里面的数据长度
     * @return byte[] 解压缩后的数据
     */
    public static byte[] decompress(byte buffer[], int length) {
        byte bytes[] = null;
        if (buffer == null || length < 0) {
            return null;
        }
        try {
            // Output beyond twice the declared length is refused. For length 500 the cap is 1000
            // bytes, and the long arithmetic keeps large lengths from overflowing.
            long capacity = (long) length * 2L;
            byte receiver[] = new byte[1024];
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            DecompressStream input = new DecompressStream(bais);
            int count = 0;
            while (true) {
                count = input.read(receiver, 0, receiver.length);
                if (count == -1) {
                    break;
                }
                if (output.size() + (long) count > capacity) {
                    throw new IOException();
                }
                output.write(receiver, 0, count);
            }
            bytes = output.toByteArray();
            input.close();
            bais.close();
        } catch (Exception e) {
            bytes = null;
        }
        return bytes;
    }
}
