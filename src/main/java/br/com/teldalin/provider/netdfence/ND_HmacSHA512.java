package br.com.teldalin.provider.netdfence;

public class ND_HmacSHA512 extends BaseMac
{
	public ND_HmacSHA512()
	{
		m_macAlg = 96;
		m_nMaclength = 64;
		m_szAlg = "HmacSHA512";
	}
}
