/*
 * Secret key factory that only presets BaseSecretkeyFactory's algorithm id to DESX.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

public class ND_DESXSecretKeyFactory extends BaseSecretkeyFactory
{
	public ND_DESXSecretKeyFactory()
	{
		m_AlgId = TacNDJavaLib.ALG_DESX;
	}
}
