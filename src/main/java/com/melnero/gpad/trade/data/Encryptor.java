/*
 * Returns the 16-byte MD5 digest of the input; a missing algorithm surfaces as an unchecked
 * IllegalStateException.
 */
package com.melnero.gpad.trade.data;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要：MD5（java.security，16 字节），用作数据包摘要与握手密钥（交易服务端使用同一算法）。
 */
public final class Encryptor {

    public static byte[] encrypt(byte data[]) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
