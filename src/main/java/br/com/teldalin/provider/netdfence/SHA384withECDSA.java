/*
 * ECDSA signature over SHA-384: hands the SHA-384 id with the fixed arguments 0 and true to
 * SetupBaseSignature, then logs its creation.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

public final class SHA384withECDSA extends BaseSignature.SetupBaseSignature {

    public SHA384withECDSA() {
        super(TacNDJavaLib.ALG_SHA2_384, 0, true);
        Log.LogDebugMessage("ECDSA", "SHA384withECDSA.SHA384withECDSA");
    }
}
