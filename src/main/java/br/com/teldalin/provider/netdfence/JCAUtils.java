package br.com.teldalin.provider.netdfence;

import java.util.HashMap;

public class JCAUtils
{
	/*
	 * Hash Algorithms
	 */
	private static final HashMap<String, Integer> hashAlgs = initHashAlgs();

	/**
	 * Keys must stay upper case, because getHsmHashAlg upper-cases its input before the lookup. A
	 * mixed-case key here could never match.
	 */
	private static HashMap<String, Integer> initHashAlgs()
	{
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		map.put("SHA-1",   2);
		map.put("SHA-224", 7);
		map.put("SHA-256", 4);
		map.put("SHA-384", 5);
		map.put("SHA-512", 6);
		return map;
	}

	/**
	 * Returns 0 for an unlisted algorithm or an unlisted length, e.g. AES with 64 bits or DES with
	 * 64.
	 */
	public static int getSymKeyInfo2HSMAlgId(String alg, int keyBitLen)
	{
		if      (alg.equalsIgnoreCase("AES"))
		{
			switch (keyBitLen)
			{
				case 128: return 7;
				case 192: return 8;
				case 256: return 9;
			}
		}
		else if (alg.equalsIgnoreCase("DESede"))
		{
			switch (keyBitLen)
			{
				case 112: return 2;
				case 168: return 3;
			}
		}
		else if (alg.equalsIgnoreCase("DES"))
		{
			if (keyBitLen == 56)
			{
				return 1;
			}
		}
		else if (alg.equalsIgnoreCase("DESX"))
		{
			if (keyBitLen == 192)
			{
				return 91;
			}
		}
		return 0;
	}
	
	public static int getHsmHashAlg(String alg)
	{
		// The lookup ignores case, so "sha-256" gives 4. Unknown names give 0.
		Integer ret = hashAlgs.get(alg.toUpperCase());
		return ret == null ? 0 : ret;
	}
	
	/**
	 * Returns the digest length in bytes for an HSM hash id, e.g. 4 (SHA-256 in hashAlgs) gives
	 * 32. Unknown ids give 0.
	 */
	public static int getHashLen(int alg)
	{
		switch (alg)
		{
			case 1:  return 16;
			case 2:  return 20;
			case 3:  return 36;
			case 4:
			case 9:  return 32;
			case 5:
			case 10: return 48;
			case 6:
			case 11: return 64;
			case 7:
			case 8:  return 28;
		}
		return 0;
	}

}
