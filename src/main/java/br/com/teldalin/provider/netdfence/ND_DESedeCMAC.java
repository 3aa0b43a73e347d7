package br.com.teldalin.provider.netdfence;

public class ND_DESedeCMAC extends BaseMac
{
	public ND_DESedeCMAC()
	{
		m_macAlg = 251;
		m_nMaclength = 8;
		m_szAlg = "DESedeCMAC";
	}
}
