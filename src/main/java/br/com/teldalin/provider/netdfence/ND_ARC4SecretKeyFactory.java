/*
 * Secret key factory that only presets BaseSecretkeyFactory's algorithm id to ARC4.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

public class ND_ARC4SecretKeyFactory extends BaseSecretkeyFactory
{
	public ND_ARC4SecretKeyFactory()
	{
		m_AlgId = TacNDJavaLib.ALG_ARC4;
	}
}
