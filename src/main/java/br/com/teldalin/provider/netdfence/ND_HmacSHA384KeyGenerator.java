/*
 * Key generator that only presets BaseKeyGenerator's algorithm id to HMAC with SHA-384.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

public class ND_HmacSHA384KeyGenerator extends BaseKeyGenerator {

	public ND_HmacSHA384KeyGenerator() {
		m_AlgId = TacNDJavaLib.ALG_HMAC_SHA2_384;
	}
}
