package br.com.teldalin.provider.netdfence;

public class ND_DESXSecretKeyFactory extends BaseSecretkeyFactory
{
	public ND_DESXSecretKeyFactory()
	{
		m_AlgId = 91;
	}
}
