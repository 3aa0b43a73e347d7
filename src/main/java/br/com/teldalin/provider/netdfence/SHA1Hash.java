package br.com.teldalin.provider.netdfence;

/**
 * SHA-1 computed in the HSM.
 */
public class SHA1Hash extends BaseHash
{
	public SHA1Hash()
	{
		m_HASH_ALG = 2;
		m_nDigestLength = 20;
	}
}
