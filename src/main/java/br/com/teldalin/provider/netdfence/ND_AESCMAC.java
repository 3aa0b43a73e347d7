package br.com.teldalin.provider.netdfence;

public class ND_AESCMAC extends BaseMac
{
	public ND_AESCMAC()
	{
		m_macAlg = 250;
		m_nMaclength = 16;
		m_szAlg = "AESCMAC";
	}
}
