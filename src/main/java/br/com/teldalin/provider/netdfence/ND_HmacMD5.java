/*
 * Presets BaseMac for HMAC-MD5: its algorithm id, the MD5 digest length as MAC length, and the
 * name "HmacMD5".
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

public class ND_HmacMD5 extends BaseMac
{
	public ND_HmacMD5()
	{
		m_macAlg = TacNDJavaLib.ALG_HMAC_MD5;
		m_nMaclength = TacNDJavaLib.MD5_LEN;
		m_szAlg = "HmacMD5";
	}
}
