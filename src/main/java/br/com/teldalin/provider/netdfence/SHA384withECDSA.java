package br.com.teldalin.provider.netdfence;

public final class SHA384withECDSA extends BaseSignature.SetupBaseSignature {

    public SHA384withECDSA() {
        super(5, 0, true);
        Log.LogDebugMessage("ECDSA", "SHA384withECDSA.SHA384withECDSA");
    }
}
