package br.com.teldalin.provider.netdfence;

/**
 * SHA-256 computed in the HSM.
 */
public class SHA256Hash extends BaseHash
{
	public SHA256Hash()
	{
		m_HASH_ALG = 4;
		m_nDigestLength = 32;
	}
}
