/*
 * Presets BaseMac for HMAC-SHA1: its algorithm id, the SHA-1 digest length as MAC length, and the
 * name "HmacSHA1".
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

public class ND_HmacSHA1 extends BaseMac
{
	public ND_HmacSHA1()
	{
		m_macAlg = TacNDJavaLib.ALG_HMAC_SHA1;
		m_nMaclength = TacNDJavaLib.SHA1_LEN;
		m_szAlg = "HmacSHA1";
	}
}
