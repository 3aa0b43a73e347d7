package br.com.teldalin.provider.netdfence;

public class ND_HmacMD5KeyGenerator extends BaseKeyGenerator {

	public ND_HmacMD5KeyGenerator() {
		m_AlgId = 92;
	}
}
