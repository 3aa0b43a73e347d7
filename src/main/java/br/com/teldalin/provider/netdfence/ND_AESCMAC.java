/*
 * Presets BaseMac for AES CMAC: the CMAC-AES algorithm id, its CMAC length and the name "AESCMAC".
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

public class ND_AESCMAC extends BaseMac
{
	public ND_AESCMAC()
	{
		m_macAlg = TacNDJavaLib.ALG_CMAC_AES;
		m_nMaclength = TacNDJavaLib.CMAC_AES_LEN;
		m_szAlg = "AESCMAC";
	}
}
