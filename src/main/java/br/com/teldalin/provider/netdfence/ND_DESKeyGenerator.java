package br.com.teldalin.provider.netdfence;

public class ND_DESKeyGenerator extends BaseKeyGenerator {

	public ND_DESKeyGenerator() {
		m_AlgId = 1;
	}
}
