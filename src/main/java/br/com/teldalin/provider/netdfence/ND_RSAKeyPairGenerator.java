/*
 * Serves as the JCA key pair generator for RSA keys kept in the HSM. initialize turns a bit length
 * into a TacNDJavaLib RSA alg id. generateKeyPair creates the private key under a generated name,
 * builds the public key from the bytes that key exported, and marks the private key to be deleted
 * from the HSM on finalization.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

import java.security.KeyPair;
import java.security.InvalidParameterException;
import java.security.KeyPairGeneratorSpi;
import java.security.ProviderException;
import java.security.SecureRandom;

public class ND_RSAKeyPairGenerator extends KeyPairGeneratorSpi
{
	/**
	 * This default applies when initialize is never called, so such pairs are 1024-bit.
	 */
	int		m_nAlgId = TacNDJavaLib.ALG_RSA_1024;
		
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
			// The private key is created under a name from StringUtil.GenRandKeyNameString with
			// the NDJCA RSA PrivateKey prefix. The public key is then built from that key's
			// exported bytes and alg id.
			ND_RSAPrivateKey privateKey = new ND_RSAPrivateKey(new StringUtil().GenRandKeyNameString("NDJCA RSA PrivateKey"), m_nAlgId, 0, null);
			ND_RSAPublicKey publicKey = new ND_RSAPublicKey(privateKey.getM_Pubkey(), privateKey.getM_nAlgId ());
			// This mark makes ND_PrivateKey.finalize remove the HSM object once the private key is
			// collected.
			privateKey.m_Remove = TacNDJavaLib.REMOVE_FROM_HSM;
			
			kpKeyPair = new KeyPair(publicKey, privateKey);
			
            Log.LogDebugMessage("return: " + kpKeyPair.toString(), "ND_RSAKeyPairGenerator.generateKeyPair");
		}catch(Exception e)
		{
		    Log.LogErrorMessage("   Exception: " + e.getMessage() + " class: " + e.toString(), "ND_RSAKeyPairGenerator.generateKeyPair");
		    // Any failure is rethrown as a ProviderException that keeps the original exception as
		    // its cause.
		    throw new ProviderException(e.getMessage(), e);
		}
		
		return kpKeyPair;
	}

	@Override
	public void		initialize(int keysize, SecureRandom random)
	{
        Log.LogDebugMessage("keysize: " + keysize + "random: " + random.toString(), "ND_RSAKeyPairGenerator.initialize");
		// Exactly twelve bit lengths are accepted. The SecureRandom is only logged, never used for
		// generation.
		switch(keysize)
		{
			case 512:m_nAlgId = TacNDJavaLib.ALG_RSA_512;
				break;
			case 1024:m_nAlgId = TacNDJavaLib.ALG_RSA_1024;
				break;
			case 2048:m_nAlgId = TacNDJavaLib.ALG_RSA_2048;
				break;
			case 4096:m_nAlgId = TacNDJavaLib.ALG_RSA_4096;
				break;
			case 1152:m_nAlgId = TacNDJavaLib.ALG_RSA_1152;
				break;
			case 1408:m_nAlgId = TacNDJavaLib.ALG_RSA_1408;
				break;
			case 1984:m_nAlgId = TacNDJavaLib.ALG_RSA_1984;
				break;
			case 2304:m_nAlgId = TacNDJavaLib.ALG_RSA_2304;
				break;
			case 2560:m_nAlgId = TacNDJavaLib.ALG_RSA_2560;
				break;
			case 2816:m_nAlgId = TacNDJavaLib.ALG_RSA_2816;
				break;
			case 3072:m_nAlgId = TacNDJavaLib.ALG_RSA_3072;
				break;
			case 8192:m_nAlgId = TacNDJavaLib.ALG_RSA_8192;
				break;				
			// Unlisted sizes are refused.
			default:
				throw new InvalidParameterException("Invalid RSA key size: " + keysize);
		}
        Log.LogDebugMessage("return[void]: ", "ND_RSAKeyPairGenerator.initialize");

	}
}
