/*
 * Exercises the provider's shared configuration, session opening and logging against the HSM. All
 * tests share the ConfigurationBag singleton. A test that loads another file relies on reload() to
 * clear the user system property and load the default configuration again, or later tests would
 * see that file's settings. write() creates property files in a JUnit temp directory. Logging is
 * checked by starting the Example class in a separate JVM, so its logger is set up only from the
 * given file and environment.
 */
package br.com.teldalin.provider.netdfence;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.teldalin.TacAccessToken;

import com.ixreza.common.ConfigHelper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.security.ProviderException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigSessionLogTest {

    /**
     * JUnit creates a fresh directory for each test and removes it afterwards; both write() files
     * and the saved file live here.
     */
    @TempDir
    Path dir;

    /**
     * Runs once before any test so the "ND" lookups below find the provider.
     */
    @BeforeAll
    static void register() {
        Hsm.register();
    }

    /** Puts back the tests' own configuration. */
    @AfterEach
    void reload() throws Exception {
        // Clearing must come before Load: a system user property overrides the file's user (see
        // the propertyuser assertion), so leaving it set would leak into the reloaded
        // configuration.
        System.clearProperty("dinamo.hsm.jca.user");
        ConfigurationBag.getInstance().Load();
    }

    /**
     * Fixed user, 16-byte key and expiration, so every call returns the same bytes and they can be
     * compared after a load and save round trip.
     */
    static byte[] token() throws Exception {
        TacAccessToken token = new TacAccessToken();
        token.setStrUserName("tokenuser");
        token.setKey(new byte[] {-5, -1, -2, 62, 63, -1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9});
        token.setExpiration(1234567L);
        return token.getFullAToken();
    }

    Path write(String... lines) throws Exception {
        // nanoTime in the name gives separate calls separate files in the same directory.
        Path file = dir.resolve("hsm" + System.nanoTime() + ".properties");
        Files.write(file, List.of(lines));
        return file;
    }

    @Test
    void loadReadsTheFileAndSavesItBack() throws Exception {
        byte[] token = token();
        // Every option is set. The TLS value " TRUE " carries spaces and upper case, and
        // exp.subjectpubkey is "yes", so these lines exercise value parsing: TLS comes out
        // disabled, while "yes" does not count as true.
        Path file = write("dinamo.hsm.jca.ip=127.0.0.1", "dinamo.hsm.jca.user=fileuser", "dinamo.hsm.jca.pwd=filepwd",
                "dinamo.hsm.jca.atoken=" + Base64.getEncoder().encodeToString(token), "dinamo.hsm.jca.log.level=2",
                "dinamo.hsm.jca.log.path=target/other.log", "dinamo.hsm.jca.disable.tls= TRUE ",
                "dinamo.hsm.jca.exportable.symkey=false", "dinamo.hsm.jca.exportable.asymkey=true",
                "dinamo.hsm.jca.bypass.lb=true", "dinamo.hsm.jca.exp.subjectpubkey=yes");
        ConfigurationBag cfg = ConfigurationBag.getInstance();
        // Set before Load, so the following assertions show this property wins over the file's
        // "fileuser".
        System.setProperty("dinamo.hsm.jca.user", "propertyuser");
        cfg.Load(file.toString());
        assertTrue(cfg.isLoaded());
        assertEquals("127.0.0.1", cfg.getAddress());
        assertTrue(cfg.isAddressDefined());
        assertEquals("propertyuser", cfg.getUser());
        assertEquals("filepwd", cfg.getPassword());
        assertArrayEquals(token, cfg.getAccessToken());
        assertTrue(cfg.isUseAccessToken());
        assertEquals(2, cfg.getLogLevel());
        assertEquals("target/other.log", cfg.getLogFile());
        assertFalse(cfg.isUseTls());
        assertFalse(cfg.isCreateExportableSymKeys());
        assertTrue(cfg.isCreateExportableAsymKeys());
        assertTrue(cfg.isBypassLoadBalance());
        assertFalse(cfg.isExportSubjectPublicKey());

        Path saved = dir.resolve("saved.properties");
        // The token is saved URL-safe Base64, and the assertNotEquals shows that for this token
        // the two encodings differ. The reload below therefore shows that load accepts the
        // URL-safe form too.
        cfg.saveToPropertiesFile(saved.toString());
        Properties written = ConfigHelper.GetProperties(saved.toString());
        assertEquals(Base64.getUrlEncoder().encodeToString(token), written.getProperty("dinamo.hsm.jca.atoken"));
        assertNotEquals(Base64.getEncoder().encodeToString(token), written.getProperty("dinamo.hsm.jca.atoken"));
        System.clearProperty("dinamo.hsm.jca.user");
        cfg.setPropertiesFile(saved.toString());
        // The user stays "propertyuser" even with the property cleared, so the save wrote the
        // effective user, not the one the first file held.
        cfg.Load();
        assertEquals("propertyuser", cfg.getUser());
        assertArrayEquals(token, cfg.getAccessToken());
        assertEquals(2, cfg.getLogLevel());
        assertFalse(cfg.isUseTls());
        assertTrue(cfg.isBypassLoadBalance());

        Properties file2 = new Properties();
        file2.setProperty("some.key", "from-file");
        // The file value wins over the environment variable. Null properties fall back to the
        // variable. With a non-numeric file value and an absent variable, getIntValue returns the
        // default 7.
        assertEquals("from-file", ConfigHelper.getValue(file2, "some.key", "PATH"));
        assertEquals(System.getenv("PATH"), ConfigHelper.getValue(null, "some.key", "PATH"));
        assertEquals(7, ConfigHelper.getIntValue(file2, "some.key", "NO_SUCH_VARIABLE_HERE", 7));
    }

    @Test
    void sessionsOpenWithPasswordTokenOrKeyConnectionParams() throws Exception {
        // Opened with the default configuration, then with only an access token, then with only a
        // host; isWinCredentials is true when no user or password was set.
        new NDSession().Dispose();
        ND_ConnectionParams byToken = new ND_ConnectionParams();
        byToken.setAccessToken(token());
        new NDSession(byToken).Dispose();
        ND_ConnectionParams hostOnly = new ND_ConnectionParams();
        hostOnly.setStrIP("127.0.0.1");
        assertTrue(hostOnly.isWinCredentials());
        new NDSession(hostOnly).Dispose();

        ND_ConnectionParams byUser = new ND_ConnectionParams();
        byUser.setStrUser("keyuser");
        byUser.setStrPassword("keypwd");
        byUser.setStrIP("127.0.0.1");
        // The key is generated over the byUser connection rather than the configured one. Its
        // 16-byte encoded form shows it was created and can be exported.
        ND_SymKey key = new ND_SymKey(null, 7, 0, null, ND_SymKey.GENERATE_NEW_KEY, byUser);
        assertEquals(16, key.getEncoded().length);

        // Without an address, both a direct session and a key pair generation through the provider
        // fail with D_CONNECT_FAILED; reload() restores the configuration afterwards.
        ConfigurationBag.getInstance().Load(write("dinamo.hsm.jca.user=nohost", "dinamo.hsm.jca.pwd=pwd").toString());
        ProviderException noHost = assertThrows(ProviderException.class, NDSession::new);
        assertTrue(noHost.getMessage().contains("D_CONNECT_FAILED"), noHost.getMessage());
        noHost = assertThrows(ProviderException.class, () -> KeyPairGenerator.getInstance("RSA", "ND").generateKeyPair());
        assertTrue(noHost.getMessage().contains("D_CONNECT_FAILED"), noHost.getMessage());
    }

    /** Runs the example in a JVM of its own, with the given configuration and environment. */
    static String runExample(Path config, String... environment) throws Exception {
        // Same java binary, library path and class path as the test JVM; the configuration file is
        // passed through the dinamo.hsm.config.file property, and "abc" is the program argument.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djava.library.path=" + System.getProperty("java.library.path"), "-Ddinamo.hsm.config.file=" + config,
                "-cp", System.getProperty("java.class.path"), "Example", "abc"));
        ProcessBuilder builder = new ProcessBuilder(command);
        // environment holds name, value pairs, so it needs an even length; for example
        // ("HSM_LOG_DIR", "stdout") sets one variable.
        for (int i = 0; i < environment.length; i += 2) {
            builder.environment().put(environment[i], environment[i + 1]);
        }
        Process process = builder.start();
        // Only standard output is read. The exit code is asserted with that output as the failure
        // message.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor(), output);
        return output;
    }

    @Test
    void logWritesToItsFileAtItsLevelOrToStdout() throws Exception {
        Path log = dir.resolve("info.log");
        // Level 1 writes info lines (" I [ND] ") to the given file but no debug lines (" D [").
        Path config = write("dinamo.hsm.jca.ip=127.0.0.1", "dinamo.hsm.jca.user=u", "dinamo.hsm.jca.pwd=p",
                "dinamo.hsm.jca.log.level=1", "dinamo.hsm.jca.log.path=" + log);
        runExample(config);
        String lines = Files.readString(log);
        assertTrue(lines.contains(" I [ND] "), lines);
        assertTrue(lines.contains("JNI Binary version: 4.16.0.0 (HSM stand-in)"), lines);
        assertFalse(lines.contains(" D ["), lines);

        // With HSM_LOG_DIR set to "stdout", the log comes back on standard output and includes
        // debug lines, although the same file gives level 1.
        String stdout = runExample(config, "HSM_LOG_DIR", "stdout");
        assertTrue(stdout.contains(" D [BaseHash.InitHash] "), stdout);
    }
}
