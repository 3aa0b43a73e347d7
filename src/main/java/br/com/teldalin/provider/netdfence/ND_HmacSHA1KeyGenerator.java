/*
 * Key generator that only presets BaseKeyGenerator's algorithm id to HMAC-SHA1.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

public class ND_HmacSHA1KeyGenerator extends BaseKeyGenerator {

	public ND_HmacSHA1KeyGenerator() {
		m_AlgId = TacNDJavaLib.ALG_HMAC_SHA1;
	}
}
