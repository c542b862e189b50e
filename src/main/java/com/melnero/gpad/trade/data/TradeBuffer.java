/*
 * One growable array serves both writing and reading. Writes append at count; reads advance
 * position from 0, independent of count. mark is where the current record starts, so a caller
 * reserves space with writeZeros, fills the record, then hashes lastBytes and stores the result
 * with writeTail or writeTrailer, which starts the next record.
 */
package com.melnero.gpad.trade.data;

import java.io.UnsupportedEncodingException;

/**
 * 交易数据包的字节缓冲区。整数为小端序（与 TradeHelper.readIntLE 相同）；文本为 i32 字节长度加 UTF-8 字节。
 * 一条记录从缓冲区开头、或上一次 writeTail/writeTrailer 之后开始：writeTail 与 writeTrailer 填写记录开头
 * 预留（writeZeros）的摘要或校验位，lastBytes(n) 取记录前 n 个字节之后的全部字节。
 */
public final class TradeBuffer {

    private byte data[];
    private int count;
    private int position;
    /**
     * Starts at 0; writeTail and writeTrailer move it to count.
     */
    private int mark;

    public TradeBuffer() {
        data = new byte[64];
    }

    /**
     * Uses the caller's array directly with all bytes counted; the first write grows it into a new
     * array.
     */
    public TradeBuffer(byte buffer[]) {
        data = buffer;
        count = buffer.length;
    }

    /**
     * The length prefix counts UTF-8 bytes, not characters: "ab" becomes 02 00 00 00 61 62.
     */
    public static byte[] encodeText(String text) {
        TradeBuffer buffer = new TradeBuffer();
        byte bytes[] = getBytes(text);
        buffer.writeInt(bytes.length);
        buffer.writeBytes(bytes);
        return buffer.toBytes();
    }

    public static String toText(byte buffer[]) {
        try {
            return new String(buffer, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Two hex digits per byte; an odd trailing digit is dropped and a non-hex pair throws
     * NumberFormatException.
     */
    public static byte[] fromHex(String hex) {
        byte result[] = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }

    private static byte[] getBytes(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    /**
     * Returns the signed byte, so 0xFF reads as -1.
     */
    public int readByte() {
        return data[position++];
    }

    public boolean readBool() {
        return readByte() != 0;
    }

    /**
     * Example: bytes 01 02 00 00 give 0x0201 = 513.
     */
    public int readInt() {
        int value = (data[position] & 0xff) | (data[position + 1] & 0xff) << 8
                | (data[position + 2] & 0xff) << 16 | (data[position + 3] & 0xff) << 24;
        position += 4;
        return value;
    }

    public byte[] readBytes(int length) {
        byte result[] = slice(position, length);
        position += length;
        return result;
    }

    public String readString() {
        return toText(readBytes(readInt()));
    }

    public int position() {
        return position;
    }

    public boolean hasRemaining() {
        return position < count;
    }

    public byte[] slice(int from, int length) {
        byte result[] = new byte[length];
        System.arraycopy(data, from, result, 0, length);
        return result;
    }

    /**
     * Example: after writeZeros(16) and a 10-byte body with count = 26 and mark = 0, lastBytes(16)
     * returns bytes 16 to 25.
     */
    public byte[] lastBytes(int skip) {
        return slice(mark + skip, count - mark - skip);
    }

    private void ensure(int extra) {
        if (count + extra > data.length) {
            // Doubling, or the exact need if larger: capacity 64 with count 60 and 10 more bytes
            // grows to 128.
            byte grown[] = new byte[Math.max(data.length * 2, count + extra)];
            System.arraycopy(data, 0, grown, 0, count);
            data = grown;
        }
    }

    public void writeZeros(int length) {
        writeBytes(new byte[length]);
    }

    public void writeByte(int value) {
        ensure(1);
        data[count++] = (byte) value;
    }

    public void writeInt(int value) {
        for (int i = 0; i < 4; i++) {
            writeByte(value >> (i * 8));
        }
    }

    public void writeBytes(byte bytes[]) {
        ensure(bytes.length);
        System.arraycopy(bytes, 0, data, count, bytes.length);
        count += bytes.length;
    }

    public void writeText(String text) {
        writeBytes(encodeText(text));
    }

    /**
     * Fills the 16 reserved bytes at mark, then sets mark to count; calling it without 16 reserved
     * bytes overwrites record data.
     */
    public void writeTail(byte digest[]) {
        System.arraycopy(digest, 0, data, mark, 16);
        mark = count;
    }

    /**
     * Writes the checksum little-endian into the 4 bytes at mark, the same order as writeInt.
     */
    public void writeTrailer(int checksum) {
        for (int i = 0; i < 4; i++) {
            data[mark + i] = (byte) (checksum >> (i * 8));
        }
        mark = count;
    }

    /**
     * Returns a copy trimmed to count, leaving the spare capacity behind.
     */
    public byte[] toBytes() {
        return slice(0, count);
    }
}
