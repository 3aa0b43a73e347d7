package br.com.teldalin.provider.netdfence;

public class ND_HmacSHA512KeyGenerator extends BaseKeyGenerator {

	public ND_HmacSHA512KeyGenerator() {
		m_AlgId = 96;
	}
}
