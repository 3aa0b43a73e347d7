/*
 * Holds a TLS RSA premaster secret as plain bytes in Java memory and reports it with algorithm
 * TlsRsaPremasterSecret and format RAW.
 */
package br.com.teldalin.provider.netdfence;

import java.io.Serializable;

import javax.crypto.SecretKey;

public class ND_TlsRsaPremasterSecret
  implements SecretKey, Serializable
{
  public static final long serialVersionUID = 10325737839596106L;
  /**
   * Caller's array, kept without copying.
   */
  private byte[] m_pbKey = null;
  private String m_strAlg = "TlsRsaPremasterSecret";
  private String m_strFormat = "RAW";

  /**
   * pbKey must be non-null, since its length is logged before it is stored.
   */
  public ND_TlsRsaPremasterSecret(byte[] pbKey)
  {
    Log
      .LogDebugMessage("TlsRsaPremasterSecret InputSize: " + pbKey.length, "ND_TlsRsaPremasterSecret.ND_TlsRsaPremasterSecret");
    this.m_pbKey = pbKey;

    Log.LogDebugMessage("return: [void]", "ND_TlsRsaPremasterSecret.ND_TlsRsaPremasterSecret");
  }

  @Override
  public String getAlgorithm()
  {
    Log.LogDebugMessage("return: " + this.m_strAlg, "ND_TlsRsaPremasterSecret.getAlgorithm");
    return this.m_strAlg;
  }

  @Override
  public byte[] getEncoded()
  {
    Log.LogDebugMessage("return: TlsRsaPremasterSecret OuputSize: " + this.m_pbKey.length, "ND_TlsRsaPremasterSecret.getEncoded");
    // Returns the stored array itself, so changes made by a caller affect this secret.
    return this.m_pbKey;
  }

  @Override
  public String getFormat()
  {
    Log.LogDebugMessage("return: " + this.m_strFormat, "ND_TlsRsaPremasterSecret.getFormat");
    return this.m_strFormat;
  }
}
