/*
 * Checks the ND provider's RSA and EC key pairs, signatures, RSA encryption and EC key factory
 * against SunRsaSign, SunEC, SunJCE and BouncyCastle, in both directions where it can. A 2048-bit
 * RSA pair and a secp256r1 EC pair are made once in keys() and shared; helpers split signing input
 * into three updates and reset a Signature before each verification. Private keys are
 * non-exportable by default and encode as empty arrays; the one test that needs exportable keys
 * sets the shared ConfigurationBag flag and restores it in finally. Several tests also check that
 * an Object after a refused or abandoned operation is usable again after init.
 */
package br.com.teldalin.provider.netdfence;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.PSSParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AsymmetricTest {

    /**
     * Passed as an object to getInstance, so BouncyCastle need not be registered; it decodes the
     * curves checked below, including secp256k1 and brainpoolP256r1.
     */
    static final Provider BC = new BouncyCastleProvider();
    /**
     * Shared 2048-bit RSA pair; rsaKeyPairsMatchTheirEncoding reuses it for its 2048 case instead
     * of generating another.
     */
    static KeyPair rsa;
    /**
     * Shared secp256r1 pair, made without the exportable flag, so its private key encodes as
     * empty.
     */
    static KeyPair ec;

    @BeforeAll
    static void keys() throws Exception {
        Hsm.register();
        rsa = rsaPair(2048);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "ND");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        ec = generator.generateKeyPair();
    }

    /**
     * Makes a fresh ND RSA pair of the given size; sizes ND does not list, such as 1536, fail at
     * initialize.
     */
    static KeyPair rsaPair(int bits) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "ND");
        generator.initialize(bits);
        return generator.generateKeyPair();
    }

    /**
     * ECParameterSpec does not override equals, so the curve, generator, order and cofactor are
     * compared one by one.
     */
    static void assertSameParams(ECParameterSpec expected, ECParameterSpec actual) {
        assertEquals(expected.getCurve(), actual.getCurve());
        assertEquals(expected.getGenerator(), actual.getGenerator());
        assertEquals(expected.getOrder(), actual.getOrder());
        assertEquals(expected.getCofactor(), actual.getCofactor());
    }

    /**
     * Feeds the data as bytes 0 to 9, then byte 10 alone, then the rest from offset 11, so the
     * array, single-byte and offset update paths all meet in one signature; data needs at least 11
     * bytes, e.g. 300 splits as 10 + 1 + 289.
     */
    static byte[] sign(String alg, PrivateKey key, byte[] data) throws Exception {
        Signature nd = Signature.getInstance(alg, "ND");
        nd.initSign(key);
        nd.update(data, 0, 10);
        nd.update(data[10]);
        nd.update(data, 11, data.length - 11);
        return nd.sign();
    }

    /**
     * initVerify resets the Signature, so the same object can verify again after earlier use.
     */
    static boolean verify(Signature signature, PublicKey key, byte[] data, byte[] sig) throws Exception {
        signature.initVerify(key);
        signature.update(data);
        return signature.verify(sig);
    }

    @Test
    void rsaKeyPairsMatchTheirEncoding() throws Exception {
        for (int bits : new int[] {1024, 2048}) {
            // The 2048 case reuses the shared pair; 1024 makes a new one.
            KeyPair pair = bits == 2048 ? rsa : rsaPair(bits);
            RSAPublicKey pub = (RSAPublicKey) pair.getPublic();
            // Decoding ND's X.509 encoding in SunRsaSign checks that the encoding holds the same
            // modulus and exponent as the key object.
            RSAPublicKey decoded = (RSAPublicKey) KeyFactory.getInstance("RSA", "SunRsaSign")
                    .generatePublic(new X509EncodedKeySpec(pub.getEncoded()));
            assertEquals(bits, pub.getModulus().bitLength());
            assertEquals(decoded.getModulus(), pub.getModulus());
            assertEquals(decoded.getPublicExponent(), pub.getPublicExponent());
            assertEquals(pub.getModulus(), ((ND_RSAPrivateKey) pair.getPrivate()).getModulus());
            // Without the exportable flag the private key has an empty encoding.
            assertEquals(0, pair.getPrivate().getEncoded().length);
        }
        // 1536 is not among ND's RSA sizes, so initialize throws InvalidParameterException.
        assertThrows(InvalidParameterException.class, () -> KeyPairGenerator.getInstance("RSA", "ND").initialize(1536));
    }

    @Test
    void ecKeyPairsMatchTheirEncodingOnEachCurve() throws Exception {
        // "256" is a sentinel that makes the loop use initialize(int) instead of a named curve.
        for (String curve : new String[] {"secp256r1", "secp256k1", "brainpoolP256r1", "256"}) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "ND");
            if (curve.equals("256")) {
                generator.initialize(256);
            } else {
                generator.initialize(new ECGenParameterSpec(curve));
            }
            KeyPair pair = generator.generateKeyPair();
            ECPublicKey pub = (ECPublicKey) pair.getPublic();
            // BouncyCastle decodes each curve here and serves as the reference for the point and
            // parameters.
            ECPublicKey decoded = (ECPublicKey) KeyFactory.getInstance("EC", BC).generatePublic(new X509EncodedKeySpec(pub.getEncoded()));
            assertEquals(decoded.getW(), pub.getW(), curve);
            assertSameParams(decoded.getParams(), pub.getParams());
            assertSameParams(decoded.getParams(), ((ECPrivateKey) pair.getPrivate()).getParams());
            // secp256r1 is also compared with SunEC's decoding of the same bytes.
            if (curve.equals("secp256r1")) {
                ECPublicKey jdk = (ECPublicKey) KeyFactory.getInstance("EC", "SunEC").generatePublic(new X509EncodedKeySpec(pub.getEncoded()));
                assertSameParams(jdk.getParams(), pub.getParams());
            }
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "ND");
        // An unknown curve name is refused with InvalidAlgorithmParameterException at initialize.
        assertThrows(InvalidAlgorithmParameterException.class, () -> generator.initialize(new ECGenParameterSpec("nocurve")));
    }

    @Test
    void exportablePrivateKeysGivePkcs8AndTheScalar() throws Exception {
        ConfigurationBag cfg = ConfigurationBag.getInstance();
        // Shared flag, reset in finally so a failure cannot leave later tests with exportable
        // keys.
        cfg.setCreateExportableAsymKeys(true);
        try {
            KeyPair pair = rsaPair(1024);
            // With the flag set, the RSA private encoding is PKCS#8 that the default KeyFactory
            // reads; a SunRsaSign signature with it that verifies under ND's public key proves it
            // is the same key.
            PrivateKey jdk = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pair.getPrivate().getEncoded()));
            Signature sig = Signature.getInstance("SHA256withRSA", "SunRsaSign");
            sig.initSign(jdk);
            sig.update(Hsm.bytes(10));
            assertTrue(verify(Signature.getInstance("SHA256withRSA", "SunRsaSign"), pair.getPublic(), Hsm.bytes(10), sig.sign()));

            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "ND");
            generator.initialize(new ECGenParameterSpec("secp256k1"));
            KeyPair ecPair = generator.generateKeyPair();
            // BouncyCastle reads the EC PKCS#8 encoding, and its scalar must equal the one the ND
            // key reports.
            ECPrivateKey decoded = (ECPrivateKey) KeyFactory.getInstance("EC", BC)
                    .generatePrivate(new PKCS8EncodedKeySpec(ecPair.getPrivate().getEncoded()));
            assertEquals(decoded.getS(), ((ECPrivateKey) ecPair.getPrivate()).getS());
        } finally {
            cfg.setCreateExportableAsymKeys(false);
        }
        // The shared ec pair was made without the flag: its encoding is empty and getS returns
        // zero (signum 0).
        assertEquals(0, ec.getPrivate().getEncoded().length);
        assertEquals(0, ((ECPrivateKey) ec.getPrivate()).getS().signum());
    }

    @Test
    void rsaPkcs1SignaturesVerifyBothWays() throws Exception {
        byte[] data = Hsm.bytes(300);
        // Re-encoding through SunRsaSign gives a JDK key object with the same value, so ND is also
        // checked with a public key it did not create.
        PublicKey sunPublic = KeyFactory.getInstance("RSA", "SunRsaSign").generatePublic(new X509EncodedKeySpec(rsa.getPublic().getEncoded()));
        for (String alg : new String[] {"MD5withRSA", "SHA1withRSA", "SHA224withRSA", "SHA256withRSA", "SHA384withRSA", "SHA512withRSA"}) {
            // Each signature is checked three ways: SunRsaSign with the JDK key, ND with its own
            // key and ND with the JDK key.
            byte[] sig = sign(alg, rsa.getPrivate(), data);
            assertTrue(verify(Signature.getInstance(alg, "SunRsaSign"), sunPublic, data, sig), alg);
            assertTrue(verify(Signature.getInstance(alg, "ND"), rsa.getPublic(), data, sig), alg);
            assertTrue(verify(Signature.getInstance(alg, "ND"), sunPublic, data, sig), alg);
            byte[] changed = data.clone();
            // Flipping one bit of byte 7 must make verification fail.
            changed[7] ^= 1;
            assertFalse(verify(Signature.getInstance(alg, "ND"), rsa.getPublic(), changed, sig), alg);
        }
        Signature again = Signature.getInstance("SHA256withRSA", "ND");
        again.initSign(rsa.getPrivate());
        again.update(Hsm.bytes(5));
        // A second initSign discards the 5 bytes fed before it, so the signature covers only data,
        // as SunRsaSign confirms.
        again.initSign(rsa.getPrivate());
        again.update(data);
        byte[] sig = again.sign();
        assertTrue(verify(Signature.getInstance("SHA256withRSA", "SunRsaSign"), sunPublic, data, sig));
        // These stray bytes are dropped by the initVerify inside verify, so verification still
        // covers only data.
        again.update(Hsm.bytes(5));
        assertTrue(verify(again, rsa.getPublic(), data, sig));
        again.initSign(rsa.getPrivate());
        again.update(data);
        // A 2048-bit key gives a 256-byte signature, which does not fit the 10-byte buffer, so
        // sign throws SignatureException.
        assertThrows(SignatureException.class, () -> again.sign(new byte[10], 0, 10));
        KeyPairGenerator unlisted = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
        // A JDK key of 1536 bits, a size ND does not list, is refused at initVerify.
        unlisted.initialize(1536);
        PublicKey unlistedKey = unlisted.generateKeyPair().getPublic();
        assertThrows(InvalidKeyException.class, () -> Signature.getInstance("SHA256withRSA", "ND").initVerify(unlistedKey));
        // A DSA key is refused at initVerify with InvalidKeyException.
        KeyPairGenerator dsa = KeyPairGenerator.getInstance("DSA", "SUN");
        dsa.initialize(1024);
        PublicKey dsaKey = dsa.generateKeyPair().getPublic();
        assertThrows(InvalidKeyException.class, () -> Signature.getInstance("SHA256withRSA", "ND").initVerify(dsaKey));
    }

    @Test
    void rsaPssSignaturesVerifyInTheJdk() throws Exception {
        byte[] data = Hsm.bytes(200);
        // SHA-256 with MGF1 over SHA-256, a 32-byte salt and trailer 1, the parameters
        // "SHA256withRSA/PSS" produces, so SunRsaSign can verify it.
        PSSParameterSpec sha256 = new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1);
        Signature jdk = Signature.getInstance("RSASSA-PSS", "SunRsaSign");
        jdk.setParameter(sha256);
        byte[] sig = sign("SHA256withRSA/PSS", rsa.getPrivate(), data);
        assertTrue(verify(jdk, rsa.getPublic(), data, sig));
        assertTrue(verify(Signature.getInstance("SHA256withRSA/PSS", "ND"), rsa.getPublic(), data, sig));

        // Plain RSASSA-PSS has no parameters until setParameter, so sign before that throws
        // SignatureException.
        Signature nd = Signature.getInstance("RSASSA-PSS", "ND");
        nd.initSign(rsa.getPrivate());
        assertThrows(SignatureException.class, nd::sign);
        // SHA-384 with a 48-byte salt; as with 32 for SHA-256, salt length equals the digest
        // length.
        nd.setParameter(new PSSParameterSpec("SHA-384", "MGF1", MGF1ParameterSpec.SHA384, 48, 1));
        nd.update(data);
        byte[] pss384 = nd.sign();
        jdk.setParameter(new PSSParameterSpec("SHA-384", "MGF1", MGF1ParameterSpec.SHA384, 48, 1));
        assertTrue(verify(jdk, rsa.getPublic(), data, pss384));
        // The changed first byte must make the SHA-384 signature fail in the JDK.
        data[0] ^= 1;
        assertFalse(verify(jdk, rsa.getPublic(), data, pss384));

        // A 20-byte salt differs from SHA-256's 32-byte digest length and is refused at
        // setParameter.
        Signature badSalt = Signature.getInstance("RSASSA-PSS", "ND");
        assertThrows(InvalidAlgorithmParameterException.class,
                () -> badSalt.setParameter(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 20, 1)));
    }

    @Test
    void ecdsaSignaturesVerifyBothWays() throws Exception {
        byte[] data = Hsm.bytes(150);
        // Each ECDSA variant must verify in SunEC and in ND, and fail in ND once byte 3 changes.
        for (String alg : new String[] {"SHA1withECDSA", "SHA256withECDSA", "SHA384withECDSA", "SHA512withECDSA"}) {
            byte[] sig = sign(alg, ec.getPrivate(), data);
            assertTrue(verify(Signature.getInstance(alg, "SunEC"), ec.getPublic(), data, sig), alg);
            assertTrue(verify(Signature.getInstance(alg, "ND"), ec.getPublic(), data, sig), alg);
            byte[] changed = data.clone();
            changed[3] ^= 1;
            assertFalse(verify(Signature.getInstance(alg, "ND"), ec.getPublic(), changed, sig), alg);
        }
        // secp256k1 signatures are checked in BouncyCastle instead of SunEC.
        KeyPairGenerator k1 = KeyPairGenerator.getInstance("EC", "ND");
        k1.initialize(new ECGenParameterSpec("secp256k1"));
        KeyPair pair = k1.generateKeyPair();
        assertTrue(verify(Signature.getInstance("SHA256withECDSA", BC), pair.getPublic(), data,
                sign("SHA256withECDSA", pair.getPrivate(), data)));

        // A SunEC signature must verify in ND with a SunEC public key, covering the other
        // direction.
        KeyPairGenerator jdkGenerator = KeyPairGenerator.getInstance("EC", "SunEC");
        jdkGenerator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair jdkPair = jdkGenerator.generateKeyPair();
        Signature jdk = Signature.getInstance("SHA256withECDSA", "SunEC");
        jdk.initSign(jdkPair.getPrivate());
        jdk.update(data);
        assertTrue(verify(Signature.getInstance("SHA256withECDSA", "ND"), jdkPair.getPublic(), data, jdk.sign()));
    }

    @Test
    void emptyMessagesSignAndVerify() throws Exception {
        // Each row holds the signature algorithm, key algorithm and JDK provider used for
        // cross-checks.
        for (String[] c : new String[][] {{"SHA256withRSA", "RSA", "SunRsaSign"}, {"SHA256withECDSA", "EC", "SunEC"}}) {
            KeyPair pair = c[1].equals("RSA") ? rsa : ec;
            Signature nd = Signature.getInstance(c[0], "ND");
            nd.initSign(pair.getPrivate());
            // sign() with no update covers the empty message; it also resets the object, so the
            // second sign() covers the empty message too.
            byte[] first = nd.sign();
            byte[] second = nd.sign();
            Signature jdk = Signature.getInstance(c[0], c[2]);
            // The public key is re-decoded in the JDK provider so the JDK verifies with its own
            // key object.
            PublicKey publicKey = KeyFactory.getInstance(c[1], c[2]).generatePublic(new X509EncodedKeySpec(pair.getPublic().getEncoded()));
            assertTrue(verify(jdk, publicKey, new byte[0], first), c[0]);
            assertTrue(verify(jdk, publicKey, new byte[0], second), c[0]);

            // A JDK pair at the provider's default size; ND must verify its signature of the empty
            // message.
            KeyPair jdkPair = KeyPairGenerator.getInstance(c[1], c[2]).generateKeyPair();
            jdk.initSign(jdkPair.getPrivate());
            byte[] jdkSignature = jdk.sign();
            nd.initVerify(jdkPair.getPublic());
            assertTrue(nd.verify(jdkSignature), c[0]);
        }
    }

    @Test
    void rsaEncryptionWithPkcs1Padding() throws Exception {
        byte[] message = Hsm.bytes(40);
        Cipher nd = Cipher.getInstance("RSA/ECB/PKCS1Padding", "ND");
        nd.init(Cipher.ENCRYPT_MODE, rsa.getPublic());
        byte[] encrypted = nd.doFinal(message);
        nd.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
        // Round trip in ND: encrypt with the public key, decrypt with the private key.
        assertArrayEquals(message, nd.doFinal(encrypted));

        KeyPair other = rsaPair(2048);
        Cipher wrongKey = Cipher.getInstance("RSA", "ND");
        wrongKey.init(Cipher.DECRYPT_MODE, other.getPrivate());
        // Decrypting with another private key usually fails the padding check; if it does not, the
        // output must still differ from the message.
        try {
            assertFalse(Arrays.equals(message, wrongKey.doFinal(encrypted)));
        } catch (BadPaddingException expected) {
            // the usual outcome
        }

        Cipher sun = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
        sun.init(Cipher.ENCRYPT_MODE, rsa.getPublic());
        byte[] fromSun = sun.doFinal(message);
        nd.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
        // Ciphertext from SunJCE must decrypt in ND.
        assertArrayEquals(message, nd.doFinal(fromSun));

        KeyPairGenerator jdkGenerator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
        jdkGenerator.initialize(1024);
        KeyPair jdkPair = jdkGenerator.generateKeyPair();
        // ND must encrypt under a JDK public key, which SunJCE then decrypts with the matching
        // private key.
        nd.init(Cipher.ENCRYPT_MODE, jdkPair.getPublic());
        sun.init(Cipher.DECRYPT_MODE, jdkPair.getPrivate());
        assertArrayEquals(message, sun.doFinal(nd.doFinal(message)));
    }

    @Test
    void rsaInputAtAnOffsetAndAfterAFailure() throws Exception {
        byte[] message = Hsm.bytes(40);
        // 43-byte buffer with the 40-byte message starting at offset 3.
        byte[] buffer = new byte[message.length + 3];
        System.arraycopy(message, 0, buffer, 3, message.length);
        // The rsaEncryption object identifier must find the same RSA cipher as the name "RSA".
        Cipher nd = Cipher.getInstance("1.2.840.113549.1.1.1", "ND");
        nd.init(Cipher.ENCRYPT_MODE, rsa.getPublic());
        byte[] atOffset = nd.doFinal(buffer, 3, message.length);
        // Update with the first 7 bytes and doFinal with the other 33 must encrypt the whole
        // 40-byte message as one block.
        nd.update(message, 0, 7);
        byte[] inTwoParts = nd.doFinal(message, 7, message.length - 7);
        nd.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
        assertArrayEquals(message, nd.doFinal(atOffset));
        // PKCS#1 v1.5 encryption is randomized, so the two ciphertexts differ yet both decrypt to
        // the message.
        assertArrayEquals(message, nd.doFinal(inTwoParts));

        atOffset[5] ^= 1;
        // A flipped ciphertext bit breaks the padding, so decryption throws BadPaddingException.
        assertThrows(BadPaddingException.class, () -> nd.doFinal(atOffset));
        nd.init(Cipher.ENCRYPT_MODE, rsa.getPublic());
        nd.update(message, 0, 7);
        // Re-init discards the 7 buffered bytes; otherwise doFinal would encrypt 47 bytes and the
        // round trip below would not match.
        nd.init(Cipher.ENCRYPT_MODE, rsa.getPublic());
        byte[] encrypted = nd.doFinal(message);
        nd.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
        // Decryption works again after the padding failure once the cipher is re-initialized.
        assertArrayEquals(message, nd.doFinal(encrypted));
    }

    @Test
    void ecKeyFactoryReadsX509PublicKeys() throws Exception {
        KeyPairGenerator jdkGenerator = KeyPairGenerator.getInstance("EC", "SunEC");
        jdkGenerator.initialize(new ECGenParameterSpec("secp384r1"));
        ECPublicKey jdk = (ECPublicKey) jdkGenerator.generateKeyPair().getPublic();
        KeyFactory nd = KeyFactory.getInstance("EC", "ND");
        // ND reads a SunEC secp384r1 X.509 key into an ND_ECPublicKey with the same point and
        // parameters.
        PublicKey key = nd.generatePublic(new X509EncodedKeySpec(jdk.getEncoded()));
        assertTrue(key instanceof ND_ECPublicKey);
        assertEquals(jdk.getW(), ((ECPublicKey) key).getW());
        assertSameParams(jdk.getParams(), ((ECPublicKey) key).getParams());
        // Only X.509 encoded specs are accepted: an ECPublicKeySpec and a PKCS#8 spec both throw
        // InvalidKeySpecException.
        assertThrows(InvalidKeySpecException.class, () -> nd.generatePublic(new java.security.spec.ECPublicKeySpec(jdk.getW(), jdk.getParams())));
        assertThrows(InvalidKeySpecException.class, () -> nd.generatePublic(new PKCS8EncodedKeySpec(Hsm.bytes(40))));
        byte[] offCurve = jdk.getEncoded();
        // The last byte of the encoding is the last byte of the point's y coordinate, so flipping
        // it moves the point off the curve; ND reports that as ProviderException, not
        // InvalidKeySpecException.
        offCurve[offCurve.length - 1] ^= 1;
        assertThrows(ProviderException.class, () -> nd.generatePublic(new X509EncodedKeySpec(offCurve)));
    }
}
