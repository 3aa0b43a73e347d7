/*
 * Sets BaseHash's algorithm id to SHA-512 and its digest length to the SHA-512 length.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

/**
 * SHA-512 computed in the HSM.
 */
public class SHA512Hash extends BaseHash
{
	public SHA512Hash()
	{
		m_HASH_ALG = TacNDJavaLib.ALG_SHA2_512;
		m_nDigestLength = TacNDJavaLib.SHA2_512_LEN;
	}
}
