/*
 * Computes a MAC inside an HSM through the TacNDJavaLib native calls, as a JCA MacSpi. engineInit
 * accepts an ND_SymKey, or a SecretKeySpec that it imports as a new ND_SymKey, and checks it
 * against m_macAlg. It then calls initMac, which opens an NDSession, fetches the key handle into
 * m_hKey through initKey and creates a hash handle in m_hashHandle. engineUpdate feeds data to
 * that hash, and engineDoFinal reads the hash value and then recreates the hash with the same key.
 * m_nState guards the sequence: update and doFinal require MAC_READY, and finMac releases native
 * resources only from that state.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.ProviderException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.MacSpi;
import javax.crypto.spec.SecretKeySpec;

public class BaseMac extends MacSpi
{
	private static final int MAC_READY = 1;
	private static final int MAC_FINALIZED = 2;
	/**
	 * Starts FINALIZED, so update or doFinal before engineInit fails in CheckInitialized; only a
	 * successful J_DCreateHash in initMac sets MAC_READY.
	 */
	private int m_nState = MAC_FINALIZED;
	/**
	 * Key from the last engineInit; resetMac reuses it to fetch the HSM key handle again, so a
	 * reset needs an earlier successful engineInit.
	 */
	private ND_SymKey m_SymKey = null;

	protected String m_szAlg = null;
	/**
	 * An 8-byte handle buffer passed to the native library: J_DGetUserKey fills m_hKey, and
	 * J_DCreateHash takes m_hKey and writes the hash handle into m_hashHandle.
	 */
	byte[]	m_hKey = new byte[8];
	byte[] m_hashHandle = new byte[8];
	protected int m_nMaclength = 0;
	TacNDJavaLib m_ndFence = new TacNDJavaLib();
	NDSession m_ndSession = null;
	/**
	 * MAC algorithm id that keySpec2EncodedKey, getAlgIdByKeySize and isSupportedMACAlg all switch
	 * on, so it must be set before engineInit.
	 */
	int m_macAlg = 0;

	private void initKey() 
	{
		int nRet = 0;

		Log.LogDebugMessage("[void]", "BaseMac.initKey");

		// Looks up the key by m_SymKey's id in the session that initMac has just opened; a failure
		// disposes that session here, and m_nState stays FINALIZED because finMac ran first.
		nRet = m_ndFence.J_DGetUserKey(m_ndSession.getSession(), 
				m_SymKey.m_szKeyId, 0, m_hKey);

		if (0 != nRet) 
		{
			Log.LogErrorMessage("   J_DGetUserKey: " + nRet, "BaseMac.initKey");
			m_ndSession.Dispose();
			throw new ProviderException("Failed to do HSM operation. Error: ("
					+ nRet  + ") " + TacNDJavaLib.J_DGetErrorString_Static(nRet)  );
		}

		Log.LogDebugMessage("return void", "BaseMac.initKey");
	}

	protected byte[] engineDoFinal() 
	{
		Log.LogDebugMessage("[void]", "BaseMac.engineDoFinal");

		CheckInitialized();

		// J_DGetHashParam returns the MAC bytes and reports its status through this one-element
		// array.
		int[] pnNativeReturn = new int[1];
		byte[] computedMac = m_ndFence.J_DGetHashParam(m_hashHandle,
				TacNDJavaLib.DHP_HASH_VALUE, 0, pnNativeReturn);

		if (0 != pnNativeReturn[0])
		{
			Log.LogErrorMessage("J_DGetHashParam: " + pnNativeReturn[0], 
					"BaseMac.engineDoFinal");
			throw new ProviderException("Failed to do HSM operation. " +
					"J_DGetHashParam Error: (" + pnNativeReturn[0] + ") " + 
					TacNDJavaLib.J_DGetErrorString_Static(pnNativeReturn[0])  );
		}

		// Recreating the hash leaves the instance READY for a new message with the same key; when
		// the read fails this step is skipped and the state is left as it was.
		resetMac();
		Log.LogDebugMessage("return (len): " + computedMac.length, 
				"BaseMac.engineDoFinal");
		return computedMac;
	}

	protected int engineGetMacLength() 
	{
		Log.LogDebugMessage("[void]", "BaseMac.engineGetMacLength");

		Log.LogDebugMessage("return: " + 
				this.m_nMaclength, "BaseMac.engineGetMacLength");
		return this.m_nMaclength;
	}

	/**
	 * Accepts algId only if it fits m_macAlg: an HMAC requires the same id, CMAC-AES takes any AES
	 * size and CMAC-DES takes DES or either 3DES; any other m_macAlg gives false.
	 */
	private boolean isSupportedMACAlg(int algId)
	{
		boolean bRet = false;

		Log.LogDebugMessage("algId: " + algId, "BaseMac.isSupportedMACAlg");

		switch(m_macAlg)
		{

		case TacNDJavaLib.ALG_HMAC_MD5:
		case TacNDJavaLib.ALG_HMAC_SHA1:
		case TacNDJavaLib.ALG_HMAC_SHA2_256:
		case TacNDJavaLib.ALG_HMAC_SHA2_384:
		case TacNDJavaLib.ALG_HMAC_SHA2_512:
			if(algId == m_macAlg)
				bRet = true;
			break;

		case TacNDJavaLib.ALG_CMAC_AES:
			switch(algId)
			{
			case TacNDJavaLib.ALG_AES_128:
			case TacNDJavaLib.ALG_AES_192:
			case TacNDJavaLib.ALG_AES_256:
				bRet = true;
				break;
			}
			break;

		case TacNDJavaLib.ALG_CMAC_DES:
			switch(algId)
			{
			case TacNDJavaLib.ALG_DES:
			case TacNDJavaLib.ALG_3DES_112:
			case TacNDJavaLib.ALG_3DES_168:
				bRet = true;
				break;
			}
			break;
		}
		Log.LogDebugMessage("return: " + bRet, "BaseMac.isSupportedMACAlg");
		return bRet;
	}

	protected void engineInit(Key key, AlgorithmParameterSpec algParamSpec) 
			throws InvalidKeyException,
			InvalidAlgorithmParameterException
	{
		ND_SymKey inKey = null;

		Log.LogDebugMessage("key (alg): " + key.getAlgorithm()  + 
			" key (format): " + key.getFormat() + " AlgorithmParameterSpec : " 
			+ algParamSpec,  "BaseMac.engineInit");

		//check HSM key type, if it's not a HSM key then encode it to a HSM key
		if (key instanceof ND_SymKey)
		{
			inKey = (ND_SymKey)key;
		}
		else
		{
			// A key that is neither ND_SymKey nor SecretKeySpec gives null here.
			byte[] encodedKey = keySpec2EncodedKey(key);

			if (null == encodedKey)
			{
				Log.LogErrorMessage("   Exception: Invalid key." + 
					" (not a supported HSM MAC key).", "BaseMac.engineInit");
				throw new InvalidKeyException(
					"Invalid key. (not a supported HSM MAC key).");
			}
			// The key length picks the concrete algorithm: with m_macAlg ALG_CMAC_AES, a key of
			// ALG_AES_192_LEN bytes becomes ALG_AES_192, and an HMAC key must equal its digest
			// length; 0 means no match.
			int algId = getAlgIdByKeySize(encodedKey.length);
			
			if (0 == algId)
			{
				Log.LogErrorMessage("   Exception: Invalid key(size)." + 
						" (not a supported HSM MAC key).", "BaseMac.engineInit");
					throw new InvalidKeyException(
						"Invalid key(size). (not a supported HSM MAC key).");
			}
			inKey =new ND_SymKey(
					new StringUtil().GenRandKeyNameString("NDJCA SYMKEY MAC"),
					algId,
					TacNDJavaLib.EXPORTABLE_KEY,
					null,
					encodedKey,
					ND_SymKey.IMPORT_NEW_KEY, null);
			// The imported key gets a random name and has REMOVE_FROM_HSM set in m_Remove.
			inKey.m_Remove = TacNDJavaLib.REMOVE_FROM_HSM;
		}

		//Check if alg matches key
		if(isSupportedMACAlg(inKey.m_nAlgId) != true )
		{
			Log.LogErrorMessage("   Exception: Invalid key. Invalid algorithm." + 
				" Alg: "  + key.getAlgorithm(), "BaseMac.engineInit");
			throw new InvalidKeyException(
					"Invalid key. Invalid algorithm. Alg: " + key.getAlgorithm());
		}
			
		// Stored before initMac because initKey reads the key id from it.
		m_SymKey = inKey;

		// A MAC already READY releases its hash and session before the new key opens its own.
		this.finMac();
		this.initMac();
		Log.LogDebugMessage("return:[void]", "BaseMac.engineInit");
	}

	protected void engineReset() 
	{
		Log.LogDebugMessage("[void]", "BaseMac.engineReset");

		resetMac();

		Log.LogDebugMessage("return:[void]", "BaseMac.engineReset");
	}

	protected void engineUpdate(byte input) 
	{
		Log.LogDebugMessage("byte: " + input, "BaseMac.engineUpdate");

		// A single byte is sent as a one-element array through the array overload, so it passes
		// the same state check.
		engineUpdate(new byte[]{input}, 0, 1);

		Log.LogDebugMessage("return:[void]", "BaseMac.engineUpdate");
	}

	protected void engineUpdate(byte[] input, int offset, int len) 
	{
		Log.LogDebugMessage("byte[](len): " + input.length + " offset: " + offset + " inputlen: " + len , "BaseMac.engineUpdate");
		
		CheckInitialized();
		int ret = m_ndFence.J_DHashData(m_hashHandle, input, offset, len, 0);

		if (0 != ret) 
		{
			Log.LogErrorMessage("J_DHashData: " + ret, "BaseMac.engineUpdate");
			// Releasing the hash on failure leaves the instance FINALIZED, so later calls throw
			// IllegalStateException until engineInit or engineReset creates a hash again.
			finMac();
			throw new ProviderException(
				"Failed to do HSM operation. J_DHashData Error: (" + 
				ret + ") " + 
				TacNDJavaLib.J_DGetErrorString_Static(ret)  );
		}

		Log.LogDebugMessage("return:[void]", "BaseMac.engineUpdate");
	}

	private void CheckInitialized()throws IllegalStateException
	{
		if (MAC_READY != m_nState)
		{
			Log.LogErrorMessage("   Exception: This mac instance is not initialized." , "BaseMac.CheckInitialized");
			throw new IllegalStateException(
			"This mac instance is not initialized.");
		}
	}

	protected void resetMac() 
	{
		Log.LogDebugMessage("[void]", "BaseMac.resetMac");

		// finMac must release the old hash and session before initMac overwrites m_ndSession and
		// m_hashHandle.
		this.finMac();
		this.initMac();

		Log.LogDebugMessage("return:[void]", "BaseMac.resetMac");
	}

	protected void initMac()
	{
		int nRet = 0;

		Log.LogDebugMessage("[void]", "BaseMac.InitMac");
		
		//create new session
		m_ndSession = new NDSession();	
		// Init Key 
		this.initKey();

		// Create Hash
		nRet = m_ndFence.J_DCreateHash(m_ndSession.getSession(), m_macAlg, 
			m_hKey, 0, m_hashHandle);

		if (0 != nRet) 
		{
			Log.LogErrorMessage("J_DCreateHash: " + nRet, "BaseMac.InitMac");
			// No hash was created, so only the session is released and m_nState keeps FINALIZED.
			m_ndSession.Dispose();
			throw new ProviderException(
				"Failed to do HSM operation. J_DCreateHash " + 
				"Error: (" + nRet + ") " + 
				TacNDJavaLib.J_DGetErrorString_Static(nRet)  );
		}
		else
			m_nState = MAC_READY;
		
		Log.LogDebugMessage("return:[void]", "BaseMac.InitMac");
	}

	public void finMac() 
	{
		Log.LogDebugMessage("[void]", "BaseMac.FinMac");

		// The MAC_READY guard makes a repeated finMac, or one before any init, only set FINALIZED.
		if (m_nState == MAC_READY) 
		{
			m_ndFence.J_DDestroyHash(m_hashHandle);
			m_ndSession.Dispose();
		}
	
		m_nState = MAC_FINALIZED;

		Log.LogDebugMessage("return:[void]", "BaseMac.FinMac");
	}

	byte[] keySpec2EncodedKey(Key key)
	{
		// Returns a SecretKeySpec's raw bytes when m_macAlg is one of the listed ids; otherwise it
		// only logs and returns null, which engineInit turns into InvalidKeyException.
		byte[] encodedKey = null;
		switch (m_macAlg) 
		{
		case TacNDJavaLib.ALG_3DES_112:
		case TacNDJavaLib.ALG_3DES_168:
		case TacNDJavaLib.ALG_AES_128:
		case TacNDJavaLib.ALG_AES_192:
		case TacNDJavaLib.ALG_AES_256:
		case TacNDJavaLib.ALG_HMAC_MD5:
		case TacNDJavaLib.ALG_HMAC_SHA1:
		case TacNDJavaLib.ALG_HMAC_SHA2_256:
		case TacNDJavaLib.ALG_HMAC_SHA2_384:
		case TacNDJavaLib.ALG_HMAC_SHA2_512:
		case TacNDJavaLib.ALG_CMAC_AES:
		case TacNDJavaLib.ALG_CMAC_DES:
		{
			if (key instanceof SecretKeySpec)
			{
				SecretKeySpec secretKeySpec = (SecretKeySpec)key;
				encodedKey = secretKeySpec.getEncoded();
			}
			else
			{
				Log.LogErrorMessage(
				"Exception: Unsupported key spec for DES/AES/HMAC algorithm. " + 
				"Should be SecretKeySpec.",
				"BaseSecretkeyFactory.engineGenerateSecret");
			}	
			break;
		}
		default:
			Log.LogErrorMessage(
			"Exception: Unsupported KeySpec for this algorithm. " + 
			"hsmAlg(" + m_macAlg + ").", "BaseSecretkeyFactory.engineGenerateSecret");
		}
		Log.LogDebugMessage("return: encodedKey", "BaseMac.FinMac");
		return encodedKey;	
	}

	protected int getAlgIdByKeySize(int nKeySize) 
	{
		int algId = 0;

		Log.LogDebugMessage("KeySize: " + nKeySize + "   m_AlgId: " + m_macAlg 
				,"BaseMac.getAlgIdByKeySize");

		switch (m_macAlg) 
		{
		case TacNDJavaLib.ALG_3DES_112:
		case TacNDJavaLib.ALG_3DES_168:
		case TacNDJavaLib.ALG_CMAC_DES:
			switch (nKeySize) 
			{
			case TacNDJavaLib.ALG_DES3_112_LEN:
				algId = TacNDJavaLib.ALG_3DES_112;
				break;
			case TacNDJavaLib.ALG_DES3_168_LEN:
				algId = TacNDJavaLib.ALG_3DES_168;
				break;
			}
			break;

		case TacNDJavaLib.ALG_AES_128:
		case TacNDJavaLib.ALG_AES_192:
		case TacNDJavaLib.ALG_AES_256:
		case TacNDJavaLib.ALG_CMAC_AES:
			switch (nKeySize) 
			{
			case TacNDJavaLib.ALG_AES_128_LEN:
				algId = TacNDJavaLib.ALG_AES_128;
				break;
			case TacNDJavaLib.ALG_AES_192_LEN:
				algId = TacNDJavaLib.ALG_AES_192;
				break;
			case TacNDJavaLib.ALG_AES_256_LEN:
				algId = TacNDJavaLib.ALG_AES_256;
				break;
			}
			break;
		
		// An HMAC key must be exactly its digest length; for example ALG_HMAC_SHA1 needs SHA1_LEN
		// bytes.
		case TacNDJavaLib.ALG_HMAC_MD5:
			if(nKeySize == TacNDJavaLib.MD5_LEN)
			algId = TacNDJavaLib.ALG_HMAC_MD5;
		break;
		case TacNDJavaLib.ALG_HMAC_SHA1:
			if(nKeySize == TacNDJavaLib.SHA1_LEN)
			algId = TacNDJavaLib.ALG_HMAC_SHA1;
			break;
		case TacNDJavaLib.ALG_HMAC_SHA2_256:
			if(nKeySize == TacNDJavaLib.SHA2_256_LEN)
			algId = TacNDJavaLib.ALG_HMAC_SHA2_256;
			break;
		
		case TacNDJavaLib.ALG_HMAC_SHA2_384:
			if(nKeySize == TacNDJavaLib.SHA2_384_LEN)
			algId = TacNDJavaLib.ALG_HMAC_SHA2_384;
			break;
		case TacNDJavaLib.ALG_HMAC_SHA2_512:
			if(nKeySize == TacNDJavaLib.SHA2_512_LEN)
			algId = TacNDJavaLib.ALG_HMAC_SHA2_512;
			break;
		}

		Log.LogDebugMessage("return: " + algId , "BaseMac.getAlgIdByKeySize");
		return algId;
	}
}
