package br.com.teldalin.provider.netdfence;

public class ND_HmacSHA384 extends BaseMac
{
	public ND_HmacSHA384()
	{
		m_macAlg = 95;
		m_nMaclength = 48;
		m_szAlg = "HmacSHA384";
	}
}
