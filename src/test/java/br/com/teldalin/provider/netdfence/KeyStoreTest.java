/*
 * Checks the provider's KeyStore types TAC, TACCON and TACV against the HSM. Entries are written
 * through one instance and read back through a freshly loaded one, showing they persist in the
 * HSM. The leaf and root certificates come once per class from Hsm.chain(). Some tests set up HSM
 * state directly with TacNDJavaLib, and entries or objects are removed in finally blocks so the
 * loads in other tests don't see them.
 */
package br.com.teldalin.provider.netdfence;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.teldalin.TacAccessToken;
import br.com.teldalin.TacNDJavaLib;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.time.Duration;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class KeyStoreTest {

    static Certificate root;
    static Certificate leaf;

    @BeforeAll
    static void chain() throws Exception {
        Hsm.register();
        Certificate[] chain = Hsm.chain();
        leaf = chain[0];
        root = chain[1];
    }

    /**
     * A new instance each time, so its contents come only from what the HSM holds.
     */
    static KeyStore load(String type) throws Exception {
        KeyStore store = KeyStore.getInstance(type, "ND");
        store.load(null, null);
        return store;
    }

    static KeyPair rsaPair() throws Exception {
        // The returned private key is an ND_HSMObject whose m_szKeyId names the key inside the
        // HSM.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "ND");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    @Test
    void tacconOpensWithTheConnectionInItsPassword() throws Exception {
        // For TACCON the load password carries the connection, either "user:password@host" or a
        // Base64 access token followed by "@host" with an optional ":port".
        KeyStore.getInstance("TACCON", "ND").load(null, "someone:secret@127.0.0.1".toCharArray());
        TacAccessToken token = new TacAccessToken();
        token.setStrUserName("someone");
        token.setKey(Hsm.bytes(16));
        String base64 = Base64.getEncoder().encodeToString(token.getFullAToken());
        KeyStore byToken = KeyStore.getInstance("TACCON", "ND");
        byToken.load(null, (base64 + "@127.0.0.1").toCharArray());
        byToken.load(null, (base64 + "@127.0.0.1:4433").toCharArray());
        // Refused in turn: no host part, empty user, empty password, and a token that isn't
        // Base64.
        for (String bad : new String[] {"nouser", ":pwd@127.0.0.1", "user:@127.0.0.1", "not*base64@127.0.0.1"}) {
            KeyStore store = KeyStore.getInstance("TACCON", "ND");
            assertThrows(IOException.class, () -> store.load(null, bad.toCharArray()), bad);
        }
    }

    @Test
    void keyEntryWithChainLoadsBackAndSigns() throws Exception {
        KeyPair pair = rsaPair();
        KeyStore store = load("TAC");
        store.setKeyEntry("signer", pair.getPrivate(), null, new Certificate[] {leaf, root});

        KeyStore fresh = load("TAC");
        assertTrue(fresh.isKeyEntry("signer"));
        assertFalse(fresh.isCertificateEntry("signer"));
        assertArrayEquals(new Certificate[] {leaf, root}, fresh.getCertificateChain("signer"));
        assertEquals(leaf, fresh.getCertificate("signer"));
        PrivateKey key = (PrivateKey) fresh.getKey("signer", null);
        // The key's own HSM id isn't listed as an alias. aliases() and size() agree, so only store
        // entries are counted.
        assertFalse(fresh.containsAlias(((ND_HSMObject) key).m_szKeyId));
        assertEquals(fresh.size(), Collections.list(fresh.aliases()).size());

        Signature signer = Signature.getInstance("SHA256withRSA", "ND");
        signer.initSign(key);
        signer.update(Hsm.bytes(20));
        // Verifying with SunRsaSign against the generated public key shows the HSM signature is
        // standard SHA256withRSA.
        Signature verifier = Signature.getInstance("SHA256withRSA", "SunRsaSign");
        verifier.initVerify(pair.getPublic());
        verifier.update(Hsm.bytes(20));
        assertTrue(verifier.verify(signer.sign()));
        // A certificate entry may not replace an alias that holds a key entry.
        assertThrows(KeyStoreException.class, () -> fresh.setCertificateEntry("signer", root));
    }

    @Test
    void chainWithAnUnlinkedCertificateLoadsInStoredOrder() throws Exception {
        File cacerts = Path.of(System.getProperty("java.home"), "lib", "security", "cacerts").toFile();
        KeyStore jdk = KeyStore.getInstance(cacerts, "changeit".toCharArray());
        // The first certificate of the JDK's cacerts store, which did not issue leaf.
        Certificate unlinked = jdk.getCertificate(jdk.aliases().nextElement());
        KeyStore store = load("TAC");
        store.setKeyEntry("unlinked", rsaPair().getPrivate(), null, new Certificate[] {leaf, unlinked});
        try {
            // The load must finish within 30 seconds, and it returns the chain in the order it was
            // stored.
            KeyStore fresh = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> load("TAC"));
            assertArrayEquals(new Certificate[] {leaf, unlinked}, fresh.getCertificateChain("unlinked"));
        } finally {
            store.deleteEntry("unlinked");
        }

        PrivateKey plain = rsaPair().getPrivate();
        String id = ((ND_HSMObject) plain).m_szKeyId;
        // The chain is written by hand, root first, into the "_cert" and "_chain" files under the
        // key id; J_DWriteFile returns 0 on success. The load returns it leaf first, so the order
        // is rebuilt from the leaf.
        byte[] rootFirst = CertificateFactory.getInstance("X.509").generateCertPath(List.of(root, leaf)).getEncoded("PKCS7");
        TacNDJavaLib lib = new TacNDJavaLib();
        NDSession session = new NDSession();
        assertEquals(0, lib.J_DWriteFile(session.getSession(), id + "_cert", leaf.getEncoded().length, leaf.getEncoded()));
        assertEquals(0, lib.J_DWriteFile(session.getSession(), id + "_chain", rootFirst.length, rootFirst));
        try {
            assertArrayEquals(new Certificate[] {leaf, root}, load("TAC").getCertificateChain(id));
        } finally {
            // Both objects are removed before the session is disposed, because the removal uses
            // it.
            lib.J_DRemoveObj(session.getSession(), id + "_cert");
            lib.J_DRemoveObj(session.getSession(), id + "_chain");
            session.Dispose();
        }
    }

    @Test
    void trustedCertificateAndSecretKeyEntriesLoadBack() throws Exception {
        KeyStore store = load("TAC");
        store.setCertificateEntry("trusted-root", root);
        SecretKey secret = KeyGenerator.getInstance("AES", "ND").generateKey();
        // Secret key entries take no certificate chain.
        store.setKeyEntry("secret-aes", secret, null, null);

        KeyStore fresh = load("TAC");
        assertTrue(fresh.isCertificateEntry("trusted-root"));
        assertFalse(fresh.isKeyEntry("trusted-root"));
        assertEquals(root, fresh.getCertificate("trusted-root"));
        // A trusted certificate entry holds no key, so getKey returns null.
        assertNull(fresh.getKey("trusted-root", null));
        Key loaded = fresh.getKey("secret-aes", null);
        assertTrue(loaded instanceof ND_SymKey);
        assertArrayEquals(secret.getEncoded(), loaded.getEncoded());
    }

    @Test
    void deleteEntryRemovesHsmObjectsExceptForTacv() throws Exception {
        // The same steps run for each type, with the same connection password for all three.
        for (String type : new String[] {"TAC", "TACCON", "TACV"}) {
            String alias = "delete-" + type;
            KeyStore store = KeyStore.getInstance(type, "ND");
            store.load(null, "someone:secret@127.0.0.1".toCharArray());
            KeyPair pair = rsaPair();
            store.setKeyEntry(alias, pair.getPrivate(), null, new Certificate[] {leaf});
            String keyId = ((ND_HSMObject) pair.getPrivate()).m_szKeyId;
            int size = store.size();
            assertTrue(store.containsAlias(alias));

            store.deleteEntry(alias);
            assertFalse(store.containsAlias(alias));
            assertFalse(store.isKeyEntry(alias));
            assertEquals(size - 1, store.size());
            KeyStore fresh = load("TAC");
            // After deleting, a fresh TAC load no longer shows the alias for TAC and TACCON, but
            // still does for TACV. So only TACV removes the entry from its own view alone and
            // leaves the HSM objects.
            assertEquals(type.equals("TACV"), fresh.containsAlias(alias), type);
            assertFalse(fresh.containsAlias(keyId), type);
        }
    }
}
