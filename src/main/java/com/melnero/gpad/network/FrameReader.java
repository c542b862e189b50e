/*
 * Copies one frame byte for byte. It takes the opening byte, then each ':' block with its 8-byte
 * header and a payload whose length is header bytes 4 to 7, little-endian, and finally the byte
 * that ended the loop.
 */
package com.melnero.gpad.network;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

/** Reads one reply frame (see ResponsePacket) off the socket, blocking until it is whole. */
public final class FrameReader {

    public static byte[] readFrame(InputStream in) {
        try {
            DataInputStream din = new DataInputStream(in);
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(din.readUnsignedByte());
            int c;
            // Any byte other than ':' ends the frame and is kept as its last byte.
            while ((c = din.readUnsignedByte()) == ':') {
                byte[] header = new byte[8];
                din.readFully(header);
                byte[] payload = new byte[(header[4] & 0xff) | (header[5] & 0xff) << 8
                        | (header[6] & 0xff) << 16 | (header[7] & 0xff) << 24];
                din.readFully(payload);
                frame.write(c);
                frame.write(header);
                frame.write(payload);
            }
            frame.write(c);
            return frame.toByteArray();
        } catch (Exception e) {
            // Errors, end of stream included, are rethrown as they are without wrapping, so
            // callers still get the original IOException.
            throw FrameReader.<RuntimeException>rethrowUnchecked(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
