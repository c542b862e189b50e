/*
 * Each call builds a new AES cipher in ECB mode without padding and runs it once. Input must be a
 * whole number of 16-byte blocks and the key a valid AES length, or the GeneralSecurityException
 * is rethrown unchecked.
 */
package com.melnero.gpad.trade.data;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 分组密码：AES/ECB/NoPadding（javax.crypto），16 字节密钥（Encryptor 的 MD5 摘要），数据为 16 字节的整数倍。
 * transform 用同一密钥加密握手的 16 字节 iv。交易服务端使用同一算法。
 */
public final class CryptoUtil {

    public static byte[] encrypt(byte data[], byte key[]) {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte data[], byte key[]) {
        return run(Cipher.DECRYPT_MODE, data, key);
    }

    public static byte[] transform(byte iv[], byte key[]) {
        return run(Cipher.ENCRYPT_MODE, iv, key);
    }

    private static byte[] run(int mode, byte data[], byte key[]) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            // Wrapping in IllegalStateException lets callers use these methods without declaring
            // checked exceptions.
            throw new IllegalStateException(e);
        }
    }
}
