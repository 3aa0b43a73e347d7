/*
 * Secret key factory that only presets BaseSecretkeyFactory's algorithm id to AES-128.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

public class ND_AESSecretKeyFactory extends BaseSecretkeyFactory
{
	public ND_AESSecretKeyFactory()
	{
		m_AlgId = TacNDJavaLib.ALG_AES_128;
	}
}
