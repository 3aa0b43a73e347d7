/*
 * Key generator that only presets BaseKeyGenerator's algorithm id to AES-128.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

public class ND_AESKeyGenerator extends BaseKeyGenerator {

	public ND_AESKeyGenerator() {
		m_AlgId = TacNDJavaLib.ALG_AES_128;
	}
}
