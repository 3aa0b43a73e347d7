package br.com.teldalin.provider.netdfence;

import java.security.Security;

/** Registers the ND provider once for the tests, as a user would. */
final class Hsm {

    private Hsm() {
    }

    static void register() {
        if (Security.getProvider("ND") == null) {
            Security.addProvider(new ND());
        }
    }

    static byte[] bytes(int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) (i * 7 + 3);
        }
        return b;
    }
}
