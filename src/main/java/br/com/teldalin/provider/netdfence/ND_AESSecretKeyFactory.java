package br.com.teldalin.provider.netdfence;

public class ND_AESSecretKeyFactory extends BaseSecretkeyFactory
{
	public ND_AESSecretKeyFactory()
	{
		m_AlgId = 7;
	}
}
