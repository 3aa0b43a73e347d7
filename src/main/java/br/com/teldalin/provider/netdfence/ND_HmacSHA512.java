/*
 * Presets BaseMac for HMAC-SHA512: its algorithm id, the SHA-512 digest length as MAC length, and
 * the name "HmacSHA512".
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

public class ND_HmacSHA512 extends BaseMac
{
	public ND_HmacSHA512()
	{
		m_macAlg = TacNDJavaLib.ALG_HMAC_SHA2_512;
		m_nMaclength = TacNDJavaLib.SHA2_512_LEN;
		m_szAlg = "HmacSHA512";
	}
}
