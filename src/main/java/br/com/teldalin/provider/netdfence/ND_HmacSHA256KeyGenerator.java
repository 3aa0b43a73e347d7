package br.com.teldalin.provider.netdfence;

public class ND_HmacSHA256KeyGenerator extends BaseKeyGenerator {

	public ND_HmacSHA256KeyGenerator() {
		m_AlgId = 94;
	}
}
