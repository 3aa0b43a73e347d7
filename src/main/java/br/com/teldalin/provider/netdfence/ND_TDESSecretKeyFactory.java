package br.com.teldalin.provider.netdfence;

public class ND_TDESSecretKeyFactory extends BaseSecretkeyFactory
{
	public ND_TDESSecretKeyFactory()
	{
		m_AlgId = 3;
	}
}
