/*
 * Converts encoded EC public keys into ND_ECPublicKey objects and imports raw symmetric keys into
 * the HSM as ND_SymKey. engineGeneratePublic asks the library to identify the curve algorithm from
 * the DER bytes. engineTranslateKey first uses UpdateAlgIdByKeySize to choose an algorithm id from
 * the key's encoded length, and may change m_AlgId while doing so. It then imports the bytes under
 * a random name.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

//
// NOTE: GeneratePrivate/GetKeySpec are not implemented and return null.
//
public class BaseKeyFactory extends  KeyFactorySpi {
	/**
	 * Protected so a subclass can set the algorithm family. UpdateAlgIdByKeySize rewrites m_AlgId
	 * within that family, so the instance keeps the size of the last key it translated.
	 */
	protected int	m_AlgId = TacNDJavaLib.ALG_3DES_168;
	protected int	m_KeyFlags = TacNDJavaLib.EXPORTABLE_KEY;
	
	private byte[] 	m_IV = null;
	
	@Override
	protected PrivateKey engineGeneratePrivate(KeySpec keySpec)
			throws InvalidKeySpecException {
		Log.LogDebugMessage("Not implemented!!", "BaseKeyFactory.engineGeneratePrivate");
		Log.LogDebugMessage("return[null]", "BaseKeyGenerator.engineGeneratePrivate");
		return null;
	}

	@Override
	protected PublicKey engineGeneratePublic(KeySpec keySpec)
			throws InvalidKeySpecException {
		Log.LogDebugMessage("keyspec: " + keySpec, "BaseKeyFactory.engineGeneratePublic");
		
		// Any EncodedKeySpec, such as X509EncodedKeySpec, passes. Other spec types are rejected.
		if (false == (keySpec instanceof EncodedKeySpec))
		{
			Log.LogErrorMessage("Exception: Invalid keyspec class.", "BaseKeyFactory.engineGeneratePublic");
			throw new InvalidKeySpecException("Invalid keyspec class.");
		}
		
		EncodedKeySpec keyEncodedSpec = (EncodedKeySpec) keySpec;
		TacNDJavaLib ndJava = new TacNDJavaLib();
		int pnAlgId[] = new int[1];
		
		// The library parses the DER bytes and writes the detected algorithm id into pnAlgId. A
		// nonzero return means the bytes were not recognised.
		int nRet = ndJava.J_DECPubKeyDER2AlgId(keyEncodedSpec.getEncoded(), keyEncodedSpec.getEncoded().length, pnAlgId, 0);

		if (0 != nRet)
		{
			Log.LogErrorMessage("Exception: Invalid key encoded bytes. Error: " + nRet , "BaseKeyFactory.engineGeneratePublic");
			throw new InvalidKeySpecException("Invalid keyspec class.");
		}
		
		PublicKey pubRet = new ND_ECPublicKey(keyEncodedSpec.getEncoded(), pnAlgId[0]);
		
		Log.LogDebugMessage("return[pubRet]", "BaseKeyGenerator.engineGeneratePublic");
		return pubRet;
	}

	@Override
	protected KeySpec engineGetKeySpec(Key key, Class keySpec)
			throws InvalidKeySpecException {
		Log.LogDebugMessage("Not implemented!!", "BaseKeyFactory.engineGetKeySpec");
		if (null != key)
		{
		    Log.LogDebugMessage("Key algorithm: " + key.getAlgorithm(), "BaseKeyFactory.engineGetKeySpec");
		    Log.LogDebugMessage("Key format: " + key.getFormat(), "BaseKeyFactory.engineGetKeySpec");
		}
		
		Log.LogDebugMessage("return[null]", "BaseKeyGenerator.engineGetKeySpec");
		return null;
	}
	
	@Override
	protected Key engineTranslateKey(Key key) throws InvalidKeyException {
		Log.LogDebugMessage("Importing key " + key.getAlgorithm() + "to HSM format.", "BaseKeyFactory.engineTranslateKey");
		
		// The size compared here is the length of the encoded bytes, not a bit size.
		if (false == UpdateAlgIdByKeySize( key.getEncoded().length ))
		{
			Log.LogErrorMessage("Exception: Invalid key lenght. Key Alg: " + key.getAlgorithm() + "Key lenght: " + key.getEncoded().length , "BaseKeyFactory.engineTranslateKey");
			throw new InvalidKeyException("Invalid key lenght. Key Alg: " + key.getAlgorithm() + "Key lenght: " + key.getEncoded().length );
		}
		
		// IMPORT_NEW_KEY loads the caller's raw bytes into the HSM under a random name, using the
		// algorithm id chosen above.
		ND_SymKey symKey = new ND_SymKey(new StringUtil().GenRandKeyNameString("NDJCA SYMKEY"), m_AlgId, m_KeyFlags,  m_IV,  
				key.getEncoded(), ND_SymKey.IMPORT_NEW_KEY, null);
		
		symKey.m_Remove = TacNDJavaLib.REMOVE_FROM_HSM;
		
		Log.LogDebugMessage("return HSM key(HSM key alg id):" + symKey.m_nAlgId, "BaseKeyFactory.engineTranslateKey");
		return symKey;
	}
	
	/**
	 * Checks nKeySize against the length constants of m_AlgId's family. For 3DES and AES it also
	 * moves m_AlgId to the matching size. For example, ALG_AES_128 with ALG_AES_256_LEN becomes
	 * ALG_AES_256 and returns true. DES, ARC4 and DESX only compare. Any other m_AlgId, or a
	 * length outside the family, returns false and leaves m_AlgId unchanged.
	 */
	protected boolean UpdateAlgIdByKeySize(int nKeySize)
	{
		Log.LogDebugMessage("arg0: " + nKeySize , "BaseKeyFactory.UpdateAlgIdByKeySize");
		Log.LogDebugMessage("   m_AlgId: " + m_AlgId , "BaseKeyFactory.UpdateAlgIdByKeySize");
		
		switch(m_AlgId)
		{
		case    TacNDJavaLib.ALG_DES:
			if (TacNDJavaLib.ALG_DES_LEN == nKeySize)
				return true;
			
			break;
			
		case    TacNDJavaLib.ALG_3DES_112:
		case    TacNDJavaLib.ALG_3DES_168:
			switch(nKeySize)
			{
				case    TacNDJavaLib.ALG_DES3_112_LEN:
					m_AlgId = TacNDJavaLib.ALG_3DES_112;
					return true;
					
				case    TacNDJavaLib.ALG_DES3_168_LEN:
					m_AlgId = TacNDJavaLib.ALG_3DES_168;
					return true;
			}
			break;

		case    TacNDJavaLib.ALG_AES_128:
		case    TacNDJavaLib.ALG_AES_192:
		case    TacNDJavaLib.ALG_AES_256:
			switch(nKeySize)
			{
				case    TacNDJavaLib.ALG_AES_128_LEN:
					m_AlgId = TacNDJavaLib.ALG_AES_128;
					return true;
					
			    case    TacNDJavaLib.ALG_AES_192_LEN:
			    	m_AlgId = TacNDJavaLib.ALG_AES_192;
		    	return true;
		    	
			    case    TacNDJavaLib.ALG_AES_256_LEN:
			    	m_AlgId = TacNDJavaLib.ALG_AES_256;
		    	return true;
			}
			break;
			
		case    TacNDJavaLib.ALG_ARC4:
			if (nKeySize == TacNDJavaLib.ALG_ARC4_LEN)
				return true;
			break;
			
		case    TacNDJavaLib.ALG_DESX:
			if (nKeySize == TacNDJavaLib.ALG_DESX_LEN)
				return true;
			break;
		}
		
		Log.LogDebugMessage("Invalid key size." , "BaseKeyFactory.UpdateAlgIdByKeySize");
		return false;
	}
}
