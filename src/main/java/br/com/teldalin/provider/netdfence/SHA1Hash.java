package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

/**
 * SHA-1 computed in the HSM.
 */
public class SHA1Hash extends BaseHash
{
	public SHA1Hash()
	{
		m_HASH_ALG = TacNDJavaLib.ALG_SHA1;
		m_nDigestLength = TacNDJavaLib.SHA1_LEN;
	}
}
