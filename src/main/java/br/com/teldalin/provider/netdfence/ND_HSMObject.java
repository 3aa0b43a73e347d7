/*
 * Holds what the provider needs to reach one key object on the HSM: its name, an optional MAP id,
 * a TacNDJavaLib algorithm id, key flag bits, a removal mark, a read-lock flag and the connection
 * parameters used to open sessions. Subclasses such as ND_PrivateKey fill these protected fields
 * while creating or loading a key, then call getSession whenever they need to talk to the HSM
 * again. getKeySize, getBlockSize and getAlgorithmName turn algorithm ids into lengths and
 * JCA-style names. An id they do not recognise gives 0 or the string UNKNOWN rather than an
 * exception. Most accessors write their argument or result to Log.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

import java.io.Serializable;

public class ND_HSMObject implements Serializable 
{
	/**
	 * Public here, while ND_PrivateKey declares its own private value; each class in the hierarchy
	 * has its own serialVersionUID for serialization.
	 */
	public static final long serialVersionUID = 962019310731241L;

	// Alg ids with the high bit (0x80000000) set map like their plain counterparts.
	public int getKeySize(int nKeyAlg)	
	{
		// Works only from the argument and reads no instance state. nSize starts at 0 and there is
		// no default branch, so an id not listed returns 0. Each _PUB id shares the length of its
		// private counterpart. Because Java rejects duplicate case labels, the two ids in each
		// pair must be distinct values.
		int nSize=0;
		switch(nKeyAlg)
		{
			// Each DES variant gets its own key length constant here, while getBlockSize gives all
			// three the same DES3_BLOCK.
			case TacNDJavaLib.ALG_DES:nSize=TacNDJavaLib.ALG_DES_LEN;
				break;
			case TacNDJavaLib.ALG_3DES_112:nSize=TacNDJavaLib.ALG_DES3_112_LEN;
				break;
			case TacNDJavaLib.ALG_3DES_168:nSize=TacNDJavaLib.ALG_DES3_168_LEN;
				break;
			case TacNDJavaLib.ALG_RSA_512_PUB:
			case TacNDJavaLib.ALG_RSA_512:nSize=TacNDJavaLib.RSA_512_LEN;
				break;
			case TacNDJavaLib.ALG_RSA_1024_PUB:
			case TacNDJavaLib.ALG_RSA_1024:nSize=TacNDJavaLib.RSA_1024_LEN;
				break;
			case TacNDJavaLib.ALG_RSA_2048_PUB:
			case TacNDJavaLib.ALG_RSA_2048:nSize=TacNDJavaLib.RSA_2048_LEN;
				break;
			case TacNDJavaLib.ALG_AES_128:nSize=TacNDJavaLib.ALG_AES_128_LEN;
				break;
			case TacNDJavaLib.ALG_AES_192:nSize=TacNDJavaLib.ALG_AES_192_LEN;
				break;
			case TacNDJavaLib.ALG_AES_256:nSize=TacNDJavaLib.ALG_AES_256_LEN;
				break;
			case TacNDJavaLib.ALG_ARC4:nSize=TacNDJavaLib.ALG_ARC4_LEN;
				break;
			case TacNDJavaLib.ALG_RSA_4096_PUB:
			case TacNDJavaLib.ALG_RSA_4096:nSize=TacNDJavaLib.RSA_4096_LEN;
				break;
			case TacNDJavaLib.ALG_ECC_SECP112R1_PUB:
			case TacNDJavaLib.ALG_ECC_SECP112R1:nSize=TacNDJavaLib.ECC_SECP112R1_LEN;
				break;
			case TacNDJavaLib.ALG_ECC_SECP112R2_PUB:
			case TacNDJavaLib.ALG_ECC_SECP112R2:nSize=TacNDJavaLib.ECC_SECP112R2_LEN;
				break;
			case TacNDJavaLib.ALG_ECC_SECP128R1_PUB:
			case TacNDJavaLib.ALG_ECC_SECP128R1:nSize=TacNDJavaLib.ECC_SECP128R1_LEN;
				break;
			case TacNDJavaLib.ALG_ECC_SECP128R2_PUB:
			case TacNDJavaLib.ALG_ECC_SECP128R2:nSize=TacNDJavaLib.ECC_SECP128R2_LEN;
				break;
			case TacNDJavaLib.ALG_ECC_SECP160K1_PUB:
			case TacNDJavaLib.ALG_ECC_SECP160K1:nSize=TacNDJavaLib.ECC_SECP160K1_LEN;
				break;
			case TacNDJavaLib.ALG_ECC_SECP160R1_PUB:
			case TacNDJavaLib.ALG_ECC_SECP160R1:nSize=TacNDJavaLib.ECC_SECP160R1_LEN;
				break;
			case TacNDJavaLib.ALG_ECC_SECP160R2_PUB:
			case TacNDJavaLib.ALG_ECC_SECP160R2:nSize=TacNDJavaLib.ECC_SECP160R2_LEN;
				break;
			case TacNDJavaLib.ALG_ECC_SECP192K1_PUB:
			case TacNDJavaLib.ALG_ECC_SECP192K1:nSize=TacNDJavaLib.ECC_SECP192K1_LEN;
				break;
			case TacNDJavaLib.ALG_ECC_SECP192R1_PUB:
			case TacNDJavaLib.ALG_ECC_SECP192R1:nSize=TacNDJavaLib.ECC_SECP192R1_LEN;
				break;
			case TacNDJavaLib.ALG_ECC_SECP224K1_PUB:
			case TacNDJavaLib.ALG_ECC_SECP224K1:nSize=TacNDJavaLib.ECC_SECP224K1_LEN;
				break;
			case TacNDJavaLib.ALG_ECC_SECP224R1_PUB:
			case TacNDJavaLib.ALG_ECC_SECP224R1:nSize=TacNDJavaLib.ECC_SECP224R1_LEN;
				break;
			case TacNDJavaLib.ALG_ECC_SECP256K1_PUB:
			case TacNDJavaLib.ALG_ECC_SECP256K1:nSize=TacNDJavaLib.ECC_SECP256K1_LEN;
				break;
			case TacNDJavaLib.ALG_ECC_SECP256R1_PUB:
			case TacNDJavaLib.ALG_ECC_SECP256R1:nSize=TacNDJavaLib.ECC_SECP256R1_LEN;
				break;
			case TacNDJavaLib.ALG_ECC_SECP384R1_PUB:
			case TacNDJavaLib.ALG_ECC_SECP384R1:nSize=TacNDJavaLib.ECC_SECP384R1_LEN;
				break;
			case TacNDJavaLib.ALG_ECC_SECP521R1_PUB:
			case TacNDJavaLib.ALG_ECC_SECP521R1:nSize=TacNDJavaLib.ECC_SECP521R1_LEN;
				break;
			case TacNDJavaLib.ALG_ECC_X9_62_PRIME192V2_PUB:
			case TacNDJavaLib.ALG_ECC_X9_62_PRIME192V2:nSize=TacNDJavaLib.ECC_X9_62_PRIME192V2_LEN;
				break;
			case TacNDJavaLib.ALG_ECC_X9_62_PRIME192V3_PUB:
			case TacNDJavaLib.ALG_ECC_X9_62_PRIME192V3:nSize=TacNDJavaLib.ECC_X9_62_PRIME192V3_LEN;
				break;
			case TacNDJavaLib.ALG_ECC_X9_62_PRIME239V1_PUB:
			case TacNDJavaLib.ALG_ECC_X9_62_PRIME239V1:nSize=TacNDJavaLib.ECC_X9_62_PRIME239V1_LEN;
				break;
			case TacNDJavaLib.ALG_ECC_X9_62_PRIME239V2_PUB:
			case TacNDJavaLib.ALG_ECC_X9_62_PRIME239V2:nSize=TacNDJavaLib.ECC_X9_62_PRIME239V2_LEN;
				break;
			case TacNDJavaLib.ALG_ECC_X9_62_PRIME239V3_PUB:
			case TacNDJavaLib.ALG_ECC_X9_62_PRIME239V3:nSize=TacNDJavaLib.ECC_X9_62_PRIME239V3_LEN;
				break;
			case TacNDJavaLib.ALG_ECC_BRAINPOOL_P160R1_PUB:
			case TacNDJavaLib.ALG_ECC_BRAINPOOL_P160R1:nSize=TacNDJavaLib.ECC_BRAINPOOL_P160R1_LEN;
				break;
			case TacNDJavaLib.ALG_ECC_BRAINPOOL_P160T1_PUB:
			case TacNDJavaLib.ALG_ECC_BRAINPOOL_P160T1:nSize=TacNDJavaLib.ECC_BRAINPOOL_P160T1_LEN;
				break;
			case TacNDJavaLib.ALG_ECC_BRAINPOOL_P192R1_PUB:
			case TacNDJavaLib.ALG_ECC_BRAINPOOL_P192R1:nSize=TacNDJavaLib.ECC_BRAINPOOL_P192R1_LEN;
				break;
			case TacNDJavaLib.ALG_ECC_BRAINPOOL_P192T1_PUB:
			case TacNDJavaLib.ALG_ECC_BRAINPOOL_P192T1:nSize=TacNDJavaLib.ECC_BRAINPOOL_P192T1_LEN;
				break;
			case TacNDJavaLib.ALG_ECC_BRAINPOOL_P224R1_PUB:
			case TacNDJavaLib.ALG_ECC_BRAINPOOL_P224R1:nSize=TacNDJavaLib.ECC_BRAINPOOL_P224R1_LEN;
				break;
			case TacNDJavaLib.ALG_ECC_BRAINPOOL_P224T1_PUB:
			case TacNDJavaLib.ALG_ECC_BRAINPOOL_P224T1:nSize=TacNDJavaLib.ECC_BRAINPOOL_P224T1_LEN;
				break;
			case TacNDJavaLib.ALG_ECC_BRAINPOOL_P256R1_PUB:
			case TacNDJavaLib.ALG_ECC_BRAINPOOL_P256R1:nSize=TacNDJavaLib.ECC_BRAINPOOL_P256R1_LEN;
				break;
			case TacNDJavaLib.ALG_ECC_BRAINPOOL_P256T1_PUB:
			case TacNDJavaLib.ALG_ECC_BRAINPOOL_P256T1:nSize=TacNDJavaLib.ECC_BRAINPOOL_P256T1_LEN;
				break;
			case TacNDJavaLib.ALG_ECC_BRAINPOOL_P320R1_PUB:
			case TacNDJavaLib.ALG_ECC_BRAINPOOL_P320R1:nSize=TacNDJavaLib.ECC_BRAINPOOL_P320R1_LEN;
				break;
			case TacNDJavaLib.ALG_ECC_BRAINPOOL_P320T1_PUB:
			case TacNDJavaLib.ALG_ECC_BRAINPOOL_P320T1:nSize=TacNDJavaLib.ECC_BRAINPOOL_P320T1_LEN;
				break;
			case TacNDJavaLib.ALG_ECC_BRAINPOOL_P384R1_PUB:
			case TacNDJavaLib.ALG_ECC_BRAINPOOL_P384R1:nSize=TacNDJavaLib.ECC_BRAINPOOL_P384R1_LEN;
				break;
			case TacNDJavaLib.ALG_ECC_BRAINPOOL_P384T1_PUB:
			case TacNDJavaLib.ALG_ECC_BRAINPOOL_P384T1:nSize=TacNDJavaLib.ECC_BRAINPOOL_P384T1_LEN;
				break;
			case TacNDJavaLib.ALG_ECC_BRAINPOOL_P512R1_PUB:
			case TacNDJavaLib.ALG_ECC_BRAINPOOL_P512R1:nSize=TacNDJavaLib.ECC_BRAINPOOL_P512R1_LEN;
				break;
			case TacNDJavaLib.ALG_ECC_BRAINPOOL_P512T1_PUB:
			case TacNDJavaLib.ALG_ECC_BRAINPOOL_P512T1:nSize=TacNDJavaLib.ECC_BRAINPOOL_P512T1_LEN;
				break;
			case TacNDJavaLib.ALG_DESX:nSize=TacNDJavaLib.ALG_DESX_LEN;
				break;
			// HMAC keys take the output length of their hash as the key size. For example,
			// ALG_HMAC_SHA2_256 returns SHA2_256_LEN.
			case TacNDJavaLib.ALG_HMAC_MD5:nSize=TacNDJavaLib.MD5_LEN;
				break;
			case TacNDJavaLib.ALG_HMAC_SHA1:nSize=TacNDJavaLib.SHA1_LEN;
				break;
			case TacNDJavaLib.ALG_HMAC_SHA2_256:nSize=TacNDJavaLib.SHA2_256_LEN;
				break;
			case TacNDJavaLib.ALG_HMAC_SHA2_384:nSize=TacNDJavaLib.SHA2_384_LEN;
				break;
			case TacNDJavaLib.ALG_HMAC_SHA2_512:nSize=TacNDJavaLib.SHA2_512_LEN;
				break;
			case TacNDJavaLib.ALG_RSA_1152_PUB:
			case TacNDJavaLib.ALG_RSA_1152:nSize=TacNDJavaLib.RSA_1152_LEN;
				break;
			case TacNDJavaLib.ALG_RSA_1408_PUB:
			case TacNDJavaLib.ALG_RSA_1408:nSize=TacNDJavaLib.RSA_1408_LEN;
				break;
			case TacNDJavaLib.ALG_RSA_1984_PUB:
			case TacNDJavaLib.ALG_RSA_1984:nSize=TacNDJavaLib.RSA_1984_LEN;
				break;
			case TacNDJavaLib.ALG_RSA_8192_PUB:
			case TacNDJavaLib.ALG_RSA_8192:nSize=TacNDJavaLib.RSA_8192_LEN;
				break;
			case TacNDJavaLib.ALG_RSA_2304_PUB:
			case TacNDJavaLib.ALG_RSA_2304:nSize=TacNDJavaLib.RSA_2304_LEN;
				break;
			case TacNDJavaLib.ALG_RSA_2560_PUB:
			case TacNDJavaLib.ALG_RSA_2560:nSize=TacNDJavaLib.RSA_2560_LEN;
				break;
			case TacNDJavaLib.ALG_RSA_2816_PUB:
			case TacNDJavaLib.ALG_RSA_2816:nSize=TacNDJavaLib.RSA_2816_LEN;
				break;
			case TacNDJavaLib.ALG_RSA_3072_PUB:
			case TacNDJavaLib.ALG_RSA_3072:nSize=TacNDJavaLib.RSA_3072_LEN;
				break;
		}
		return nSize;
	}
	public String getAlgorithmName()
	{
		// Switches on the stored m_nAlgId, not on a parameter. Both 3DES widths map to DESede, and
		// every listed RSA size or ECC curve maps to plain RSA or ECC, so the name does not carry
		// the size or curve.
		String retName="";
		Log.LogDebugMessage("[void]", "ND_HSMObject.getAlgorithmName");
		switch(m_nAlgId)
		{
			case TacNDJavaLib.ALG_DES:
				retName="DES";
				break;
			case TacNDJavaLib.ALG_3DES_112:
			case TacNDJavaLib.ALG_3DES_168:
				retName="DESede";
				break;
			case TacNDJavaLib.ALG_ARC4:
				retName="RC4";
				break;
			// Only the non-_PUB RSA ids are case labels here, so an object holding one of the
			// distinct _PUB ids gets UNKNOWN.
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
				retName="RSA";
				break;
			case TacNDJavaLib.ALG_AES_128:
			case TacNDJavaLib.ALG_AES_192:
			case TacNDJavaLib.ALG_AES_256:
				retName="AES";
				break;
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
				retName="ECC";
				break;
			case TacNDJavaLib.ALG_DESX:
				retName="DESX";
				break;
			case TacNDJavaLib.ALG_HMAC_MD5:
				retName="HmacMD5";
				break;
			case TacNDJavaLib.ALG_HMAC_SHA1:
				retName="HmacSHA1";
				break;
			case TacNDJavaLib.ALG_HMAC_SHA2_256:
				retName="HmacSHA256";
				break;
			case TacNDJavaLib.ALG_HMAC_SHA2_384:
				retName="HmacSHA384";
				break;
			case TacNDJavaLib.ALG_HMAC_SHA2_512:
				retName="HmacSHA512";
				break;
			// Any unmatched id returns the non-null string UNKNOWN, not null, and no exception is
			// thrown.
			default:
				retName="UNKNOWN";
				break;
		}
		Log.LogDebugMessage("return: " + retName, "ND_HSMObject.getAlgorithmName");
		return retName;
	}
	
	/**
	 * These final accessors only log entry and the value, and return or store the field unchanged;
	 * they do no validation.
	 */
	protected final int getM_nAlgId() {
		Log.LogDebugMessage("[void]", "ND_HSMObject.getM_nAlgId");
		Log.LogDebugMessage("return: " + m_nAlgId, "ND_HSMObject.getM_nAlgId");
		return m_nAlgId;
	}

	protected final void setM_nAlgId(int algId) {
		Log.LogDebugMessage("algId: " + algId, "ND_HSMObject.setM_nAlgId");
		m_nAlgId = algId;
		Log.LogDebugMessage("return: " + "[void]", "ND_HSMObject.setM_nAlgId");
	}

	protected final int getM_Remove() {
		Log.LogDebugMessage("[void]", "ND_HSMObject.getM_Remove");
		Log.LogDebugMessage("return: " + m_Remove, "ND_HSMObject.getM_Remove");
		return m_Remove;
	}

	/**
	 * ND_PrivateKey.finalize compares this field with TacNDJavaLib.REMOVE_FROM_HSM to decide
	 * whether to delete the key object.
	 */
	protected final void setM_Remove(int remove) {
		Log.LogDebugMessage("remove: " + remove, "ND_HSMObject.setM_Remove");
		m_Remove = remove;
		Log.LogDebugMessage("return: " + "[void]" + remove, "ND_HSMObject.setM_Remove");

	}


	protected final String getM_szKeyId() {
		Log.LogDebugMessage("[void]", "ND_HSMObject.getM_szKeyId");
		Log.LogDebugMessage("return: " + m_szKeyId, "ND_HSMObject.getM_szKeyId");
		return m_szKeyId;
	}

	/**
	 * The name stored here is the identifier that ND_PrivateKey later passes to J_DGetUserKey,
	 * J_DPKCS8ExportKey and J_DRemoveObj.
	 */
	protected final void setM_szKeyId(String keyId) {
		Log.LogDebugMessage("keyId: " + keyId, "ND_HSMObject.setM_szKeyId");
		m_szKeyId = keyId;
		Log.LogDebugMessage("return: " + "[void]", "ND_HSMObject.setM_szKeyId");
	}
	
	protected final String getM_szMAPId() {
		Log.LogDebugMessage("[void]", "ND_HSMObject.getM_szMAPId");
		Log.LogDebugMessage("return: " + this.m_szMAPId, "ND_HSMObject.getM_szMAPId");
		return this.m_szMAPId;
	}

	/**
	 * A non-null value makes isMap return true; passing null makes it false again.
	 */
	protected final void setM_szMAPId(String m_szMAPId) {
		Log.LogDebugMessage("keyId: " + m_szMAPId, "ND_HSMObject.setM_szMAPId");
		this.m_szMAPId = m_szMAPId;
		Log.LogDebugMessage("return: " + "[void]", "ND_HSMObject.setM_szMAPId");
	}
	
	/**
	 * An object counts as a MAP only because m_szMAPId is non-null. The field defaults to null, so
	 * objects that never had it set answer false.
	 */
	protected final boolean isMap() {
		Log.LogDebugMessage("[void]", "ND_HSMObject.isMap");
		
		Log.LogDebugMessage("return: " + (m_szMAPId != null), "ND_HSMObject.isMap");
		return (m_szMAPId != null);
	}

	
	/**
	 * Builds a new NDSession from m_clSpecificConn on every call rather than caching one.
	 * InitializePrivateKey, getEncodedPkcs8, getEncodedPkcs1 and finalize call Dispose on the
	 * session they obtain here.
	 */
	public NDSession	getSession() {
		NDSession session = new NDSession(this.m_clSpecificConn);
		return session; 
	}
	
	/**
	 * Name of the key object inside the HSM, the handle-free way ND_PrivateKey finds the key
	 * again.
	 */
	protected String		m_szKeyId;
	/**
	 * Null by default, meaning the object is not a MAP; see isMap.
	 */
	protected String 	m_szMAPId = null;
	/**
	 * Private, so subclasses reach the connection only through the accessors below or through
	 * getSession.
	 */
	private ND_ConnectionParams m_clSpecificConn = null;
	/**
	 * The algorithm id that getAlgorithmName and getBlockSize switch on.
	 */
	protected int		m_nAlgId;
	/**
	 * 0 unless set. ND_RSAKeyPairGenerator sets it to REMOVE_FROM_HSM on the private keys it
	 * generates, so their finalize deletes them.
	 */
	protected int		m_Remove = 0;
	/**
	 * Bit set built from TacNDJavaLib.EXPORTABLE_KEY and TEMPORARY_KEY by
	 * ND_PrivateKey.InitializePrivateKey.
	 */
	protected int       m_nKeyFlags = 0;
	/**
	 * When true, ND_PrivateKey's encode methods return an empty array without opening a session.
	 */
	protected boolean   m_IsReadLocked = false;

	
	public ND_ConnectionParams getM_clSpecificConn() {
		return m_clSpecificConn;
	}

	public void setM_clSpecificConn(ND_ConnectionParams m_clSpecificConn) {
		this.m_clSpecificConn = m_clSpecificConn;
	}

	public int	getBlockSize()
	{
		Log.LogDebugMessage("[void]", "ND_HSMObject.getBlockSize");
		// Returns the cipher block length or, for RSA, the modulus length for m_nAlgId. ECC ids,
		// HMAC ids and any other unlisted id reach default, which logs an error and returns 0.
		int nBlockSize=0;
		switch(m_nAlgId)
		{
			// ARC4 gets the literal 16 instead of a TacNDJavaLib constant.
			case TacNDJavaLib.ALG_ARC4:nBlockSize=16;break;
			case TacNDJavaLib.ALG_DES:
			case TacNDJavaLib.ALG_3DES_112:
			// All DES variants share DES3_BLOCK, and all AES widths share AES_256_BLOCK. The block
			// size of these ciphers does not change with key length.
			case TacNDJavaLib.ALG_3DES_168:nBlockSize=TacNDJavaLib.DES3_BLOCK;break;
			case TacNDJavaLib.ALG_AES_128:
			case TacNDJavaLib.ALG_AES_192:
			case TacNDJavaLib.ALG_AES_256:nBlockSize=TacNDJavaLib.AES_256_BLOCK;break;
			case TacNDJavaLib.ALG_DESX:nBlockSize=TacNDJavaLib.DESX_BLOCK;break;
			// For RSA the block size equals the same length constant that getKeySize returns, for
			// public and private ids alike.
			case TacNDJavaLib.ALG_RSA_512_PUB:
			case TacNDJavaLib.ALG_RSA_512:nBlockSize=TacNDJavaLib.RSA_512_LEN;break;
			case TacNDJavaLib.ALG_RSA_1024_PUB:
			case TacNDJavaLib.ALG_RSA_1024:nBlockSize=TacNDJavaLib.RSA_1024_LEN;break;
			case TacNDJavaLib.ALG_RSA_2048_PUB:
			case TacNDJavaLib.ALG_RSA_2048:nBlockSize=TacNDJavaLib.RSA_2048_LEN;break;
			case TacNDJavaLib.ALG_RSA_4096_PUB:
			case TacNDJavaLib.ALG_RSA_4096:nBlockSize=TacNDJavaLib.RSA_4096_LEN;break;
			case TacNDJavaLib.ALG_RSA_1152_PUB:
			case TacNDJavaLib.ALG_RSA_1152:nBlockSize=TacNDJavaLib.RSA_1152_LEN;break;
			case TacNDJavaLib.ALG_RSA_1408_PUB:
			case TacNDJavaLib.ALG_RSA_1408:nBlockSize=TacNDJavaLib.RSA_1408_LEN;break;
			case TacNDJavaLib.ALG_RSA_1984_PUB:
			case TacNDJavaLib.ALG_RSA_1984:nBlockSize=TacNDJavaLib.RSA_1984_LEN;break;
			case TacNDJavaLib.ALG_RSA_8192_PUB:
			case TacNDJavaLib.ALG_RSA_8192:nBlockSize=TacNDJavaLib.RSA_8192_LEN;break;
			case TacNDJavaLib.ALG_RSA_2304_PUB:
			case TacNDJavaLib.ALG_RSA_2304:nBlockSize=TacNDJavaLib.RSA_2304_LEN;break;
			case TacNDJavaLib.ALG_RSA_2560_PUB:
			case TacNDJavaLib.ALG_RSA_2560:nBlockSize=TacNDJavaLib.RSA_2560_LEN;break;
			case TacNDJavaLib.ALG_RSA_2816_PUB:
			case TacNDJavaLib.ALG_RSA_2816:nBlockSize=TacNDJavaLib.RSA_2816_LEN;break;
			case TacNDJavaLib.ALG_RSA_3072_PUB:
			case TacNDJavaLib.ALG_RSA_3072:nBlockSize=TacNDJavaLib.RSA_3072_LEN;break;
			default:
				Log.LogErrorMessage("   Invalid alg id. Alg id: " + m_nAlgId, "ND_HSMObject.getBlockSize");
				break;
		}
		Log.LogDebugMessage("return: " + nBlockSize, "ND_HSMObject.getBlockSize");
		return nBlockSize;
	}
}
