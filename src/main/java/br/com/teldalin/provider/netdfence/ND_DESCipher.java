package br.com.teldalin.provider.netdfence;

public class ND_DESCipher extends SymBaseCipher {

    public ND_DESCipher() {
        Log.LogDebugMessage("[void]", "ND_DESCipher.ND_DESCipher");
        m_nAlgId = 1;
        Log.LogDebugMessage("return[void]", "ND_DESCipher.ND_DESCipher");
    }
}
