/*
 * Frames outgoing packets into one byte array and parses incoming arrays back into Packet objects.
 * Every frame carries a checksum, the compress flag, command, sequence, serial and two lengths.
 * Packets with command 0x0c also get an inner block of sequence, lengths, padding and a 16-byte
 * digest, encrypted with the static key through CryptoUtil. decodePackets undoes these steps in
 * reverse and records each frame's sequence number, which encodePackets stamps on later frames.
 * setKey must run before 0x0c packets are encoded or decoded, and clear resets the shared key and
 * counters.
 */
package com.melnero.gpad.trade.data;

import java.security.SecureRandom;
import java.util.Random;
import java.util.Vector;

/**
 * 数据包对象，负责数据的加密与解密操作。
 */
public final class Packet {

    /** 密钥的数据 */
    private static byte key[];
    /** 序号 */
    private static int sequence = 0;
    /**
     * Sequence number from the most recently decoded frame; encodePackets copies it into each
     * outgoing frame header.
     */
    private static int lastSequence = 0;
    /** 随机数生成器 */
    private static final Random generator = new SecureRandom();
    /** 数据包的命令 */
    private int command;
    /** 数据包的有效内容数据 */
    private byte payload[];
    /** 压缩标识，以此判断是否要将数据解压缩 */
    private int compressed;
    /** 数据长度 */
    private int length;
    /** 流水号 */
    private int serial;

    private int sequenceNo;

    /**
     * 构造一个空的数据包对象。
     */
    private Packet() {
    }

    /**
     * @param command int
     * @param payload 数据内容
     */
    public Packet(int command, byte[] payload) {
        this.command = command;
        this.payload = payload;
    }

    /**
     * @param payload byte[]
     */
    public Packet(byte payload[]) {
        // Command 0x0c is the one that encodePackets encrypts and decodePackets decrypts.
        this(0x0000000c, payload);
    }

    /**
     * 重置密钥信息。
     */
    public static void clear() {
        key = null;
        sequence = 0;
        lastSequence = 0;
    }

    /**
     * 设置连接的密钥。
     * 
     * @param value byte[]
     * @param seq int
     */
    public static void setKey(byte value[], int seq) {
        key = value;
        sequence = seq;
    }

    /**
     * 第二个字节数组是否以第一个字节数组开头。
     * 
     * @param param1 byte[]
     * @param param2 byte[]
     * @return boolean
     */
    public static boolean prefixMatches(byte param1[], byte param2[]) {
        // Only param1.length bytes are compared, so param2 must be at least that long; an empty
        // param1 matches anything.
        for (int i = 0; i < param1.length; i++) {
            if (param1[i] != param2[i]) {
                return false;
            }
        }
        return true;
    }
    // 将字符串转换成固定20字节的数组
    public static byte[] toFixed20Bytes(String payload) {
        byte data[] = TradeBuffer.fromHex(payload);
        byte result[] = new byte[20];
        // Decoded data longer than 20 bytes is cut, and shorter data is left zero-padded because
        // new arrays start zeroed.
        System.arraycopy(data, 0, result, 0, Math.min(data.length, 20));
        return result;
    }

    /**
     * 将数据包转换成字节数组。
     * 
     * @param packets Packet[]
     * @return byte[]
     */
    public static byte[] encodePackets(Packet packets[]) {
        TradeBuffer buffer = new TradeBuffer();
        // The counter advances once per call, so all 0x0c packets in one batch share a sequence
        // value.
        sequence++;
        for (int i = 0; i < packets.length; i++) {
            Packet packet = packets[i];
            if (packet.command == 0x0000000c) {
                byte payload[] = packet.payload;
                TradeBuffer tempBuffer = new TradeBuffer();
                // Sixteen zero bytes reserve the digest slot that decodePackets reads before the
                // sequence number.
                tempBuffer.writeZeros(0x10);
                tempBuffer.writeInt(sequence);
                // A zero compress flag tells the decoder not to decompress this inner payload.
                tempBuffer.writeByte(0);
                tempBuffer.writeInt(payload.length);
                tempBuffer.writeInt(payload.length);
                tempBuffer.writeBytes(payload);
                // 对齐运算
                int padding = 0x10 - ((payload.length + 0x0d) % 0x10);
                if (padding != 0x10) {
                    tempBuffer.writeZeros(padding);
                }
                tempBuffer.writeTail(Encryptor.encrypt(tempBuffer.lastBytes(0x10)));
                // The packet's own payload is replaced by the encrypted block, so encoding the
                // same object again would wrap bytes that are already encrypted.
                packet.payload = CryptoUtil.encrypt(tempBuffer.toBytes(), key);
            }
            packet.sequenceNo = lastSequence;
            packet.length = packet.payload.length;
            // These four bytes sit where decodePackets reads the checksum, which must equal
            // Checksum.checksum over the header and payload that follow.
            buffer.writeZeros(4);
            buffer.writeByte(packet.compressed);
            buffer.writeByte(packet.command);
            buffer.writeInt(packet.sequenceNo);
            buffer.writeInt(packet.serial);
            buffer.writeInt(packet.length);
            buffer.writeInt(packet.payload.length);
            buffer.writeBytes(packet.payload);
            buffer.writeTrailer(Checksum.checksum(buffer.lastBytes(4)));
        }
        return buffer.toBytes();
    }

    /**
     * 将字节数组的数据包转换成对应所有的数据包对象。
     * 
     * @param buffer byte[]
     * @return Packet[]
     */
    public static Packet[] decodePackets(byte buffer[]) {
        TradeBuffer temp = new TradeBuffer(buffer);
        Vector result = new Vector(1);
        do {
            Packet packet = new Packet();
            // position marks the start of the checksummed range, right after the 4-byte checksum.
            int checksum = temp.readInt();
            int position = temp.position();
            packet.compressed = temp.readByte();
            packet.command = temp.readByte();
            packet.sequenceNo = temp.readInt();
            packet.serial = temp.readInt();
            packet.length = temp.readInt();
            packet.payload = temp.readBytes(temp.readInt());
            if (Checksum.checksum(temp.slice(position, temp.position() - position)) != checksum) {
                // One bad checksum discards the whole batch, including packets already decoded.
                return null;
            }
            // Kept so that the next encodePackets call stamps it on outgoing frames; when a batch
            // holds several frames, the last one's value remains.
            lastSequence = packet.sequenceNo;
            if (packet.compressed != 0) {
                // The outer length field is the size hint, so the decompressed data may be at most
                // twice that length.
                packet.payload = Decompressor.decompress(packet.payload, packet.length);
            }
            if (packet.command == 0x0000000c) {
                packet.payload = CryptoUtil.decrypt(packet.payload, key);
                TradeBuffer subBuffer = new TradeBuffer(packet.payload);
                // The first 16 bytes must match the start of Encryptor.encrypt over the bytes after
                // them; otherwise the batch is rejected.
                if (!prefixMatches(subBuffer.readBytes(0x10), Encryptor.encrypt(subBuffer.lastBytes(0x10)))) {
                    return null;
                }
                subBuffer.readInt();
                int compress = subBuffer.readByte();
                int headerLength = subBuffer.readInt();
                packet.payload = subBuffer.readBytes(subBuffer.readInt());
                if (compress != 0) {
                    packet.payload = Decompressor.decompress(packet.payload, headerLength);
                }
            }
            result.addElement(packet);
        } while (temp.hasRemaining());
        Packet[] response = new Packet[result.size()];
        for (int i = 0; i < response.length; i++) {
            response[i] = (Packet) result.elementAt(i);
        }
        return response;
    }

    /**
     * 生成随机的ID号。
     * 
     * @return int
     */
    public static int random() {
        // After the modulo, a non-negative draw is below 10000000, so 10000000 is added. A draw of
        // 123456789 becomes 3456789 and then 13456789.
        int result = Math.abs(generator.nextInt());
        if (result >= 10000000) {
            result %= 10000000;
        }
        result = result > 10000000 ? result : result + 10000000;
        return result;
    }

    /**
     * 创建一个16个字节的随机字节数组。
     * 
     * @return byte[]
     */
    public static byte[] randomBytes16() {
        byte[] response = new byte[16];
        for (int i = 0; i < 16; i++) {
            response[i] = (byte) (Math.abs(generator.nextInt()) % 256);
        }
        return response;
    }

    public final byte[] getPayload() {
        return payload;
    }
}
