/*
 * Turns an encoded certificate bundle into an array of certificates using the standard X.509
 * certificate factory.
 */
package com.ixreza.common;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Collection;

/**
 * Certificate conversions
 */
public class CertificateUtils {

	public static Certificate[] convertP7bToCertificates(byte[] p7bArray) throws CertificateException {
		// Null or empty input returns null before any parsing. A bundle that yields no
		// certificates also returns null, so callers must check for null, not for an empty array.
		if (p7bArray == null || p7bArray.length == 0) {
			return null;
		}
	
		CertificateFactory certFactory = CertificateFactory.getInstance("X.509");  
		ByteArrayInputStream bis = new ByteArrayInputStream(p7bArray);
		// Reads every certificate in the stream. Malformed input raises a CertificateException,
		// which propagates to the caller.
		Collection<? extends Certificate> certCollection = certFactory.generateCertificates(bis);
		if (certCollection.isEmpty()) {
			return null;
		}
		return certCollection.toArray(new Certificate[0]);
	}
}
