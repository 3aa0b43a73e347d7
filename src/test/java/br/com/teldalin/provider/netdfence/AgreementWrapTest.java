/*
 * Checks the ND provider's ECDH key agreement, with and without an X9.63-style KDF, its AES key
 * wrap of private keys and its RSA unwrap of TLS premaster secrets, each against an independent
 * result from SunEC, SunJCE or BouncyCastle. One ND secp256r1 pair and one SunEC secp256r1 peer
 * pair are made once and shared by every test. The test that needs exportable keys flips the
 * shared ConfigurationBag flag and restores it in a finally block, so the other tests keep getting
 * non-exportable keys.
 */
package br.com.teldalin.provider.netdfence;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.generators.KDF2BytesGenerator;
import org.bouncycastle.crypto.params.KDFParameters;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AgreementWrapTest {

    /**
     * ND-generated secp256r1 pair whose private key stays in the HSM; set once in keys().
     */
    static KeyPair nd;
    /**
     * SunEC-generated secp256r1 pair used as the other party, so the curves match nd's.
     */
    static KeyPair peer;

    @BeforeAll
    static void keys() throws Exception {
        // Runs before any lookup of the "ND" provider by name below.
        Hsm.register();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "ND");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        nd = generator.generateKeyPair();
        KeyPairGenerator jdk = KeyPairGenerator.getInstance("EC", "SunEC");
        jdk.initialize(new ECGenParameterSpec("secp256r1"));
        peer = jdk.generateKeyPair();
    }

    /**
     * Reference secret from the other side: SunEC combines peer's private key with nd's public
     * key, which by ECDH symmetry must equal ND's result from nd's private key and peer's public
     * key.
     */
    static byte[] jdkSecret() throws Exception {
        KeyAgreement jdk = KeyAgreement.getInstance("ECDH", "SunEC");
        jdk.init(peer.getPrivate());
        jdk.doPhase(nd.getPublic(), true);
        return jdk.generateSecret();
    }

    @Test
    void ecdhGivesTheJdksSharedSecret() throws Exception {
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH", "ND");
        // doPhase before init must fail with IllegalStateException rather than use a stale or
        // missing key.
        assertThrows(IllegalStateException.class, () -> agreement.doPhase(peer.getPublic(), true));
        agreement.init(nd.getPrivate());
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
        rsa.initialize(1024);
        // A public key of another algorithm is refused at doPhase with InvalidKeyException, and
        // the agreement stays usable for the correct key next.
        assertThrows(InvalidKeyException.class, () -> agreement.doPhase(rsa.generateKeyPair().getPublic(), true));
        agreement.doPhase(peer.getPublic(), true);
        // The raw ECDH secret must match SunEC's byte for byte.
        assertArrayEquals(jdkSecret(), agreement.generateSecret());
    }

    @Test
    void ecdhWithX963KdfGivesBytesOrAnHsmKey() throws Exception {
        // The test relies on Hsm.bytes giving the same bytes for the same count, since this shared
        // info goes into both the reference and the HSM derivation.
        byte[] kdfData = Hsm.bytes(11);
        // KDF2 with SHA-256 counts from 1 as ANSI X9.63 does, giving an independent reference for
        // the HSM's derived bytes.
        KDF2BytesGenerator kdf = new KDF2BytesGenerator(new SHA256Digest());
        kdf.init(new KDFParameters(jdkSecret(), kdfData));
        // 32 bytes here match the 256 passed in the parameter spec below, so that value acts as a
        // length in bits.
        byte[] expected = new byte[32];
        kdf.generateBytes(expected, 0, 32);

        KeyAgreement agreement = KeyAgreement.getInstance("ECCDHwithSHA256KDF", "ND");
        // The KDF variant needs a DNECDHX963ParameterSpec, so init with the key alone is refused.
        assertThrows(InvalidKeyException.class, () -> agreement.init(nd.getPrivate()));
        agreement.init(nd.getPrivate(), new DNECDHX963ParameterSpec(kdfData, 256));
        agreement.doPhase(peer.getPublic(), true);
        assertArrayEquals(expected, agreement.generateSecret());

        // Asking for an "AES" key keeps the derived bytes in an ND_SymKey whose encoding is those
        // same 32 bytes.
        SecretKey key = agreement.generateSecret("AES");
        assertTrue(key instanceof ND_SymKey);
        assertEquals("AES", key.getAlgorithm());
        assertArrayEquals(expected, key.getEncoded());

        // 100 bits is no AES key length (128, 192 or 256), so the key request below fails with
        // InvalidKeyException.
        agreement.init(nd.getPrivate(), new DNECDHX963ParameterSpec(kdfData, 100));
        agreement.doPhase(peer.getPublic(), true);
        assertThrows(InvalidKeyException.class, () -> agreement.generateSecret("AES"));
        // A secp384r1 peer key does not match nd's secp256r1 curve; doPhase accepts it and the
        // mismatch surfaces only as a ProviderException when the secret is generated.
        KeyPairGenerator otherCurve = KeyPairGenerator.getInstance("EC", "SunEC");
        otherCurve.initialize(new ECGenParameterSpec("secp384r1"));
        agreement.init(nd.getPrivate(), new DNECDHX963ParameterSpec(kdfData, 256));
        agreement.doPhase(otherCurve.generateKeyPair().getPublic(), true);
        assertThrows(ProviderException.class, () -> agreement.generateSecret(new byte[32], 0));
        // Plain ECDH gives no key object: generateSecret("AES") throws IllegalStateException,
        // unlike the KDF variant.
        KeyAgreement raw = KeyAgreement.getInstance("ECDH", "ND");
        raw.init(nd.getPrivate());
        raw.doPhase(peer.getPublic(), true);
        assertThrows(IllegalStateException.class, () -> raw.generateSecret("AES"));
    }

    @Test
    void aesWrapMovesExportablePrivateKeys() throws Exception {
        KeyGenerator aes = KeyGenerator.getInstance("AES", "ND");
        aes.init(256);
        // 256-bit AES key made by ND, used as the key-encryption key for every wrap and unwrap in
        // this test.
        SecretKey kek = aes.generateKey();
        Cipher wrap = Cipher.getInstance("AESWrap", "ND");
        wrap.init(Cipher.WRAP_MODE, kek);
        KeyPairGenerator rsaGenerator = KeyPairGenerator.getInstance("RSA", "ND");
        rsaGenerator.initialize(1024);
        // Generated while the exportable flag is still false, so wrapping it must be refused; the
        // message carries the code 5012.
        PrivateKey locked = rsaGenerator.generateKeyPair().getPrivate();
        ProviderException refused = assertThrows(ProviderException.class, () -> wrap.wrap(locked));
        assertTrue(refused.getMessage().contains("5012"));

        // ConfigurationBag is a shared instance: the flag is reset in finally so a failure here
        // cannot leave later tests with exportable keys.
        ConfigurationBag cfg = ConfigurationBag.getInstance();
        cfg.setCreateExportableAsymKeys(true);
        KeyPair rsa;
        KeyPair ec;
        try {
            // rsaGenerator was initialized before the flag was set, so the flag is read when the
            // pair is generated, not at initialize.
            rsa = rsaGenerator.generateKeyPair();
            KeyPairGenerator ecGenerator = KeyPairGenerator.getInstance("EC", "ND");
            ecGenerator.initialize(new ECGenParameterSpec("secp256k1"));
            ec = ecGenerator.generateKeyPair();
        } finally {
            cfg.setCreateExportableAsymKeys(false);
        }
        // Each row holds the pair, the key algorithm name for unwrap and the signature algorithm
        // that proves the unwrapped key works.
        Object[][] pairs = {{rsa, "RSA", "SHA256withRSA"}, {ec, "EC", "SHA256withECDSA"}};
        for (Object[] p : pairs) {
            KeyPair pair = (KeyPair) p[0];
            // Re-initializing starts each wrap afresh, also after the refused wrap above.
            wrap.init(Cipher.WRAP_MODE, kek);
            byte[] wrapped = wrap.wrap(pair.getPrivate());
            // The wrapped bytes must not be the plain PKCS#8 encoding of the private key.
            assertFalse(Arrays.equals(pair.getPrivate().getEncoded(), wrapped));
            Cipher unwrap = Cipher.getInstance("AESWrap", "ND");
            unwrap.init(Cipher.UNWRAP_MODE, kek);
            Key unwrapped = unwrap.unwrap(wrapped, (String) p[1], Cipher.PRIVATE_KEY);
            // The unwrapped key comes back as an ND_PrivateKey, a key handled by the provider
            // rather than plain key bytes.
            assertTrue(unwrapped instanceof ND_PrivateKey);

            // A signature made with the unwrapped key that verifies under the original public key
            // shows wrap and unwrap kept the same private key; p[1] names the failing case.
            Signature signer = Signature.getInstance((String) p[2], "ND");
            signer.initSign((PrivateKey) unwrapped);
            signer.update(Hsm.bytes(30));
            byte[] sig = signer.sign();
            Signature verifier = Signature.getInstance((String) p[2], "ND");
            verifier.initVerify(pair.getPublic());
            verifier.update(Hsm.bytes(30));
            assertTrue(verifier.verify(sig), (String) p[1]);
        }
    }

    @Test
    void rsaUnwrapsTlsPremasterSecrets() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "ND");
        // 2048 bits gives a 256-byte RSA block, ample for the 48-byte premaster with PKCS#1 v1.5
        // padding.
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        byte[] premaster = Hsm.bytes(48);
        Cipher sun = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
        sun.init(Cipher.ENCRYPT_MODE, pair.getPublic());
        byte[] encrypted = sun.doFinal(premaster);

        Cipher nd = Cipher.getInstance("RSA", "ND");
        nd.init(Cipher.UNWRAP_MODE, pair.getPrivate());
        // Unwrapping as "TlsRsaPremasterSecret" recovers the 48 premaster bytes unchanged.
        Key secret = nd.unwrap(encrypted, "TlsRsaPremasterSecret", Cipher.SECRET_KEY);
        assertEquals("TlsRsaPremasterSecret", secret.getAlgorithm());
        assertArrayEquals(premaster, secret.getEncoded());

        byte[] malformed = encrypted.clone();
        // XOR with 0x55 corrupts the ciphertext so the decrypted block no longer has valid
        // padding.
        malformed[5] ^= 0x55;
        // Re-init before the second unwrap so it starts from a clean state.
        nd.init(Cipher.UNWRAP_MODE, pair.getPrivate());
        // As TLS RSA key exchange requires, bad padding yields a different 48-byte secret instead
        // of an exception, so a padding failure looks like any other unwrap.
        Key random = nd.unwrap(malformed, "TlsRsaPremasterSecret", Cipher.SECRET_KEY);
        assertEquals(48, random.getEncoded().length);
        assertFalse(Arrays.equals(premaster, random.getEncoded()));
    }
}
