/*
 * Generates symmetric keys inside the HSM. engineInit(int, SecureRandom) checks a bit size against
 * the family of m_AlgId, and for 3DES and AES it narrows m_AlgId to the matching id. engineInit
 * with an IvParameterSpec stores the IV. engineGenerateKey then creates an ND_SymKey with
 * GENERATE_NEW_KEY from the current m_AlgId, m_KeyFlags and IV. Without any init, the key uses the
 * ALG_3DES_168 default.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class BaseKeyGenerator extends KeyGeneratorSpi {

	protected int	m_AlgId = TacNDJavaLib.ALG_3DES_168;
	protected int	m_KeyFlags = 0;
	
	private byte[] m_IV = null;
	
	/**
	 * Bit lengths without DES parity bits, accepted alongside the full sizes: 56 with 64, 112 with
	 * 128, 168 with 192, and 184 with 192 for DESX.
	 */
	private static final int DES_REAL_LEN = 	56;
	private static final int	DES3_112_REAL_LEN = 112;
	private static final int	DES3_168_REAL_LEN = 168;
	private static final int	ALG_DESX_REAL_LEN = 184;
	
	@Override
	protected SecretKey engineGenerateKey() {
		Log.LogDebugMessage("[void]", "BaseKeyGenerator.engineGenerateKey");
		Log.LogDebugMessage("return: SecretKey", "BaseKeyGenerator.engineGenerateKey");
		// m_IV stays null unless an IvParameterSpec was passed to engineInit. m_AlgId reflects the
		// last successful engineInit(int, SecureRandom).
		ND_SymKey symKey = new ND_SymKey(null, m_AlgId, m_KeyFlags,  m_IV, ND_SymKey.GENERATE_NEW_KEY, null);
		symKey.m_Remove = TacNDJavaLib.REMOVE_FROM_HSM;
		return symKey;
	}

	@Override
	protected void engineInit(SecureRandom random) {
		Log.LogDebugMessage("arg0(SecureRandom): " + random.toString(), "BaseKeyGenerator.engineInit");
		Log.LogDebugMessage("Not implemented!!", "BaseKeyGenerator.engineInit");
		Log.LogDebugMessage("return[void]", "BaseKeyGenerator.engineInit");
	}

	@Override
	protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidAlgorithmParameterException {
		Log.LogDebugMessage("arg0: " + params.toString() + " arg1: " + random.toString() , "BaseKeyGenerator.engineInit");
		
		// Other spec types are accepted without error and leave m_IV unchanged.
		if (params instanceof IvParameterSpec)
		{
			Log.LogDebugMessage("   arg0: IvParameterSpec" , "BaseKeyGenerator.engineInit");
			IvParameterSpec IV = (IvParameterSpec) params;
			m_IV = IV.getIV();
		}
		
		Log.LogDebugMessage("return:[void]" , "BaseKeyGenerator.engineInit");
	}
	
	@Override
	protected void engineInit(int keySize, SecureRandom random)
			throws InvalidParameterException {
		Log.LogDebugMessage("arg0: " + keySize + " arg1: " + random.toString() , "BaseKeyGenerator.engineInit");
		Log.LogDebugMessage("   m_AlgId: " + m_AlgId, "BaseKeyGenerator.engineInit");
		
		// For example, a 3DES id with keySize 112 or 128 becomes ALG_3DES_112, and an AES id with
		// 192 becomes ALG_AES_192. DES, ARC4, DESX and the HMAC ids only accept their listed
		// sizes, and for HMAC the size equals the digest length. A rejected size throws and leaves
		// m_AlgId unchanged.
		switch(m_AlgId)
		{
		case    TacNDJavaLib.ALG_DES:
			if ((64 == keySize) || (DES_REAL_LEN == keySize))
				return;
			
			break;
			
		case    TacNDJavaLib.ALG_3DES_112:
		case    TacNDJavaLib.ALG_3DES_168:
			switch(keySize)
			{
				case    128:
				case	DES3_112_REAL_LEN:
					m_AlgId = TacNDJavaLib.ALG_3DES_112;
					return;
					
				case    192:
				case	DES3_168_REAL_LEN:
					m_AlgId = TacNDJavaLib.ALG_3DES_168;
					return;
			}
			break;

		case    TacNDJavaLib.ALG_AES_128:
		case    TacNDJavaLib.ALG_AES_192:
		case    TacNDJavaLib.ALG_AES_256:
			switch(keySize)
			{
				case    128:
					m_AlgId = TacNDJavaLib.ALG_AES_128;
					return;
					
			    case    192:
			    	m_AlgId = TacNDJavaLib.ALG_AES_192;
			    	return;
			    	
			    case    256:
			    	m_AlgId = TacNDJavaLib.ALG_AES_256;
			    	return;
			}
			break;
			
		case    TacNDJavaLib.ALG_ARC4:
			if (keySize == 128)
				return;
			break;
			
		case    TacNDJavaLib.ALG_DESX:
			if ((keySize == 192) || (keySize == ALG_DESX_REAL_LEN))
				return;
			break;
			
		case    TacNDJavaLib.ALG_HMAC_MD5:
			if (keySize == 128)
				return;
			break;
		case    TacNDJavaLib.ALG_HMAC_SHA1:
			if (keySize == 160)
				return;
			break;
		case    TacNDJavaLib.ALG_HMAC_SHA2_256:
			if (keySize == 256)
				return;
			break;
		case    TacNDJavaLib.ALG_HMAC_SHA2_384:
			if (keySize == 384)
			{
				return;
			}
			break;
		case    TacNDJavaLib.ALG_HMAC_SHA2_512:
			if (keySize == 512)
			{
				return;
			}
			break;

		}
		
		Log.LogDebugMessage("exception: Invalid key size." , "BaseKeyGenerator.engineInit");
		
		throw new InvalidParameterException("Invalid key size.");
	}

}
