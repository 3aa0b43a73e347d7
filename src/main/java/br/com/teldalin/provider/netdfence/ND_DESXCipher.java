/*
 * DESX cipher: after SymBaseCipher's constructor sets the symmetric key type, this one sets the
 * DESX algorithm id between entry and exit debug logs.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

public class ND_DESXCipher extends SymBaseCipher {

    public ND_DESXCipher() {
        Log.LogDebugMessage("[void]", "ND_DESXCipher.ND_DESXCipher");
        m_nAlgId = TacNDJavaLib.ALG_DESX;
        Log.LogDebugMessage("return[void]", "ND_DESXCipher.ND_DESXCipher");
    }
}
