package br.com.teldalin.provider.netdfence;

public final class SHA256withECDSA extends BaseSignature.SetupBaseSignature {

    public SHA256withECDSA() {
        super(4, 0, true);
        Log.LogDebugMessage("ECDSA", "SHA256withECDSA.SHA256withECDSA");
    }
}
