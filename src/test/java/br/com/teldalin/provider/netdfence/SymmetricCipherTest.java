/*
 * Checks the ND provider's symmetric ciphers against SunJCE. For each algorithm, mode and padding,
 * a reference ciphertext is computed from the same key bytes, by SunJCE or, for DESX, by hand. ND
 * must produce that ciphertext and decrypt it back. Data reaches ND in uneven update calls through
 * pieces, through a CipherOutputStream, or through the output-buffer overloads, so block buffering
 * across calls is exercised. Further tests cover empty input, partial blocks, bad padding, short
 * buffers and IVs, re-initialisation after a failure, and plain SecretKeySpec keys next to keys
 * made by ND.
 */
package br.com.teldalin.provider.netdfence;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.ProviderException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SymmetricCipherTest {

    /**
     * Runs once before all tests, ahead of every lookup below that names the provider ND.
     */
    @BeforeAll
    static void register() {
        Hsm.register();
    }

    /** Runs data through the cipher in update calls of odd sizes, then doFinal. */
    static byte[] pieces(Cipher cipher, byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // These are cut points, not lengths. With 77 bytes the updates take 5, 8, 16, 1 and 31
        // bytes and doFinal the last 16. A cut at or past the end is skipped, so 41 bytes give
        // updates up to 30 and a doFinal of 11. The 1-byte and odd-length calls leave partial
        // blocks buffered between calls.
        int[] cuts = {5, 13, 29, 30, 61};
        int done = 0;
        for (int cut : cuts) {
            if (cut < data.length) {
                byte[] part = cipher.update(data, done, cut - done);
                // update may return null when a call yields no output, as while less than a block
                // is buffered; writing an empty array then leaves the stream unchanged.
                out.write(part == null ? new byte[0] : part);
                done = cut;
            }
        }
        // Because a cut must be strictly below the length, doFinal always gets at least one byte
        // of any non-empty input.
        byte[] last = cipher.doFinal(data, done, data.length - done);
        out.write(last == null ? new byte[0] : last);
        return out.toByteArray();
    }

    static SecretKey generate(String alg, int bits) throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance(alg, "ND");
        generator.init(bits);
        return generator.generateKey();
    }

    /** SunJCE's cipher for the same key bytes; two-key DESede becomes k1 k2 k1. */
    static Cipher sunJce(String transformation, byte[] key, int mode, byte[] iv) throws Exception {
        String alg = transformation.split("/")[0];
        // SunJCE takes a 24-byte DESede key here. The 16-byte key is grown to 24 and its first 8
        // bytes are copied to positions 16 to 23, so k1 k2 becomes k1 k2 k1.
        if (key.length == 16 && alg.equals("DESede")) {
            key = Arrays.copyOf(key, 24);
            System.arraycopy(key, 0, key, 16, 8);
        }
        Cipher cipher = Cipher.getInstance(transformation, "SunJCE");
        // ECB and ARCFOUR take no IV and are initialised from the key alone.
        if (iv == null) {
            cipher.init(mode, new SecretKeySpec(key, alg));
        } else {
            cipher.init(mode, new SecretKeySpec(key, alg), new IvParameterSpec(iv));
        }
        return cipher;
    }

    @Test
    void blockCiphersEqualSunJceInEveryModeAndPadding() throws Exception {
        // The last key is plain AES bytes turned into an ND key by translateKey, so a translated
        // key is checked alongside the generated ones.
        SecretKey[] keys = {generate("AES", 128), generate("AES", 192), generate("AES", 256), generate("DES", 64),
                generate("DESede", 112), generate("DESede", 168),
                SecretKeyFactory.getInstance("AES", "ND").translateKey(new SecretKeySpec(Hsm.bytes(16), "AES"))};
        byte[] data = Hsm.bytes(77);
        for (SecretKey key : keys) {
            String alg = key.getAlgorithm();
            int block = alg.equals("AES") ? 16 : 8;
            byte[] iv = Arrays.copyOf(Hsm.bytes(block + 1), block);
            // 64 bytes make whole 8- and 16-byte blocks, as NoPadding needs.
            byte[] whole = Arrays.copyOf(data, 64);
            // This is zero padding done by hand for SunJCE. For AES, 77 / 16 = 4, plus one, times
            // 16 gives 80; for DES, 77 / 8 = 9, plus one, times 8 also gives 80.
            byte[] zeroPadded = Arrays.copyOf(data, (data.length / block + 1) * block);
            // Each row holds the ND mode and padding, the IV (null for ECB), the plaintext given
            // to ND and the plaintext given to SunJCE.
            Object[][] cases = {{"CBC/PKCS5Padding", iv, data, data}, {"ECB/PKCS5Padding", null, data, data},
                    {"CBC/NoPadding", iv, whole, whole}, {"ECB/NoPadding", null, whole, whole},
                    {"CBC/ZeroPadding", iv, data, zeroPadded}};
            for (Object[] c : cases) {
                String mode = (String) c[0];
                byte[] ivBytes = (byte[]) c[1];
                byte[] plain = (byte[]) c[2];
                // SunJCE is run with NoPadding over the copy padded above, which is what ND's
                // ZeroPadding must produce.
                String sunMode = mode.replace("ZeroPadding", "NoPadding");
                byte[] expected = sunJce(alg + "/" + sunMode, key.getEncoded(), Cipher.ENCRYPT_MODE, ivBytes).doFinal((byte[]) c[3]);

                Cipher nd = Cipher.getInstance(alg + "/" + mode, "ND");
                if (ivBytes == null) {
                    nd.init(Cipher.ENCRYPT_MODE, key);
                } else {
                    nd.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(ivBytes));
                }
                assertArrayEquals(expected, pieces(nd, plain), alg + " " + key.getEncoded().length + " " + mode);

                // The same Cipher object is re-initialised for decryption, so no state from the
                // encryption may carry over.
                if (ivBytes == null) {
                    nd.init(Cipher.DECRYPT_MODE, key);
                } else {
                    nd.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ivBytes));
                }
                // For ZeroPadding the expected plaintext is the 77 bytes, so ND must drop the 3
                // zero bytes it appended.
                assertArrayEquals(plain, pieces(nd, expected), alg + " " + mode + " decrypt");
            }
        }
    }

    @Test
    void desxEqualsDesWithWhitening() throws Exception {
        SecretKey key = generate("DESX", 192);
        // The 24 key bytes are used as follows: bytes 0 to 7 are the DES key, 8 to 15 are XORed
        // into each block before DES, and 16 to 23 are XORed into its output.
        byte[] k = key.getEncoded();
        byte[] iv = Hsm.bytes(8);
        byte[] data = Hsm.bytes(45);
        // PKCS#5 padding by hand: 45 bytes need 3 more to reach 48, each of value 3.
        byte[] padded = Arrays.copyOf(data, 48);
        Arrays.fill(padded, 45, 48, (byte) 3);
        Cipher des = sunJce("DES/ECB/NoPadding", Arrays.copyOf(k, 8), Cipher.ENCRYPT_MODE, null);
        byte[] expected = new byte[48];
        byte[] chain = iv;
        // This is CBC by hand over 6 blocks. Each block is XORed with the previous ciphertext (the
        // IV at first) and with the input whitening, run through DES, then XORed with the output
        // whitening. That result chains into the next block.
        for (int i = 0; i < 48; i += 8) {
            byte[] x = new byte[8];
            for (int j = 0; j < 8; j++) {
                x[j] = (byte) (padded[i + j] ^ chain[j] ^ k[8 + j]);
            }
            byte[] y = des.doFinal(x);
            for (int j = 0; j < 8; j++) {
                y[j] ^= k[16 + j];
            }
            System.arraycopy(y, 0, expected, i, 8);
            chain = y;
        }
        Cipher nd = Cipher.getInstance("DESX/CBC/PKCS5Padding", "ND");
        nd.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        assertArrayEquals(expected, pieces(nd, data));
        nd.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        assertArrayEquals(data, pieces(nd, expected));
    }

    @Test
    void rc4EqualsArcfour() throws Exception {
        SecretKey key = generate("RC4", 128);
        byte[] data = Hsm.bytes(100);
        // SunJCE names RC4 ARCFOUR.
        byte[] expected = sunJce("ARCFOUR", key.getEncoded(), Cipher.ENCRYPT_MODE, null).doFinal(data);
        Cipher nd = Cipher.getInstance("RC4", "ND");
        nd.init(Cipher.ENCRYPT_MODE, key);
        assertArrayEquals(expected, pieces(nd, data));
        nd.init(Cipher.DECRYPT_MODE, key);
        assertArrayEquals(data, pieces(nd, expected));

        // ND also accepts RC4 with an ECB/NoPadding suffix. Init restarts the keystream, so 41
        // bytes encrypt to the first 41 bytes of expected.
        Cipher noPadding = Cipher.getInstance("RC4/ECB/NoPadding", "ND");
        noPadding.init(Cipher.ENCRYPT_MODE, key);
        assertArrayEquals(Arrays.copyOf(expected, 41), noPadding.doFinal(data, 0, 41));
    }

    @Test
    void outputBufferCallsEqualSunJce() throws Exception {
        SecretKey key = generate("AES", 128);
        byte[] iv = Hsm.bytes(16);
        byte[] data = Hsm.bytes(41);
        byte[] expected = sunJce("AES/CBC/PKCS5Padding", key.getEncoded(), Cipher.ENCRYPT_MODE, iv).doFinal(data);
        Cipher nd = Cipher.getInstance("AES/CBC/PKCS5Padding", "ND");
        nd.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        // The 41 bytes go in as five 7-byte writes and one 6-byte write. Closing the stream calls
        // doFinal, which appends the padding and yields 48 bytes.
        try (CipherOutputStream stream = new CipherOutputStream(sink, nd)) {
            for (int i = 0; i < data.length; i += 7) {
                stream.write(data, i, Math.min(7, data.length - i));
            }
        }
        assertArrayEquals(expected, sink.toByteArray());

        // Re-init restarts CBC from the same IV, so the same 48 bytes are expected.
        nd.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] out = new byte[64];
        int n = 0;
        for (int i = 0; i < data.length; i += 5) {
            // Each update writes at offset n and returns how many bytes it wrote, which may be 0
            // while a block is incomplete. The 64-byte buffer has room for the 48 produced.
            n += nd.update(data, i, Math.min(5, data.length - i), out, n);
        }
        n += nd.doFinal(out, n);
        assertArrayEquals(expected, Arrays.copyOf(out, n));
    }

    @Test
    void emptyMessageGivesOnePaddingBlock() throws Exception {
        SecretKey key = generate("AES", 128);
        byte[] iv = Hsm.bytes(16);
        Cipher nd = Cipher.getInstance("AES/CBC/PKCS5Padding", "ND");
        nd.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        // With PKCS#5 padding, an empty message still encrypts to one full block of padding.
        byte[] expected = sunJce("AES/CBC/PKCS5Padding", key.getEncoded(), Cipher.ENCRYPT_MODE, iv).doFinal();
        assertArrayEquals(expected, nd.doFinal());
        nd.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        ByteArrayOutputStream closed = new ByteArrayOutputStream();
        // Closing a CipherOutputStream that saw no writes must still emit that block.
        new CipherOutputStream(closed, nd).close();
        assertArrayEquals(expected, closed.toByteArray());
    }

    @Test
    void initAfterAFailureOrAPlainKeyStartsAfresh() throws Exception {
        SecretKey key = generate("AES", 128);
        byte[] data = Hsm.bytes(40);
        IvParameterSpec iv = new IvParameterSpec(Hsm.bytes(16));
        Cipher nd = Cipher.getInstance("AES/CBC/PKCS5Padding", "ND");
        nd.init(Cipher.ENCRYPT_MODE, key, iv);
        byte[] tampered = nd.doFinal(data);
        // Flipping a bit of the last ciphertext byte garbles the last decrypted block, so its
        // padding check is expected to fail.
        tampered[tampered.length - 1] ^= 1;
        nd.init(Cipher.DECRYPT_MODE, key, iv);
        assertThrows(BadPaddingException.class, () -> nd.doFinal(tampered));
        byte[] encrypted = tampered.clone();
        // Flipping the same bit back restores the genuine ciphertext.
        encrypted[encrypted.length - 1] ^= 1;
        nd.update(encrypted, 0, 32);
        // 32 bytes from update plus 4 in doFinal make 36, which is not a whole number of 16-byte
        // blocks; ND reports this as a ProviderException.
        assertThrows(ProviderException.class, () -> nd.doFinal(new byte[4]));
        // This passes only if the failed doFinal discarded the 32 bytes already fed and restarted
        // the chain from the IV.
        assertArrayEquals(data, nd.doFinal(encrypted));
        byte[] out = new byte[48];
        nd.update(encrypted, 0, 32);
        // The same check is repeated through the output-buffer overload, whose doFinal returns the
        // number of bytes written.
        assertThrows(ProviderException.class, () -> nd.doFinal(new byte[4], 0, 4, out, 0));
        assertEquals(data.length, nd.doFinal(encrypted, 0, encrypted.length, out, 0));
        assertArrayEquals(data, Arrays.copyOf(out, data.length));
        byte[] zeroIv = new byte[16];
        // An IV of 16 zero bytes must be used as given.
        nd.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(zeroIv));
        assertArrayEquals(data, nd.doFinal(sunJce("AES/CBC/PKCS5Padding", key.getEncoded(), Cipher.ENCRYPT_MODE, zeroIv).doFinal(data)));

        byte[] plain = Hsm.bytes(16);
        Cipher ecb = Cipher.getInstance("AES/ECB/PKCS5Padding", "ND");
        ecb.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(plain, "AES"));
        byte[] expected = sunJce("AES/ECB/PKCS5Padding", plain, Cipher.ENCRYPT_MODE, null).doFinal(data);
        assertArrayEquals(expected, ecb.doFinal(data));
        // A second doFinal gives the same result, because each doFinal returns the cipher to its
        // state just after init.
        assertArrayEquals(expected, ecb.doFinal(data));
        // Re-init with an ND key after a plain one must switch keys.
        ecb.init(Cipher.ENCRYPT_MODE, key);
        assertArrayEquals(sunJce("AES/ECB/PKCS5Padding", key.getEncoded(), Cipher.ENCRYPT_MODE, null).doFinal(data), ecb.doFinal(data));
    }

    @Test
    void plainAesKeyUsesTheCallersIvOrReportsSunJces() throws Exception {
        SecretKeySpec plain = new SecretKeySpec(Hsm.bytes(16), "AES");
        byte[] iv = Arrays.copyOfRange(Hsm.bytes(32), 16, 32);
        byte[] data = Hsm.bytes(41);
        byte[] expected = sunJce("AES/CBC/PKCS5Padding", plain.getEncoded(), Cipher.ENCRYPT_MODE, iv).doFinal(data);
        Cipher nd = Cipher.getInstance("AES/CBC/PKCS5Padding", "ND");
        nd.init(Cipher.ENCRYPT_MODE, plain, new IvParameterSpec(iv));
        assertArrayEquals(expected, nd.doFinal(data));
        nd.init(Cipher.DECRYPT_MODE, plain, new IvParameterSpec(iv));
        assertArrayEquals(data, nd.doFinal(expected));

        // Here CBC encryption is started with no IV. ND must choose one and report it through
        // getIV, and SunJCE uses that IV to decrypt the result.
        nd.init(Cipher.ENCRYPT_MODE, plain);
        byte[] encrypted = nd.doFinal(data);
        assertArrayEquals(data, sunJce("AES/CBC/PKCS5Padding", plain.getEncoded(), Cipher.DECRYPT_MODE, nd.getIV()).doFinal(encrypted));
    }

    @Test
    void partialBlockAndBadPaddingAreRefused() throws Exception {
        SecretKey key = generate("AES", 128);
        Cipher noPadding = Cipher.getInstance("AES/ECB/NoPadding", "ND");
        noPadding.init(Cipher.ENCRYPT_MODE, key);
        assertThrows(IllegalBlockSizeException.class, () -> noPadding.doFinal(Hsm.bytes(20)));
        Cipher cbc = Cipher.getInstance("AES/CBC/NoPadding", "ND");
        cbc.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(new byte[16]));
        // After offset 20, the 40-byte buffer has 20 bytes free, but two blocks need 32.
        assertThrows(ShortBufferException.class, () -> cbc.update(Hsm.bytes(32), 0, 32, new byte[40], 20));

        Cipher pkcs5 = Cipher.getInstance("AES/CBC/PKCS5Padding", "ND");
        IvParameterSpec iv = new IvParameterSpec(new byte[16]);
        pkcs5.init(Cipher.ENCRYPT_MODE, key, iv);
        byte[] encrypted = pkcs5.doFinal(Hsm.bytes(40));
        encrypted[encrypted.length - 1] ^= 1;
        pkcs5.init(Cipher.DECRYPT_MODE, key, iv);
        assertThrows(BadPaddingException.class, () -> pkcs5.doFinal(encrypted));

        // init does not refuse an 8-byte IV for AES. The error surfaces on doFinal, and its
        // message must carry (1011).
        pkcs5.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(new byte[8]));
        ProviderException shortIv = assertThrows(ProviderException.class, () -> pkcs5.doFinal(Hsm.bytes(16)));
        assertTrue(shortIv.getMessage().contains("(1011)"), shortIv.getMessage());

        Cipher zeroPadding = Cipher.getInstance("AES/CBC/ZeroPadding", "ND");
        // Unlike PKCS5Padding, ZeroPadding refuses a plain SecretKeySpec, and init itself throws.
        assertThrows(InvalidKeyException.class, () -> zeroPadding.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Hsm.bytes(16), "AES"), iv));
    }

    @Test
    void plainKeysRunThroughSunJceOrAnHsmKey() throws Exception {
        byte[] data = Hsm.bytes(50);
        SecretKeySpec aes = new SecretKeySpec(Hsm.bytes(16), "AES");
        Cipher nd = Cipher.getInstance("AES/ECB/PKCS5Padding", "ND");
        nd.init(Cipher.ENCRYPT_MODE, aes);
        assertArrayEquals(sunJce("AES/ECB/PKCS5Padding", aes.getEncoded(), Cipher.ENCRYPT_MODE, null).doFinal(data), nd.doFinal(data));

        SecretKeySpec des = new SecretKeySpec(Hsm.bytes(8), "DES");
        byte[] iv = Hsm.bytes(8);
        Cipher ndDes = Cipher.getInstance("DES/CBC/PKCS5Padding", "ND");
        ndDes.init(Cipher.ENCRYPT_MODE, des, new IvParameterSpec(iv));
        assertArrayEquals(sunJce("DES/CBC/PKCS5Padding", des.getEncoded(), Cipher.ENCRYPT_MODE, iv).doFinal(data), ndDes.doFinal(data));
        // With a plain key the Cipher object still reports ND as its provider.
        assertTrue(ndDes.getProvider().getName().equals("ND"));
    }
}
