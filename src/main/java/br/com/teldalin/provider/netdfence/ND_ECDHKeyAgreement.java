/*
 * Selects the DN_GEN_KEY_KDF_RAW_SECRET operation for the shared key-agreement base, registered
 * under KeyAgreement ECDH.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

public class ND_ECDHKeyAgreement extends BaseKeyAgreement {
    
    public ND_ECDHKeyAgreement() {
        Log.LogDebugMessage("[void]", "ND_ECDHKeyAgreement.ND_ECDHKeyAgreement");
	m_op = TacNDJavaLib.DN_GEN_KEY_KDF_RAW_SECRET;
        Log.LogDebugMessage("return[void]", "ND_ECDHKeyAgreement.ND_ECDHKeyAgreement");
    }
}
