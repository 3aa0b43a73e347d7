/*
 * AES-128 cipher: after SymBaseCipher's constructor sets the symmetric key type, this one sets the
 * algorithm id between entry and exit debug logs.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

public class ND_AESCipher extends SymBaseCipher {

    public ND_AESCipher() {
        Log.LogDebugMessage("[void]", "ND_AESCipher.ND_AESCipher");
        m_nAlgId = TacNDJavaLib.ALG_AES_128;
        Log.LogDebugMessage("return[void]", "ND_AESCipher.ND_AESCipher");
    }
}
