/*
 * Key generator that only presets BaseKeyGenerator's algorithm id to HMAC-MD5.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

public class ND_HmacMD5KeyGenerator extends BaseKeyGenerator {

	public ND_HmacMD5KeyGenerator() {
		m_AlgId = TacNDJavaLib.ALG_HMAC_MD5;
	}
}
