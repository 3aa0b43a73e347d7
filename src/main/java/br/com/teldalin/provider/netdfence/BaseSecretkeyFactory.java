/*
 * Imports caller-supplied secret key bytes into the HSM as ND_SymKey objects, as a JCA
 * SecretKeyFactorySpi. engineTranslateKey first calls UpdateAlgIdByKeySize, which checks the
 * encoded length against m_AlgId. For the 3DES and AES families that check also narrows m_AlgId to
 * the variant the length fits. The new key is built from m_AlgId, m_KeyFlags and m_IV, given a
 * random name and marked REMOVE_FROM_HSM.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;

public class BaseSecretkeyFactory extends SecretKeyFactorySpi
{
	/**
	 * Starting algorithm; UpdateAlgIdByKeySize may overwrite it with the variant that fits a key's
	 * length, and the change persists for later calls on the same factory.
	 */
	protected int m_AlgId = TacNDJavaLib.ALG_3DES_168;
	protected int m_KeyFlags = TacNDJavaLib.EXPORTABLE_KEY;
	private byte[] m_IV = null;

	protected SecretKey engineGenerateSecret(KeySpec keySpec)
	throws InvalidKeySpecException 
	{
		Log.LogDebugMessage("Not implemented!!", 
				"BaseSecretkeyFactory.engineGenerateSecret");

		Log.LogDebugMessage("return [null]", 
				"BaseSecretkeyFactory.engineGenerateSecret");
		return null;
	}

	protected KeySpec engineGetKeySpec(SecretKey key, Class keySpecClass)
	throws InvalidKeySpecException 
	{
		Log.LogDebugMessage("Not implemented!!", 
			"BaseSecretkeyFactory.engineGetKeySpec");

		if(null != key)
		{
			Log.LogDebugMessage("Key algorithm: " + key.getAlgorithm(), 
					"BaseSecretkeyFactory.engineGetKeySpec");
			Log.LogDebugMessage("Key format: " + key.getFormat(), 
					"BaseSecretkeyFactory.engineGetKeySpec");
		}

		Log.LogDebugMessage("return[null]", 
				"BaseSecretkeyFactory.engineGetKeySpec");
			return null;
	}

	protected SecretKey engineTranslateKey(SecretKey key)
	throws InvalidKeyException 
	{
		Log.LogDebugMessage("Importing key " + key.getAlgorithm() + 
			"to HSM format.", "BaseSecretkeyFactory.engineTranslateKey");

		// Rejects lengths that fit no variant of the current m_AlgId; on success m_AlgId already
		// names the exact variant that the import below uses.
		if (! this.UpdateAlgIdByKeySize(key.getEncoded().length))
		{
			Log.LogErrorMessage("Exception: Invalid key lenght. " + 
				"Key Alg: " + key.getAlgorithm() + "Key lenght: " + 
				key.getEncoded().length,
				"BaseSecretkeyFactory.engineTranslateKey");
			throw new InvalidKeyException(
				"Invalid key lenght. Key Alg: " + key.getAlgorithm() + 
				"Key lenght: " + key.getEncoded().length);
		}

		//Create a HSM key
		ND_SymKey outKey = new ND_SymKey(
				new StringUtil().GenRandKeyNameString("NDJCA SYMKEY"), 
				this.m_AlgId,
				this.m_KeyFlags,
				this.m_IV,
				key.getEncoded(),
				ND_SymKey.IMPORT_NEW_KEY, null);

		// The returned key reports the HSM algorithm id chosen by the length check.
		outKey.m_Remove = TacNDJavaLib.REMOVE_FROM_HSM;

		Log.LogDebugMessage("return HSM key(HSM key alg id):" + outKey.m_nAlgId, 
				"BaseSecretkeyFactory.engineTranslateKey");
		
		return outKey;
	}

	protected boolean UpdateAlgIdByKeySize(int nKeySize) 
	{
		// DES, ARC4 and DESX need exactly their fixed length and leave m_AlgId unchanged. For 3DES
		// and AES the length picks the variant: a factory at ALG_3DES_168 given ALG_DES3_112_LEN
		// bytes switches to ALG_3DES_112. It still accepts 168-length keys later, because both ids
		// share the 3DES case. Any other m_AlgId returns false.
		Log.LogDebugMessage("arg0: " + nKeySize, 
				"BaseSecretkeyFactory.UpdateAlgIdByKeySize");
		Log.LogDebugMessage( "   m_AlgId: " + this.m_AlgId, 
				"BaseSecretkeyFactory.UpdateAlgIdByKeySize");
		
		switch (this.m_AlgId) 
		{
		case TacNDJavaLib.ALG_DES:
			if (nKeySize == TacNDJavaLib.ALG_DES_LEN)
				return true;
			break;
		
		case TacNDJavaLib.ALG_3DES_112:
		case TacNDJavaLib.ALG_3DES_168:
			switch (nKeySize) 
			{
			case TacNDJavaLib.ALG_DES3_112_LEN:
				this.m_AlgId = TacNDJavaLib.ALG_3DES_112;
				return true;
			case TacNDJavaLib.ALG_DES3_168_LEN:
				this.m_AlgId = TacNDJavaLib.ALG_3DES_168;
				return true;
			default:
				Log.LogDebugMessage("Invalid key size.", 
					"BaseSecretkeyFactory.UpdateAlgIdByKeySize");
				return false;
			}

		case TacNDJavaLib.ALG_AES_128:
		case TacNDJavaLib.ALG_AES_192:
		case TacNDJavaLib.ALG_AES_256:
			switch (nKeySize) 
			{
			case TacNDJavaLib.ALG_AES_128_LEN:
				this.m_AlgId = TacNDJavaLib.ALG_AES_128;
				return true;
			case TacNDJavaLib.ALG_AES_192_LEN:
				this.m_AlgId = TacNDJavaLib.ALG_AES_192;
				return true;
			case TacNDJavaLib.ALG_AES_256_LEN:
				this.m_AlgId = TacNDJavaLib.ALG_AES_256;
				return true;
			default:
				Log.LogDebugMessage("Invalid key size.", 
					"BaseSecretkeyFactory.UpdateAlgIdByKeySize");
				return false;
			}

		case TacNDJavaLib.ALG_ARC4:
			if (nKeySize == TacNDJavaLib.ALG_ARC4_LEN)
				return true;
			break;

		case TacNDJavaLib.ALG_DESX:
			if (nKeySize == TacNDJavaLib.ALG_DESX_LEN)
				return true;
			break;
		}
		Log.LogDebugMessage("Invalid key size.", 
				"BaseSecretkeyFactory.UpdateAlgIdByKeySize");
		return false;
	}
}
