/*
 * Decodes X.509-encoded public key bytes into an RSAPublicKey using the platform's RSA KeyFactory.
 */
package br.com.teldalin.provider.netdfence;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.KeyFactory;
import java.security.ProviderException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * This is the utility class for keys
 */
public class KeyUtils
{

	static RSAPublicKey x509ToRSAPublicKey(byte[] pubKey)
	{
		RSAPublicKey ret = null;
		X509EncodedKeySpec spec =
		new X509EncodedKeySpec(pubKey);
		try
		{
			KeyFactory kf = KeyFactory.getInstance("RSA");
			ret = (RSAPublicKey) kf.generatePublic(spec);
		}
		catch (Exception e)
		{
			// Any decoding failure is logged and rethrown as a ProviderException carrying the full
			// stack trace text, so the method never returns null from here.
			Log.LogErrorMessage("   Exception(Failed to decode public key): " + e.getMessage(), "KeyUtils.x509ToRSAPublicKey");
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			throw new ProviderException("Failed to decode public key. Error: " + sw.toString());
		}

		return ret;
	}
}
