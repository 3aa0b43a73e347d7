/*
 * Presets BaseMac for DESede CMAC: the CMAC-DES algorithm id, the 3DES CMAC length and the name
 * "DESedeCMAC".
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

public class ND_DESedeCMAC extends BaseMac
{
	public ND_DESedeCMAC()
	{
		m_macAlg = TacNDJavaLib.ALG_CMAC_DES;
		m_nMaclength = TacNDJavaLib.CMAC_3DES_LEN;
		m_szAlg = "DESedeCMAC";
	}
}
