/*
 * DESede cipher: after SymBaseCipher's constructor sets the symmetric key type, this one sets the
 * 3DES-168 algorithm id between entry and exit debug logs.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

public class ND_DESedeCipher extends SymBaseCipher {

    public ND_DESedeCipher() {
        Log.LogDebugMessage("[void]", "ND_DESedeCipher.ND_DESedeCipher");
        m_nAlgId = TacNDJavaLib.ALG_3DES_168;
        Log.LogDebugMessage("return[void]", "ND_DESedeCipher.ND_DESedeCipher");
    }
}
