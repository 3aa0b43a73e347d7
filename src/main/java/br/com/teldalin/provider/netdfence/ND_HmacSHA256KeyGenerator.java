/*
 * Key generator that only presets BaseKeyGenerator's algorithm id to HMAC with SHA-256.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

public class ND_HmacSHA256KeyGenerator extends BaseKeyGenerator {

	public ND_HmacSHA256KeyGenerator() {
		m_AlgId = TacNDJavaLib.ALG_HMAC_SHA2_256;
	}
}
