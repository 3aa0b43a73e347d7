package br.com.teldalin.provider.netdfence;

/**
 * SHA-512 computed in the HSM.
 */
public class SHA512Hash extends BaseHash
{
	public SHA512Hash()
	{
		m_HASH_ALG = 6;
		m_nDigestLength = 64;
	}
}
