package br.com.teldalin.provider.netdfence;

public class ND_DESedeCipher extends SymBaseCipher {

    public ND_DESedeCipher() {
        Log.LogDebugMessage("[void]", "ND_DESedeCipher.ND_DESedeCipher");
        m_nAlgId = 3;
        Log.LogDebugMessage("return[void]", "ND_DESedeCipher.ND_DESedeCipher");
    }
}
