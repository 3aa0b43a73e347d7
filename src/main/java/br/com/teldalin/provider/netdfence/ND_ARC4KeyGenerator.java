/*
 * Key generator that only presets BaseKeyGenerator's algorithm id to ARC4.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

public class ND_ARC4KeyGenerator extends BaseKeyGenerator {

	public ND_ARC4KeyGenerator() {
		m_AlgId = TacNDJavaLib.ALG_ARC4;
	}
}
