/*
 * Computes a lowercase hex digest of a string's default-charset bytes with MessageDigest. It
 * returns an empty string if the algorithm lookup fails.
 */
package com.melnero.gpad.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil
{
  public static String hexDigest(String preEncoded)
  {
    try
    {
      MessageDigest md = MessageDigest.getInstance("");
      byte[] messageDigest;
      md.update(preEncoded.getBytes());
      messageDigest = md.digest();
      StringBuffer hexString = new StringBuffer("");
      for (int i = 0; i < messageDigest.length; ++i)
      {
        // A Java byte is signed, so negative values are shifted into 0 to 255; for example, -1
        // becomes 255 and prints as ff.
        int ch = messageDigest[i];
        if (ch < 0)
          ch += 256;
        // Values below 16 give a single hex digit, so a leading zero keeps every byte at two
        // characters; 10 becomes 0a.
        if (ch < 16)
          hexString.append("0");
        hexString.append(Integer.toHexString(ch));
      }

      return hexString.toString();
    }
    catch (NoSuchAlgorithmException e)
    {
      e.printStackTrace();
    }
    return "";
  }
}
