/*
 * Sets up the shared symmetric cipher base for AES key wrapping: the ALG_AES_128 id, PKCS5
 * padding, key-wrap mode and the AES-wrap flag.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

public class ND_AESWrapCipher extends SymBaseCipher {

    public ND_AESWrapCipher() {
        Log.LogDebugMessage("[void]", "ND_AESWrapCipher.ND_AESWrapCipher");
        m_nAlgId = TacNDJavaLib.ALG_AES_128;
        m_nPadding = TacNDJavaLib.D_PKCS5_PADDING;
        m_nMode = TacNDJavaLib.MODE_KW;
        m_bIsAESWrap = true;
        Log.LogDebugMessage("return[void]", "ND_AESWrapCipher.ND_AESWrapCipher");
    }

}
