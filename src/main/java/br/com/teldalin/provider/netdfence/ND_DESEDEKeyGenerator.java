/*
 * DESede key generator that only presets BaseKeyGenerator's algorithm id to 3DES-168.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

public class ND_DESEDEKeyGenerator extends BaseKeyGenerator {

	public ND_DESEDEKeyGenerator() {
		m_AlgId = TacNDJavaLib.ALG_3DES_168;
	}
}
