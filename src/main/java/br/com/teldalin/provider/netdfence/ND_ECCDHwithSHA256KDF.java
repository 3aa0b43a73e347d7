/*
 * Selects the DN_GEN_KEY_X9_63_SHA256 operation for the shared key-agreement base, registered as
 * ECCDHwithSHA256KDF.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

public class ND_ECCDHwithSHA256KDF extends BaseKeyAgreement {

    public ND_ECCDHwithSHA256KDF() {
        Log.LogDebugMessage("[void]", "ND_ECCDHwithSHA256KDF.ND_ECCDHwithSHA256KDF");
        m_op = TacNDJavaLib.DN_GEN_KEY_X9_63_SHA256;
        Log.LogDebugMessage("return[void]", "ND_ECCDHwithSHA256KDF.ND_ECCDHwithSHA256KDF");
    }
}
