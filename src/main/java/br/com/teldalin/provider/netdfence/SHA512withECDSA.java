package br.com.teldalin.provider.netdfence;

public final class SHA512withECDSA extends BaseSignature.SetupBaseSignature {

    public SHA512withECDSA() {
        super(6, 0, true);
        Log.LogDebugMessage("ECDSA", "SHA512withECDSA.SHA512withECDSA");
    }
}
