/*
 * Presets BaseMac for HMAC-SHA256: its algorithm id, the SHA-256 digest length as MAC length, and
 * the name "HmacSHA256".
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

public class ND_HmacSHA256 extends BaseMac
{
	public ND_HmacSHA256()
	{
		m_macAlg = TacNDJavaLib.ALG_HMAC_SHA2_256;
		m_nMaclength = TacNDJavaLib.SHA2_256_LEN;
		m_szAlg = "HmacSHA256";
	}
}
