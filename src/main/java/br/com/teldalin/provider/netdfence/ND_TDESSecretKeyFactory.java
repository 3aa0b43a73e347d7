/*
 * Secret key factory that only presets BaseSecretkeyFactory's algorithm id to 3DES-168, the id the
 * DESede cipher and key generator use.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

public class ND_TDESSecretKeyFactory extends BaseSecretkeyFactory
{
	public ND_TDESSecretKeyFactory()
	{
		m_AlgId = TacNDJavaLib.ALG_3DES_168;
	}
}
