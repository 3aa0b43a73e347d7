package com.ixreza.common;

/**
 * Base64 decoding of configuration values and key store passwords.
 */
public class Base64 {

	/**
	 * Decodes standard and URL-safe Base64 alike, since saveToPropertiesFile writes the access
	 * token URL-safe. Invalid input throws IllegalArgumentException.
	 */
	public static byte[] decode(String value) {
		return java.util.Base64.getDecoder().decode(value.replace('-', '+').replace('_', '/'));
	}
}
