package br.com.teldalin.provider.netdfence;

import java.io.Serializable;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;

/**
 * @Description: Holds a private EC key object (PKCS8 encoded)
 *
 */
public class ND_ECPrivateKey extends ND_PrivateKey implements ECPrivateKey, Serializable {

    private static final long serialVersionUID = -7525780942480677920L;
    /**
     * This spec is parsed from m_Pubkey and backs getParams.
     */
    private ECPublicKeySpec m_ecPublicKeySpec = null;

    public ND_ECPrivateKey(String szKeyName, ND_ConnectionParams clSpecificConn) {
        Log.LogDebugMessage("szKeyName: " + szKeyName + " clSpecificConn: " + clSpecificConn, "ND_ECPrivateKey.ND_ECPrivateKey");

        // With this constructor the id and flags are 0 and nGenerate is LOAD_EXISTING_KEY.
        InitializeECPrivateKey(szKeyName, 0, 0, LOAD_EXISTING_KEY, clSpecificConn);

        Log.LogDebugMessage("return[void]: ", "ND_ECPrivateKey.ND_ECPrivateKey");
    }

    public ND_ECPrivateKey(String szKeyName, int nAlgId, int nKeyFlags, ND_ConnectionParams clSpecificConn) {
        Log.LogDebugMessage("szKeyName: " + szKeyName + " nAlgId: " + nAlgId + " nKeyFlags: " + nKeyFlags + " clSpecificConn: " + clSpecificConn, "ND_ECPrivateKey.ND_ECPrivateKey");

        // With this constructor nGenerate is always GENERATE_NEW_KEY.
        InitializeECPrivateKey(szKeyName, nAlgId, nKeyFlags, GENERATE_NEW_KEY, clSpecificConn);

        Log.LogDebugMessage("return[void]: ", "ND_ECPrivateKey.ND_ECPrivateKey");
    }

    public ND_ECPrivateKey(String szKeyName, int nAlgId, int nKeyFlags, int nGenerate, ND_ConnectionParams clSpecificConn) {
        Log.LogDebugMessage("szKeyName: " + szKeyName + " nAlgId: " + nAlgId + " nKeyFlags: " + nKeyFlags + " nGenerate: " + nGenerate + " clSpecificConn: " + clSpecificConn, "ND_ECPrivateKey.ND_ECPrivateKey");

        InitializeECPrivateKey(szKeyName, nAlgId, nKeyFlags, nGenerate, clSpecificConn);

        Log.LogDebugMessage("return[void]", "ND_ECPrivateKey.ND_ECPrivateKey");
    }

    private void InitializeECPrivateKey(String szKeyName, int nAlgId, int nKeyFlags, int nGenerate,
                                        ND_ConnectionParams clSpecificConn) {
        Log.LogDebugMessage("szKeyName: " + szKeyName + " nAlgId: " + nAlgId + " nKeyFlags: " + nKeyFlags + " nGenerate: " + nGenerate + " clSpecificConn: " + clSpecificConn, "ND_ECPrivateKey.ND_ECPrivateKey");

        // A null connection leaves any connection already held unchanged.
        if (null != clSpecificConn) {
            this.setM_clSpecificConn(clSpecificConn);
        }

        InitializePrivateKey(szKeyName, nAlgId, nKeyFlags, nGenerate);

        // This reads m_Pubkey, so it has to run after InitializePrivateKey. If parsing fails here,
        // getParams later fails.
        m_ecPublicKeySpec = ECKeyUtil.getDNPubKeySpec(m_Pubkey);

        Log.LogDebugMessage("return[void]", "ND_ECPrivateKey.ND_ECPrivateKey");
    }

    /**
     * Returns the EC algorithm
     *
     * @return is "EC"
     */
    @Override
    public String getAlgorithm() {

        final String strAlgorithm = "EC";

        Log.LogDebugMessage("[void]", "ND_ECPrivateKey.getAlgorithm");
        Log.LogDebugMessage("return: " + strAlgorithm, "ND_ECPrivateKey.getAlgorithm");
        return strAlgorithm;
    }

    /**
     * Returns in the format of PKCS#8
     *
     * @return PKCS#8
     */
    @Override
    public String getFormat() {

        Log.LogDebugMessage("[void]", "ND_ECPrivateKey.getFormat");
        Log.LogDebugMessage("return: PKCS#8", "ND_ECPrivateKey.getFormat");
        return "PKCS#8";
    }

    /**
     * Returns the DER encoding of PKCS8 EC private key. Return a byte array
     * with zero length if the key is not exportable.
     *
     * @return the DER encoding of PKCS8 EC private key
     */
    @Override
    public byte[] getEncoded() {
        Log.LogDebugMessage("[void]", "ND_ECPrivateKey.getEncoded");

        // Both a null and an empty PKCS#8 encoding become a new zero-length array, so this method
        // never returns null.
        byte[] pbReturn = this.getEncodedPkcs8();
        if ((null != pbReturn) && (pbReturn.length > 0)) {
            Log.LogDebugMessage("return(size): " + pbReturn.length, "ND_ECPrivateKey.getEncoded");
        } else {
            Log.LogDebugMessage("return[zero] - Not exportable", "ND_ECPrivateKey.getEncoded");
            return new byte[0];
        }

        return pbReturn;
    }

    /**
     * Returns the EC domain parameters or equvalently the EC system parameters.
     *
     * @return the EC domain parameters
     */
    @Override
    public ECParameterSpec getParams() {
        Log.LogDebugMessage("[void]", "ND_ECPrivateKey.getParams");
        Log.LogDebugMessage("return[ECParameterSpec]", "ND_ECPrivateKey.getParams");
        return m_ecPublicKeySpec.getParams();
    }

    /**
     * Returns the private value S. Returns 0 if the key is not exportable.
     *
     * @return the private value S
     */
    @Override
    public BigInteger getS() {

        Log.LogDebugMessage("[void]", "ND_ECPrivateKey.getS");

        // The scalar is parsed from the PKCS#1 encoding rather than the PKCS#8 one used by
        // getEncoded.
        byte[] pbPrivateKey = this.getEncodedPkcs1();

        ECPrivateKeySpec privKeySpec = null;

        // An empty encoding means the key cannot be exported. Zero then stands in for the scalar,
        // so a zero result cannot be told apart from a real value.
        if (pbPrivateKey.length > 0) {
            privKeySpec = ECKeyUtil.getDNPrivKeySpec(pbPrivateKey);
        } else {
            Log.LogDebugMessage("return[zero] - Not exportable", "ND_ECPrivateKey.getS");

            return new BigInteger("0");
        }

        Log.LogDebugMessage("return[s]", "ND_ECPrivateKey.getS");
        return privKeySpec.getS();
    }

    /**
     * Returns the public key associated to this private key.
     *
     * @return the public key
     */
    public PublicKey getPublicKey() {
        // Each call builds a new public key object from the current public bytes and id.
        return new ND_ECPublicKey(this.getM_Pubkey(), this.getM_nAlgId());
    }

    protected final byte[] getM_Pubkey() {
        Log.LogDebugMessage("[void]", "ND_ECPrivateKey.getM_Pubkey");
        Log.LogDebugMessage("return(size): " + m_Pubkey.length, "ND_ECPrivateKey.getM_Pubkey");

        return m_Pubkey;
    }

}
