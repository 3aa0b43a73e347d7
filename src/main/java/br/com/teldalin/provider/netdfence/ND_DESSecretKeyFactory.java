package br.com.teldalin.provider.netdfence;

public class ND_DESSecretKeyFactory extends BaseSecretkeyFactory
{
	public ND_DESSecretKeyFactory()
	{
		m_AlgId = 1;
	}
}
