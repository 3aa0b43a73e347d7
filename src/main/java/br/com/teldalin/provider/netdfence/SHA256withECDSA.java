/*
 * ECDSA signature over SHA-256: hands the SHA-256 id with the fixed arguments 0 and true to
 * SetupBaseSignature, then logs its creation.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

public final class SHA256withECDSA extends BaseSignature.SetupBaseSignature {

    public SHA256withECDSA() {
        super(TacNDJavaLib.ALG_SHA2_256, 0, true);
        Log.LogDebugMessage("ECDSA", "SHA256withECDSA.SHA256withECDSA");
    }
}
