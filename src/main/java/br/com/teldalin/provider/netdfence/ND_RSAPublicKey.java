/*
 * Wraps an encoded RSA public key given as bytes and answers each RSAPublicKey query from a
 * software key decoded once in the constructor. The inherited HSM object fields get the given
 * algorithm id plus fixed values: key id "PublicKey", zero flags and zero remove mode.
 */
package br.com.teldalin.provider.netdfence;

import java.io.Serializable;
import java.math.BigInteger;
import java.security.interfaces.RSAPublicKey;

public class ND_RSAPublicKey extends ND_HSMObject
  implements RSAPublicKey, Serializable
{
  public static final long serialVersionUID = 7229514095497784L;

  /**
   * Caller's array, stored without copying.
   */
  private byte[] m_pbPublicKey;

  /**
   * The getters dereference this without a check, so they need the constructor's decode to have
   * produced a non-null key.
   */
  private RSAPublicKey m_softwarePub = null;

  public ND_RSAPublicKey(byte[] pbPublicKey, int nAlgId)
  {
    // pbPublicKey must be non-null: its length is read here before any field is set.
    Log
      .LogDebugMessage("pbPublicKey(size): " + pbPublicKey.length + " nAlgId: " + nAlgId, "ND_RSAPublicKey.ND_RSAPublicKey");

    m_nAlgId = nAlgId;
    m_pbPublicKey = pbPublicKey;
    m_szKeyId = "PublicKey";
    m_nKeyFlags = 0;
    m_Remove = 0;

    // Decoded once; every getter below reads from this object rather than from the raw bytes.
    this.m_softwarePub = KeyUtils.x509ToRSAPublicKey(pbPublicKey);

    Log.LogDebugMessage("return[void]", "ND_RSAPublicKey.ND_RSAPublicKey");
  }

  @Override
  public BigInteger getPublicExponent() {
    Log.LogDebugMessage("[void]", "ND_RSAPublicKey.getPublicExponent");

    BigInteger ret = this.m_softwarePub.getPublicExponent();

    Log.LogDebugMessage("return(len): " + ret.bitLength(), "ND_RSAPublicKey.getPublicExponent");

    return ret;
  }

  @Override
  public String getAlgorithm() {
    Log.LogDebugMessage("[void]", "ND_RSAPublicKey.getAlgorithm");

    // Algorithm and format come from the decoded key, not from fixed strings as in
    // ND_RSAPrivateKey.
    String ret = this.m_softwarePub.getAlgorithm();

    Log.LogDebugMessage("return: " + ret, "ND_RSAPublicKey.getAlgorithm");
    return ret;
  }

  @Override
  public byte[] getEncoded() {
    Log.LogDebugMessage("[void]", "ND_RSAPublicKey.getEncoded");

    byte[] ret = this.m_softwarePub.getEncoded();

    Log.LogDebugMessage("return(len): " + ret.length, "ND_RSAPublicKey.getEncoded");

    return ret;
  }

  @Override
  public String getFormat() {
    Log.LogDebugMessage("[void]", "ND_RSAPublicKey.getFormat");
    String ret = this.m_softwarePub.getFormat();

    Log.LogDebugMessage("return: " + ret, "ND_RSAPublicKey.getFormat");
    return ret;
  }

  @Override
    public BigInteger getModulus() {
        Log.LogDebugMessage("[void]", "ND_RSAPublicKey.getModulus");

        BigInteger ret = this.m_softwarePub.getModulus();

        Log.LogDebugMessage("return (len): " + ret.bitLength(), "ND_RSAPublicKey.getModulus");

        return ret;
    }
}
