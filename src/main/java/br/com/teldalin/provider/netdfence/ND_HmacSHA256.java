package br.com.teldalin.provider.netdfence;

public class ND_HmacSHA256 extends BaseMac
{
	public ND_HmacSHA256()
	{
		m_macAlg = 94;
		m_nMaclength = 32;
		m_szAlg = "HmacSHA256";
	}
}
