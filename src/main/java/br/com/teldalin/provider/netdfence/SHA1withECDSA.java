/*
 * ECDSA signature over SHA-1: hands the SHA-1 id with the fixed arguments 0 and true to
 * SetupBaseSignature, then logs its creation.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

public final class SHA1withECDSA extends BaseSignature.SetupBaseSignature {

    public SHA1withECDSA() {
        super(TacNDJavaLib.ALG_SHA1, 0, true);
        Log.LogDebugMessage("ECDSA", "SHA1withECDSA.SHA1withECDSA");
    }
}
