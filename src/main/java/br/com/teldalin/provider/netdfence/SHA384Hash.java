/*
 * Sets BaseHash's algorithm id to SHA-384 and its digest length to the SHA-384 length.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

/**
 * SHA-384 computed in the HSM.
 */
public class SHA384Hash extends BaseHash
{
	public SHA384Hash()
	{
		m_HASH_ALG = TacNDJavaLib.ALG_SHA2_384;
		m_nDigestLength = TacNDJavaLib.SHA2_384_LEN;
	}
}
