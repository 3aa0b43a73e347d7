package br.com.teldalin.provider.netdfence;

import java.io.Serializable;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;

/**
 * Holds a public EC key object.
 */
public class ND_ECPublicKey extends ND_HSMObject implements ECPublicKey, Serializable {

    private static final long serialVersionUID = 2159963686235303741L;
    /**
     * This one array is both the encoded form returned by getEncoded and the input parsed into
     * m_ecPublicKeySpec.
     */
    private byte m_pbPublicKey[] = null;
    private ECPublicKeySpec m_ecPublicKeySpec;

    /**
     * pbPublicKey must be non-null, since its length is logged first. The array is kept by
     * reference, not copied.
     */
    public ND_ECPublicKey(byte[] pbPublicKey, int nAlgId) {
        Log.LogDebugMessage("pbPublicKey(size): " + pbPublicKey.length + "nAlgId: " + nAlgId, "ND_RSAPublicKey.ND_RSAPublicKey");

        m_nAlgId = nAlgId;
        m_pbPublicKey = pbPublicKey;
        m_szKeyId = "ECPublicKey";
        m_nKeyFlags = 0;
        m_Remove = 0;

        // Parsing happens once here, and getParams and getW read the cached result.
        m_ecPublicKeySpec = ECKeyUtil.getDNPubKeySpec(pbPublicKey);
        Log.LogDebugMessage("return[void]", "ND_RSAPublicKey.ND_RSAPublicKey");

    }

    /**
     * Returns the standard algorithm name for this key. For
     * example, "DSA" would indicate that this key is a
     * DSA key.
     *
     * @return the name of the algorithm associated with this key.
     */
    @Override
    public String getAlgorithm() {
        final String strAlgorithm = "EC";

        Log.LogDebugMessage("[void]", "ND_ECPublicKey.getAlgorithm");
        Log.LogDebugMessage("return: " + strAlgorithm, "ND_ECPublicKey.getAlgorithm");

        return strAlgorithm;
    }

    /**
     * Return the name of the format that this key has.
     *
     * @return "X.509"
     */
    @Override
    public String getFormat() {
        Log.LogDebugMessage("[void]", "ND_ECPublicKey.getFormat");
        Log.LogDebugMessage("return: X.509", "ND_ECPublicKey.getFormat");

        return "X.509";
    }

    /**
     * Returns the key, encoded according to the ASN1 standard inside
     * of a SubjectPublicKeyInfo structure, as a byte array.
     *
     * @return the encoded SubjectPublicKeyInfo structure.
     */
    @Override
    public byte[] getEncoded() {
        Log.LogDebugMessage("[void]", "ND_ECPublicKey.getEncoded");
        Log.LogDebugMessage("return(len): " + m_pbPublicKey.length, "ND_ECPublicKey.getEncoded");

        // This returns the stored array itself, so changes made by the caller alter this key's
        // encoding but not its parsed spec.
        return m_pbPublicKey;
    }

    @Override
    public ECParameterSpec getParams() {
        Log.LogDebugMessage("[void]", "ND_ECPublicKey.getParams");
        Log.LogDebugMessage("return[ECParameterSpec]", "ND_ECPublicKey.getParams");

        return m_ecPublicKeySpec.getParams();
    }

    @Override
    public ECPoint getW() {
        Log.LogDebugMessage("[void]", "ND_ECPublicKey.getW");
        Log.LogDebugMessage("return: null", "ND_ECPublicKey.getW");

        return m_ecPublicKeySpec.getW();
    }

}
