package com.melnero.gpad.trade.data;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 交易请求/应答的文本消息（UTF-8）：每个字段 "tag=value" 前后以 \u0001 分隔。
 * 功能号在 21004，错误信息在 21008（出现即失败）。一个空字段（连续两个 \u0001）开始一个新行，
 * 之前的字段是消息头；getField(tag) 读取 tag 第一次出现的值（消息头或任一行）。
 */
public final class RequestBuilder {

    private static final String FUNCTION = "21004";
    private static final String ERROR = "21008";

    private final StringBuilder text = new StringBuilder("\u0001");
    private final Hashtable fields = new Hashtable();
    private final Vector rows = new Vector();

    public RequestBuilder(String functionId) {
        if (functionId != null) {
            put(FUNCTION, functionId);
        }
    }

    public static RequestBuilder parse(byte buffer[]) {
        return parseText(TradeBuffer.toText(buffer));
    }

    public static RequestBuilder parseText(String message) {
        RequestBuilder result = new RequestBuilder(null);
        Hashtable row = null;
        String parts[] = message.split("\u0001");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].length() == 0) {
                if (i > 0) {
                    row = new Hashtable();
                    result.rows.addElement(row);
                }
                continue;
            }
            int index = parts[i].indexOf('=');
            if (index <= 0) {
                continue;
            }
            String tag = parts[i].substring(0, index);
            String value = parts[i].substring(index + 1);
            if (!result.fields.containsKey(tag)) {
                result.fields.put(tag, value);
            }
            if (row != null) {
                row.put(tag, value);
            }
        }
        return result;
    }

    public RequestBuilder put(String tag, String value) {
        if (value == null) {
            value = "";
        }
        fields.put(tag, value);
        text.append(tag).append('=').append(value).append('\u0001');
        return this;
    }

    public RequestBuilder put(String tag, int value) {
        return put(tag, String.valueOf(value));
    }

    public byte[] build() {
        try {
            return text.toString().getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public String getCommand() {
        return getField(FUNCTION);
    }

    public boolean isSuccess() {
        return getField(ERROR) == null;
    }

    public String getErrorMessage() {
        return getField(ERROR);
    }

    public String getField(String tag) {
        return (String) fields.get(tag);
    }

    public String getField(int row, String tag) {
        return row < rows.size() ? (String) ((Hashtable) rows.elementAt(row)).get(tag) : null;
    }

    /** -1 when the field is missing or not a number. */
    public int getIntField(String tag) {
        try {
            return Integer.parseInt(getField(tag).trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public int getRowCount() {
        return rows.size();
    }
}
