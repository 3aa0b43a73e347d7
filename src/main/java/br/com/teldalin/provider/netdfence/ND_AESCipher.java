package br.com.teldalin.provider.netdfence;

public class ND_AESCipher extends SymBaseCipher {

    public ND_AESCipher() {
        Log.LogDebugMessage("[void]", "ND_AESCipher.ND_AESCipher");
        m_nAlgId = 7;
        Log.LogDebugMessage("return[void]", "ND_AESCipher.ND_AESCipher");
    }
}
