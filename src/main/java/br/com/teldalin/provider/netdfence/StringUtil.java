/*
 * Helpers for hex text and for random key names, which ND_SymKey uses when no key name is given.
 */
package br.com.teldalin.provider.netdfence;

import java.security.MessageDigest;
import java.util.Date;
import java.util.Random;

public class StringUtil
{
  /**
   * Two lowercase hex digits per byte: a zero high nibble adds a leading '0', so 0x0A gives "0a",
   * and masking handles negative bytes, so 0xFF gives "ff".
   */
  public static String ByteToHexaString(byte[] bytes)
  {
    StringBuffer szString = new StringBuffer();
    for (int i = 0; i < bytes.length; i++) {
      int nHigh = (bytes[i] >> 4 & 0xF) << 4;
      int nLow = bytes[i] & 0xF;
      if (nHigh == 0) szString.append('0');
      szString.append(Integer.toHexString(nHigh | nLow));
    }
    return szString.toString();
  }

  /**
   * Hashes the seed, the current date string and 64 pseudo-random bytes with MD5, giving 32 hex
   * chars; all but the last 16 are kept and "JCA" is appended, giving a 19-char name. Any
   * exception leaves the empty string as the result.
   */
  public String GenRandKeyNameString(String szSeed)
  {
    Random rnRandom = new Random();
    byte[] pbRandomBytes = new byte[64];
    String szRandString = "";

    rnRandom.setSeed(new Date().getTime() + szSeed.hashCode() + hashCode());
    rnRandom.nextBytes(pbRandomBytes);
    try {
      MessageDigest mdMD5 = MessageDigest.getInstance("MD5", "SUN");
      mdMD5.update(szSeed.getBytes());
      mdMD5.update(new Date().toString().getBytes());
      mdMD5.update(pbRandomBytes);
      byte[] pbMessageDigest = mdMD5.digest();
      szRandString = ByteToHexaString(pbMessageDigest);
      szRandString = szRandString.substring(0, szRandString.length() - 3 - 13) + "JCA";
    }
    catch (Exception e)
    {
    }

    return szRandString;
  }
}
