package br.com.teldalin.provider.netdfence;

public class ND_DESEDEKeyGenerator extends BaseKeyGenerator {

	public ND_DESEDEKeyGenerator() {
		m_AlgId = 3;
	}
}
