/*
 * Shared test helpers. They register the provider, make repeatable byte arrays, and build a root
 * and leaf certificate chain once with the JDK's keytool. The chain is cached in a static field,
 * and chain() is synchronized, so concurrent callers wait for a single build.
 */
package br.com.teldalin.provider.netdfence;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

/** Registers the ND provider once for the tests, as a user would, and makes test data. */
final class Hsm {

    /**
     * Null until the first chain() call, then reused by every later call.
     */
    private static Certificate[] chain;

    private Hsm() {
    }

    static void register() {
        // The check lets every test class call this from @BeforeAll, while the provider is still
        // added only once.
        if (Security.getProvider("ND") == null) {
            Security.addProvider(new ND());
        }
    }

    static byte[] bytes(int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            // Each byte is i * 7 + 3 cut to 8 bits, so bytes(3) is {3, 10, 17}, and i = 36 gives
            // 255, which is stored as -1.
            b[i] = (byte) (i * 7 + 3);
        }
        return b;
    }

    /** A leaf certificate and the root that issued it, made once by keytool. */
    static synchronized Certificate[] chain() throws Exception {
        if (chain == null) {
            Path dir = Files.createTempDirectory("nd-chain");
            String store = dir.resolve("chain.p12").toString();
            String csr = dir.resolve("leaf.csr").toString();
            String cer = dir.resolve("leaf.cer").toString();
            // "bc:c" marks root as a CA so it may sign. The leaf's request is then signed by root
            // with -gencert, giving a leaf certificate issued by root.
            keytool("-genkeypair", "-alias", "root", "-keyalg", "RSA", "-dname", "CN=Test Root", "-ext", "bc:c", "-keystore", store);
            keytool("-genkeypair", "-alias", "leaf", "-keyalg", "RSA", "-dname", "CN=Test Leaf", "-keystore", store);
            keytool("-certreq", "-alias", "leaf", "-file", csr, "-keystore", store);
            keytool("-gencert", "-alias", "root", "-infile", csr, "-outfile", cer, "-keystore", store);
            KeyStore p12 = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(store)) {
                p12.load(in, "changeit".toCharArray());
            }
            try (FileInputStream in = new FileInputStream(cer)) {
                // Order is leaf first, then its issuer.
                chain = new Certificate[] {CertificateFactory.getInstance("X.509").generateCertificate(in), p12.getCertificate("root")};
            }
        }
        // A copy of the array, so callers can change it without changing the cached chain.
        return chain.clone();
    }

    private static void keytool(String... args) throws Exception {
        // Five extra slots: one for the keytool path in front, four for the store password and
        // validity options appended after args.
        String[] command = new String[args.length + 5];
        command[0] = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        System.arraycopy(args, 0, command, 1, args.length);
        System.arraycopy(new String[] {"-storepass", "changeit", "-validity", "2"}, 0, command, args.length + 1, 4);
        // Error output is merged into standard output, so a failing keytool's message appears in
        // the assertion.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(0, process.waitFor(), output);
    }
}
