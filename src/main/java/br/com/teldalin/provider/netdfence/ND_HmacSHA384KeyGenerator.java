package br.com.teldalin.provider.netdfence;

public class ND_HmacSHA384KeyGenerator extends BaseKeyGenerator {

	public ND_HmacSHA384KeyGenerator() {
		m_AlgId = 95;
	}
}
