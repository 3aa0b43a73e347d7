/*
 * Represents an RSA private key that is named and initialized through the inherited ND_PrivateKey
 * logic, so the private material is not held as Java fields here. Each constructor first installs
 * a non-null clSpecificConn and only then calls the inherited InitializePrivateKey, keeping that
 * order. Public data comes from the inherited m_Pubkey bytes: they are decoded as an X.509 RSA
 * public key for getModulus and wrapped in a new ND_RSAPublicKey for getPublicKey. getEncoded
 * passes on whatever getEncodedPkcs8 yields, or an empty array when that is null or empty.
 */
package br.com.teldalin.provider.netdfence;

import java.io.Serializable;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

public class ND_RSAPrivateKey extends ND_PrivateKey
  implements RSAPrivateKey, Serializable
{
  public static final long serialVersionUID = 20740312876552760L;

  /**
   * Loads an existing key by name only; a null clSpecificConn leaves the inherited connection
   * setting as it was.
   */
  public ND_RSAPrivateKey(final String szKeyName, final ND_ConnectionParams clSpecificConn)
  {
    Log.LogDebugMessage("szKeyName: " + szKeyName + " clSpecificConn: " + clSpecificConn, "ND_RSAPrivateKey.ND_RSAPrivateKey");

    if (null != (clSpecificConn)) {
      setM_clSpecificConn(clSpecificConn);
    }

    InitializePrivateKey(szKeyName);

    Log.LogDebugMessage("return[void] ", "ND_RSAPrivateKey.ND_RSAPrivateKey");
  }

  public ND_RSAPrivateKey(final String szKeyName, final int nAlgId, final int nKeyFlags, final ND_ConnectionParams clSpecificConn)
  {
    Log.LogDebugMessage("szKeyName: " + szKeyName + " nAlgId: " + nAlgId + " nKeyFlags: " + nKeyFlags + " clSpecificConn: " + clSpecificConn, "ND_RSAPrivateKey.ND_RSAPrivateKey");
    if (null != (clSpecificConn)) {
      setM_clSpecificConn(clSpecificConn);
    }

    // This form always passes GENERATE_NEW_KEY as the generate argument. The five-argument constructor lets the
    // caller pick that value.
    InitializePrivateKey(szKeyName,nAlgId,nKeyFlags,GENERATE_NEW_KEY);

    Log.LogDebugMessage("return[void]: ", "ND_RSAPrivateKey.ND_RSAPrivateKey");
  }

  /**
   * nGenerate reaches InitializePrivateKey unchanged, unlike the four-argument form.
   */
  public ND_RSAPrivateKey(final String szKeyName, final int nAlgId, final int nKeyFlags, final int nGenerate, final ND_ConnectionParams clSpecificConn)
  {
    Log.LogDebugMessage("szKeyName: " + szKeyName+ "nAlgId: "+nAlgId+ "nKeyFlags: " + nKeyFlags+ "nGenerate: "+nGenerate+" clSpecificConn: "+clSpecificConn, "ND_RSAPrivateKey.ND_RSAPrivateKey");
    if ( null != (clSpecificConn) ) {
      setM_clSpecificConn(clSpecificConn);
    }
    InitializePrivateKey(szKeyName,nAlgId,nKeyFlags,nGenerate);

    Log.LogDebugMessage("return[void]", "ND_RSAPrivateKey.ND_RSAPrivateKey");
  }

  /**
   * The size is derived from the stored algorithm id through the inherited getKeySize(int)
   * overload, not from the modulus.
   */
  public int getKeySize()
  {
    Log.LogDebugMessage("[void]", "ND_RSAPrivateKey.getKeySize");
    Log.LogDebugMessage("return: " + getKeySize(m_nAlgId),
                        "ND_RSAPrivateKey.getKeySize");
    return getKeySize(m_nAlgId);
  }

    /**
     * Returns the stored array itself with no copy, so a caller that writes into it changes this
     * key's public data.
     */
    protected final byte[] getM_Pubkey()
  {
    Log.LogDebugMessage("[void]", "ND_RSAPrivateKey.getM_Pubkey");
    Log.LogDebugMessage("return(size): " + m_Pubkey.length,
                        "ND_RSAPrivateKey.getM_Pubkey");
    return m_Pubkey;
  }

  @Override
  public String getAlgorithm() {
    Log.LogDebugMessage("[void]", "ND_RSAPrivateKey.getAlgorithm");
    Log.LogDebugMessage("return: RSA", "ND_RSAPrivateKey.getAlgorithm");
    return "RSA";
  }

   @Override
  public byte[] getEncoded() {
    Log.LogDebugMessage("[void]", "ND_RSAPrivateKey.getEncoded");

    byte[] pbReturn = getEncodedPkcs8();
    // A null or zero-length PKCS#8 encoding is treated as not exportable.
    if (null != (pbReturn) && pbReturn.length > 0)
    {
      Log.LogDebugMessage("return(size): null",
                          "ND_RSAPrivateKey.getEncoded");
      return pbReturn;
    }

    Log.LogDebugMessage("return[zero] - Not exportable",
                        "ND_RSAPrivateKey.getEncoded");
    // Callers see a non-exportable key as an empty array, never as null.
    return new byte[0];
  }

  @Override
  public String getFormat() {
    Log.LogDebugMessage("[void]", "ND_RSAPrivateKey.getFormat");
    Log.LogDebugMessage("return: PKCS#8", "ND_RSAPrivateKey.getFormat");
    return "PKCS#8";
  }

  @Override
  public BigInteger getModulus() {
    Log.LogDebugMessage("[void]", "ND_RSAPrivateKey.getModulus");
    RSAPublicKey key = getLocalPublicKey();
    // Decoding failure yields a BigInteger of value 0 (bit length 0) instead of null, so callers
    // must check for zero rather than null.
    if (key == null) {
      Log
        .LogDebugMessage("   Return zeroed bit int. Could not decode public key.", "ND_RSAPrivateKey.getModulus");
      return new BigInteger(new byte[] { 0 });
    }

    Log
      .LogDebugMessage("   Return modulus. bit len: " + key.getModulus().bitLength(), "ND_RSAPrivateKey.getModulus");
    return key.getModulus();
  }

  public PublicKey getPublicKey()
  {

    // Each call builds a new wrapper from the same stored bytes, and that constructor decodes them
    // again.
    return new ND_RSAPublicKey(getM_Pubkey(), getM_nAlgId());
  }

  /**
   * Nothing is cached, so every getModulus call parses m_Pubkey anew.
   */
  private RSAPublicKey getLocalPublicKey()
  {
    return KeyUtils.x509ToRSAPublicKey(m_Pubkey);
  }

  @Override
  public BigInteger getPrivateExponent() {
    Log.LogDebugMessage("[void]", "ND_RSAPrivateKey.getPrivateExponent");
    Log
      .LogDebugMessage("Cannot export private exponent. Not implemented!", "ND_RSAPrivateKey.getPrivateExponent");
    Log.LogDebugMessage("Return: null", "ND_RSAPrivateKey.getPrivateExponent");
    // The private exponent is never exposed; callers always get null here.
    return null;
  }
}
