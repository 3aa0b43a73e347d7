/*
 * Checks the provider's secret key generation, key translation, HMAC and CMAC against SunJCE and
 * Bouncy Castle. The reference implementations get key bytes through getEncoded, so these tests
 * need the configuration's exportable-symmetric-keys setting to be true. The key generator test
 * sets it to false only for one key and sets it back in a finally block.
 */
package br.com.teldalin.provider.netdfence;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.ProviderException;
import java.util.HexFormat;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SecretKeyMacTest {

    @BeforeAll
    static void register() {
        Hsm.register();
    }

    @Test
    void keyGeneratorsFollowInitSizeAndExport() throws Exception {
        // Each row is algorithm, init size in bits, and expected encoded length in bytes; for
        // example DES at 64 bits gives 8 bytes and DESede at 112 gives 16.
        String[][] sizes = {{"DES", "64", "8"}, {"DESede", "112", "16"}, {"DESede", "192", "24"},
                {"DESX", "192", "24"}, {"AES", "128", "16"}, {"AES", "192", "24"}, {"AES", "256", "32"},
                {"RC4", "128", "16"}, {"HmacMD5", "128", "16"}, {"HmacSHA1", "160", "20"},
                {"HmacSHA256", "256", "32"}, {"HmacSHA384", "384", "48"}, {"HmacSHA512", "512", "64"}};
        for (String[] size : sizes) {
            KeyGenerator generator = KeyGenerator.getInstance(size[0], "ND");
            generator.init(Integer.parseInt(size[1]));
            SecretKey key = generator.generateKey();
            assertTrue(key instanceof ND_SymKey, size[0]);
            assertEquals(size[0], key.getAlgorithm());
            assertEquals(Integer.parseInt(size[2]), key.getEncoded().length, size[0] + " " + size[1]);
        }
        KeyGenerator aes = KeyGenerator.getInstance("AES", "ND");
        // Sizes the algorithm doesn't allow throw InvalidParameterException from init.
        assertThrows(InvalidParameterException.class, () -> aes.init(64));
        KeyGenerator des = KeyGenerator.getInstance("DES", "ND");
        assertThrows(InvalidParameterException.class, () -> des.init(128));

        ConfigurationBag cfg = ConfigurationBag.getInstance();
        // The finally block restores the setting even if generation fails, so no later test gets
        // keys it cannot export. The key made here stays non-exportable, and getEncoded reports
        // D_ERR_OBJ_NOT_EXPORTABLE.
        cfg.setCreateExportableSymKeys(false);
        SecretKey locked;
        try {
            locked = KeyGenerator.getInstance("AES", "ND").generateKey();
        } finally {
            cfg.setCreateExportableSymKeys(true);
        }
        ProviderException refused = assertThrows(ProviderException.class, locked::getEncoded);
        assertTrue(refused.getMessage().contains("D_ERR_OBJ_NOT_EXPORTABLE"), refused.getMessage());
    }

    @Test
    void secretKeyFactoryTranslatesPlainKeysIntoTheHsm() throws Exception {
        String[][] keys = {{"DES", "8"}, {"DESede", "16"}, {"DESede", "24"}, {"DESX", "24"}, {"AES", "32"}, {"RC4", "16"}};
        for (String[] spec : keys) {
            byte[] bytes = Hsm.bytes(Integer.parseInt(spec[1]));
            // translateKey imports raw bytes into the HSM, and exporting returns the same bytes; a
            // 20-byte AES key is refused with InvalidKeyException.
            SecretKey key = SecretKeyFactory.getInstance(spec[0], "ND").translateKey(new SecretKeySpec(bytes, spec[0]));
            assertTrue(key instanceof ND_SymKey, spec[0]);
            assertArrayEquals(bytes, key.getEncoded(), spec[0]);
        }
        SecretKeyFactory aes = SecretKeyFactory.getInstance("AES", "ND");
        assertThrows(InvalidKeyException.class, () -> aes.translateKey(new SecretKeySpec(Hsm.bytes(20), "AES")));
    }

    @Test
    void hmacEqualsSunJceWithHsmAndPlainKeys() throws Exception {
        String[][] macs = {{"HmacMD5", "16"}, {"HmacSHA1", "20"}, {"HmacSHA256", "32"}, {"HmacSHA384", "48"}, {"HmacSHA512", "64"}};
        byte[] data = Hsm.bytes(500);
        for (String[] spec : macs) {
            SecretKey hsmKey = KeyGenerator.getInstance(spec[0], "ND").generateKey();
            SecretKeySpec plain = new SecretKeySpec(Hsm.bytes(Integer.parseInt(spec[1])), spec[0]);
            // Each MAC runs with an HSM-generated key and with a plain SecretKeySpec, and SunJCE
            // gets the same key bytes through getEncoded.
            for (SecretKey key : new SecretKey[] {hsmKey, plain}) {
                Mac nd = Mac.getInstance(spec[0], "ND");
                nd.init(key);
                // The 500 bytes are fed as 100, 1 and 399.
                nd.update(data, 0, 100);
                nd.update(data[100]);
                nd.update(data, 101, 399);
                Mac sun = Mac.getInstance(spec[0], "SunJCE");
                sun.init(new SecretKeySpec(key.getEncoded(), spec[0]));
                byte[] expected = sun.doFinal(data);
                assertArrayEquals(expected, nd.doFinal(), spec[0]);
                assertEquals(expected.length, nd.getMacLength());
                // doFinal reset the MAC for the next message
                assertArrayEquals(expected, nd.doFinal(data), spec[0]);
            }
        }
    }

    @Test
    void macRefusesWrongSizeAndWrongAlgorithmKeys() throws Exception {
        Mac sha256 = Mac.getInstance("HmacSHA256", "ND");
        // Refused: a 20-byte key for HmacSHA256 and a key generated for HmacSHA1. doFinal before
        // init throws IllegalStateException.
        assertThrows(InvalidKeyException.class, () -> sha256.init(new SecretKeySpec(Hsm.bytes(20), "HmacSHA256")));
        SecretKey sha1Key = KeyGenerator.getInstance("HmacSHA1", "ND").generateKey();
        assertThrows(InvalidKeyException.class, () -> sha256.init(sha1Key));
        assertThrows(IllegalStateException.class, () -> Mac.getInstance("HmacSHA1", "ND").doFinal());
    }

    @Test
    void cmacEqualsBouncyCastleAndRfc4493() throws Exception {
        // RFC 4493, example 2 (16 bytes) and 4 (64 bytes)
        HexFormat hex = HexFormat.of();
        byte[] key = hex.parseHex("2b7e151628aed2a6abf7158809cf4f3c");
        byte[] message = hex.parseHex("6bc1bee22e409f96e93d7e117393172aae2d8a571e03ac9c9eb76fac45af8e51"
                + "30c81c46a35ce411e5fbc1191a0a52eff69f2445df4f9b17ad2b417be66c3710");
        Mac aes = Mac.getInstance("AESCMAC", "ND");
        aes.init(new SecretKeySpec(key, "AES"));
        // The first tag covers only the first 16 bytes. doFinal then resets the Mac, so the next
        // call covers all 64 bytes.
        aes.update(message, 0, 16);
        assertEquals("070a16b46b4d4144f79bdd9dd04a287c", hex.formatHex(aes.doFinal()));
        assertEquals("51f0bebf7e3b9d92fc49741779363cfe", hex.formatHex(aes.doFinal(message)));

        SecretKey desede = KeyGenerator.getInstance("DESede", "ND").generateKey();
        Mac nd = Mac.getInstance("DESedeCMAC", "ND");
        nd.init(desede);
        CMac bc = new CMac(new DESedeEngine());
        bc.init(new KeyParameter(desede.getEncoded()));
        // 50 bytes is not a multiple of the 8-byte DESede block, so the last block is partial; the
        // tag is one block, 8 bytes.
        bc.update(message, 0, 50);
        byte[] expected = new byte[8];
        bc.doFinal(expected, 0);
        assertArrayEquals(expected, nd.doFinal(java.util.Arrays.copyOf(message, 50)));

        SecretKey hsmAes = KeyGenerator.getInstance("AES", "ND").generateKey();
        // The same Mac is initialised again with an HSM-generated AES key and checked against
        // Bouncy Castle using its exported bytes.
        aes.init(hsmAes);
        CMac bcAes = new CMac(AESEngine.newInstance());
        bcAes.init(new KeyParameter(hsmAes.getEncoded()));
        bcAes.update(message, 0, message.length);
        byte[] expectedAes = new byte[16];
        bcAes.doFinal(expectedAes, 0);
        assertArrayEquals(expectedAes, aes.doFinal(message));
    }
}
