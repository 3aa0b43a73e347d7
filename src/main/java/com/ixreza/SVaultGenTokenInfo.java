/*
 * Carries five byte settings and two strings for a token request. The constructor sets all of
 * them, and each has its own setter to replace it later.
 */
package com.ixreza;

public class SVaultGenTokenInfo {
	private byte flags;
	private byte CKS;
	private byte type;
	private byte from;
	private byte to;
	private String secret;
	private String MK;

	/**
	 * Stores each argument as given with no checks, so null strings and any byte value are
	 * accepted.
	 */
	public SVaultGenTokenInfo(byte flags, byte CKS, byte type, byte from, byte to,
			String secret, String MK) {
		super();
		this.flags = flags;
		this.CKS = CKS;
		this.type = type;
		this.from = from;
		this.to = to;
		this.secret = secret;
		this.MK = MK;
	}

	public byte getFlags() {
		return flags;
	}

	public void setFlags(byte flags) {
		this.flags = flags;
	}

	public byte getCKS() {
		return CKS;
	}

	/**
	 * The parameter cKS differs from the field CKS only in case, so the assignment needs no this
	 * prefix.
	 */
	public void setCKS(byte cKS) {
		CKS = cKS;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public byte getFrom() {
		return from;
	}

	public void setFrom(byte from) {
		this.from = from;
	}

	public byte getTo() {
		return to;
	}

	public void setTo(byte to) {
		this.to = to;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getMK() {
		return MK;
	}

	public void setMK(String mK) {
		MK = mK;
	}

}
