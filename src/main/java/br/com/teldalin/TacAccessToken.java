package br.com.teldalin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Layout of the 40-byte token: bytes 0–15 user name, 16–31 key, 32–39 expiration as a big-endian
 * long. load() and save() keep these fields and fullAccessToken in step.
 */
public class TacAccessToken {

	// / <summary>
	// / Access Token information (user name, key and expiration)
	// / </summary>
	byte[] fullAccessToken = new byte[40];

	// / <summary>
	// / pbUserName: 16 bytes character buffer
	// / </summary>
	byte[] pbUserName = new byte[16];

	// / <summary>
	// / key: 16 bytes
	// / </summary>
	byte[] key = new byte[16];

	// / <summary>
	// / expiration: Access Token expiration value.
	// / </summary>
	long expiration;

	// / <summary>
	// / Access Token object constructor
	// / </summary>
	public TacAccessToken() {

	}

	// / <summary>
	// / Access Token object constructor
	// / </summary>
	// / <param name="dnAToken">Valid Access Token unciphered input buffer (32 or 40 bytes).</param>
	public TacAccessToken(byte[] dnAToken) throws TacException {
		setRawAccessToken(dnAToken);
	}

	// / <summary>
	// / Set the entire Access Token from an unciphered input buffer.
	// / </summary>
	// / <param name="dnAToken">Valid Access Token unciphered input buffer (32 or 40 bytes).</param>
	// / <remarks>
	// / <para>The user must know the expected Access Token length.</para>
	// / <para>If you access tokens does not have Expiration field, you can update this field by setExpiration.</para>
	// / </remarks>
	public void setRawAccessToken(byte[] dnAToken) throws TacException {
		// A 32-byte token has no expiration. It overwrites only the first 32 bytes, so the last 8
		// keep their earlier value, which is all zero on a new object and gives expiration 0. Any
		// other length throws, and null throws NullPointerException.
		switch (dnAToken.length) {
		case 32:
			System.arraycopy(dnAToken, 0, fullAccessToken, 0, dnAToken.length);
			break;
		case 40:
			System.arraycopy(dnAToken, 0, fullAccessToken, 0, dnAToken.length);
			break;
		default:
			throw new TacException("Invalid Access Token size.", 1);
		}
		// Re-parse after the copy so user name, key and expiration match the new bytes.
		load(); // user name, key and expiration
	}

	// / <summary>
	// / Reads the access token members from the Access Token.
	// / </summary>
	private void load() throws TacException {
		try {
			DataInputStream dat = new DataInputStream(new ByteArrayInputStream(fullAccessToken));
			dat.readFully(pbUserName);
			dat.readFully(key);
			// readLong is big-endian: bytes 00 00 00 00 00 00 01 00 give 256.
			expiration = dat.readLong();
			dat.close();
		} catch (IOException e) {
			throw new TacException("Failed to read access token members.", 1);
		}
	}

	// / <summary>
	// / Serializes the access token members to Access Token.
	// / </summary>
	private void save() throws TacException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dat = new DataOutputStream(out);

			dat.write(pbUserName);
			dat.write(key);
			dat.writeLong(expiration);

			dat.close();
			// This replaces the array, so an array returned earlier by getFullAToken no longer
			// follows later changes.
			fullAccessToken = out.toByteArray();
		} catch (IOException e) {
			throw new TacException("Failed to write access token members. Write operation failed.", 1);
		}
		// 16 + 16 + 8 = 40. A name or key field of any other size makes this throw.
		if (40 != fullAccessToken.length) {
			throw new TacException("Failed to write access token members. Size doesn't match.", 1);
		}
	}

	// / <summary>
	// / Retrieves the complete access token value.
	// / </summary>
	// / <returns> A byte array that contains access token value.</returns>
	public byte[] getFullAToken() {
		// Returns the internal array itself, not a copy.
		return fullAccessToken;
	}

	// / <summary>
	// / Retrieves only the beginning 32 bytes of the access token value.
	// / </summary>
	// / <returns> A byte array that contains access token value in first 32 bytes.</returns>
	public byte[] getAToken() {
		// Only the first 32 bytes, user name and key, without the expiration.
		byte[] retAToken = new byte[32];
		System.arraycopy(fullAccessToken, 0, retAToken, 0, retAToken.length);
		return retAToken;
	}

	// / <summary>
	// / Retrieves the user name value.
	// / </summary>
	// / <returns> A string that contains the user name value.</returns>
	public String getStrUserName() {
		// Decoded with the platform default charset. trim() drops trailing NUL padding and spaces.
		return new String(pbUserName).trim();
	}

	// / <summary>
	// / Sets the user name value.
	// / </summary>
	// / <param name="UserName">User name value.</param>
	public void setStrUserName(String UserName) throws TacException {
		// The limit is in encoded bytes, not characters, so under a multi-byte default charset
		// fewer than 16 characters may fit. A null name throws NullPointerException.
		if (pbUserName.length < UserName.getBytes().length)
			throw new TacException("Invalid user length. Max: " + pbUserName.length, 1);
		Arrays.fill(pbUserName, (byte) 0);
		System.arraycopy(UserName.getBytes(), 0, pbUserName, 0, UserName.getBytes().length);
		save();
	}

	// / <summary>
	// / Retrieves the key value.
	// / </summary>
	// / <returns> A byte array that contains the key value.</returns>
	public byte[] getKey() {
		return key;
	}

	// / <summary>
	// / Sets the key value.
	// / </summary>
	// / <param name="pbKey">Key value.</param>
	public void setKey(byte[] pbKey) throws TacException {
		if (key.length != pbKey.length)
			throw new TacException("Invalid Key length. Must be: " + key.length, 1);
		// Must be exactly 16 bytes. The caller's array is kept as the field, not copied.
		this.key = pbKey;
		save();
	}

	// / <summary>
	// / Retrieves the expiration value of the current access token.
	// / </summary>
	// / <returns> A value (64 bits) that contains the expiration value.</returns>
	public long getExpiration() {
		return expiration;
	}

	// / <summary>
	// / Sets the expiration value of the current access token.
	// / </summary>
	// / <param name="Expiration">Expiration value.</param>
	public void setExpiration(long Expiration) throws TacException {
		// save() writes the new value into the last 8 bytes of fullAccessToken.
		expiration = Expiration;
		save();
	}

}
