package br.com.teldalin.provider.netdfence;

/**
 * Base of the symmetric ciphers: the key type that lets mode, padding and IV apply.
 */
public class SymBaseCipher extends BaseCipher {

    public SymBaseCipher() {
        Log.LogDebugMessage("[void]", "SymBaseCipher.SymBaseCipher");
        m_nKeyType = CIPHER_SYMMETRIC;
        Log.LogDebugMessage("return[void]", "SymBaseCipher.SymBaseCipher");
    }
}
