package com.melnero.gpad.network;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * One request block: a command id and its payload, read back by the server (or by PacketReader
 * for local storage). Little-endian integers; a string is an u16 byte length and its UTF-8 bytes;
 * a string array (and a Vector or code list) is an i16 count and that many strings.
 */
public class RequestPacket {

    private final int command;
    private ByteArrayOutputStream out = new ByteArrayOutputStream();

    public RequestPacket(int command) {
        this.command = command;
    }

    public int getCommand() {
        return command;
    }

    public byte[] getPayload() {
        return out.toByteArray();
    }

    public byte[] getBytes() {
        return out.toByteArray();
    }

    public void writeByte(int v) {
        out.write(v);
    }

    public void writeShort(int v) {
        out.write(v);
        out.write(v >> 8);
    }

    public void writeInt(int v) {
        writeShort(v);
        writeShort(v >> 16);
    }

    public void writeLong(long v) {
        writeInt((int) v);
        writeInt((int) (v >> 32));
    }

    public void writeString(String s) {
        byte[] b = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
        writeShort(b.length);
        out.write(b, 0, b.length);
    }

    public void writeStrings(String[] strings) {
        writeShort(strings.length);
        for (String s : strings) {
            writeString(s);
        }
    }

    public void writeVector(Vector vector) {
        writeCodes(vector, 0, vector.size());
    }

    public void writeCodes(Vector codes, int start, int count) {
        count = Math.max(0, Math.min(count, codes.size() - start));
        writeShort(count);
        for (int i = start; i < start + count; i++) {
            writeString((String) codes.elementAt(i));
        }
    }

    public void release() {
        out = new ByteArrayOutputStream();
    }
}
