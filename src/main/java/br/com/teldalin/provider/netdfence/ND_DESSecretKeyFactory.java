/*
 * Secret key factory that only presets BaseSecretkeyFactory's algorithm id to DES.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

public class ND_DESSecretKeyFactory extends BaseSecretkeyFactory
{
	public ND_DESSecretKeyFactory()
	{
		m_AlgId = TacNDJavaLib.ALG_DES;
	}
}
