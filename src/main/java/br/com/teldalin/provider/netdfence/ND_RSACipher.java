package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

/**
 * RSA with PKCS#1 v1.5 padding: the asymmetric cipher. Plain RSA keys go to SunJCE.
 */
public class ND_RSACipher extends BaseCipher {

    public ND_RSACipher() {
        Log.LogDebugMessage("[void]", "ND_RSACipher.ND_RSACipher");
        m_nKeyType = CIPHER_ASYMMETRIC;
        m_nAlgId = TacNDJavaLib.ALG_RSA_1024;
        Log.LogDebugMessage("return[void]", "ND_RSACipher.ND_RSACipher");
    }
}
