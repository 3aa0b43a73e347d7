/*
 * Symmetric secret key whose material lives in an HSM and is reached by name through TacNDJavaLib
 * calls. Both constructors store the IV and then call Initialize, which opens a session, adds the
 * configured exportable flag, generates, looks up or imports the key according to nGenerate,
 * records its read-lock state and, when no IV was given, reads the IV from the key. The temporary
 * handle and the session are released before Initialize returns or throws, so getEncoded opens a
 * new session and finds the key again by m_szKeyId. finalize deletes the named object from the HSM
 * only when m_Remove equals REMOVE_FROM_HSM.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

import java.io.Serializable;
import java.security.ProviderException;

import javax.crypto.SecretKey;

public class ND_SymKey extends ND_HSMObject
  implements SecretKey, Serializable
{
    public static final long serialVersionUID = 10325737839596090L;
    /**
     * Values for nGenerate; any other value only logs in Initialize, skips the key step and goes
     * on with the remaining steps.
     */
    public static final int GENERATE_NEW_KEY = 1;
    public static final int GET_EXISTING_KEY = 2;
    public static final int IMPORT_NEW_KEY = 3;

    /**
     * Upper bound on generate attempts while the HSM reports that the object already exists.
     */
    public static final int MAX_GEN_KEY_RETRIES = 6;
    /**
     * Each key object creates its own library instance through this field initializer.
     */
    TacNDJavaLib m_ndFence = new TacNDJavaLib();
    /**
     * IV given by the caller, or read from the HSM key in Initialize when this is null.
     */
    byte[] m_pbIV = null;

    /**
     * Passes null key material, and the IMPORT_NEW_KEY branch reads pbKeyMaterial.length, so
     * import needs the other constructor.
     */
    public ND_SymKey(String szKeyName, int nAlgId, int nKeyFlags, byte[] pbIV, int nGenerate, ND_ConnectionParams clSpecificConn)
    {
        Log.LogDebugMessage("szKeyName: " + szKeyName + " nAlgId: " + nAlgId + " nKeyFlags: " + nKeyFlags + " pbIV(size): " + (pbIV != null ? pbIV.length : 0) + " nGenerate: " + nGenerate, "ND_SymKey.ND_SymKey");

        // Set before Initialize because Initialize fetches an IV from the HSM only when this is
        // still null.
        m_pbIV = pbIV;
        Initialize(szKeyName, nAlgId, nKeyFlags, nGenerate, null, clSpecificConn);

        Log.LogDebugMessage("return[void]", "ND_SymKey.ND_SymKey");
    }

    /**
     * pbKeyMaterial is read only in IMPORT_NEW_KEY mode, where it is sent as a plaintext key blob.
     */
    public ND_SymKey(String szKeyName, int nAlgId, int nKeyFlags, byte[] pbIV, byte[] pbKeyMaterial, int nGenerate, ND_ConnectionParams clSpecificConn)
    {
        Log.LogDebugMessage("szKeyName: " + szKeyName + " nAlgId: " + nAlgId + " nKeyFlags: " + nKeyFlags + " pbIV(size): " + (pbIV != null ? pbIV.length : 0) + " pbKeyMaterial(size): " + (pbKeyMaterial != null ? pbKeyMaterial.length : 0) + " nGenerate: " + nGenerate, "ND_SymKey.ND_SymKey");

        m_pbIV = pbIV;
        Initialize(szKeyName, nAlgId, nKeyFlags, nGenerate, pbKeyMaterial, clSpecificConn);

        Log.LogDebugMessage("return[void]", "ND_SymKey.ND_SymKey");
    }

    private void Initialize(String szKeyName, int nAlgId, int nKeyFlags, int nGenerate, byte[] pbKeyMaterial, ND_ConnectionParams clSpecificConn)
    {
        Log.LogDebugMessage("szKeyName: " + szKeyName + " nAlgId: " + nAlgId + " nKeyFlags: " + nKeyFlags + " nGenerate: " + nGenerate + " pbKeymaterial len; " + (pbKeyMaterial != null ? pbKeyMaterial.length : 0), "ND_SymKey.Initialize");

        // Applied before getSession() below; a null argument keeps the inherited setting.
        if (null != clSpecificConn) {
            setM_clSpecificConn(clSpecificConn);
        }

        NDSession ndSession = getSession();

        // Eight-byte buffer that receives the native key handle; it is destroyed on every exit
        // path below.
        byte[] hKey = new byte[8];
        // Single-element array used as an out-parameter for native return codes.
        int[] pnRet = new int[1];

        m_szKeyId = szKeyName;
        m_nAlgId = nAlgId;
        
        ConfigurationBag cfb = ConfigurationBag.getInstance();

        // ORs in the exportable bit when the configuration asks for it: flags 0 become
        // EXPORTABLE_KEY, and flags that already carry it stay the same.
        nKeyFlags |= (cfb.isCreateExportableSymKeys() ? TacNDJavaLib.EXPORTABLE_KEY : 0);

        // Stored after the OR, so the HSM calls below and later readers of m_nKeyFlags see the
        // same value.
        m_nKeyFlags = nKeyFlags;
        switch (nGenerate)
        {
        case GENERATE_NEW_KEY:
            Log.LogDebugMessage("   GENERATE_NEW_KEY.", "ND_SymKey.Initialize");
            if (null == m_szKeyId) {
                // A random name is made only when the caller passed null.
                m_szKeyId = new StringUtil().GenRandKeyNameString("NDJCA SYMKEY");
            }
            // retry only while the HSM answers with D_ERR_OBJ_ALREADY_EXISTS
            for(int i = 0 ; i < MAX_GEN_KEY_RETRIES; i++){
                Log.LogDebugMessage("   generate new key retry(" + i + ")", "ND_SymKey.Initialize");
                pnRet[0] = this.m_ndFence.J_DGenerateKey(ndSession.getSession(), 
                                               this.m_szKeyId, 
                                               this.m_nAlgId, 
                                               this.m_nKeyFlags, 
                                               hKey);
                if( TacNDJavaLib.D_ERR_OBJ_ALREADY_EXISTS != pnRet[0] ){
                    break;
                }
            }

            // If all MAX_GEN_KEY_RETRIES attempts return D_ERR_OBJ_ALREADY_EXISTS, the last code is still non-zero and
            // this throws.
            if (0 != pnRet[0])
            {
                Log
                .LogErrorMessage("   Failed to generate key. Obj: " + m_szKeyId + " J_DGenerateKey: " + pnRet[0], "ND_SymKey.Initialize");

                // Both the handle and the session are released before throwing, as in every
                // failure branch below.
                this.m_ndFence.J_DDestroyKey(hKey, 0);
                ndSession.Dispose();

                throw new ProviderException(
                                            "Failed to generate key. Obj: " + m_szKeyId + 
                                            "Error: (" + pnRet[0] + ") " +
                                            TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]));
            }
            break;
        case GET_EXISTING_KEY:
            Log.LogDebugMessage("   GET_EXISTING_KEY", "ND_SymKey.Initialize");

            // Looks the key up by name with flags 0; no key is created on this path.
            pnRet[0] = this.m_ndFence.J_DGetUserKey(ndSession.getSession(), this.m_szKeyId, 0, hKey);

            if (0 != pnRet[0])
            {
                Log
                .LogErrorMessage("   Failed to get existing HSM key. Obj: " + m_szKeyId + " J_DGetUserKey: " + pnRet[0], "ND_SymKey.Initialize");

                ndSession.Dispose();

                throw new ProviderException( "Failed to get existing HSM key. Obj: " + m_szKeyId + 
                                             " J_DGetUserKey: Error: (" + pnRet[0] + ") " + 
                                             TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]));
            }
            break;
        case IMPORT_NEW_KEY:
            Log.LogDebugMessage("   IMPORT_NEW_KEY", "ND_SymKey.Initialize");

            // Imports pbKeyMaterial as a plaintext blob, with the length taken from the array
            // itself.
            pnRet[0] = this.m_ndFence.J_DImportKey(ndSession.getSession(), 
                                         this.m_szKeyId, 
                                         null, 
                                         TacNDJavaLib.PLAINTEXTKEY_BLOB, 
                                         this.m_nAlgId, 
                                         this.m_nKeyFlags, 
                                         pbKeyMaterial, 
                                         pbKeyMaterial.length, 
                                         hKey);

            if (0 != pnRet[0])
            {
                Log
                .LogErrorMessage("   Failed to import new key. Obj: " + m_szKeyId + " J_DImportKey: " + pnRet[0], "ND_SymKey.Initialize");

                this.m_ndFence.J_DDestroyKey(hKey, 0);
                ndSession.Dispose();

                throw new ProviderException("Failed to import new key. Obj: " + m_szKeyId + " Error: (" + pnRet[0] + ") " + TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]));
            }
            break;
        default:
            // No exception here: control falls through to the read-lock and IV steps.
            Log.LogDebugMessage("   Error invalid option!", "ND_SymKey.Initialize");
        }

        try {
            // A failure in the read-lock check releases the handle and session and then rethrows
            // the same exception.
            m_IsReadLocked = JCAHsmUtils.isReadLocked(hKey);
        } catch(ProviderException e) {
            this.m_ndFence.J_DDestroyKey(hKey, 0);
            ndSession.Dispose();
            throw e;
        }
        if (null == this.m_pbIV)
        {
            int[] paIVLen = new int[1];
            paIVLen[0] = 0;

            // Size query: with a null buffer the call only writes the IV length into paIVLen,
            // which sizes the array for the second call.
            this.m_ndFence.J_DGetKeyParam(hKey, TacNDJavaLib.DKP_IV, null, paIVLen, null, null, 0, pnRet);

            if (0 != pnRet[0])
            {
                Log
                .LogErrorMessage("   Failed to get key param(IV). J_DGetKeyParam: " + pnRet[0], "ND_SymKey.Initialize");

                this.m_ndFence.J_DDestroyKey(hKey, 0);
                ndSession.Dispose();

                throw new ProviderException(
                                            "Failed to get key param(IV). J_DGetKeyParam: Error: (" + pnRet[0] + ") " + 
                                            TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]));
            }

            // For a reported length of 16 this allocates 16 bytes that the next call fills; a
            // reported length of 0 gives an empty IV.
            byte[] pbIV = new byte[paIVLen[0]];
            this.m_ndFence.J_DGetKeyParam(hKey, TacNDJavaLib.DKP_IV, pbIV, paIVLen, null, null, 0, pnRet);

            if (0 != pnRet[0])
            {
                Log
                .LogErrorMessage("   Failed to get key param(IV). J_DGetKeyParam(value): " + pnRet[0], "ND_SymKey.Initialize");

                this.m_ndFence.J_DDestroyKey(hKey, 0);
                ndSession.Dispose();

                throw new ProviderException(
                                            "Failed to get key param(IV). J_DGetKeyParam(value): Error: (" + pnRet[0] + ") " + 
                                            TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]));
            }

            // Stored only after both calls succeed, so m_pbIV is never left half filled.
            this.m_pbIV = pbIV;
        }

        // Releases the temporary handle and the session on the success path, matching the cleanup
        // done before each throw above.
        this.m_ndFence.J_DDestroyKey(hKey, 0);
        ndSession.Dispose();

        Log.LogDebugMessage("return[void]", "ND_SymKey.Initialize");
    }

    /**
     * Runs when the object is garbage-collected; it deletes the HSM object by name only in
     * REMOVE_FROM_HSM mode, and a failed removal is logged, not thrown.
     */
    @Override
  public void finalize()
    {
        Log.LogDebugMessage("[void]", "ND_SymKey.finalize");
        if (TacNDJavaLib.REMOVE_FROM_HSM == this.m_Remove)
        {
            NDSession ndSession = getSession();

            int nRet = this.m_ndFence.J_DRemoveObj(ndSession.getSession(), this.m_szKeyId);

            Log
            .LogDebugMessage("   J_DRemoveObj: " + nRet + " Obj: " + m_szKeyId, "ND_SymKey.finalize");

            // Disposed before the result is checked, so the session is released even when removal
            // fails.
            ndSession.Dispose();

            if (0 != nRet)
            {
                Log
                .LogErrorMessage("   Failed to remove HSM key. J_DRemoveObj: " + nRet + " Obj: " + m_szKeyId, "ND_SymKey.finalize");
            }
        }

        Log.LogDebugMessage("return[void]", "ND_SymKey.finalize");
    }

    @Override
    public String getAlgorithm() {
        Log.LogDebugMessage("[void]", "ND_SymKey.getAlgorithm");
        Log.LogDebugMessage("return: " + getAlgorithmName(), "ND_SymKey.getAlgorithm");
        return getAlgorithmName();
    }

    /**
     * Each call goes to the HSM: it opens a session, finds the key by name, exports it as a
     * plaintext blob and releases handle and session; either failure throws ProviderException.
     */
    @Override
    public byte[] getEncoded() {
        Log.LogDebugMessage("[void]", "ND_SymKey.getEncoded");

        NDSession ndSession = getSession();
        int[] pnRet = new int[1];
        byte[] hKey = new byte[8];

        pnRet[0] = this.m_ndFence.J_DGetUserKey(ndSession.getSession(), this.m_szKeyId, 0, hKey);

        if (0 != pnRet[0])
        {
            Log
            .LogErrorMessage("   Failed to get HSM user key. Obj: " + m_szKeyId + " J_DGetUserKey: " + pnRet[0] + " Key: " + m_szKeyId, "ND_SymKey.getEncoded");

            ndSession.Dispose();
            throw new ProviderException("Failed to get HSM user key. Obj: " + m_szKeyId + " J_DGetUserKey: Error: (" + pnRet[0] + ") " + TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]));
        }

        // pnRet is reused as the out-parameter for the export status.
        byte[] pbKey = this.m_ndFence.J_DExportKey(hKey, null, TacNDJavaLib.PLAINTEXTKEY_BLOB, 0, pnRet);
        if (0 != pnRet[0])
        {
            Log.LogErrorMessage("   Failed to export HSM key. J_DExportKey: " + pnRet[0] + " Obj: " + m_szKeyId, "ND_SymKey.getEncoded");

            this.m_ndFence.J_DDestroyKey(hKey, 0);
            ndSession.Dispose();
            throw new ProviderException("Failed to export HSM key. Obj: " + m_szKeyId + " J_DExportKey: Error: (" + pnRet[0] + ") " + TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]));
        }

        this.m_ndFence.J_DDestroyKey(hKey, 0);
        ndSession.Dispose();

        Log.LogDebugMessage("return(size): " + pbKey.length, "ND_SymKey.getEncoded");

        return pbKey;
    }

    @Override
    public String getFormat() {
        Log.LogDebugMessage("[void]", "ND_SymKey.getFormat");
        Log.LogDebugMessage("return: PLAINTEXT KEY BLOB", "ND_SymKey.getFormat");
        // Matches the PLAINTEXTKEY_BLOB type that getEncoded exports.
        return "PLAINTEXT KEY BLOB";
    }
}
