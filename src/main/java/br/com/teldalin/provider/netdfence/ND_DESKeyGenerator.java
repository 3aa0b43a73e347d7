/*
 * Key generator that only presets BaseKeyGenerator's algorithm id to DES.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

public class ND_DESKeyGenerator extends BaseKeyGenerator {

	public ND_DESKeyGenerator() {
		m_AlgId = TacNDJavaLib.ALG_DES;
	}
}
