package br.com.teldalin.provider.netdfence;

public class ND_ARC4KeyGenerator extends BaseKeyGenerator {

	public ND_ARC4KeyGenerator() {
		m_AlgId = 10;
	}
}
