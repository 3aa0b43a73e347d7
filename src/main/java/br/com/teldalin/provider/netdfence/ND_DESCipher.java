/*
 * DES cipher: after SymBaseCipher's constructor sets the symmetric key type, this one sets the DES
 * algorithm id between entry and exit debug logs.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

public class ND_DESCipher extends SymBaseCipher {

    public ND_DESCipher() {
        Log.LogDebugMessage("[void]", "ND_DESCipher.ND_DESCipher");
        m_nAlgId = TacNDJavaLib.ALG_DES;
        Log.LogDebugMessage("return[void]", "ND_DESCipher.ND_DESCipher");
    }
}
