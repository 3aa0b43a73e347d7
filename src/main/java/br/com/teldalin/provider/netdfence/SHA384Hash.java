package br.com.teldalin.provider.netdfence;

/**
 * SHA-384 computed in the HSM.
 */
public class SHA384Hash extends BaseHash
{
	public SHA384Hash()
	{
		m_HASH_ALG = 5;
		m_nDigestLength = 48;
	}
}
