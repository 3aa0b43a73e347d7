/*
 * Key store that differs from the other KeyStore subclasses here only by setting the store type to
 * KEY_STORE_TYPE_TACCON.
 */
package br.com.teldalin.provider.netdfence;

public class TACCON_KeyStore extends KeyStore {

	public TACCON_KeyStore() {
		m_nStoreType = KEY_STORE_TYPE_TACCON;
	}
}
