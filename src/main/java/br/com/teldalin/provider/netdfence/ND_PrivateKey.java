/*
 * Represents a private key that lives inside the HSM and is known here only by its name, algorithm
 * id, flags, read-lock state and exported public key bytes. InitializePrivateKey either generates
 * a key or opens an existing one by name, records whether it is read-locked, exports the public
 * part into m_Pubkey, then destroys the handle and disposes the session. Later operations reopen
 * the key through getSession. getEncodedPkcs8 and getEncodedPkcs1 return an empty array for
 * read-locked keys and otherwise export the private material. finalize deletes the HSM object only
 * when m_Remove equals REMOVE_FROM_HSM.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

import java.security.ProviderException;

public class ND_PrivateKey extends ND_HSMObject
{
	private static final long serialVersionUID = -312458153741884841L;
	/**
	 * These are the accepted values for the nGenerate argument of InitializePrivateKey: create a
	 * new key in the HSM, or open an existing one by name.
	 */
	public static final int GENERATE_NEW_KEY = 1;
	public static final int LOAD_EXISTING_KEY = 2;
	/**
	 * Filled during InitializePrivateKey. getEncodedPublicKey hands back this same array, not a
	 * copy.
	 */
	protected	byte[]	m_Pubkey;

	public byte[] getEncodedPublicKey()
	{
		return m_Pubkey;
	}

	protected void	InitializePrivateKey(String szKeyName)
	{
		Log.LogDebugMessage("szKeyName: " + szKeyName, "ND_PrivateKey.InitializePrivateKey");

		// Opens an existing key and passes 0 for the alg id and flags. Because loadKeyParams is
		// true, those zeros are replaced with the values read from the key handle.
		InitializePrivateKey(szKeyName, 0, 0, ND_PrivateKey.LOAD_EXISTING_KEY, true);

		Log.LogDebugMessage("return[void]", "ND_PrivateKey.InitializePrivateKey");
	}

	
	protected void	InitializePrivateKey(String szKeyName, int nAlgId, int nKeyFlags, int nGenerate)
	{
		Log.LogDebugMessage("szKeyName: " + szKeyName + " nAlgId: " + nAlgId + 
				" nKeyFlags: " + nKeyFlags + " nGenerate: " + nGenerate, "ND_PrivateKey.InitializePrivateKey");

		// Passes loadKeyParams false, so on the LOAD_EXISTING_KEY path the caller's nAlgId and
		// flags are kept; only the read-lock state is read from the HSM.
		InitializePrivateKey(szKeyName, nAlgId, nKeyFlags, nGenerate, false);

		Log.LogDebugMessage("return[void]", "ND_PrivateKey.InitializePrivateKey");
	}

	protected void	InitializePrivateKey(String szKeyName, int nAlgId, int nKeyFlags, int nGenerate, boolean loadKeyParams)
	{
		Log.LogDebugMessage("szKeyName: " + szKeyName + " nAlgId: " + nAlgId + 
				" nKeyFlags: " + nKeyFlags + " nGenerate: " + nGenerate + " loadKeyParams: " + loadKeyParams, 
				"ND_PrivateKey.InitializePrivateKey");

		// Each initialisation opens its own session, and every exit path below, including each
		// throw, disposes it.
		NDSession session = this.getSession();

		TacNDJavaLib hsm = new TacNDJavaLib();
		// hKey receives the handle the HSM call writes. pnRet is a one-element out-parameter
		// through which J_DExportKey reports its status.
		byte[]	hKey = new byte[8];
		int[]	pnRet = new int[1];

		m_szKeyId = szKeyName;
		m_nAlgId = nAlgId;
		
		// Flag 1 marks the key as exportable.
		ConfigurationBag cfb = ConfigurationBag.getInstance();
		// The exportable bit is ORed in before the switch, so it applies on the load path too
		// unless loadKeyParams later overwrites m_nKeyFlags. Example: nKeyFlags 0 with exportable
		// creation enabled becomes EXPORTABLE_KEY, and the generated key then ends up not
		// read-locked.
		nKeyFlags |= cfb.isCreateExportableAsymKeys() ? TacNDJavaLib.EXPORTABLE_KEY : 0;
		m_nKeyFlags = nKeyFlags;
		
		switch(nGenerate)
		{
			case GENERATE_NEW_KEY:
    	        Log.LogDebugMessage("   Generate key...", "ND_PrivateKey.InitializePrivateKey");
				pnRet[0] = hsm.J_DGenerateKey(session.getSession(), m_szKeyId, m_nAlgId, m_nKeyFlags, hKey);                   
				if(0 != pnRet[0])
				{
                    Log.LogErrorMessage("   Failed to generate key(private). Obj: " + m_szKeyId + 
    					" J_DGenerateKey: " + pnRet[0], "ND_PrivateKey.InitializePrivateKey");
    				// No handle was obtained at this point, so only the session is released before
    				// throwing.
    				session.Dispose();
    				throw new ProviderException("Failed to generate key(private). Obj: " + m_szKeyId  + " J_DGenerateKey: " + " Error: (" + pnRet[0] + ") " + TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]));
				}
				
				// A generated key is read-locked exactly when EXPORTABLE_KEY is absent from the
				// final flags.
				m_IsReadLocked = ((m_nKeyFlags & TacNDJavaLib.EXPORTABLE_KEY) != TacNDJavaLib.EXPORTABLE_KEY);
				
				break;
			case LOAD_EXISTING_KEY:
    	        Log.LogDebugMessage("Get user key...", "ND_PrivateKey.InitializePrivateKey");
				pnRet[0] = hsm.J_DGetUserKey(session.getSession(), m_szKeyId, 0, hKey);                   
				if(0 != pnRet[0])
				{
                    Log.LogErrorMessage("   Failed to get HSM user key(private). Obj: " + m_szKeyId + 
    					" J_DGetUserKey: " + pnRet[0], "ND_PrivateKey.InitializePrivateKey");
    				session.Dispose();
    				throw new ProviderException("Failed to get HSM user key(private). Obj: " + m_szKeyId  + " J_DGetUserKey: " + "  Error: (" + pnRet[0] + ") " + TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]));
				} else {
					try { 
						// For an existing key the lock state comes from the handle, not from the
						// flags passed in.
						m_IsReadLocked = JCAHsmUtils.isReadLocked(hKey); 
						if (loadKeyParams) {
							// 4 = temporary, 1 = exportable
							m_nKeyFlags = ( (JCAHsmUtils.isTemporary(hKey) ? TacNDJavaLib.TEMPORARY_KEY : 0) | ( (m_IsReadLocked) ? 0 : TacNDJavaLib.EXPORTABLE_KEY));
							// The alg id also comes from the handle, replacing the 0 that the
							// one-argument overload passes.
							m_nAlgId = JCAHsmUtils.getAlgId(hKey);
						}
					} catch (ProviderException pe) {
						// If reading the handle's attributes fails, the handle and the session are
						// both released before the same exception propagates.
						hsm.J_DDestroyKey(hKey, 0);
						session.Dispose(); 
						throw pe;
					}
				}
				break;
		}
		
		// The public part is exported as an X.509 blob by default, or as PUBLICKEY_BLOB when the
		// configuration asks for the subject public key.
		int dwBlobType = TacNDJavaLib.PUBLICKEY_BLOB_X509;
		if (cfb.isExportSubjectPublicKey())
			dwBlobType = TacNDJavaLib.PUBLICKEY_BLOB;
		m_Pubkey = hsm.J_DExportKey(hKey, null, dwBlobType, 0, pnRet);
		if(0 != pnRet[0])
		{
			Log.LogErrorMessage("   Failed to export public key." + 
					" J_DExportKey: " + pnRet[0], "ND_PrivateKey.InitializePrivateKey");
			// On both the failure path and the success path, the handle is destroyed before the
			// session is disposed.
			hsm.J_DDestroyKey(hKey, 0);
			session.Dispose();
			throw new ProviderException("Failed to export public key." +
					" J_DExportKey:" + " Error: (" + pnRet[0] + ") " + TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]));
		} 

		// From here on only the name, flags, alg id and public bytes remain. Any later operation
		// must reopen the key by m_szKeyId.
		hsm.J_DDestroyKey(hKey, 0);
		session.Dispose();	

		Log.LogDebugMessage("return[void]", "ND_PrivateKey.InitializePrivateKey");
	}
	
	/**
	 * Deletes the HSM object named m_szKeyId using the caller's session and returns the raw
	 * status; finalize treats 0 as success. This method neither disposes the session nor throws.
	 */
	public int removeKey(NDSession session) {
		TacNDJavaLib hsm = new TacNDJavaLib();
		
		int ret = hsm.J_DRemoveObj(session.getSession(), m_szKeyId);
		Log.LogDebugMessage("   J_DRemoveObj: " + ret + " Obj: " + this.m_szKeyId, "ND_PrivateKey.finalize");
		return ret;
	}
	
	public int removeKey() {
		NDSession session = this.getSession();
		
		return removeKey(session);
	}

	@Override
	public void finalize()
	{
		Log.LogDebugMessage("[void]", "ND_PrivateKey.finalize");

		// Only keys marked REMOVE_FROM_HSM are deleted. A failure is logged rather than thrown,
		// and the session is disposed either way.
		if(TacNDJavaLib.REMOVE_FROM_HSM == m_Remove)
		{
			int nRet;
			
			NDSession session = this.getSession();
			nRet = removeKey(session);
			
			session.Dispose();

			if(0 != nRet)
			{
    			Log.LogErrorMessage("   Failed to remove HSM key(private). Obj: " + m_szKeyId + " J_DRemoveObj: " + nRet + " Obj: " + this.m_szKeyId, "ND_PrivateKey.finalize");
			}
		}
		
		Log.LogDebugMessage("return[void]", "ND_PrivateKey.finalize");
	}
	
	protected byte[] getEncodedPkcs8(){
		Log.LogDebugMessage("[void]", "ND_PrivateKey.getEncodedPkcs8");

		// A read-locked key yields an empty array, not null, and the HSM is never contacted.
		if (m_IsReadLocked) {
			Log.LogDebugMessage("return[" + "zero byte array] - Key is not exportable.", "ND_PrivateKey.getEncodedPkcs8");
			return new byte[0];
		}
		
		NDSession 		session = this.getSession();
		TacNDJavaLib 	hsm = new TacNDJavaLib();
		int				pnRet[] = new int [1];
		byte[]			pbReturn;
		
		// The PKCS#8 export works by key name through the session, so no handle has to be opened
		// or destroyed.
		pbReturn = hsm.J_DPKCS8ExportKey(session.getSession(), m_szKeyId, null, pnRet);
        // Error D_ERR_OBJ_NOT_EXPORTABLE is tolerated and the result is returned as is.
        if((0 != pnRet[0]) && (TacNDJavaLib.D_ERR_OBJ_NOT_EXPORTABLE != pnRet[0]))
        {
            Log.LogErrorMessage("   Failed to export HSM key (private). Obj: " + m_szKeyId + 
    					" J_DPKCS8ExportKey: " + pnRet[0], "ND_PrivateKey.getEncodedPkcs8");
    		session.Dispose();
    		throw new ProviderException("Failed to export HSM key (private). Obj: " + m_szKeyId  + " J_DPKCS8ExportKey: " + " Error: (" + pnRet[0] + ") " + TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]) );
        }
		session.Dispose();
        Log.LogDebugMessage("return size(" + pbReturn + ")", "ND_PrivateKey.getEncodedPkcs8");
		return pbReturn;			
	}

	/**
	 * Opens its own handle by name and exports it with blob type 1. The handle is destroyed on the
	 * success and the export failure paths.
	 */
	protected byte[] getEncodedPkcs1()
	{
		Log.LogDebugMessage("[void]", "ND_PrivateKey.getEncodedPkcs1");
		
		if (m_IsReadLocked) {
			Log.LogDebugMessage("return[" + "zero byte array] - Key is not exportable.", "ND_PrivateKey.getEncodedPkcs1");
			return new byte[0];
		}
		
		NDSession 		session = this.getSession();
		TacNDJavaLib 	hsm = new TacNDJavaLib();
		int				pnRet[] = new int [1];
		byte[]			pbReturn;
		byte[] 			hKey = new byte[8];
		
		// Unlike the PKCS#8 path, J_DExportKey needs a handle, so the key is reopened by name
		// here.
		pnRet[0] = hsm.J_DGetUserKey(session.getSession(), m_szKeyId, 0, hKey);                   
		if(0 != pnRet[0])
		{
            Log.LogErrorMessage("   Failed to get user HSM key(private). Obj: " + m_szKeyId + 
					" J_DGetUserKey: " + pnRet[0], "ND_PrivateKey.InitializePrivateKey");
			session.Dispose();
			throw new ProviderException("Failed to get user HSM key(private). Obj: " + m_szKeyId  + " J_DGetUserKey: " + " Error: (" + pnRet[0] + ") " + TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]));
		}

		int dwBlobType = TacNDJavaLib.PRIVATEKEY_BLOB;
		pbReturn = hsm.J_DExportKey(hKey, null, dwBlobType, 0, pnRet);
		if(0 != pnRet[0])
		{
			Log.LogErrorMessage("   Failed to export HSM key (private)." + 
					" J_DExportKey: " + pnRet[0], "ND_PrivateKey.getEncodedPkcs1");
			hsm.J_DDestroyKey(hKey, 0);
			session.Dispose();
			throw new ProviderException("Failed to export HSM key (private)." +
					" J_DExportKey:" + " Error: (" + pnRet[0] + ") " + TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]) );
		}

		hsm.J_DDestroyKey(hKey, 0);
		session.Dispose();
        Log.LogDebugMessage("return size(" + pbReturn.length + ")", "ND_PrivateKey.getEncodedPkcs1");
		return pbReturn;			
	}
}
