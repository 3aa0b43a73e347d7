package br.com.teldalin.provider.netdfence;

public class ND_HmacMD5 extends BaseMac
{
	public ND_HmacMD5()
	{
		m_macAlg = 92;
		m_nMaclength = 16;
		m_szAlg = "HmacMD5";
	}
}
