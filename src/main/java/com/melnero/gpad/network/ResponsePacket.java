package com.melnero.gpad.network;

import com.melnero.gpad.trade.data.Packet;
import com.melnero.gpad.trade.data.RequestItem;

import java.util.HashMap;

/**
 * One reply. The quote server answers a request frame with a reply frame '{' (':' block)* '}',
 * block = u16 command, u8 flag, u8 0, i32 length, payload[length] (little-endian). Flag 1: the
 * payload after the reply's fixed header is zlib-compressed (java.util.zip; only 2956 and 2975,
 * inflated by compress.Decompressor). Payload integers are little-endian, strings u16 byte length
 * + UTF-8, string and int arrays an i16 count and their items (RequestPacket, PacketReader).
 * HTTP replies that are not such a frame (a JSON file, trade packets) keep their body in getData().
 */
public class ResponsePacket {

    private byte[] data;
    private final HashMap<Integer, byte[]> blocks = new HashMap<Integer, byte[]>();
    private final HashMap<Integer, Integer> flags = new HashMap<Integer, Integer>();
    private int[] order = new int[0];
    private int pipeIndex = -1;
    private boolean sent;
    private int requestType;
    private int port;
    private int command;
    private String host;

    public void setData(byte[] data) {
        this.data = data;
        if (data.length < 2 || data[0] != '{' || isTrade()) {
            return;
        }
        int pos = 1, n = 0;
        int[] cmds = new int[data.length / 9 + 1];
        while (pos + 9 <= data.length && data[pos] == ':') {
            int cmd = (data[pos + 1] & 0xff) | (data[pos + 2] & 0xff) << 8;
            int len = (data[pos + 5] & 0xff) | (data[pos + 6] & 0xff) << 8
                    | (data[pos + 7] & 0xff) << 16 | (data[pos + 8] & 0xff) << 24;
            if (len < 0 || pos + 9 + len > data.length) {
                break; // not a reply frame (an HTTP body that starts with "{:")
            }
            byte[] b = new byte[len];
            System.arraycopy(data, pos + 9, b, 0, len);
            blocks.put(cmd, b);
            flags.put(cmd, data[pos + 3] & 0xff);
            cmds[n++] = cmd;
            pos += 9 + len;
        }
        order = new int[n];
        System.arraycopy(cmds, 0, order, 0, n);
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getBytes(int command) {
        return blocks.get(command);
    }

    public boolean isCompressed(int command) {
        Integer f = flags.get(command);
        return f != null && (f & 1) != 0;
    }

    /** The flag byte of the i-th block of the frame. */
    public int getCode(int i) {
        return i < order.length ? flags.get(order[i]) : 0;
    }

    public Packet[] getPackets() {
        return isTrade() && port != 1904 ? Packet.decodePackets(data) : null;
    }

    /** Trade channel replies (1904, 20000, 21000) are trade packets, never a quote frame. */
    private boolean isTrade() {
        return port == 1904 || port == 20000 || port == 21000;
    }

    public RequestItem[] getItems() {
        return new RequestItem[] { new RequestItem(data) };
    }

    public void setPipeIndex(int pipeIndex) {
        this.pipeIndex = pipeIndex;
    }

    public int getIndex() {
        return pipeIndex;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public boolean isCached() {
        return sent;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getScreenId() {
        return requestType;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public int getCommand() {
        return command;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }
}
