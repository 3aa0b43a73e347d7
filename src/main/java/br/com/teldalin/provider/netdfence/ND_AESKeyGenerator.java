package br.com.teldalin.provider.netdfence;

public class ND_AESKeyGenerator extends BaseKeyGenerator {

	public ND_AESKeyGenerator() {
		m_AlgId = 7;
	}
}
