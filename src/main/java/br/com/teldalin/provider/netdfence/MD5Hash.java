package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

/**
 * MD5 computed in the HSM.
 */
public class MD5Hash extends BaseHash
{
	public MD5Hash()
	{
		m_HASH_ALG = TacNDJavaLib.ALG_MD5;
		m_nDigestLength = TacNDJavaLib.MD5_LEN;
	}
}
