package br.com.teldalin.provider.netdfence;

public class ND_HmacSHA1 extends BaseMac
{
	public ND_HmacSHA1()
	{
		m_macAlg = 93;
		m_nMaclength = 20;
		m_szAlg = "HmacSHA1";
	}
}
