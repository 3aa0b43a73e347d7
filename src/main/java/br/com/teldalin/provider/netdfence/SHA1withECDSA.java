package br.com.teldalin.provider.netdfence;

public final class SHA1withECDSA extends BaseSignature.SetupBaseSignature {

    public SHA1withECDSA() {
        super(2, 0, true);
        Log.LogDebugMessage("ECDSA", "SHA1withECDSA.SHA1withECDSA");
    }
}
