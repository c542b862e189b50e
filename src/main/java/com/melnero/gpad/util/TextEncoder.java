/*
 * Encodes a key and value into a string that carries its own random salt. The key is prepended to
 * the value, and each character is XORed in turn with the hex digest of the salt. The result is
 * passed through ByteEncoder, and the salt's tens and units digits are placed at the two ends.
 */
package com.melnero.gpad.util;

import java.util.Random;

public final class TextEncoder
{
  public static String encode(String key, String value)
  {
    return new StringBuilder(String.valueOf("")).append(xorEncode(key, value)).append("").toString();
  }

  // XORs the text with the hex digest of a random two-digit salt; the salt's digits wrap the encoded result.
  private static String xorEncode(String key, String value)
  {
    String tempText = new StringBuilder(String.valueOf(key)).append("").append(value).toString();
    Random random = new Random();
    // The salt is a fresh random number from 0 to 99 on each call, so the same input encodes
    // differently each time.
    String randomStr = new StringBuilder(String.valueOf(random.nextInt(100))).toString();
    if (randomStr.length() < 2)
      randomStr = new StringBuilder("").append(randomStr).toString();
    String hash = HashUtil.hexDigest(new StringBuilder("").append(randomStr).toString());

    char[] text = tempText.toCharArray();
    char[] hashSig = hash.toCharArray();

    int hi = 0;
    for (int i = 0; i < tempText.length(); ++i)
    {
      // When the text is longer than the digest, the digest is reused from its first character.
      if (hi == hash.length())
        hi = 0;
      text[i] = ((char)(text[i] ^ hashSig[hi]));
      ++hi;
    }
    String encrypted = new String(text);

    // The XORed characters are converted to bytes with the platform default charset.
    byte[] data = encrypted.getBytes();
    encrypted = ByteEncoder.encode(data);
    encrypted = encrypted.replace("", "");
    encrypted = encrypted.replace("", "");
    encrypted = encrypted.replace("", "");
    // The salt is parsed back to an int; 47 gives a leading 4 and trailing 7, while 5 gives a
    // leading 0 and trailing 5.
    encrypted = new StringBuilder(String.valueOf(UiUtils.parseIntSafe(randomStr) / 10)).append(encrypted).append(UiUtils.parseIntSafe(randomStr) % 10).toString();
    return encrypted;
  }
}
