/*
 * Sets BaseHash's algorithm id to SHA-256 and its digest length to the SHA-256 length.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

/**
 * SHA-256 computed in the HSM.
 */
public class SHA256Hash extends BaseHash
{
	public SHA256Hash()
	{
		m_HASH_ALG = TacNDJavaLib.ALG_SHA2_256;
		m_nDigestLength = TacNDJavaLib.SHA2_256_LEN;
	}
}
