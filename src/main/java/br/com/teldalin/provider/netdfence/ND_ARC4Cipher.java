/*
 * ARC4 cipher: after SymBaseCipher's constructor sets the symmetric key type, this one sets the
 * ARC4 algorithm id between entry and exit debug logs.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

public class ND_ARC4Cipher extends SymBaseCipher {

    public ND_ARC4Cipher() {
        Log.LogDebugMessage("[void]", "ND_ARC4Cipher.ND_ARC4Cipher");
        m_nAlgId = TacNDJavaLib.ALG_ARC4;
        Log.LogDebugMessage("return[void]", "ND_ARC4Cipher.ND_ARC4Cipher");
    }
}
