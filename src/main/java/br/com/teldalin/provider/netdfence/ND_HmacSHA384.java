/*
 * Presets BaseMac for HMAC-SHA384: its algorithm id, the SHA-384 digest length as MAC length, and
 * the name "HmacSHA384".
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

public class ND_HmacSHA384 extends BaseMac
{
	public ND_HmacSHA384()
	{
		m_macAlg = TacNDJavaLib.ALG_HMAC_SHA2_384;
		m_nMaclength = TacNDJavaLib.SHA2_384_LEN;
		m_szAlg = "HmacSHA384";
	}
}
