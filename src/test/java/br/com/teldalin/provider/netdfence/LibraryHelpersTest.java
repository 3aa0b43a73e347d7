/*
 * Tests the helper classes used with the provider. It covers access token encoding and parsing,
 * exceptions that turn library error codes into names and SPB numbers, reading certificates from a
 * PKCS#7 bundle, loading a JNI library found on the class path, and the smart card TerminalFactory
 * the provider registers.
 */
package br.com.teldalin.provider.netdfence;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import br.com.teldalin.TacAccessToken;
import br.com.teldalin.TacException;
import br.com.teldalin.TacSPBException;

import com.ixreza.common.CertificateUtils;
import com.ixreza.utils.JniLoader;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.List;

import javax.smartcardio.CardTerminal;
import javax.smartcardio.TerminalFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LibraryHelpersTest {

    @BeforeAll
    static void register() {
        Hsm.register();
    }

    @Test
    void accessTokensBuildAndParse() throws Exception {
        TacAccessToken token = new TacAccessToken();
        token.setStrUserName("administrator");
        // The second name replaces the first, so the parsed token reads "operator".
        token.setStrUserName("operator");
        token.setKey(Hsm.bytes(16));
        token.setExpiration(0x0102030405060708L);
        byte[] full = token.getFullAToken();
        // The full token is 40 bytes. getAToken gives a form without the expiration, which parses
        // back with expiration 0.
        assertEquals(40, full.length);

        TacAccessToken parsed = new TacAccessToken(full);
        assertEquals("operator", parsed.getStrUserName());
        assertArrayEquals(Hsm.bytes(16), parsed.getKey());
        assertEquals(0x0102030405060708L, parsed.getExpiration());
        TacAccessToken shortToken = new TacAccessToken(token.getAToken());
        assertEquals("operator", shortToken.getStrUserName());
        assertEquals(0, shortToken.getExpiration());

        // Refused: a 33-byte token, a 17-character user name and a 15-byte key.
        assertThrows(TacException.class, () -> new TacAccessToken(new byte[33]));
        assertThrows(TacException.class, () -> token.setStrUserName("a-user-name-of-17"));
        assertThrows(TacException.class, () -> token.setKey(new byte[15]));
    }

    @Test
    void exceptionsCarryTheLibrarysErrorText() {
        TacException e = new TacException("Open key", 5004);
        // The message is "<text>. Error: <name>(<code>)", or just "<name>(<code>)" without text.
        assertEquals("Open key. Error: D_ERR_CANNOT_OPEN_OBJ(5004)", e.getMessage());
        assertEquals("D_ERR_CANNOT_OPEN_OBJ", e.getErrorString());
        assertEquals(5004, e.getErrorNumber());
        assertEquals("D_INVALID_PADDING(1013)", new TacException(1013).getMessage());

        // Each library code converts to an SPB number, for example 5004 to 9912, with the text
        // playing no part in the mapping.
        assertEquals(9917, new TacSPBException(5037).getErrorSPBNumber());
        assertEquals(9912, new TacSPBException("SPB", 5004).getErrorSPBNumber());
        assertEquals(9918, new TacSPBException(1234).getErrorSPBNumber());
        assertEquals(9961, new TacSPBException(5594).getErrorSPBNumber());
    }

    @Test
    void p7bBundlesGiveTheirCertificates() throws Exception {
        List<Certificate> chain = Arrays.asList(Hsm.chain());
        byte[] p7b = CertificateFactory.getInstance("X.509").generateCertPath(chain).getEncoded("PKCS7");
        // The two certificates come back, in any order since only containsAll is checked; an empty
        // input gives null.
        Certificate[] certificates = CertificateUtils.convertP7bToCertificates(p7b);
        assertEquals(2, certificates.length);
        assertTrue(Arrays.asList(certificates).containsAll(chain));
        assertNull(CertificateUtils.convertP7bToCertificates(new byte[0]));
    }

    @Test
    void jniLoaderLoadsALibraryFromTheClasspathAndDropsItsCopy() throws Exception {
        String subPath = JniLoader.getLibSubPath();
        // assumeTrue skips, rather than fails, the test when this machine has no native
        // sub-folder.
        assumeTrue(subPath != null, "no /NATIVE folder for this machine");
        Path classes = Path.of(LibraryHelpersTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // Copies of the test JVM's JNI library under two new names go into NATIVE/<subPath> in the
        // classes directory, where the loader looks for them on the class path.
        Path folder = Files.createDirectories(classes.resolve("NATIVE/" + subPath));
        Path library = Path.of(System.getProperty("java.library.path"), System.mapLibraryName("tacndjavalib"));
        Files.copy(library, folder.resolve(System.mapLibraryName("jniloadertest")), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(library, folder.resolve(System.mapLibraryName("jniloadertest2")), StandardCopyOption.REPLACE_EXISTING);
        File tmp = new File(System.getProperty("java.io.tmpdir"));
        // The temp directory listing before loading lets the loop below check that any new
        // "dinamo-native-libs" entry was removed after loading.
        List<String> before = Arrays.asList(tmp.list());

        // An empty array and null both mean no dependencies.
        assertTrue(JniLoader.loadJarLibraryWithDependencies(subPath, "jniloadertest", new String[0]));
        assertTrue(JniLoader.loadJarLibraryWithDependencies(subPath, "jniloadertest2", null));
        for (String name : tmp.list()) {
            assertFalse(name.startsWith("dinamo-native-libs") && !before.contains(name), name);
        }
        // A missing library or a missing dependency yields false rather than an exception.
        assertFalse(JniLoader.loadJarLibraryWithDependencies(subPath, "nosuchlibrary", null));
        assertFalse(JniLoader.loadJarLibraryWithDependencies(subPath, "tacndjavalib", new String[] {"nosuchdependency"}));
    }

    @Test
    void terminalFactoryListsTheHsmTerminal() throws Exception {
        // The "Dinamo" factory type with null parameters lists exactly one terminal, named
        // "Dinamo", with no card present.
        List<CardTerminal> terminals = TerminalFactory.getInstance("Dinamo", null, "ND").terminals().list();
        assertEquals(1, terminals.size());
        assertEquals("Dinamo", terminals.get(0).getName());
        assertFalse(terminals.get(0).isCardPresent());
    }
}
