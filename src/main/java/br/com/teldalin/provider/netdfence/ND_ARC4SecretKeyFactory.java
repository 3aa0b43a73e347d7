package br.com.teldalin.provider.netdfence;

public class ND_ARC4SecretKeyFactory extends BaseSecretkeyFactory
{
	public ND_ARC4SecretKeyFactory()
	{
		m_AlgId = 10;
	}
}
