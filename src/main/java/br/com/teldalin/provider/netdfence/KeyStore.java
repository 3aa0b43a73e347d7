/*
 * Exposes objects held in an HSM as a Java KeyStoreSpi, keeping an in-memory Hashtable of
 * StoreEntry values that TacNDJavaLib calls fill and change. engineLoad sets the connection
 * parameters (only for KEY_STORE_TYPE_TACCON), then SyncKeyStoreList lists the HSM objects, reads
 * each one's algorithm id, and turns keys, mapped keys and X.509 blobs into entries with their
 * certificates. The lookup methods answer only from m_Store, while engineSetKeyEntry,
 * engineSetCertificateEntry and engineDeleteEntry first change the HSM through a fresh NDSession
 * and then update m_Store. A map object ties an alias to a key object and a PKCS#7 chain object,
 * and the mapped targets are dropped from m_Store so a mapped key shows up under the map alias.
 * HSM calls report an int status, and failures on write paths and during the listing become
 * ProviderException.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

import com.ixreza.common.Base64;
import com.ixreza.common.CertificateUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.ProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertPath;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

/**
* <p>KeyStore implementation that uses NDfence HSM for Key storage.</p>
* 
* <p>KeyStore password parameters:</p>
*
* <p> TAC requiere a password for login. This is using JKS keystore memory: </p>
* <p/>password=username:password@[IP:port] or</p>
* <p/>password=AccessToken@[IP:port]</p>
* 
* Ex:-Djavax.net.ssl.keyStoreType=TAC
* -Djavax.net.ssl.keyStorePassword=user:pass@[IP:port]
* 
*    
*/

public class KeyStore extends KeyStoreSpi {

	public static final long serialVersionUID = 962019295002601L;
	/**
	 * These are store types. Entry types are StoreEntry.KEY_ENTRY and
	 * StoreEntry.TRUSTED_CERTIFICATE_ENTRY.
	 */
	public static final int KEY_STORE_TYPE_TAC  = 0;
	public static final int KEY_STORE_TYPE_TACV = 1;
	public static final int KEY_STORE_TYPE_TACCON = 2;
	/**
	 * Separates a user prefix from an object name. In SyncKeyStoreList a map listed as "u1/m1"
	 * whose targets are "k1" and "c1" yields the names "u1/k1" and "u1/c1"; only the text before
	 * the first '/' is kept as the prefix.
	 */
	public static final String NAMESPACE_SEPARATOR = "/";

    /**
     * Chooses store behaviour: KEY_STORE_TYPE_TACCON makes engineLoad parse the load password into
     * m_clConnParams, and KEY_STORE_TYPE_TACV makes engineDeleteEntry drop only the in-memory
     * entry, while other values delete the HSM objects too. It is protected, so subclasses can set
     * it.
     */
    protected int m_nStoreType = KEY_STORE_TYPE_TAC;
	/**
	 * Alias to StoreEntry, filled by SyncKeyStoreList and the set methods and read by the lookup
	 * methods. Hashtable rejects null keys, so a null alias makes get, put and containsKey throw
	 * NullPointerException.
	 */
	private Hashtable m_Store = new Hashtable();
	/**
	 * One library wrapper shared by all HSM calls here. A handle that J_DGetUserKey writes into an
	 * 8-byte hKey buffer is released with J_DDestroyKey after use on the success paths.
	 */
	TacNDJavaLib m_ndFence = new TacNDJavaLib();
	/**
	 * Connection settings for every NDSession this class opens. Within this class only engineLoad
	 * assigns it, and only for KEY_STORE_TYPE_TACCON, so for other store types it stays null on a
	 * new instance.
	 */
	ND_ConnectionParams m_clConnParams;

	/**
	* <p> Get key.</p>
	* 
	* @param alias =&gt; Entry alias
	* @param password =&gt; not used
	*/
	public Key engineGetKey(String alias, char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException
	{
		// Returns the Key object stored at load or set time; password is ignored. Stays null for
		// unknown aliases and for entries without m_Key, such as trusted certificates and key
		// entries whose key object could not be built in SyncKeyStoreList.
		Key key = null;
 		Log.LogDebugMessage("alias: " + alias + "password: ********", "KeyStore.engineGetKey");

		if(m_Store.containsKey(alias))
		{
			StoreEntry entry = (StoreEntry)m_Store.get(alias);
			if(entry != null && entry.m_Key != null)
			{
				key = entry.m_Key;
			}
		}

		Log.LogDebugMessage("return: ", "KeyStore.engineGetKey");
		return key;
	}

	/**
	*<p> Get certificate chain.</p>
	* 
	* @param alias =&gt; Private/Secret key alias
	*/
	public Certificate[] engineGetCertificateChain(String alias)
	{
		// Returns the entry's own array, not a copy, so changes a caller makes to it reach
		// m_Store. For entries built by SyncKeyStoreList the array is in the order
		// orderCertificateChain produced during the load.
		Certificate[] cert = null;
		Log.LogDebugMessage("alias: " + alias, "KeyStore.engineGetCertificateChain");
		StoreEntry entry = (StoreEntry)m_Store.get(alias);
		if(entry != null)
		{
			cert = entry.m_Certificates;
		}
		if(null == cert)
		{
			Log.LogDebugMessage("return: null" + " Certificate not found!", "KeyStore.engineGetCertificateChain");
		}
		else
		{
			Log.LogDebugMessage("return" + cert.toString(), "KeyStore.engineGetCertificateChain");
		}
		return cert;
	}

	/**
	* <p> Get certificate.</p>
	* 
	* @param alias =&gt; Entry alias
	*/
	public Certificate engineGetCertificate(String alias)
	{
		Certificate cert = null;
		Log.LogDebugMessage("alias: " + alias, "KeyStore.engineGetCertificate");
		StoreEntry entry = (StoreEntry)m_Store.get(alias);
		if(entry != null)
		{
			// For a key entry the first chain element is returned, which is the end certificate
			// when the chain was ordered at load; a key entry with no chain gives null. Any other
			// entry type returns m_TrustCertificate.
			if(StoreEntry.KEY_ENTRY == entry.m_nType)
			{
				if(null != entry.m_Certificates)
					cert = entry.m_Certificates[0];
			}
			else
			{
				cert = entry.m_TrustCertificate;
			}
		}
		if(null != cert)
		{
			Log.LogDebugMessage("return: " + cert.toString(), "KeyStore.engineGetCertificate");
		}
		else
		{
			Log.LogDebugMessage("return: " + "Certificate not found!", "KeyStore.engineGetCertificate");
		}
		return cert;
	}

	/**
	* <p> Get creation date.</p>
	* 
	* @param alias =&gt; Entry alias
	*/
	public Date engineGetCreationDate(String alias)
	{
		Date date = null;
		Log.LogDebugMessage("alias: " + alias, "KeyStore.engineGetCreationDate");
		StoreEntry entry = (StoreEntry)m_Store.get(alias);
		if(entry != null)
		{
			date = entry.m_Date;
		}
		Log.LogDebugMessage("return: " + ((null == date) ? "null" : date.toLocaleString()), "KeyStore.engineGetCreationDate");

		return date;
	}

	/**
	 * Builds an X.509 CertPath in the given order and encodes it as PKCS#7, the format
	 * engineSetKeyEntry writes to the HSM and LoadHsmCertificateChain parses with
	 * CertificateUtils.convertP7bToCertificates.
	 */
	private byte[] getPKCS7Chain(Certificate[] certChain) throws CertificateException, NoSuchProviderException
	{
		List<Certificate> certs = new ArrayList<Certificate>();
		certs.addAll(Arrays.asList(certChain));
		CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
		CertPath certPath = certFactory.generateCertPath(certs);
		
		return certPath.getEncoded("PKCS7");
	}

	/**
	 * Deletes the HSM objects behind alias and then its m_Store entry, using its own session. When
	 * the alias names a map, the key and chain targets are removed after the map itself; otherwise
	 * the names follow the alias, alias_cert, alias_chain rule that SyncKeyStoreList also uses.
	 * Each failed removal disposes the session and throws ProviderException, leaving the m_Store
	 * entry in place.
	 */
	private void removeKeystoreKey(String alias)
	{
		int nRet = 0;

		NDSession ndSession = new NDSession(m_clConnParams);

		Log.LogDebugMessage("   Is a HSM object : " + alias, "KeyStore.removeKeystoreKey");
		String[] strMap = null;
		String strKey = null;
		String strChain = null;
		String strCert = null;
		
		if(existHSMObject(m_ndFence, alias, ndSession))
		{
			if(IsMAPAlg(getKeyType(m_ndFence, alias, ndSession)))
			{
				// The target names are read out of the map object, so this has to happen before
				// J_DRemoveMapObj deletes it. getMapContent opens its own NDSession for the read.
				strMap = getMapContent(alias);
				strKey = strMap[0];
				strChain = strMap[1];
				
				nRet = m_ndFence.J_DRemoveMapObj(ndSession.getSession(), alias);
				// Removal calls count only negative codes as failure, unlike the write and map
				// calls elsewhere in this class, which reject any nonzero code.
				if(0 > nRet)
				{
					ndSession.Dispose();
					Log.LogErrorMessage("   Failed to remove HSM object. J_DRemoveObj(map): " + nRet + " Obj: " + alias, "KeyStore.removeKeystoreKey");
					throw new java.security.ProviderException("Failed to remove HSM object. Obj: " + alias + " Error: (" + nRet + ") " + TacNDJavaLib.J_DGetErrorString_Static(nRet));
				}
			}
			else
			{
				strKey   = alias;
				strCert  = alias + "_cert";
				strChain = alias + "_chain";
			}
			// A null target name (an empty slot in the map) skips its call, and the check below
			// then sees the status of the previous call, which already passed.
			if(null != strKey)
				nRet = m_ndFence.J_DRemoveObj(ndSession.getSession(), strKey);
			if(0 > nRet)
			{
				ndSession.Dispose();
				Log.LogErrorMessage("   Failed to remove HSM object. J_DRemoveObj(key): " + nRet + " Obj: " + strKey, "KeyStore.removeKeystoreKey");
				throw new java.security.ProviderException("Failed to remove HSM object. Obj: " + strKey + " Error: (" + nRet + ") " + TacNDJavaLib.J_DGetErrorString_Static(nRet));
			}
			if(null != strChain)
				nRet = m_ndFence.J_DRemoveObj(ndSession.getSession(), strChain);
			if (0 > nRet)
			{
				ndSession.Dispose();
				Log.LogErrorMessage("   Failed to remove HSM object. J_DRemoveObj(chain): " + nRet + " Obj: " + strChain, "KeyStore.removeKeystoreKey");
				throw new java.security.ProviderException("Failed to remove HSM object. Obj: " + strChain + " Error: (" + nRet + ") " + TacNDJavaLib.J_DGetErrorString_Static(nRet));
			}
			if(null != strCert)
				nRet = m_ndFence.J_DRemoveObj(ndSession.getSession(), strCert);
			if(0 > nRet)
			{
				ndSession.Dispose();
				Log.LogErrorMessage("   Failed to remove HSM object. J_DRemoveObj(cert): " + nRet + " Obj: " + strCert, "KeyStore.removeKeystoreKey");
				throw new java.security.ProviderException("Failed to remove HSM object. Obj: " + strCert + "  Error: (" + nRet + ") " + TacNDJavaLib.J_DGetErrorString_Static(nRet));
			}
		}
		// The in-memory entry is removed even when no HSM object had the name, so aliases held
		// only in m_Store can be deleted too.
		if(m_Store.containsKey(alias))
		{
			Log.LogDebugMessage("   Is defined in keystore : " + alias, "KeyStore.removeKeystoreKey");
			m_Store.remove(alias);
		}
		ndSession.Dispose();
	}

	/**
	 * Stores certificate as a trusted entry: anything already under alias is removed, the DER
	 * bytes go to a new file object with a random name, and a map named alias points at that file
	 * as its first target with type ALG_OBJ_BLOB_X509. On the next SyncKeyStoreList the map
	 * resolves to the X.509 file, which loads as a trusted certificate under alias while the
	 * file's own name is dropped from m_Store.
	 */
	private void writeHsmTrustedCert(String alias, Certificate certificate) throws KeyStoreException
	{
		Log.LogDebugMessage("alias: " + alias, "KeyStore.writeHsmTrustedCert");
		int nRet = 0;

		NDSession ndSession = new NDSession(m_clConnParams);

		//If trusted certificate already exist,	it is replaced
		removeKeystoreKey(alias); // if keyentry to overwrite
		
		// A fresh random name per call, so replacing a certificate does not reuse the previous
		// file name; the old file, reached through the old map, was removed just above.
		// removeKeystoreKey used its own session, separate from ndSession.
		String certID	= new StringUtil().GenRandKeyNameString("NDJCA Trusted Certificate");
		
		try
		{
			nRet = m_ndFence.J_DWriteFile(ndSession.getSession(), certID, certificate.getEncoded().length, certificate.getEncoded());
		} catch(CertificateEncodingException e)
		{
			Log.LogErrorMessage("   Exception(Failed to decode certificate): " + e.getMessage(), "KeyStore.writeHsmTrustedCert");
			ndSession.Dispose();
			StringWriter sw = new StringWriter();
        	e.printStackTrace(new PrintWriter(sw));
			throw new java.security.ProviderException("Failed to decode certificate. Error: " + sw.toString());
		}
		if (0 != nRet)
		{
			Log.LogErrorMessage("   Failed to write certificate into HSM. Obj: " + certID + " J_DWriteFile: " + nRet, "KeyStore.writeHsmTrustedCert");
			ndSession.Dispose();
    		throw new java.security.ProviderException("Failed to write certificate into HSM. Obj: " + certID + " Error: (" + nRet + ") " + TacNDJavaLib.J_DGetErrorString_Static(nRet));
		}
		
		// The certificate file becomes the map's first target, which SyncKeyStoreList treats as
		// the mapped object; no chain target is given.
		nRet = m_ndFence.J_DGenerateMapObj(ndSession.getSession(), alias, certID, TacNDJavaLib.ALG_OBJ_BLOB_X509, "", 0);
		if (0 != nRet)
		{
			Log.LogErrorMessage("   Failed to generate MAP. Alias: " + alias + "certID: " + certID + " J_DGenerateMapObj: " + nRet, "KeyStore.writeHsmTrustedCert");
			ndSession.Dispose();
			throw new java.security.ProviderException("Failed to generate MAP. Alias: " + alias + "certID: " + certID + " J_DGenerateMapObj:  Error: (" + nRet + ") " + TacNDJavaLib.J_DGetErrorString_Static(nRet));
		}

		ndSession.Dispose();
		// m_Store changes only after both the file write and the map creation returned 0.
		StoreEntry entry = new StoreEntry();
		entry.m_nType = StoreEntry.TRUSTED_CERTIFICATE_ENTRY;
		entry.m_TrustCertificate = certificate;
		m_Store.put(alias, entry);

		Log.LogDebugMessage("return[void]", "KeyStore.writeHsmTrustedCert");
	}

	/**
	* <p> Set Key entry.</p>
	*
	* Note: If the alias already exist, it is replaced. If the Entry is not deleted, the entry is kept as MAP, the
	* previous entry key is deleted and the new gererated with the new supplied keyId, Certificate
	*
	* @param alias =&gt; Key entry alias 
	* @param key =&gt; Key to store (ND_HSMObject pre-defined Object)
	* @param password =&gt; not used
	* @param chain =&gt; Certificate chain
	*/
	public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException
	{
		// key.getAlgorithm() runs before any check, so a null key throws NullPointerException.
		Log.LogDebugMessage("alias: " + alias + "key(alg): " + key.getAlgorithm(), "KeyStore.engineSetKeyEntry");
		int nRet = 0;
		
		// Only ND_HSMObject keys reach the HSM: the old alias is cleared, the chain, if any, is
		// written as a PKCS#7 file with a random name, and a map named alias is created pointing
		// at the key id and that file. Any other Key is kept in m_Store alone.
		if(key instanceof ND_HSMObject)
		{
			Log.LogDebugMessage("   Is a HSM object : " + alias, "KeyStore.engineSetKeyEntry");
			ND_HSMObject  hsmObj = ((ND_HSMObject)key);
			hsmObj.m_Remove = 0;

			NDSession ndSession = new NDSession(m_clConnParams);
			
			try
			{
				removeKeystoreKey(alias); // if keyentry to overwrite
				
				String certID = null;
				int certAlgId = 0; //0 indicate to not include certificate id

				if(null != chain)
				{
					certAlgId		= TacNDJavaLib.ALG_OBJ_BLOB_PKCS7;
					byte[] p7Chain	= this.getPKCS7Chain(chain);
					certID = new StringUtil().GenRandKeyNameString("NDJCA RSA Certificate Chain");
					nRet = m_ndFence.J_DWriteFile(ndSession.getSession(), certID, p7Chain.length, p7Chain);
					if (0 != nRet)
					{
						Log.LogErrorMessage("   Failed to write HSM object. Obj: " + certID + " J_DWriteFile: " + nRet, "KeyStore.engineSetKeyEntry");
						throw new java.security.ProviderException("Failed to write HSM object. Obj: "+ certID +" J_DWriteFile:  Error: (" + nRet + ") " + TacNDJavaLib.J_DGetErrorString_Static(nRet));
					}
				}
				nRet = m_ndFence.J_DGenerateMapObj(ndSession.getSession(), alias, hsmObj.getM_szKeyId(), hsmObj.getM_nAlgId(), certID, certAlgId);
				if(0 != nRet)
				{
					Log.LogErrorMessage("   Failed to generate HSM Map object. Obj: " + alias + " keyId: " + hsmObj.getM_szKeyId() + " certId: " + certID + " J_DGenerateMapObj: " + nRet, "KeyStore.engineSetKeyEntry");
					throw new java.security.ProviderException("Failed to generate HSM Map object. Obj: " + alias + " keyId: " + hsmObj.getM_szKeyId() + " certId: " + certID + " J_DGenerateMapObj:  Error: (" + nRet + ") " + TacNDJavaLib.J_DGetErrorString_Static(nRet));
				}
			}
			catch (Exception e)
			{
				Log.LogErrorMessage("   Exception: " + e.getMessage(), "KeyStore.engineSetKeyEntry");
				ndSession.Dispose();
				StringWriter sw = new StringWriter();
        		e.printStackTrace(new PrintWriter(sw));
				throw new java.security.ProviderException("Failed to set key entry. Error: " + sw.toString());
			}
			ndSession.Dispose();
		}
		StoreEntry entry = new StoreEntry();
		entry.m_nType    = StoreEntry.KEY_ENTRY;
		entry.m_Key      = key;
		// The chain is copied into a new array so later changes to the caller's array do not reach
		// the entry; a null chain leaves m_Certificates unset.
		if(chain != null)
		{
			entry.m_Certificates = new Certificate[chain.length];
			System.arraycopy(chain, 0, entry.m_Certificates, 0, chain.length);
		}
		m_Store.put(alias, entry);

		Log.LogDebugMessage("return[void]", "KeyStore.engineSetKeyEntry");
	}

	/**
	* <p> Keystore call not implemented.</p>
	*/
	public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException
	{
		
		Log.LogDebugMessage("alias: " + alias + "key(size): " + key.length + "chain: " + chain.toString(), "KeyStore.engineSetKeyEntry");
		Log.LogErrorMessage("   Not implemented!!", "KeyStore.engineSetKeyEntry");
	}

	/**
	* <p> Set certificate entry.</p>
	* 
	*You can't use a existing certificate alias, secret alias used for the 
	* ND_HSMObject
	* 
	* @param alias =&gt; Entry alias 
	* @param cert =&gt; Certificate to store
	*/
	public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException
	{
		// cert.toString() runs first, so a null certificate throws NullPointerException before any
		// HSM call.
		Log.LogDebugMessage("alias: " + alias + "cert: " + cert.toString(), "KeyStore.engineSetCertificateEntry");
		
		StoreEntry entry = (StoreEntry)m_Store.get(alias);
		// An absent alias or an existing trusted certificate may be written; any other entry type
		// is refused, so a key entry cannot be replaced by a certificate here.
		if(entry != null)
		{
			if(StoreEntry.TRUSTED_CERTIFICATE_ENTRY != entry.m_nType)
			{
				throw new KeyStoreException("The pointed alias is not a Trusted Certificate Entry!");
			}
		}

		writeHsmTrustedCert(alias, cert);

		Log.LogDebugMessage("return[void]: ", "KeyStore.engineSetCertificateEntry");

		return;
	}

	/**
	* <p> Delete entry.</p>
	* 
	* @param alias =&gt; Entry alias 
	*/
	public void engineDeleteEntry(String alias) throws KeyStoreException
	{
		Log.LogDebugMessage("alias: " + alias, "KeyStore.engineDeleteEntry");

		// KEY_STORE_TYPE_TACV removes only the in-memory entry and leaves HSM objects untouched;
		// every other type deletes the HSM objects as well, and removeKeystoreKey then drops the
		// entry itself.
		if(KEY_STORE_TYPE_TACV != m_nStoreType)
		{
			Log.LogDebugMessage("Remove from HSM. alias: " + alias, "KeyStore.engineDeleteEntry");
			removeKeystoreKey(alias);
		}
		else
		{
			if(m_Store.containsKey(alias))
			{
				Log.LogDebugMessage("Remove only from keystore. alias: " + alias, "KeyStore.engineDeleteEntry");
				m_Store.remove(alias);
			}
		}

		Log.LogDebugMessage("return[void]", "KeyStore.engineDeleteEntry");

		return;
	}

	/**
	* <p> Return Enumeration.</p>
	*/
	public Enumeration engineAliases()
	{
		Log.LogDebugMessage("return[void]", "KeyStore.engineAliases");
		Log.LogDebugMessage("return(keys)", "KeyStore.engineAliases");
		// Enumerates the aliases in m_Store: those loaded by SyncKeyStoreList plus those set
		// since, without the names that maps point to.
		return m_Store.keys();
	}

	/**
	* <p> Return if the alias exist</p>
	* 
	* @param alias =&gt; Entry alias 
	*/
	public boolean engineContainsAlias(String alias)
	{
		boolean bExists = false;
		Log.LogDebugMessage("alias: " + alias, "KeyStore.engineContainsAlias");
		// Checks m_Store only; an HSM object created after the last engineLoad is not seen until
		// the next load.
		bExists = m_Store.containsKey(alias);

		Log.LogDebugMessage("return: " + bExists, "KeyStore.engineContainsAlias");

		return bExists;
	}

	/**
	* <p> Return the number of entries</p>
	*/
	public int engineSize()
	{
		int nSize = 0;
		Log.LogDebugMessage("[void]" , "KeyStore.engineSize");
		// Counts in-memory entries without asking the HSM; map targets removed during
		// SyncKeyStoreList are not counted.
		nSize = m_Store.size();
		Log.LogDebugMessage("return: " + nSize, "KeyStore.engineSize");
		return nSize;
	}

	/**
	* <p> If a key exist. If the alias is set to use MAP, we return true, since
	* since it is used a supported algorithm by TAC.</p>
	* 
	* @param alias =&gt; Entry alias 
	*/
	public boolean engineIsKeyEntry(String alias)
	{
		boolean bRet = false;
		Log.LogDebugMessage("alias: " + alias, "KeyStore.engineIsKeyEntry");
		StoreEntry entry = (StoreEntry)m_Store.get(alias);
		// Only m_Key decides, not m_nType: an asymmetric entry stored by SyncKeyStoreList after
		// its key construction was skipped has KEY_ENTRY type but reports false.
		bRet = ((entry != null) && (entry.m_Key != null));

		Log.LogDebugMessage("return: " + bRet, "KeyStore.engineIsKeyEntry");
		return bRet;
	}

	/**
	* <p> Return if is a trusted Certificate</p>
	* 
	* @param alias =&gt; Entry alias 
	*/
	public boolean engineIsCertificateEntry(String alias) {
		boolean bRet = false;
		Log.LogDebugMessage("alias: " + alias, "KeyStore.engineIsCertificateEntry");
		StoreEntry entry = (StoreEntry)m_Store.get(alias);
		// All three must hold; a trusted entry whose certificate failed to load in
		// SyncKeyStoreList has a null m_TrustCertificate and reports false.
		bRet = ((entry != null) && (entry.m_TrustCertificate != null) && (StoreEntry.TRUSTED_CERTIFICATE_ENTRY == entry.m_nType));

		Log.LogDebugMessage("return: " + bRet, "KeyStore.engineIsCertificateEntry");
		return bRet;
	}

	/**
	* <p> Return the Alias for a Cert</p>
	* 
	* @param cert =&gt; a Certificate object
	*/
	public String engineGetCertificateAlias(Certificate cert)
	{
		Log.LogDebugMessage("cert: " + cert.toString(), "KeyStore.engineGetCertificateAlias");
		Log.LogDebugMessage("NOT IMPLEMENTED. Returning NULL", "KeyStore.engineGetCertificateAlias");
		return null;
	}

	public void engineStore(OutputStream stream, char[] password)throws IOException, NoSuchAlgorithmException, CertificateException
	{
		Log.LogDebugMessage("NOT IMPLEMENTED.", "KeyStore.engineStore");
		Log.LogDebugMessage("return[void]", "KeyStore.engineStore");
	}
		
    /**
	* <p> Load call.</p>
	* 
	* @param stream =&gt; not used 
	* @param password =&gt; String for connection with TAC, Password information explained in the header.
	*/
	public void engineLoad(InputStream stream, char[] password) throws IOException, NoSuchAlgorithmException, CertificateException
	{
		Log.LogDebugMessage("stream: " + stream, "KeyStore.engineLoad");

		// stream is not read. Only KEY_STORE_TYPE_TACCON parses password, and String.copyValueOf
		// throws NullPointerException on a null array; other types keep the current
		// m_clConnParams.
		if(KEY_STORE_TYPE_TACCON == m_nStoreType)
			m_clConnParams = parseLoadPassword(String.copyValueOf(password));

		// Runs on every load and only adds or overwrites entries and removes map targets; entries
		// from earlier loads or set calls that the listing does not touch stay in m_Store.
		SyncKeyStoreList();
		Log.LogDebugMessage("return[void]", "KeyStore.engineLoad");
		return;
	}

	/**
	 * Splits the load password into connection parameters. The first ':' picks the form. With no
	 * ':' before the last '@', everything before that '@' is a Base64 access token. Otherwise the
	 * text before the first ':' is the user, and the text up to the last '@' is the password.
	 * Example: "u:p@ss@host:4433" gives user "u", password "p@ss" and IP "host:4433".
	 */
	private ND_ConnectionParams parseLoadPassword(String strPassword) throws IOException
	{
		ND_ConnectionParams clConnParams = new ND_ConnectionParams();
		Log.LogDebugMessage("strPassword: " + ((null == strPassword)?"null":"not null"), "KeyStore.parseLoadPassword");
		//Parse password parameter: JKS: user:password@IP:port
		//NDFence: AccessToken@IP:port
		int userEnd = strPassword.indexOf(":");
		// This branch is taken when no ':' comes before the last '@'; a ':' after it is the port's.
		if(-1 == userEnd || userEnd > strPassword.lastIndexOf("@")) //only access token informed
		{
			// In this branch an '@' is required. Example "TOKEN@host:1": the first ':' is at index
			// 10, after the last '@' at 5, so "TOKEN" is taken as the token text and "host:1" as
			// the IP.
			int accessTokenEnd = strPassword.lastIndexOf("@");
			if(-1 == accessTokenEnd)
			{
				throw new java.io.IOException("Invalid password parameter.");
			}
			String accessToken = strPassword.substring(0, accessTokenEnd);
			if(1 > accessToken.length())
			{
				throw new java.io.IOException("Invalid password parameter.");
			}
			// Empty text after '@' leaves the IP unset, so "TOKEN@" is accepted with only a token.
			String ipAddress = strPassword.substring(accessTokenEnd + 1);
			if(1 <= ipAddress.length())
			{
				clConnParams.setStrIP(ipAddress);
			}
			try
			{
				// Any Base64 failure becomes IOException; the decoded bytes, not the text, are
				// stored.
				clConnParams.setAccessToken(Base64.decode(accessToken));
			} catch(Exception e)
			{
				throw new java.io.IOException("Invalid password parameter. Invalid base64 of AccessToken.");
			}
		}
		else //JKS like password user:password@IP:port
		{
			// The user is everything before the first ':' and must be non-empty, so ":p@host"
			// reaches this branch and is rejected.
			String user = strPassword.substring(0, userEnd);
			if(1 > user.length())
			{
				throw new java.io.IOException("Invalid password parameter.");
			}
			int passEnd = strPassword.lastIndexOf("@");
			if(-1 == passEnd)
			{
				throw new java.io.IOException("Invalid password parameter.");
			}
			// The password spans from after the first ':' to the last '@', so it may itself hold
			// ':' or '@'; "u:@host" is rejected for its empty password.
			String password = strPassword.substring(userEnd+1, passEnd);
			if(1 > password.length())
			{
				throw new java.io.IOException("Invalid password parameter.");
			}
			String ipAddress = strPassword.substring(passEnd + 1);
			if(1 <= ipAddress.length())
			{
				clConnParams.setStrIP(ipAddress);
			}
			clConnParams.setStrUser(user);
			clConnParams.setStrPassword(password);
		}
		Log.LogDebugMessage("return clConnParams: " + ((null == clConnParams)?"null":"not null"), "KeyStore.parseLoadPassword");
		return clConnParams;
	}

    void DisplayBuffer(String strMessage, byte[] byBuffer)
    {
    	Log.LogDebugMessage("strMessage: " + strMessage + "byBuffer(len): " +  byBuffer.length, "KeyStore.DisplayBuffer");
    	for(int i = 0; i < byBuffer.length; i++)
    	{
    		strMessage += " " + byBuffer[i];
    	}
		Log.LogDebugMessage("return[void]", "KeyStore.DisplayBuffer");
    }

	/**
	 * Reads b[0..3] as a big-endian int; b needs at least 4 bytes or the loop throws
	 * ArrayIndexOutOfBoundsException, and later bytes are ignored. Example: {1,2,3,4} gives
	 * 0x01020304 = 16909060.
	 */
	public static int byteArrayToInt(byte[] b)
	{
		int value = 0;
		for (int i = 0; i < 4; i++)
		{
			int shift = (4 - 1 - i) * 8;
			// The & 0xFF mask turns each signed byte into 0..255 before shifting; a first byte of
			// 0xFF still yields a negative result, since 255 << 24 sets the sign bit.
			value += ( b[i] & 0x000000FF ) << shift;
		}
		return value;
	}

	
	/**
	 * Probes by opening the object: D_ERR_CANNOT_OPEN_OBJ means absent, success means present and
	 * the handle is released at once, and any other status, a blocked object included, throws
	 * ProviderException rather than answering false.
	 */
	private static boolean existHSMObject(TacNDJavaLib ndFence, String keyAlias, NDSession ndSession)
	{
		boolean bRet = true;
		int[] pnRet = new int[1];
		byte[] hKey = new byte[8];

		pnRet[0] = ndFence.J_DGetUserKey(ndSession.getSession(), keyAlias, 0, hKey);
		if (TacNDJavaLib.D_ERR_CANNOT_OPEN_OBJ == pnRet[0]) //object not found
		{
			bRet = false;
		}
		else if (0 != pnRet[0])
		{
			Log.LogErrorMessage("Failed to get HSM user key. Obj: " + keyAlias + " J_DGetUserKey: " + pnRet[0], "KeyStore.getKeyType");
			throw new java.security.ProviderException("Failed to get HSM user key. Obj: " + keyAlias + " J_DGetUserKey:  Error: (" + pnRet[0] + ") " + TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]));
		}
		else
		{
			ndFence.J_DDestroyKey(hKey, 0);
		}
		
		return bRet;
	}

	/**
	 * Opens keyAlias, reads its DKP_ALGID parameter and releases the handle. A map object yields
	 * ALG_OBJ_MAP, which is how removeKeystoreKey tells maps apart; SyncKeyStoreList calls it on a
	 * map's target to learn the real key type. An open failure disposes the caller's session
	 * before throwing.
	 */
	private static int getKeyType(TacNDJavaLib ndFence, String keyAlias, NDSession ndSession)
	{
		int[] pnRet   = new int[1];
		int[] pnAlgId = new int[1];
		byte[] hKey   = new byte[8];

		pnRet[0] = ndFence.J_DGetUserKey(ndSession.getSession(), keyAlias, 0, hKey);
		if (0 != pnRet[0])
		{
			ndSession.Dispose();
			Log.LogErrorMessage("Failed to get HSM user key. Obj: " + keyAlias + " J_DGetUserKey: " + pnRet[0], "KeyStore.getKeyType");
			throw new java.security.ProviderException("Failed to get HSM user key. Obj: " + keyAlias + " Error: (" + pnRet[0] + ") " + TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]));
		}
		ndFence.J_DGetKeyParam(hKey, TacNDJavaLib.DKP_ALGID, null, null, pnAlgId, null, 0, pnRet);
		if (0 != pnRet[0])
		{
			Log.LogErrorMessage("Failed to get HSM key param. J_DGetKeyParam: " + pnRet[0], "KeyStore.getKeyType");
			throw new java.security.ProviderException("Failed to get HSM key param. J_DGetKeyParam: Error: (" + pnRet[0] + ") " + TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]));
		}

		ndFence.J_DDestroyKey(hKey, 0);

		return pnAlgId[0];
	}

	/**
	 * Opens strMapName in a new session and returns its two target names when it is a map; for any
	 * other algorithm id the result is null. The handle and session are released before a normal
	 * return.
	 */
	private String[] getMapContent(String strMapName)
	{

		byte[] hKey   = new byte[8];
		
		int[] pnRet   = new int[1];
		int[] pnAlgId = new int[1];
		
		String[] strMapRet = null;
		
		NDSession ndSession = new NDSession(m_clConnParams);
 		pnRet[0] = m_ndFence.J_DGetUserKey(ndSession.getSession(), strMapName, 0, hKey);
		if (0 != pnRet[0])
		{
			ndSession.Dispose();
			Log.LogErrorMessage("Failed to get HSM user key. Obj: " + strMapName + " J_DGetUserKey: " + pnRet[0], "KeyStore.getMapContent");
			throw new java.security.ProviderException("Failed to get HSM user key. Obj: " + strMapName + " J_DGetUserKey: Error: (" + pnRet[0] + ") " + TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]));
		}

		m_ndFence.J_DGetKeyParam(hKey, TacNDJavaLib.DKP_ALGID, null, null, pnAlgId, null, 0, pnRet);
		if (0 == pnRet[0])
		{
			if (IsMAPAlg(pnAlgId[0]))
			{
				strMapRet = getMapContent(hKey);
			}
			m_ndFence.J_DDestroyKey(hKey, 0);
			ndSession.Dispose();
			return strMapRet;
		}

		ndSession.Dispose();
		Log.LogErrorMessage("Failed to get key param. J_DGetKeyParam: " + pnRet[0], "KeyStore.getMapContent");
		throw new java.security.ProviderException("Failed to get key param. J_DGetKeyParam: Error: (" + pnRet[0] + ") " + TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]));
	}
	
	/**
	 * Reads the raw DKP_MAP_VALUE of an open map handle and extracts two names, key target first
	 * and chain target second. The 74-byte buffer is the 41-byte offset of the second name plus
	 * its 33-byte field, so both fields fit.
	 */
	private String[] getMapContent(byte[] hKey)
	{
		String[] strMap = new String[2];
		int[] pnRet = new int[1];
		
		byte[] pbMap = new byte[74];
		int[] jnaDataSize = new int[1];
		jnaDataSize[0] = pbMap.length;
		
		m_ndFence.J_DGetKeyParam(hKey, TacNDJavaLib.DKP_MAP_VALUE, pbMap, jnaDataSize, null, null, pbMap.length, pnRet);
		if (0 != pnRet[0])
		{
    		Log.LogErrorMessage("Failed to get key param. J_DGetKeyParam(map value): " + pnRet[0], "KeyStore.getMapContent");
			throw new java.security.ProviderException("Failed to get key param. J_DGetKeyParam(map value): Error: (" + pnRet[0] + ") " + TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]));
		}
		
		//Map content: 1st map entry name (null terminated) at offset 4,
		//2nd map entry name (null terminated) at offset 41
		byte[] strTmpObjName = new byte[33];

		try 
		{
			// Each field is copied whole into the same 33-byte buffer, so the second copy
			// overwrites every byte of the first. A zero first byte means an empty slot and gives
			// null; otherwise the text up to the first NUL is kept, e.g. "k1" followed by zero
			// bytes gives "k1", and a field with no NUL keeps all 33 characters.
			System.arraycopy(pbMap, 4, strTmpObjName, 0, 33);
			if (0 != strTmpObjName[0])
			{
				// US-ASCII is a charset every Java platform must support, so the catch below is
				// not expected to run.
				strMap[0] = new String(strTmpObjName, "US-ASCII").split("\0")[0];
			}
			else
			{
				strMap[0] = null;
			}
			System.arraycopy(pbMap, 41, strTmpObjName, 0, 33);
			if (0 != strTmpObjName[0])
			{
				strMap[1] = new String(strTmpObjName, "US-ASCII").split("\0")[0];
			}
			else
			{
				strMap[1] = null;
			}
		}
		catch (UnsupportedEncodingException e)
		{
			Log.LogErrorMessage("Failed to convert ASCII null terminated string to JAVA String." + pnRet[0], "KeyStore.getMapContent");
			throw new java.security.ProviderException("Failed to convert ASCII null terminated string to JAVA String. Error: " + e.getMessage());
		}

		return strMap;
	}

	/**
	* Sync list of stored keys between TAC and the Java Keystore. Decript MAP(only load the user defined key. 
	* The key cert, if Alg name is something_cert, is definitlly loaded. 
	*/
	private void SyncKeyStoreList()
	{
		// hKey is reused for every listed object; each iteration releases it with J_DDestroyKey
		// before moving on, except when the open itself failed.
		int[] pnRet   = new int[1];
		int[] pnAlgId = new int[1];
		byte[] hKey   = new byte[8];

		// Names that maps point to. They are removed only after the whole listing, because a
		// target may be listed before or after its map and would otherwise keep or regain its own
		// entry.
		LinkedList<String> llMAPPrivKeys = new LinkedList<String>();
		
		NDSession ndSession = new NDSession(m_clConnParams);

		Log.LogDebugMessage("Retrieving HSM objects.", "KeyStore.SyncKeyStoreList");
		String[] pszHsmObjList = m_ndFence.J_DListObjs(ndSession.getSession(), pnRet);
		// Only a negative listing status aborts; the session is disposed before throwing.
		if (0 > pnRet[0])
		{
			ndSession.Dispose();
			Log.LogErrorMessage("Failed to list HSM objects. J_DListObjs: " + pnRet[0], "KeyStore.SyncKeyStoreList");
			throw new java.security.ProviderException("Failed to list HSM objects. (J_DListObjs). Error: (" + pnRet[0] + ") " + TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]));
		}

		if(null != pszHsmObjList)
		{
			int i;
			for(i = 0; i < pszHsmObjList.length; i++)
			{
				String keyAlias = pszHsmObjList[i];

				// Beyond the quiet skips below, any other nonzero status aborts the whole load
				// with ProviderException, leaving the entries added so far in m_Store and no map
				// targets removed.
				pnRet[0] = m_ndFence.J_DGetUserKey(ndSession.getSession(), keyAlias, 0, hKey);
				
				//Fail to get the key. Skip
				if ((TacNDJavaLib.D_ERR_ACCESS_DENIED_OBJ_BLOCKED == pnRet[0]) | (TacNDJavaLib.D_ERR_CANNOT_OPEN_OBJ == pnRet[0]))
				{
					Log.LogDebugMessage("Failed to get user HSM key(not acessible). J_DGetUserKey: " + pnRet[0] + " Obj: " + keyAlias, "KeyStore.SyncKeyStoreList");
					continue;
				}
				//Fail to get the key. Abort
				if (0 != pnRet[0])
				{
					ndSession.Dispose();
					Log.LogErrorMessage("Failed to get user HSM key. J_DGetUserKey: " + pnRet[0] + " Obj: " + keyAlias, "KeyStore.SyncKeyStoreList");
					throw new java.security.ProviderException("Failed to get user HSM key. (J_DGetUserKey). Error: (" + pnRet[0] + ") " + TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]));
				}
				
				//Check if the selected key if block chain. If Block Chain, skip.
				int[] objFlags = new int[1];
				//Get Key Param: Obj flags
				m_ndFence.J_DGetKeyParam(hKey, TacNDJavaLib.DKP_OBJ_ATTRIBUTES, null, null, objFlags, null, 0, pnRet);
				//If BlockChain type, skip object 
				if((0 == pnRet[0]) && ((objFlags[0] & TacNDJavaLib.BCHAIN_KEY) == TacNDJavaLib.BCHAIN_KEY))
				{
					Log.LogDebugMessage("Key is a block chain key. Obj: " + keyAlias, "KeyStore.SyncKeyStoreList");
					m_ndFence.J_DDestroyKey(hKey, 0);
					continue;
				}
				// pnRet from the attribute read is overwritten here, so an object whose attributes
				// cannot be read is still classified by its algorithm id.
				m_ndFence.J_DGetKeyParam(hKey, TacNDJavaLib.DKP_ALGID, null, null, pnAlgId, null, 0, pnRet);
				if (0 == pnRet[0])
				{
					// keyType starts as this object's own id; for a map it is replaced below by
					// the id of the mapped object, which then picks the branch.
					int keyType = pnAlgId[0];
					String strKey = null;
					String strCert = null;
					String strChain = null;
					String strMap = null;
					String strTrustCert = null;
					
					
					/*Certificates naming rule - Keys: <keyname>
					 *                         - Cert: <keyname>_cert
					 *                                 <keyname>_chain
					 */
					if (IsMAPAlg(pnAlgId[0]))
					{
						Log.LogDebugMessage("Selected key MAP:" + keyAlias + " type: " + pnAlgId[0], "KeyStore.SyncKeyStoreList");
						String[] straMap = getMapContent(hKey);
						// Map targets are stored as bare names. A map without '/' uses them as
						// they are (the chain only if non-empty); a map under a '/' prefix gets
						// that prefix added to each non-empty target.
						if(!keyAlias.contains(NAMESPACE_SEPARATOR))
						{
							strKey = straMap[0];
							if(null != straMap[1] && 0 < straMap[1].length())
								strChain = straMap[1];
						}
						else
						{
							String strUsrName = keyAlias.split(NAMESPACE_SEPARATOR)[0];
							
							if(null != straMap[0] && 0 < straMap[0].length())
								strKey = strUsrName + NAMESPACE_SEPARATOR + straMap[0];
							if(null != straMap[1] && 0 < straMap[1].length())
								strChain = strUsrName + NAMESPACE_SEPARATOR + straMap[1];
						}
						
						// A map with no key target, or whose key target is not found, gets no
						// entry and adds nothing to llMAPPrivKeys.
						if((null != strKey) && (0 < strKey.length()))
						{
							//If the selected key does not exist, skip
							if(!existHSMObject(m_ndFence, strKey, ndSession))
							{
								m_ndFence.J_DDestroyKey(hKey, 0);
								continue;
							}
						}
						else
						{
							m_ndFence.J_DDestroyKey(hKey, 0);
							continue;
						}
						// getKeyType reopens the target to read its id; a map made by
						// writeHsmTrustedCert resolves here to ALG_OBJ_BLOB_X509 and so ends in
						// the trusted certificate branch. strCert stays null for maps, so only the
						// chain target is loaded later.
						keyType = getKeyType(m_ndFence, strKey, ndSession); //type of the mapped key
						llMAPPrivKeys.add(strKey);
						if(null != strChain)
							llMAPPrivKeys.add(strChain);
						// strMap marks that the entry came from a map; the key objects built below
						// receive keyAlias through setM_szMAPId.
						strMap = keyAlias;
					}
					else
					{
						// These derived names are not checked here; the loaders below return null
						// when an object is not found, and the entry then gets no certificates
						// from it.
						strKey   = keyAlias;
						strCert  = keyAlias + "_cert";
						strChain = keyAlias + "_chain";
					}
					//Supported asymmetric key
					if(IsSupportedAsymKey(keyType))
					{
						// RSA ids build ND_RSAPrivateKey; every other supported asymmetric id is
						// an EC id and builds ND_ECPrivateKey. Both load the existing HSM key
						// named strKey, which for maps is the target name.
						Log.LogDebugMessage("Selected asymmetric key: " + strKey + " type: " + keyType, "KeyStore.SyncKeyStoreList");
						
						StoreEntry storeEntry = new StoreEntry();
						if (IsRSAKeyAlg(keyType))
						{
							try
							{
								//Asymmetric private key's loaded as ND_HSMObject
								ND_RSAPrivateKey rsaKey = new ND_RSAPrivateKey(strKey, keyType, TacNDJavaLib.EXPORTABLE_KEY,
									ND_PrivateKey.LOAD_EXISTING_KEY, m_clConnParams);
								if(null != strMap)
								{
									rsaKey.setM_szMAPId(strMap);
								}
								storeEntry.m_Key = rsaKey;
							} catch(ProviderException e)
							{
								//Since some key might exist and be not accessible by this HSM account, skip them
								if(!e.getMessage().contains("5004"))
								{
									m_ndFence.J_DDestroyKey(hKey, 0);
									ndSession.Dispose();
									throw e;
								}
							}
						}
						else
						{
							try
							{
								ND_ECPrivateKey ecKey = new ND_ECPrivateKey(strKey, keyType, TacNDJavaLib.EXPORTABLE_KEY,
									ND_PrivateKey.LOAD_EXISTING_KEY, m_clConnParams);
								if(null != strMap)
								{
									ecKey.setM_szMAPId(strMap);
								}
								storeEntry.m_Key = ecKey;
							} catch(ProviderException e)
							{
								//Since some key might exist and be not accessible by this HSM account, skip them
								if(!e.getMessage().contains("5004"))
								{
									m_ndFence.J_DDestroyKey(hKey, 0);
									ndSession.Dispose();
									throw e;
								}
							}
						}
						// Also reached when a catch above skipped the key, so such an entry is
						// still stored with m_Key null and its certificates loaded.
						storeEntry.m_nType = StoreEntry.KEY_ENTRY;
						
						
						// A map (strCert null) has only a chain, ordered from its first
						// certificate. A plain key loads name_cert and then name_chain ordered
						// with that certificate as head; if the chain is absent the certificate
						// alone forms a one-element chain, and if the certificate is absent the
						// chain is ordered on its own.
						if(null == strCert)
						{
							Certificate[] chain = LoadHsmCertificateChain(ndSession, strChain);
							if(chain != null)
							{
								storeEntry.m_Certificates = chain;
							}
						}
						else
						{
							Certificate cert = LoadHsmCertificate(ndSession, strCert);
							if(cert != null)
							{
								Certificate[] chain = LoadHsmCertificateChain(ndSession, cert, strChain);
								
								if(chain != null)
								{
									storeEntry.m_Certificates = chain;
								}
								else
								{
									storeEntry.m_Certificates =  new Certificate[1];
									storeEntry.m_Certificates[0] = cert;
								}
								//Print certs in keystore
								for(int nCert = 0; nCert < storeEntry.m_Certificates.length; nCert++)
								{
									Log.LogDebugMessage(storeEntry.m_Certificates[nCert].toString(), "KeyStore.SyncKeyStoreList");
								}
							}
							else
							{
								Certificate[] chain = LoadHsmCertificateChain(ndSession, strChain);
								if(chain != null)
								{
									storeEntry.m_Certificates = chain;
								}
							}
						}
						// Stored under the listed name, which for a map is the map alias rather
						// than the key it points to.
						m_Store.put(keyAlias, storeEntry);

					}
					//Supported symmetric or HMAC key
					else if(IsSupportedSymKey(keyType) || IsSupportedHmacKey(keyType))
					{
						// Unlike the asymmetric branch, the put is inside the try, so a skipped
						// symmetric or HMAC key gets no entry at all.
						Log.LogDebugMessage("Selected secret(sym/hmac) key: " + strKey + " type: " + keyType, "KeyStore.SyncKeyStoreList");
						StoreEntry storeEntry = new StoreEntry();
						try
						{
							ND_SymKey symKey = new ND_SymKey(strKey, keyType, 0, null,
								ND_SymKey.GET_EXISTING_KEY, m_clConnParams);
							if(null != strMap)
							{
								symKey.setM_szMAPId(strMap);
							}
							storeEntry.m_Key = symKey;
							storeEntry.m_nType = StoreEntry.KEY_ENTRY;
							m_Store.put(keyAlias, storeEntry);
						} catch(ProviderException e)
						{
							if(!e.getMessage().contains("5004"))
							{
								m_ndFence.J_DDestroyKey(hKey, 0);
								ndSession.Dispose();
								throw e;
							}
						}
					}
					//Trusted certificate
					else if(IsSupportedCert(keyType))
					{
						// Plain X.509 file objects, including the name_cert files paired with
						// keys, become trusted entries under their own name, and a map to such a
						// file becomes one under the map alias. LoadHsmCertificate returns null on
						// any read or parse problem, which still stores an entry that
						// engineIsCertificateEntry rejects.
						Log.LogDebugMessage("Selected trusted certificate: " + strKey + " type: " + keyType, "KeyStore.SyncKeyStoreList");
						StoreEntry storeEntry = new StoreEntry();
						storeEntry.m_Key = null;
						storeEntry.m_TrustCertificate = LoadHsmCertificate(ndSession, strKey);  
						storeEntry.m_nType = StoreEntry.TRUSTED_CERTIFICATE_ENTRY;
						m_Store.put(keyAlias, storeEntry);
					}
				}
				else
				{
					// A failed algorithm read only logs; the object gets no entry and the listing
					// goes on.
					Log.LogErrorMessage("Failed to get HSM key param. J_DGetKeyParam: " + pnRet[0] + " Obj: " + keyAlias, "KeyStore.SyncKeyStoreList");
				}
				// Objects of any other type, PKCS#7 chain files among them, fall through all
				// branches and get no entry; the handle is still released here.
				m_ndFence.J_DDestroyKey(hKey, 0);
			}
			/*
				Remove from keystore(not from TAC) the keys defined as MAP
			 */
			for(i = 0; i < llMAPPrivKeys.size(); i++)
			{
				// Drops the entries created for map targets, so a mapped key or certificate
				// appears only under its map alias.
				String remAlias = llMAPPrivKeys.get(i);
				if(m_Store.containsKey(remAlias))
				{
					m_Store.remove(remAlias);
				}
			}
		}
		ndSession.Dispose();
		Log.LogDebugMessage("[void]", "KeyStore.SyncKeyStoreList");
		return;
	}

	/**
	 * Reads an X.509 certificate file through the caller's session, which it leaves open. A null
	 * name, an object not found, a type other than ALG_OBJ_BLOB_X509, a read failure or a parse
	 * failure gives null, so callers test the result instead of catching. The handle is released
	 * whenever the open succeeded.
	 */
	private Certificate LoadHsmCertificate(NDSession ndSession, String fileName)
	{
		int[] pnRet = new int[1];
		Certificate cert = null;
		byte[] hKey = new byte[8];

		Log.LogDebugMessage("Loading certificate from file '" + fileName + "'", "KeyStore.LoadHsmCertificate");
		if(null == fileName)
		{
			Log.LogDebugMessage("return: " + "null", "KeyStore.LoadHsmCertificate");
			return null;
		}
		pnRet[0] = m_ndFence.J_DGetUserKey(ndSession.getSession(), fileName, 0, hKey);
		if (0 == pnRet[0])
		{
			int[] pnAlgId = new int[1];
			
			m_ndFence.J_DGetKeyParam(hKey, TacNDJavaLib.DKP_ALGID, null, null, pnAlgId, null, 0, pnRet);
			if (0 == pnRet[0])
			{
				if (pnAlgId[0] == TacNDJavaLib.ALG_OBJ_BLOB_X509)
				{
					byte[] pbCertificate = m_ndFence.J_DReadFile(ndSession.getSession(), fileName, pnRet);
					if ((0 == pnRet[0]) && (pbCertificate != null))
					{
						Log.LogDebugMessage("bytes read: " + pbCertificate.length, "KeyStore.LoadHsmCertificate");
						BufferedInputStream bis = new BufferedInputStream(new ByteArrayInputStream(pbCertificate));
						try
						{
							CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
							cert = certFactory.generateCertificate(bis);
						}
						catch (Exception e)
						{
							Log.LogErrorMessage("Exception importing certificate: " + e.getMessage(), "KeyStore.LoadHsmCertificate");
						}
					}
					else
					{
						Log.LogErrorMessage("Can't read the certificate '" + fileName + "'. J_DReadFile returns: " + pnRet[0] , "LoadHsmCertificate");
					}
				}
				else
				{
					Log.LogErrorMessage("Invalid object type:" + pnAlgId[0], "KeyStore.LoadHsmCertificate");
				}
			}
			else
			{
				Log.LogErrorMessage("Failed to get HSM key param. J_DGetKeyParam: " + pnRet[0], "KeyStore.LoadHsmCertificate");
			}
			m_ndFence.J_DDestroyKey(hKey, 0);
		}
		else
		{
			Log.LogErrorMessage("Certificate not found: '" + fileName + "' ", "KeyStore.LoadHsmCertificate");
		}

		return cert;
	}

	/**
	 * Same flow as LoadHsmCertificate but for an ALG_OBJ_BLOB_PKCS7 file, whose bytes
	 * CertificateUtils.convertP7bToCertificates turns into certificates that are then ordered by
	 * issuer and subject DNs. Failures are logged and give null.
	 */
	private Certificate[] LoadHsmCertificateChain(NDSession ndSession, String fileName)
	{
		int[] pnRet = new int[1];
		Certificate[] cert = null;
		byte[] hKey = new byte[8];

		Log.LogDebugMessage("Loading certificate chain from file '" + fileName + "'", "KeyStore.LoadHsmCertificateChain");
		if(null == fileName)
		{
			Log.LogDebugMessage("return: " + "null", "KeyStore.LoadHsmCertificateChain");
			return null;
		}

		pnRet[0] = m_ndFence.J_DGetUserKey(ndSession.getSession(), fileName, 0, hKey);
		if (0 == pnRet[0])
		{
			int[] pnAlgId = new int[1];
			
			m_ndFence.J_DGetKeyParam(hKey, TacNDJavaLib.DKP_ALGID, null, null, pnAlgId, null, 0, pnRet);
			if (0 == pnRet[0])
			{
				if (pnAlgId[0] == TacNDJavaLib.ALG_OBJ_BLOB_PKCS7)
				{
					byte[] pbCertificate = m_ndFence.J_DReadFile(ndSession.getSession(), fileName, pnRet);
					if ((0 == pnRet[0]) && (pbCertificate != null))
					{
						Log.LogDebugMessage("bytes read: " + pbCertificate.length, "KeyStore.LoadHsmCertificateChain");
						try 
						{
							cert = CertificateUtils.convertP7bToCertificates(pbCertificate);
							if(cert != null)
							{
								Log.LogDebugMessage("Certificates in chain: " + cert.length, "KeyStore.LoadHsmCertificateChain");
								//Reorder
								cert = orderCertificateChain(certs2X509Certs(cert));
								if(cert != null)
								{
									for (int nCert = 0; nCert < cert.length; nCert++)
									{
										Log.LogDebugMessage("Cert [" + nCert + "]" + cert[nCert].toString(), "KeyStore.LoadHsmCertificateChain");
									}
								}
							}
							else
							{
								Log.LogDebugMessage("No certificate found in chain: " + fileName, "KeyStore.LoadHsmCertificateChain");
							}
						}
						catch (Exception e)
						{
							Log.LogErrorMessage("Exception exporting certificate: " + e.getMessage(), "KeyStore.LoadHsmCertificateChain");
						}
					}
					else
					{
						Log.LogErrorMessage("Can't read the certificate '" + fileName + "'. J_DReadFile returns: " + pnRet[0] , "KeyStore.LoadHsmCertificateChain");
					}
				}
				else
				{
					Log.LogErrorMessage("Invalid object type:" + pnAlgId[0], "KeyStore.KeyStore.LoadHsmCertificateChain");
				}
			}
			else
			{
				Log.LogErrorMessage("Failed to get HSM key param. J_DGetKeyParam: " + pnRet[0], "LoadHsmCertificateChain");
			}
			m_ndFence.J_DDestroyKey(hKey, 0);
		}
		else
		{
			Log.LogErrorMessage("Certificate chain not found: '" + fileName + "' ", "KeyStore.LoadHsmCertificateChain");
		}

		return cert;
	}

	/**
	 * An array whose runtime type is already X509Certificate[] is returned as the same object;
	 * otherwise each element is cast into a new array, and a non-X.509 element throws
	 * ClassCastException.
	 */
	private X509Certificate[] certs2X509Certs(Certificate[] certs)
	{
		X509Certificate[] x509certs;
		if(certs instanceof X509Certificate[])
		{
			x509certs = (X509Certificate[])certs;
		}
		else
		{
			x509certs = new X509Certificate[certs.length];
			for(int i = 0; i < certs.length; i++)
				x509certs[i] = (X509Certificate)certs[i];
		}
		return x509certs;
	}
	
	/**
	 * Like the other overload, but orderCertificateChain(headCert, cert) may put headCert in front
	 * of the ordered chain. When the chain file already holds headCert and ordering puts it first,
	 * the subjects match and no second copy is added.
	 */
	private Certificate[] LoadHsmCertificateChain(NDSession ndSession, Certificate headCert, String fileName)
	{
		int[] pnRet = new int[1];
		Certificate[] cert = null;
		byte[] hKey   = new byte[8];

		Log.LogDebugMessage("Loading certificate chain from file '" + fileName + "'", "KeyStore.LoadHsmCertificateChain");
		if(null == fileName)
		{
			Log.LogDebugMessage("return: " + "null", "KeyStore.LoadHsmCertificateChain");
			return null;
		}
		pnRet[0] = m_ndFence.J_DGetUserKey(ndSession.getSession(), fileName, 0, hKey);
		if (0 == pnRet[0])
		{
			int[] pnAlgId = new int[1];
			
			m_ndFence.J_DGetKeyParam(hKey, TacNDJavaLib.DKP_ALGID, null, null, pnAlgId, null, 0, pnRet);
			if (0 == pnRet[0])
			{
				if (pnAlgId[0] == TacNDJavaLib.ALG_OBJ_BLOB_PKCS7)
				{
					byte[] pbCertificate = m_ndFence.J_DReadFile(ndSession.getSession(), fileName, pnRet);
					if ((0 == pnRet[0]) && (pbCertificate != null))
					{
						Log.LogDebugMessage("bytes read: " + pbCertificate.length, "KeyStore.LoadHsmCertificateChain");
						try
						{
							cert = CertificateUtils.convertP7bToCertificates(pbCertificate);
							if (cert != null)
							{
								Log.LogDebugMessage("Certificates in chain: " + cert.length, "KeyStore.LoadHsmCertificateChain");
								//Reorder
								cert = orderCertificateChain(headCert, cert);
								if(cert != null)
								{
									for (int nCert = 0; nCert < cert.length; nCert++)
									{
										Log.LogDebugMessage("Cert [" + nCert + "]" + cert[nCert].toString(), "KeyStore.LoadHsmCertificateChain");
									}
								}
							}
							else
							{
								Log.LogDebugMessage("No certificate found in chain: " + fileName, "KeyStore.LoadHsmCertificateChain");
							}
						} catch (Exception e)
						{
							Log.LogErrorMessage("Exception exporting certificate: " + e.getMessage(), "KeyStore.LoadHsmCertificateChain");
						}
					}
					else
					{
						Log.LogErrorMessage("Can't read the certificate '" + fileName + "'. J_DReadFile returns: " + pnRet[0] , "KeyStore.LoadHsmCertificateChain");
					}
				}
				else
				{
					Log.LogErrorMessage("Invalid object type:" + pnAlgId[0], "KeyStore.LoadHsmCertificateChain");
				}
			}
			else
			{
				Log.LogErrorMessage("Failed to get HSM key param. J_DGetKeyParam: " + pnRet[0], "KeyStore.LoadHsmCertificateChain");
			}
			m_ndFence.J_DDestroyKey(hKey, 0);
		}
		else
		{
			Log.LogErrorMessage("Certificate chain not found: '" + fileName + "' ", "KeyStore.LoadHsmCertificateChain");
		}

		return cert;
	}

	
	/**
	 * Orders a chain from leaf to root by DN links, starting from the first certificate. A
	 * certificate issued by the current front goes to the front, and one that issued the current
	 * back goes to the back. Example: input [intermediate, root, leaf] gives [leaf, intermediate,
	 * root]. Only issuer and subject DNs are compared; signatures are not checked. Certificates
	 * that link to neither end follow the linked ones in their stored order.
	 */
	private X509Certificate[] orderCertificateChain(X509Certificate[] certificates)
	{
		// An empty input makes certs.get(0) throw IndexOutOfBoundsException; both callers run
		// inside a LoadHsmCertificateChain try, where it is logged.
		List<X509Certificate> certs = new ArrayList<X509Certificate>();
		certs.addAll(Arrays.asList(certificates));
		// The first input certificate is the seed; the others are linked to one of the two ends.
		X509Certificate seedCert = certs.get(0);
		certs.remove(seedCert);

		LinkedList<X509Certificate> chainList = new LinkedList<X509Certificate>();
		chainList.add(seedCert);
		Principal certIssuer = seedCert.getIssuerDN();
		Principal certSubject = seedCert.getSubjectDN();
		while (!certs.isEmpty())
		{
			List<X509Certificate> tempcerts = new ArrayList<X509Certificate>();
			tempcerts.addAll(certs);
			// Iterating a snapshot lets certs shrink during the pass; the ends update at once, so
			// a later certificate in the same pass can link to one added earlier in it.
			for (int i = 0; i < tempcerts.size(); i++)
			{
				X509Certificate cert = tempcerts.get(i);
				if (cert.getIssuerDN().equals(certSubject))
				{
					chainList.addFirst(cert);
					certSubject = cert.getSubjectDN();
					certs.remove(cert);
				}
				else
				{
					if (cert.getSubjectDN().equals(certIssuer))
					{
						chainList.addLast(cert);
						certIssuer = cert.getIssuerDN();
						certs.remove(cert);
					}
				}
			}
			// A pass that links nothing ends the loop.
			if (certs.size() == tempcerts.size())
			{
				chainList.addAll(certs);
				break;
			}
		}
		return chainList.toArray(new X509Certificate[0]);
	}

	/**
	 * Orders certs, then puts headCert in front when the first certificate of the ordered chain
	 * issued it and it has a different subject. A null headCert returns the ordered chain only.
	 */
	private Certificate[] orderCertificateChain(Certificate headCert, Certificate[] certs)
	{
		// Example: headCert leaf L and a chain file holding [R, I] give ordered [I, R]; L's issuer
		// matches I's subject and L's subject differs, so the result is [L, I, R]. A headCert
		// whose issuer does not match the first certificate's subject is not added.
		Certificate[] certsOut = orderCertificateChain(certs2X509Certs(certs));
		if(null != headCert)
		{
			X509Certificate x509HeadCert = (X509Certificate)headCert;
			X509Certificate x509cert = (X509Certificate)certsOut[0];
			//Test if the headCert is part of the returned chain
			if((!x509HeadCert.getSubjectDN().equals(x509cert.getSubjectDN())) && 
				(x509HeadCert.getIssuerDN().equals(x509cert.getSubjectDN())))
			{
				Certificate[] certsOut2 = new Certificate[certsOut.length + 1];
				certsOut2[0] = headCert;
				System.arraycopy(certsOut, 0, certsOut2, 1, certsOut.length);
				certsOut = certsOut2;
			}
		}
		return certsOut;
	}

	private boolean IsSupportedObj(int nAlgId)
	{
		if(!IsSupportedAsymKey(nAlgId) && !IsSupportedCert(nAlgId))
			return false;
		return true;
	}
	
	/**
	 * Only single X.509 blobs count as certificates here; PKCS#7 chain blobs do not, so chain
	 * files do not become trusted entries.
	 */
	private boolean IsSupportedCert(int nAlgId)
	{
		switch(nAlgId)
		{
		case TacNDJavaLib.ALG_OBJ_BLOB_X509:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Picks the key-entry branch in SyncKeyStoreList; IsRSAKeyAlg then decides between RSA and EC
	 * key objects.
	 */
	private boolean IsSupportedAsymKey(int nAlgId)
	{
		return (IsECKeyAlg(nAlgId) || IsRSAKeyAlg(nAlgId));
	}

	/**
	 * ALG_OBJ_MAP marks a map object, whose value names a key target and a chain target that
	 * getMapContent reads.
	 */
	private boolean IsMAPAlg(int nAlgId)
	{
		switch(nAlgId)
		{
		case TacNDJavaLib.ALG_OBJ_MAP:
			return true;
		default:
			return false;
		}
	}
	/**
	 * The RSA ids loaded as ND_RSAPrivateKey; an id absent here but listed in IsECKeyAlg builds an
	 * EC key instead, and one in neither gets no asymmetric entry.
	 */
	private boolean IsRSAKeyAlg(int nAlgId)
	{
		switch(nAlgId)
		{
		case TacNDJavaLib.ALG_RSA_512:
		case TacNDJavaLib.ALG_RSA_1024:
		case TacNDJavaLib.ALG_RSA_2048:
		case TacNDJavaLib.ALG_RSA_4096:
		case TacNDJavaLib.ALG_RSA_1152:
		case TacNDJavaLib.ALG_RSA_1408:
		case TacNDJavaLib.ALG_RSA_1984:
		case TacNDJavaLib.ALG_RSA_8192:
		case TacNDJavaLib.ALG_RSA_2304:
		case TacNDJavaLib.ALG_RSA_2560:
		case TacNDJavaLib.ALG_RSA_2816:
		case TacNDJavaLib.ALG_RSA_3072:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * The curve ids that SyncKeyStoreList loads as ND_ECPrivateKey.
	 */
	private boolean IsECKeyAlg(int nAlgId)
	{
		switch(nAlgId)
		{
		case TacNDJavaLib.ALG_ECC_SECP112R1:
		case TacNDJavaLib.ALG_ECC_SECP112R2:
		case TacNDJavaLib.ALG_ECC_SECP128R1:
		case TacNDJavaLib.ALG_ECC_SECP128R2:
		case TacNDJavaLib.ALG_ECC_SECP160K1:
		case TacNDJavaLib.ALG_ECC_SECP160R1:
		case TacNDJavaLib.ALG_ECC_SECP160R2:
		case TacNDJavaLib.ALG_ECC_SECP192K1:
		case TacNDJavaLib.ALG_ECC_SECP192R1:
		case TacNDJavaLib.ALG_ECC_SECP224K1:
		case TacNDJavaLib.ALG_ECC_SECP224R1:
		case TacNDJavaLib.ALG_ECC_SECP256K1:
		case TacNDJavaLib.ALG_ECC_SECP256R1:
		case TacNDJavaLib.ALG_ECC_SECP384R1:
		case TacNDJavaLib.ALG_ECC_SECP521R1:
		case TacNDJavaLib.ALG_ECC_X9_62_PRIME192V2:
		case TacNDJavaLib.ALG_ECC_X9_62_PRIME192V3:
		case TacNDJavaLib.ALG_ECC_X9_62_PRIME239V1:
		case TacNDJavaLib.ALG_ECC_X9_62_PRIME239V2:
		case TacNDJavaLib.ALG_ECC_X9_62_PRIME239V3:
		case TacNDJavaLib.ALG_ECC_BRAINPOOL_P160R1:
		case TacNDJavaLib.ALG_ECC_BRAINPOOL_P160T1:
		case TacNDJavaLib.ALG_ECC_BRAINPOOL_P192R1:
		case TacNDJavaLib.ALG_ECC_BRAINPOOL_P192T1:
		case TacNDJavaLib.ALG_ECC_BRAINPOOL_P224R1:
		case TacNDJavaLib.ALG_ECC_BRAINPOOL_P224T1:
		case TacNDJavaLib.ALG_ECC_BRAINPOOL_P256R1:
		case TacNDJavaLib.ALG_ECC_BRAINPOOL_P256T1:
		case TacNDJavaLib.ALG_ECC_BRAINPOOL_P320R1:
		case TacNDJavaLib.ALG_ECC_BRAINPOOL_P320T1:
		case TacNDJavaLib.ALG_ECC_BRAINPOOL_P384R1:
		case TacNDJavaLib.ALG_ECC_BRAINPOOL_P384T1:
		case TacNDJavaLib.ALG_ECC_BRAINPOOL_P512R1:
		case TacNDJavaLib.ALG_ECC_BRAINPOOL_P512T1:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * Secret-key ids loaded as ND_SymKey, together with the ids from IsSupportedHmacKey.
	 */
	private boolean IsSupportedSymKey(int nAlgId)
	{
		switch(nAlgId)
		{
		case TacNDJavaLib.ALG_DES:
		case TacNDJavaLib.ALG_3DES_112:
		case TacNDJavaLib.ALG_3DES_168:
		case TacNDJavaLib.ALG_AES_128:
		case TacNDJavaLib.ALG_AES_192:
		case TacNDJavaLib.ALG_AES_256:
		case TacNDJavaLib.ALG_DESX:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * MAC key ids, the CMAC ones included, which also load as ND_SymKey entries.
	 */
	private boolean IsSupportedHmacKey(int nAlgId)
	{
		switch (nAlgId)
		{
		case TacNDJavaLib.ALG_HMAC_MD5:
		case TacNDJavaLib.ALG_HMAC_SHA1:
		case TacNDJavaLib.ALG_HMAC_SHA2_256:
		case TacNDJavaLib.ALG_HMAC_SHA2_384:
		case TacNDJavaLib.ALG_HMAC_SHA2_512:
		case TacNDJavaLib.ALG_CMAC_AES:
		case TacNDJavaLib.ALG_CMAC_DES:
		return true;
		default:
			return false;
		}
	}
}
