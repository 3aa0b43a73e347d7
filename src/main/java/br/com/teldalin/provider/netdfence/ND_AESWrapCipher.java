package br.com.teldalin.provider.netdfence;

/**
 * Registered as both "AESWrap" and "AESWrap/ECB/PKCS5Padding". The constructor fixes every
 * setting.
 */
public class ND_AESWrapCipher extends SymBaseCipher {

    public ND_AESWrapCipher() {
        Log.LogDebugMessage("[void]", "ND_AESWrapCipher.ND_AESWrapCipher");
        m_nAlgId = 7;
        m_nPadding = 1;
        m_nMode = 64;
        m_bIsAESWrap = true;
        Log.LogDebugMessage("return[void]", "ND_AESWrapCipher.ND_AESWrapCipher");
    }

}
