/*
 * Key store that differs from the other KeyStore subclasses here only by setting the store type to
 * KEY_STORE_TYPE_TACV.
 */
package br.com.teldalin.provider.netdfence;

public class TACV_KeyStore extends KeyStore {

	public TACV_KeyStore() {
		m_nStoreType = KEY_STORE_TYPE_TACV;
	}
}
