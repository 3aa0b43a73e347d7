package br.com.teldalin.provider.netdfence;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Key generator where the HSM creates the key. No key bytes are supplied, and the name passed to
 * ND_SymKey is null.
 */
public class BaseKeyGenerator extends KeyGeneratorSpi {

	protected int	m_AlgId = 3;
	protected int	m_KeyFlags = 0;
	
	private byte[] m_IV = null;
	
	/**
	 * Effective bit lengths, accepted as alternatives to the nominal sizes in engineInit.
	 */
	private static final int DES_REAL_LEN = 	56;
	private static final int	DES3_112_REAL_LEN = 112;
	private static final int	DES3_168_REAL_LEN = 168;
	private static final int	ALG_DESX_REAL_LEN = 184;
	
	@Override
	protected SecretKey engineGenerateKey() {
		Log.LogDebugMessage("[void]", "BaseKeyGenerator.engineGenerateKey");
		Log.LogDebugMessage("return: SecretKey", "BaseKeyGenerator.engineGenerateKey");
		// m_IV is null unless engineInit was given an IvParameterSpec.
		ND_SymKey symKey = new ND_SymKey(null, m_AlgId, m_KeyFlags,  m_IV, 1, null);
		symKey.m_Remove = 32;
		return symKey;
	}

	@Override
	protected void engineInit(SecureRandom random) {
		// random is dereferenced for logging, so it must not be null; it is otherwise unused.
		Log.LogDebugMessage("arg0(SecureRandom): " + random.toString(), "BaseKeyGenerator.engineInit");
		Log.LogDebugMessage("Not implemented!!", "BaseKeyGenerator.engineInit");
		Log.LogDebugMessage("return[void]", "BaseKeyGenerator.engineInit");
	}

	@Override
	protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidAlgorithmParameterException {
		Log.LogDebugMessage("arg0: " + params.toString() + " arg1: " + random.toString() , "BaseKeyGenerator.engineInit");
		
		// Other spec types are accepted without error and keep any IV set earlier.
		if (params instanceof IvParameterSpec)
		{
			Log.LogDebugMessage("   arg0: IvParameterSpec" , "BaseKeyGenerator.engineInit");
			IvParameterSpec IV = (IvParameterSpec) params;
			m_IV = IV.getIV();
		}
		
		Log.LogDebugMessage("return:[void]" , "BaseKeyGenerator.engineInit");
	}
	
	/**
	 * keySize is in bits. Nominal and effective sizes select the same id, e.g. 112 or 128 gives 2.
	 * m_AlgId is rewritten, so repeated calls stay within the same family.
	 */
	@Override
	protected void engineInit(int keySize, SecureRandom random)
			throws InvalidParameterException {
		Log.LogDebugMessage("arg0: " + keySize + " arg1: " + random.toString() , "BaseKeyGenerator.engineInit");
		Log.LogDebugMessage("   m_AlgId: " + m_AlgId, "BaseKeyGenerator.engineInit");
		
		switch(m_AlgId)
		{
		case    1:
			if ((64 == keySize) || (DES_REAL_LEN == keySize))
				return;
			
			break;
			
		case    2:
		case    3:
			switch(keySize)
			{
				case    128:
				case	DES3_112_REAL_LEN:
					m_AlgId = 2;
					return;
					
				case    192:
				case	DES3_168_REAL_LEN:
					m_AlgId = 3;
					return;
			}
			break;

		case    7:
		case    8:
		case    9:
			switch(keySize)
			{
				case    128:
					m_AlgId = 7;
					return;
					
			    case    192:
			    	m_AlgId = 8;
			    	return;
			    	
			    case    256:
			    	m_AlgId = 9;
			    	return;
			}
			break;
			
		case    10:
			if (keySize == 128)
				return;
			break;
			
		case    91:
			if ((keySize == 192) || (keySize == ALG_DESX_REAL_LEN))
				return;
			break;
			
		case    92:
			if (keySize == 128)
				return;
			break;
		case    93:
			if (keySize == 160)
				return;
			break;
		case    94:
			if (keySize == 256)
				return;
			break;
		case    95:
			if (keySize == 384)
			{
				return;
			}
			break;
		case    96:
			if (keySize == 512)
			{
				return;
			}
			break;

		}
		
		Log.LogDebugMessage("exception: Invalid key size." , "BaseKeyGenerator.engineInit");
		
		// Any size not listed for the current m_AlgId lands here, and m_AlgId is left unchanged.
		throw new InvalidParameterException("Invalid key size.");
	}

}
