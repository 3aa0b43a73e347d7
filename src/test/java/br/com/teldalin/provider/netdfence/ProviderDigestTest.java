/*
 * Compares the provider's message digests with the JDK's SUN provider on the same input. One test
 * checks that every service the provider registers names a class that can be loaded; the others
 * check that single-shot digests, split updates, reset and every algorithm alias give the same
 * bytes as SUN.
 */
package br.com.teldalin.provider.netdfence;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ProviderDigestTest {

    @BeforeAll
    static void register() {
        Hsm.register();
    }

    @Test
    void providerRegistersEveryServiceClass() throws Exception {
        Provider nd = Security.getProvider("ND");
        assertEquals("ND", nd.getName());
        int services = 0;
        for (Provider.Service service : nd.getServices()) {
            // Class.forName throws on a wrong class name and fails the test. The count of 69 must
            // change whenever a service is added or removed.
            Class.forName(service.getClassName());
            services++;
        }
        assertEquals(69, services);
    }

    @Test
    void sha256InTheHsmEqualsSun() throws Exception {
        byte[] abc = "abc".getBytes(StandardCharsets.US_ASCII);
        MessageDigest nd = MessageDigest.getInstance("SHA-256", "ND");
        assertEquals("ND", nd.getProvider().getName());
        assertArrayEquals(MessageDigest.getInstance("SHA-256", "SUN").digest(abc), nd.digest(abc));

        byte[] data = Hsm.bytes(1000);
        // The 1000 bytes go in as 10, then 1, then 989, so split updates must give the same digest
        // as one call.
        nd.update(data, 0, 10);
        nd.update(data[10]);
        nd.update(data, 11, 989);
        assertArrayEquals(MessageDigest.getInstance("SHA-256", "SUN").digest(data), nd.digest());

        nd.update(data);
        // reset discards the pending data. The last digest() has no input, so it must equal the
        // digest of empty input, which shows that digest(abc) left the object reset.
        nd.reset();
        assertArrayEquals(MessageDigest.getInstance("SHA-256", "SUN").digest(abc), nd.digest(abc));
        assertArrayEquals(MessageDigest.getInstance("SHA-256", "SUN").digest(), nd.digest());
    }

    @Test
    void everyDigestAndAliasEqualsSun() throws Exception {
        byte[] data = Hsm.bytes(300);
        // Each pair is the provider's name and the SUN name for the same algorithm, for example
        // "SHA" and "SHA-1".
        String[][] names = {{"MD5", "MD5"}, {"SHA", "SHA-1"}, {"SHA1", "SHA-1"}, {"SHA-1", "SHA-1"},
                {"SHA2-256", "SHA-256"}, {"SHA384", "SHA-384"}, {"SHA-384", "SHA-384"}, {"SHA-512", "SHA-512"}};
        for (String[] name : names) {
            MessageDigest nd = MessageDigest.getInstance(name[0], "ND");
            MessageDigest sun = MessageDigest.getInstance(name[1], "SUN");
            assertEquals(sun.getDigestLength(), nd.getDigestLength(), name[0]);
            assertArrayEquals(sun.digest(data), nd.digest(data), name[0]);
        }
    }
}
