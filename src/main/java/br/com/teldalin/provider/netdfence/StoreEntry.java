/*
 * Record for one key-store entry, tagged by m_nType: either a key with its certificate chain and
 * optional password, or a trusted certificate. The constructor stamps the creation time, and
 * VerifyPwd compares a candidate password with the stored one.
 */
package br.com.teldalin.provider.netdfence;

import java.io.Serializable;
import java.security.Key;
import java.security.cert.Certificate;
import java.util.Date;

public class StoreEntry  implements Serializable {
    public static final long serialVersionUID = 1806448570564569L;
    /**
     * Values for m_nType.
     */
    public static final int KEY_ENTRY = 1;
    public static final int TRUSTED_CERTIFICATE_ENTRY = 3;
    public int m_nType;
    public Key m_Key = null;
    public Certificate[] m_Certificates = null;
    public char[] m_Password = null;
    public java.util.Date m_Date = null;
    public Certificate m_TrustCertificate = null;

    /**
     * Package-private, so only code in this package creates entries; m_Date is the creation time.
     */
    StoreEntry() {
        Log.LogDebugMessage("[void]", "StoreEntry.StoreEntry");
        this.m_Date = new Date();
    }

    /**
     * With no stored password any input passes; otherwise lengths must match and the chars are
     * compared one by one, stopping at the first difference, so stored "ab" against "ac" fails at
     * index 1. Password must be non-null when a password is stored.
     */
    public boolean VerifyPwd(char[] Password) {
        Log.LogDebugMessage("Password: ********", "StoreEntry.VerifyPwd");

        boolean bRet = true;

        if (this.m_Password != null)
            if (Password.length != this.m_Password.length) {
                bRet = false;
            } else {
                for (int i = 0; i < Password.length; i++) {
                    if (Password[i] == this.m_Password[i]) {
                        continue;
                    }
                    bRet = false;
                    break;
                }
            }

        Log.LogDebugMessage("return: " + bRet, "StoreEntry.VerifyPwd");

        return bRet;
    }
}
