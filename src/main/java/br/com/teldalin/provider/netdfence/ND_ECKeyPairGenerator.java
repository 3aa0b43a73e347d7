/*
 * Generates EC key pairs for a JCA provider by turning a curve choice into a numeric algorithm id
 * held in m_nAlgId. The constructor sets a default curve, and either initialize overload can
 * replace it, from a key size or from a curve name. generateKeyPair reads whatever id is current,
 * creates a new ND_ECPrivateKey for it, then wraps that key's public bytes in an ND_ECPublicKey.
 * No initialize call is required before generating.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGeneratorSpi;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.util.HashMap;

public class ND_ECKeyPairGenerator extends KeyPairGeneratorSpi {

    /**
     * Curve id shared by the initialize overloads and generateKeyPair; the last successful
     * initialize wins.
     */
    int m_nAlgId;

    public ND_ECKeyPairGenerator()
    {
        Log.LogDebugMessage("[void]", "ND_ECKeyPairGenerator.ND_ECKeyPairGenerator");
        // A default curve lets generateKeyPair work even if the caller never initializes the
        // generator.
        m_nAlgId = TacNDJavaLib.ALG_ECC_SECP256K1;

        Log.LogDebugMessage("return[void]", "ND_ECKeyPairGenerator.ND_ECKeyPairGenerator");
    }

    /**
     * Initializes the Key Pair Generator.
     *
     * @param keysize the keysize. This is an algorithm-specific metric, such
     *                as modulus length, specified in number of bits.
     * @param random  the source of randomness for this generator.
     */
    @Override
    public void initialize(int keysize, SecureRandom random)
    {
        // random is dereferenced here, so a null SecureRandom throws NullPointerException before
        // any curve is chosen.
        Log.LogDebugMessage("keysize: " + keysize + "random: " + random.toString(),
                "ND_ECKeyPairGenerator.initialize");

        // Case labels must be distinct constants, so each bit length selects exactly one curve;
        // for example, a keysize equal to ECC_SECP256K1_LEN selects secp256k1 rather than
        // secp256r1.
        switch(keysize) {
            case TacNDJavaLib.ECC_SECP112R1_LEN: m_nAlgId = TacNDJavaLib.ALG_ECC_SECP112R1; break;
            case TacNDJavaLib.ECC_SECP128R1_LEN: m_nAlgId = TacNDJavaLib.ALG_ECC_SECP128R1; break;
            case TacNDJavaLib.ECC_SECP160K1_LEN: m_nAlgId = TacNDJavaLib.ALG_ECC_SECP160K1; break;
            case TacNDJavaLib.ECC_SECP192K1_LEN: m_nAlgId = TacNDJavaLib.ALG_ECC_SECP192K1; break;
            case TacNDJavaLib.ECC_SECP224K1_LEN: m_nAlgId = TacNDJavaLib.ALG_ECC_SECP224K1; break;
            case TacNDJavaLib.ECC_X9_62_PRIME239V1_LEN: m_nAlgId = TacNDJavaLib.ALG_ECC_X9_62_PRIME239V1; break;
            case TacNDJavaLib.ECC_SECP256K1_LEN: m_nAlgId = TacNDJavaLib.ALG_ECC_SECP256K1; break;
            case TacNDJavaLib.ECC_SECP384R1_LEN: m_nAlgId = TacNDJavaLib.ALG_ECC_SECP384R1; break;
            case TacNDJavaLib.ECC_SECP521R1_LEN: m_nAlgId = TacNDJavaLib.ALG_ECC_SECP521R1; break;

            // An unmatched size raises nothing and leaves m_nAlgId as it was, so a later
            // generateKeyPair uses the previous or default curve.
            default:

        }

        Log.LogDebugMessage("return[void]: ", "ND_ECKeyPairGenerator.initialize");
    }

    /**
     * Initializes the Key Pair Generator using the specified parameter set and
     * user-provided source of randomness.
     *
     * @param params the parameter set used to generate the keys.
     * @param random the source of randomness for this generator.
     * @throws InvalidAlgorithmParameterException if the given parameters are
     *                                            inappropriate for this key pair generator.
     */
    @Override
    public void initialize(AlgorithmParameterSpec params,
                           SecureRandom random) throws InvalidAlgorithmParameterException {
        // Keys are all lowercase because the lookup below lowercases the requested name; any new
        // entry must be added in lowercase to be reachable.
        HashMap<String, Integer> mapAlgTable = new HashMap<String, Integer>();
        mapAlgTable.put("secp112r1", TacNDJavaLib.ALG_ECC_SECP112R1);
        mapAlgTable.put("secp112r2", TacNDJavaLib.ALG_ECC_SECP112R2);
        mapAlgTable.put("secp128r1", TacNDJavaLib.ALG_ECC_SECP128R1);
        mapAlgTable.put("secp128r2", TacNDJavaLib.ALG_ECC_SECP128R2);
        mapAlgTable.put("secp160k1", TacNDJavaLib.ALG_ECC_SECP160K1);
        mapAlgTable.put("secp160r1", TacNDJavaLib.ALG_ECC_SECP160R1);
        mapAlgTable.put("secp160r2", TacNDJavaLib.ALG_ECC_SECP160R2);
        mapAlgTable.put("secp192k1", TacNDJavaLib.ALG_ECC_SECP192K1);
        mapAlgTable.put("secp192r1", TacNDJavaLib.ALG_ECC_SECP192R1);
        mapAlgTable.put("secp224k1", TacNDJavaLib.ALG_ECC_SECP224K1);
        mapAlgTable.put("secp224r1", TacNDJavaLib.ALG_ECC_SECP224R1);
        mapAlgTable.put("secp256k1", TacNDJavaLib.ALG_ECC_SECP256K1);
        mapAlgTable.put("secp256r1", TacNDJavaLib.ALG_ECC_SECP256R1);
        mapAlgTable.put("secp384r1", TacNDJavaLib.ALG_ECC_SECP384R1);
        mapAlgTable.put("secp521r1", TacNDJavaLib.ALG_ECC_SECP521R1);
        mapAlgTable.put("prime192v1", TacNDJavaLib.ALG_ECC_X9_62_PRIME192V1);
        mapAlgTable.put("prime192v2", TacNDJavaLib.ALG_ECC_X9_62_PRIME192V2);
        mapAlgTable.put("prime192v3", TacNDJavaLib.ALG_ECC_X9_62_PRIME192V3);
        mapAlgTable.put("prime239v1", TacNDJavaLib.ALG_ECC_X9_62_PRIME239V1);
        mapAlgTable.put("prime239v2", TacNDJavaLib.ALG_ECC_X9_62_PRIME239V2);
        mapAlgTable.put("prime239v3", TacNDJavaLib.ALG_ECC_X9_62_PRIME239V3);
        mapAlgTable.put("prime256v1", TacNDJavaLib.ALG_ECC_X9_62_PRIME256V1);
        mapAlgTable.put("brainpoolp160r1", TacNDJavaLib.ALG_ECC_BRAINPOOL_P160R1);
        mapAlgTable.put("brainpoolp160t1", TacNDJavaLib.ALG_ECC_BRAINPOOL_P160T1);
        mapAlgTable.put("brainpoolp192r1", TacNDJavaLib.ALG_ECC_BRAINPOOL_P192R1);
        mapAlgTable.put("brainpoolp192t1", TacNDJavaLib.ALG_ECC_BRAINPOOL_P192T1);
        mapAlgTable.put("brainpoolp224r1", TacNDJavaLib.ALG_ECC_BRAINPOOL_P224R1);
        mapAlgTable.put("brainpoolp224t1", TacNDJavaLib.ALG_ECC_BRAINPOOL_P224T1);
        mapAlgTable.put("brainpoolp256r1", TacNDJavaLib.ALG_ECC_BRAINPOOL_P256R1);
        mapAlgTable.put("brainpoolp256t1", TacNDJavaLib.ALG_ECC_BRAINPOOL_P256T1);
        mapAlgTable.put("brainpoolp320r1", TacNDJavaLib.ALG_ECC_BRAINPOOL_P320R1);
        mapAlgTable.put("brainpoolp320t1", TacNDJavaLib.ALG_ECC_BRAINPOOL_P320T1);
        mapAlgTable.put("brainpoolp384r1", TacNDJavaLib.ALG_ECC_BRAINPOOL_P384R1);
        mapAlgTable.put("brainpoolp384t1", TacNDJavaLib.ALG_ECC_BRAINPOOL_P384T1);
        mapAlgTable.put("brainpoolp512r1", TacNDJavaLib.ALG_ECC_BRAINPOOL_P512R1);
        mapAlgTable.put("brainpoolp512t1", TacNDJavaLib.ALG_ECC_BRAINPOOL_P512T1);

        // params and random are both dereferenced here, so a null for either throws
        // NullPointerException before the type check.
        Log.LogDebugMessage("AlgorithmParameterSpec: " + params.toString() + "random: " + random.toString(),
                "ND_ECKeyPairGenerator.initialize(AlgorithmParameterSpec)");

        // Only named curves are accepted; an ECParameterSpec carrying explicit domain parameters
        // is rejected here.
        if (!(params instanceof ECGenParameterSpec)) {
            Log.LogErrorMessage("   Failed to initialize! Invalid AlgorithmParameterSpec. Must be ECGenParameterSpec", "ND_ECKeyPairGenerator.initialize");

            throw new InvalidAlgorithmParameterException("Invalid algorithm! Only accept ECGenParameterSpec parameters.");
        }

        ECGenParameterSpec ecParams = (ECGenParameterSpec) params;

        // Matching ignores case, so "SECP384R1" and "secp384r1" resolve the same way, while a name
        // absent from the table, such as "P-256", yields null and the exception below.
        Integer nAlgId = mapAlgTable.get(ecParams.getName().toLowerCase());
        if (null == nAlgId) {
            Log.LogErrorMessage("   Failed to initialize! Invalid Algorithm: " + ecParams.getName(), "ND_ECKeyPairGenerator.initialize");

            throw new InvalidAlgorithmParameterException("Invalid algorithm!");
        }
        // m_nAlgId is assigned only after both checks pass, so a rejected spec leaves the earlier
        // curve in place.
        this.m_nAlgId = nAlgId;

        Log.LogDebugMessage("return[void]: ", "ND_ECKeyPairGenerator.initialize(AlgorithmParameterSpec)");
    }

    /**
     * Generates a key pair.
     */
    @Override
    public KeyPair generateKeyPair() {
        KeyPair kpKeyPair = null;

        Log.LogDebugMessage("[void]", "ND_ECKeyPairGenerator.generateKeyPair");

        try {
            // The four-argument constructor generates a new key rather than loading one, under a
            // randomly built name, with flags 0 and no specific connection.
            ND_ECPrivateKey privateKey = new ND_ECPrivateKey(new StringUtil().GenRandKeyNameString("NDJCA EC PrivateKey"), m_nAlgId, 0, null);

            // The public half is rebuilt from the bytes and algorithm id stored on the private
            // key, so both halves share one curve.
            ND_ECPublicKey publicKey = new ND_ECPublicKey(privateKey.getM_Pubkey(), privateKey.getM_nAlgId());

            // The flag is set only after both key objects were built, so a failure above leaves it
            // unset on a discarded key.
            privateKey.m_Remove = TacNDJavaLib.REMOVE_FROM_HSM;

            kpKeyPair = new KeyPair(publicKey, privateKey);

            Log.LogDebugMessage("return: " + kpKeyPair.toString(), "ND_ECKeyPairGenerator.generateKeyPair");
        } catch (Exception e) {
            // Every exception, checked or not, is logged and rethrown as ProviderException,
            // because generateKeyPair cannot declare checked exceptions.
            Log.LogErrorMessage("   Exception: " + e.getMessage() + " class: " + e.toString(), "ND_ECKeyPairGenerator.generateKeyPair");
            throw new ProviderException(e.getMessage(), e);
        }

        // When control reaches this line the pair was built, so the method never returns null.
        return kpKeyPair;
    }
}
