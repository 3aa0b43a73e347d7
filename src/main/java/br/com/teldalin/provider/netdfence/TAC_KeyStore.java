/*
 * Key store that differs from the other KeyStore subclasses here only by setting the store type to
 * KEY_STORE_TYPE_TAC.
 */
package br.com.teldalin.provider.netdfence;

public class TAC_KeyStore extends KeyStore {

	public TAC_KeyStore() {
		m_nStoreType = KEY_STORE_TYPE_TAC;
	}
}
