/*
 * ECDSA signature over SHA-512: hands the SHA-512 id with the fixed arguments 0 and true to
 * SetupBaseSignature, then logs its creation.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

public final class SHA512withECDSA extends BaseSignature.SetupBaseSignature {

    public SHA512withECDSA() {
        super(TacNDJavaLib.ALG_SHA2_512, 0, true);
        Log.LogDebugMessage("ECDSA", "SHA512withECDSA.SHA512withECDSA");
    }
}
