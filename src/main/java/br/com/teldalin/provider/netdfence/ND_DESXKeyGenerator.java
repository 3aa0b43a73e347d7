package br.com.teldalin.provider.netdfence;

public class ND_DESXKeyGenerator extends BaseKeyGenerator {

	public ND_DESXKeyGenerator() {
		m_AlgId = 91;
	}
}
