/*
 * Maps JCA algorithm names and key sizes to the HSM library's integer algorithm ids, and hash ids
 * to digest lengths. Each lookup returns 0 when there is no mapping, so callers must read 0 as
 * unsupported.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

import java.util.HashMap;

public class JCAUtils
{
	/*
	 * Hash Algorithms
	 */
	private static final HashMap<String, Integer> hashAlgs = initHashAlgs();

	/**
	 * Built once when the class loads and only read after that. Keys are upper-case so
	 * getHsmHashAlg can upper-case its input to match.
	 */
	private static HashMap<String, Integer> initHashAlgs()
	{
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		map.put("SHA-1",   TacNDJavaLib.ALG_SHA1);
		map.put("SHA-224", TacNDJavaLib.ALG_SHA2_224);
		map.put("SHA-256", TacNDJavaLib.ALG_SHA2_256);
		map.put("SHA-384", TacNDJavaLib.ALG_SHA2_384);
		map.put("SHA-512", TacNDJavaLib.ALG_SHA2_512);
		return map;
	}

	/**
	 * The name match ignores case, but the size must match exactly: AES with 192 gives
	 * ALG_AES_192, while AES with 64 falls out of the switch to the final return 0.
	 */
	public static int getSymKeyInfo2HSMAlgId(String alg, int keyBitLen)
	{
		if      (alg.equalsIgnoreCase("AES"))
		{
			switch (keyBitLen)
			{
				case 128: return TacNDJavaLib.ALG_AES_128;
				case 192: return TacNDJavaLib.ALG_AES_192;
				case 256: return TacNDJavaLib.ALG_AES_256;
			}
		}
		else if (alg.equalsIgnoreCase("DESede"))
		{
			switch (keyBitLen)
			{
				case 112: return TacNDJavaLib.ALG_3DES_112;
				case 168: return TacNDJavaLib.ALG_3DES_168;
			}
		}
		else if (alg.equalsIgnoreCase("DES"))
		{
			if (keyBitLen == 56)
			{
				return TacNDJavaLib.ALG_DES;
			}
		}
		else if (alg.equalsIgnoreCase("DESX"))
		{
			if (keyBitLen == 192)
			{
				return TacNDJavaLib.ALG_DESX;
			}
		}
		return 0;
	}
	
	public static int getHsmHashAlg(String alg)
	{
		// Upper-casing lets "sha-256" find "SHA-256". The null check returns 0 for unknown names
		// instead of failing on unboxing.
		Integer ret = hashAlgs.get(alg.toUpperCase());
		return ret == null ? 0 : ret;
	}
	
	public static int getHashLen(int alg)
	{
		// SHA-2 and SHA-3 ids of equal size share one length constant. Any other id, including 0,
		// gives 0.
		switch (alg)
		{
			case TacNDJavaLib.ALG_MD5: return TacNDJavaLib.MD5_LEN;
			case TacNDJavaLib.ALG_SHA1: return TacNDJavaLib.SHA1_LEN;
			case TacNDJavaLib.ALG_SSL_SHA1_MD5: return TacNDJavaLib.SSL_SHA1_MD5_LEN;
			case TacNDJavaLib.ALG_SHA2_256:
			case TacNDJavaLib.ALG_SHA3_256: return TacNDJavaLib.SHA2_256_LEN;
			case TacNDJavaLib.ALG_SHA2_384:
			case TacNDJavaLib.ALG_SHA3_384: return TacNDJavaLib.SHA2_384_LEN;
			case TacNDJavaLib.ALG_SHA2_512:
			case TacNDJavaLib.ALG_SHA3_512: return TacNDJavaLib.SHA2_512_LEN;
			case TacNDJavaLib.ALG_SHA2_224:
			case TacNDJavaLib.ALG_SHA3_224: return TacNDJavaLib.SHA2_224_LEN;
		}
		return 0;
	}

}
