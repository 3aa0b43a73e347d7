package br.com.teldalin.provider.netdfence;

/**
 * MD5 computed in the HSM.
 */
public class MD5Hash extends BaseHash
{
	public MD5Hash()
	{
		m_HASH_ALG = 1;
		m_nDigestLength = 16;
	}
}
