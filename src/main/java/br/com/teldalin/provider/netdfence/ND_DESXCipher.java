package br.com.teldalin.provider.netdfence;

public class ND_DESXCipher extends SymBaseCipher {

    public ND_DESXCipher() {
        Log.LogDebugMessage("[void]", "ND_DESXCipher.ND_DESXCipher");
        m_nAlgId = 91;
        Log.LogDebugMessage("return[void]", "ND_DESXCipher.ND_DESXCipher");
    }
}
