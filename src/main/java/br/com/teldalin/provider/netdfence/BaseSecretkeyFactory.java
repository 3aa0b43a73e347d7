package br.com.teldalin.provider.netdfence;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;

/**
 * Only engineTranslateKey builds a key. Ids and flags start at 3 and 1.
 */
public class BaseSecretkeyFactory extends SecretKeyFactorySpi
{
	protected int m_AlgId = 3;
	protected int m_KeyFlags = 1;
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

		// This call may rewrite m_AlgId, so the id given to the new key follows this key's length.
		// A 16-byte key under id 3 makes the id 2, and a later 24-byte key makes it 3 again.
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
				3, null);

		outKey.m_Remove = 32;

		Log.LogDebugMessage("return HSM key(HSM key alg id):" + outKey.m_nAlgId, 
				"BaseSecretkeyFactory.engineTranslateKey");
		
		return outKey;
	}

	/**
	 * Returns true when the size fits the current id. Ids 1, 10 and 91 keep their id and need
	 * exactly 8, 16 or 24 bytes. Ids 2 and 3, and ids 7 to 9, switch within their group by size.
	 * Any other id returns false.
	 */
	protected boolean UpdateAlgIdByKeySize(int nKeySize) 
	{
		Log.LogDebugMessage("arg0: " + nKeySize, 
				"BaseSecretkeyFactory.UpdateAlgIdByKeySize");
		Log.LogDebugMessage( "   m_AlgId: " + this.m_AlgId, 
				"BaseSecretkeyFactory.UpdateAlgIdByKeySize");
		
		switch (this.m_AlgId) 
		{
		case 1:
			if (nKeySize == 8)
				return true;
			break;
		
		case 2:
		case 3:
			switch (nKeySize) 
			{
			case 16:
				this.m_AlgId = 2;
				return true;
			case 24:
				this.m_AlgId = 3;
				return true;
			default:
				Log.LogDebugMessage("Invalid key size.", 
					"BaseSecretkeyFactory.UpdateAlgIdByKeySize");
				return false;
			}

		case 7:
		case 8:
		case 9:
			switch (nKeySize) 
			{
			case 16:
				this.m_AlgId = 7;
				return true;
			case 24:
				this.m_AlgId = 8;
				return true;
			case 32:
				this.m_AlgId = 9;
				return true;
			default:
				Log.LogDebugMessage("Invalid key size.", 
					"BaseSecretkeyFactory.UpdateAlgIdByKeySize");
				return false;
			}

		case 10:
			if (nKeySize == 16)
				return true;
			break;

		case 91:
			if (nKeySize == 24)
				return true;
			break;
		}
		Log.LogDebugMessage("Invalid key size.", 
				"BaseSecretkeyFactory.UpdateAlgIdByKeySize");
		return false;
	}
}
