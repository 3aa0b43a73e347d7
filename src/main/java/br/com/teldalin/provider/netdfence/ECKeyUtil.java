/*
 * Turns a DER-encoded EC key into a standard Java key spec by handing the bytes to the native
 * library, which decodes them into an array of hex strings. One method rebuilds a public key spec
 * and the other a private key spec; both build the curve and domain parameters the same way. They
 * keep no state. Both print the status and throw ProviderException when the native call reports an
 * error.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

import java.math.BigInteger;
import java.security.ProviderException;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.EllipticCurve;

	/// \brief Utility class for EC compute
public class ECKeyUtil {

	static ECPublicKeySpec getDNPubKeySpec(byte[] encodedKey)
	{
		int[] nRet = new int[1];
		int[] nFieldType = new int[1];
		// The native call writes its status into nRet[0] and the field type into nFieldType, and
		// returns hex text at fixed index constants, so every BigInteger below is parsed with
		// radix 16.
		String[] pubKeyInfo = TacNDJavaLib.J_DECPublicKey2Info(encodedKey,encodedKey.length,TacNDJavaLib.DN_EC_KEY_IN_FORMAT_DER,nFieldType,TacNDJavaLib.DN_BN_2_ARRAY_OUT_HEX,0/*j_lenptr*/,nRet);
		// A nonzero status means failure, so the method throws before it reads the returned array.
		if (0 != nRet[0]) {
		    System.out.println("Error in J_DECPublicKey2Info " + nRet[0]);
		    throw new ProviderException("Failed to do HSM operation. Error: (" + nRet[0] + ") " + TacNDJavaLib.J_DGetErrorString_Static(nRet[0]));
		}
		// The curve is always built over a prime field (ECFieldFp) from P, A and B.
		EllipticCurve curve = new EllipticCurve(new ECFieldFp(new BigInteger(pubKeyInfo[TacNDJavaLib.J_DN_EC_ARRAY_INDEX_P], 16)),
				new BigInteger(pubKeyInfo[TacNDJavaLib.J_DN_EC_ARRAY_INDEX_A], 16), // a
				new BigInteger(pubKeyInfo[TacNDJavaLib.J_DN_EC_ARRAY_INDEX_B], 16));// b
		// The cofactor is parsed as a BigInteger and narrowed with intValue; for example, the hex
		// "1" gives a cofactor of 1.
		ECParameterSpec spec = new ECParameterSpec(curve,
				new ECPoint(new BigInteger(pubKeyInfo[TacNDJavaLib.J_DN_EC_ARRAY_INDEX_GEN_X], 16),
						new BigInteger(pubKeyInfo[TacNDJavaLib.J_DN_EC_ARRAY_INDEX_GEN_Y], 16)), // G
				new BigInteger(pubKeyInfo[TacNDJavaLib.J_DN_EC_ARRAY_INDEX_ORDER], 16), // n
				new BigInteger(pubKeyInfo[TacNDJavaLib.J_DN_EC_ARRAY_INDEX_COFACTOR], 16).intValue()); // h
		ECPublicKeySpec dnPubKeySpec = new ECPublicKeySpec(
				new ECPoint(new BigInteger(pubKeyInfo[TacNDJavaLib.J_DN_EC_ARRAY_INDEX_PUB_POINT_X], 16), new BigInteger(
						pubKeyInfo[TacNDJavaLib.J_DN_EC_ARRAY_INDEX_PUB_POINT_Y], 16)), spec);
		return dnPubKeySpec;

	}

	static ECPrivateKeySpec getDNPrivKeySpec(byte[] encodedKey)
	{
		int[] nRet = new int[1];
		int[] nFieldType = new int[1];
		// The decode and status check match the public variant, but the private scalar comes from
		// the PRIV_VALUE index instead of a point.
		String[] priKeyInfo = TacNDJavaLib.J_DECPrivateKey2Info(encodedKey,encodedKey.length,TacNDJavaLib.DN_EC_KEY_IN_FORMAT_DER,nFieldType,TacNDJavaLib.DN_BN_2_ARRAY_OUT_HEX,0/*j_lenptr*/,nRet);
		if (0 != nRet[0]) {
		    System.out.println("Error in J_DECPrivateKey2Info " + nRet[0]);
		    throw new ProviderException("Failed to do HSM operation. Error: (" + nRet[0] + ") " + TacNDJavaLib.J_DGetErrorString_Static(nRet[0]));
		}
		EllipticCurve curve = new EllipticCurve(new ECFieldFp(new BigInteger(priKeyInfo[TacNDJavaLib.J_DN_EC_ARRAY_INDEX_P], 16)),
				new BigInteger(priKeyInfo[TacNDJavaLib.J_DN_EC_ARRAY_INDEX_A], 16), // a
				new BigInteger(priKeyInfo[TacNDJavaLib.J_DN_EC_ARRAY_INDEX_B], 16));// b
		ECParameterSpec spec = new ECParameterSpec(curve,
				new ECPoint(new BigInteger(priKeyInfo[TacNDJavaLib.J_DN_EC_ARRAY_INDEX_GEN_X], 16),
						new BigInteger(priKeyInfo[TacNDJavaLib.J_DN_EC_ARRAY_INDEX_GEN_Y], 16)), // G
				new BigInteger(priKeyInfo[TacNDJavaLib.J_DN_EC_ARRAY_INDEX_ORDER], 16), // n
				new BigInteger(priKeyInfo[TacNDJavaLib.J_DN_EC_ARRAY_INDEX_COFACTOR], 16).intValue()); // h
		ECPrivateKeySpec dnPriKeySpec = new ECPrivateKeySpec(
						new BigInteger(priKeyInfo[TacNDJavaLib.J_DN_EC_ARRAY_INDEX_PRIV_VALUE], 16),
						spec);
		return dnPriKeySpec;

	}



	
}
