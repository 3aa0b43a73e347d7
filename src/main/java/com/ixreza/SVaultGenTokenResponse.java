/*
 * Pairs a token's raw bytes with its string form. The byte array is stored and returned by
 * reference, not copied.
 */
package com.ixreza;

public class SVaultGenTokenResponse {
	private byte[] tokenBlob;
	private String token; 
	
	public SVaultGenTokenResponse(byte[] tokenBlob, String token) {
		this.tokenBlob = tokenBlob;
		this.token = token;
	}

	public byte[] getTokenBlob() {
		return tokenBlob;
	}

	public void setTokenBlob(byte[] tokenBlob) {
		this.tokenBlob = tokenBlob;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
