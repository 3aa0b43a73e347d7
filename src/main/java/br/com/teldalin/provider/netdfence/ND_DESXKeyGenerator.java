/*
 * Key generator that only presets BaseKeyGenerator's algorithm id to DESX.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

public class ND_DESXKeyGenerator extends BaseKeyGenerator {

	public ND_DESXKeyGenerator() {
		m_AlgId = TacNDJavaLib.ALG_DESX;
	}
}
