package br.com.teldalin.provider.netdfence;

import java.security.KeyPair;
import java.security.InvalidParameterException;
import java.security.KeyPairGeneratorSpi;
import java.security.ProviderException;
import java.security.SecureRandom;

public class ND_RSAKeyPairGenerator extends KeyPairGeneratorSpi
{
	/**
	 * Used when initialize is never called; 5 is what initialize maps 1024 bits to.
	 */
	int		m_nAlgId = 5;
		
	public ND_RSAKeyPairGenerator()
	{
		Log.LogDebugMessage("[void]", "ND_RSAKeyPairGenerator.ND_RSAKeyPairGenerator");
				
		Log.LogDebugMessage("return[void]", "ND_RSAKeyPairGenerator.ND_RSAKeyPairGenerator");
	}	
		
	@Override
	public KeyPair	generateKeyPair()
	{
		KeyPair		kpKeyPair = null;
		
		Log.LogDebugMessage("[void]", "ND_RSAKeyPairGenerator.generateKeyPair");
		try
		{
			// A random name makes each pair a separate HSM object.
			ND_RSAPrivateKey privateKey = new ND_RSAPrivateKey(new StringUtil().GenRandKeyNameString("NDJCA RSA PrivateKey"), m_nAlgId, 0, null);
			ND_RSAPublicKey publicKey = new ND_RSAPublicKey(privateKey.getM_Pubkey(), privateKey.getM_nAlgId ());
			// Marks the generated key for deletion from the HSM when the private key is finalized.
			privateKey.m_Remove = 32;
			
			kpKeyPair = new KeyPair(publicKey, privateKey);
			
            Log.LogDebugMessage("return: " + kpKeyPair.toString(), "ND_RSAKeyPairGenerator.generateKeyPair");
		}catch(Exception e)
		{
		    Log.LogErrorMessage("   Exception: " + e.getMessage() + " class: " + e.toString(), "ND_RSAKeyPairGenerator.generateKeyPair");
		    throw new ProviderException(e.getMessage(), e);
		}
		
		return kpKeyPair;
	}

	@Override
	public void		initialize(int keysize, SecureRandom random)
	{
        // random must be non-null because it is logged.
        Log.LogDebugMessage("keysize: " + keysize + "random: " + random.toString(), "ND_RSAKeyPairGenerator.initialize");
		switch(keysize)
		{
			case 512:m_nAlgId = 4;
				break;
			case 1024:m_nAlgId=5;
				break;
			case 2048:m_nAlgId=6;
				break;
			case 4096:m_nAlgId=11;
				break;
			case 1152:m_nAlgId=121;
				break;
			case 1408:m_nAlgId=122;
				break;
			case 1984:m_nAlgId=123;
				break;
			case 2304:m_nAlgId=126;
				break;
			case 2560:m_nAlgId=127;
				break;
			case 2816:m_nAlgId=128;
				break;
			case 3072:m_nAlgId=129;
				break;
			case 8192:m_nAlgId=124;
				break;				
			// Unlisted sizes are refused.
			default:
				throw new InvalidParameterException("Invalid RSA key size: " + keysize);
		}
        Log.LogDebugMessage("return[void]: ", "ND_RSAKeyPairGenerator.initialize");

	}
}
