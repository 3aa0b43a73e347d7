package br.com.teldalin.provider.netdfence;

public class ND_HmacSHA1KeyGenerator extends BaseKeyGenerator {

	public ND_HmacSHA1KeyGenerator() {
		m_AlgId = 93;
	}
}
