/*
 * Reads values in sequence from one array, moving a single cursor that starts at 0, so reads must
 * follow the writer's order exactly. Reading past the end of the array throws an index exception.
 */
package com.melnero.gpad.network;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

/** Reads one block in the encoding that RequestPacket writes (little-endian, u16-prefixed UTF-8). */
public class PacketReader {

    private final byte[] data;
    private int pos;

    public PacketReader(byte[] data) {
        this.data = data;
    }

    public int readByte() {
        // Signed: byte 0xff reads as -1.
        return data[pos++];
    }

    public int readShort() {
        // Sign-extends: bytes ff ff read as -1.
        return (short) readUnsignedShort();
    }

    public int readUnsignedShort() {
        int v = (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8;
        pos += 2;
        return v;
    }

    public int readInt() {
        // Low half first: bytes 01 00 02 00 give 0x00020001.
        return readUnsignedShort() | readUnsignedShort() << 16;
    }

    public long readLong() {
        // The mask keeps the low int from sign-extending into the high word.
        return (readInt() & 0xffffffffL) | (long) readInt() << 32;
    }

    public String readString() {
        int len = readUnsignedShort();
        String s = new String(data, pos, len, StandardCharsets.UTF_8);
        pos += len;
        return s;
    }

    public String[] readStringArray() {
        // A negative count throws NegativeArraySizeException.
        String[] a = new String[readShort()];
        for (int i = 0; i < a.length; i++) {
            a[i] = readString();
        }
        return a;
    }

    public int[] readIntArray() {
        int[] a = new int[readShort()];
        for (int i = 0; i < a.length; i++) {
            a[i] = readInt();
        }
        return a;
    }

    public Vector readVector() {
        Vector v = new Vector();
        for (String s : readStringArray()) {
            v.addElement(s);
        }
        return v;
    }

    /** Bytes with a length prefix: i32 if wide is 1, else u16. */
    public byte[] readByteArray(int wide) {
        // Example: wide 0 with prefix bytes 03 00 copies the next 3 bytes.
        int len = wide == 1 ? readInt() : readUnsignedShort();
        byte[] b = new byte[len];
        System.arraycopy(data, pos, b, 0, len);
        pos += len;
        return b;
    }
}
