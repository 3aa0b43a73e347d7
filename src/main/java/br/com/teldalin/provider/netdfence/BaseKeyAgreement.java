/*
 * Runs an elliptic-curve Diffie-Hellman key agreement inside the HSM through TacNDJavaLib, using a
 * private key that the HSM holds and that is referred to by its id. An engineInit overload stores
 * the HSM private key and, in X9.63 mode, the KDF parameters. engineDoPhase then stores the peer's
 * public key, and an engineGenerateSecret overload opens an NDSession, makes the library call and
 * disposes of the session. m_op chooses between a raw shared secret and X9.63 SHA-256 derivation.
 * A nonzero library status, returned through a one-element int array, is turned into a
 * ProviderException.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyAgreementSpi;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;

public class BaseKeyAgreement extends KeyAgreementSpi {
	
	// 1 = raw ECDH, 2 = ECDH with X9.63 KDF
	protected int m_op = TacNDJavaLib.DN_GEN_KEY_KDF_RAW_SECRET;
	
	/**
	 * Stays null until initializeHsmKey succeeds, and engineDoPhase refuses to run while it is
	 * null. Only its m_szKeyId is passed to the library, never key bytes.
	 */
	ND_ECPrivateKey 		m_ecPriKey = null;
	/**
	 * Set by engineDoPhase. Only its encoded form is handed to the library.
	 */
	Key						m_ecPeerPubKey = null;
	
    TacNDJavaLib 			m_ndFence = new TacNDJavaLib();
    /**
     * Set only by the three-argument engineInit when m_op is DN_GEN_KEY_X9_63_SHA256. It supplies
     * the KDF data, key length and key attributes.
     */
    DNECDHX963ParameterSpec m_kdfData = null;
    

	
	
	@Override
	protected Key engineDoPhase(Key key, boolean lastPhase)
			throws InvalidKeyException, IllegalStateException {
		Log.LogDebugMessage("key: " + key + "lastPhase: " + lastPhase, "BaseKeyAgreement.engineDoPhase");
		
		if (null == m_ecPriKey) {
			throw new IllegalStateException("This instance was not properly initialized. EC private key not initialized.");
		}
		
		// compareTo returns 0 only on an exact, case-sensitive match, so a key whose algorithm is
		// "ec" or "ECDH" is rejected.
		if (0 != key.getAlgorithm().compareTo("EC")) {
			throw new InvalidKeyException("Invalid public key algorithm.");
		}
		
		// Only one peer key is kept, so a second call replaces the first. lastPhase is not
		// checked, and null is returned because no intermediate key is produced.
		m_ecPeerPubKey = key;
		
		Log.LogDebugMessage("return[null]", "BaseKeyAgreement.engineDoPhase");
		return null;
	}

	@Override
	protected byte[] engineGenerateSecret() throws IllegalStateException {
		// These arrays are out-parameters for the library: bnRet receives the status in both
		// branches, and pdwOutDataLen carries the buffer capacity in and the written length out.
		int 	bnRet[] = new int[1];
		byte 	pbOutData[] = new byte[2048];
		int[]	pdwOutDataLen = new int[1];
		byte	pbRet[] = null;
		
		Log.LogDebugMessage("void", "BaseKeyAgreement.engineGenerateSecret");

		pdwOutDataLen[0] = pbOutData.length;
		
		NDSession ndSession = new NDSession();
		
		if (TacNDJavaLib.DN_GEN_KEY_KDF_RAW_SECRET == m_op)
		{
			bnRet[0] = m_ndFence.J_DGenEcdhKey(ndSession.getSession(), m_op, m_ecPriKey.m_szKeyId, 
				m_ecPeerPubKey.getEncoded(), m_ecPeerPubKey.getEncoded().length, pbOutData, pdwOutDataLen, 0);
			
			// Copies only the written prefix so the caller gets an exact-length secret. If 32
			// bytes were written, pbRet is 32 long, not 2048.
			if (0 == bnRet[0])
			{
				pbRet = new byte[pdwOutDataLen[0]];
				System.arraycopy(pbOutData, 0, pbRet, 0, pdwOutDataLen[0]);
			}
		}
		else
		{
			// The X9.63 call returns the derived bytes as a new array instead of filling
			// pbOutData, and reports its status through bnRet.
			pbRet =  m_ndFence.J_DGenEcdhKeyX963(ndSession.getSession(), m_op, m_ecPriKey.m_szKeyId, null, 
					  TacNDJavaLib.ALG_AES_256, 0, m_ecPeerPubKey.getEncoded(), 
				      m_kdfData.getKdfData() , 0, bnRet);
		}
		
		// The session is disposed of before the status check, so a failed status still releases
		// it.
		ndSession.Dispose();
	    
		if (0 != bnRet[0])
		{
			Log.LogErrorMessage("J_DGenEcdhKey: " + bnRet[0], "BaseKeyAgreement.engineGenerateSecret");
			throw new ProviderException("Failed to do HSM operation. Error: (" + bnRet[0] + ") " + 
		            TacNDJavaLib.J_DGetErrorString_Static(bnRet[0]));
		}
		
		Log.LogDebugMessage("return[pbRet]", "BaseKeyAgreement.engineGenerateSecret");
		return pbRet;
		
	}

	@Override
	protected SecretKey engineGenerateSecret(String algorithm)
			throws IllegalStateException, NoSuchAlgorithmException,
			InvalidKeyException {
		int 		bnRet[] = new int[1];
		byte 		pbOutData[] = new byte[2048];
		int []		pdwOutDataLen = new int[1];
		
		Log.LogDebugMessage("void", "BaseKeyAgreement.engineGenerateSecret");

		pdwOutDataLen[0] = pbOutData.length;
		
		NDSession ndSession = new NDSession();
		
		
		// Only X9.63 mode can produce a SecretKey. Each early exit disposes of the session before
		// throwing.
		if (TacNDJavaLib.DN_GEN_KEY_X9_63_SHA256 != m_op)
		{
			ndSession.Dispose();
			throw new IllegalStateException("Invalid algorithm type for this operation. Use ECCDHwithSHA256KDF algorithm.");
		}
		
		// Maps the requested algorithm name and the spec's key length to an HSM algorithm id. A
		// result of 0 means the combination is not supported.
		int keyAlg = JCAUtils.getSymKeyInfo2HSMAlgId(algorithm, m_kdfData.getKeyLen());
		
		if (0 == keyAlg) 
		{
		  ndSession.Dispose();
		  throw new InvalidKeyException("Invalid algorithm and key len size. Algorithm: " + 
		          algorithm + " keyLen: " + m_kdfData.getKeyLen());
		}
		
		// The derived key stays in the HSM under this random name, and ND_SymKey reopens it by
		// that name.
		final String keyId = new StringUtil().GenRandKeyNameString("NDJCA ECDHX9.63 key name");
		
		// The returned array is ignored, because the key itself is created in the HSM and only
		// bnRet is needed.
		m_ndFence.J_DGenEcdhKeyX963(ndSession.getSession(), m_op, m_ecPriKey.m_szKeyId, keyId, 
				                    keyAlg, m_kdfData.getKeyAttributes(), m_ecPeerPubKey.getEncoded(), 
				                    m_kdfData.getKdfData() , 0, bnRet);
		
		ndSession.Dispose();
	    
		if (0 != bnRet[0])
		{
			Log.LogErrorMessage("J_DGenEcdhKey: " + bnRet[0], "BaseKeyAgreement.engineGenerateSecret");
			throw new ProviderException("Failed to do HSM operation. Error: (" + bnRet[0] + ") " + 
		            TacNDJavaLib.J_DGetErrorString_Static(bnRet[0]));
		}
		
		// GET_EXISTING_KEY wraps the key that the HSM already created rather than importing or
		// generating one.
		ND_SymKey symKey = new ND_SymKey(keyId, keyAlg, m_kdfData.getKeyAttributes(), 
				                         null, ND_SymKey.GET_EXISTING_KEY, null);

		// Marked REMOVE_FROM_HSM, as BaseKeyFactory and BaseKeyGenerator also mark the keys they
		// create.
		symKey.m_Remove = TacNDJavaLib.REMOVE_FROM_HSM;
		
		Log.LogDebugMessage("return[pbRet]", "BaseKeyAgreement.engineGenerateSecret");
		return symKey;
	}

	@Override
	protected int engineGenerateSecret(byte[] sharedSecret, int offset)
			throws IllegalStateException, ShortBufferException {
		int 	bnRet[] = new int[1];
		int[]	pdwOutDataLen = new int[1];
		byte[]	pbOutData = new byte[2048];
		
		Log.LogDebugMessage("sharedSecret: " + sharedSecret + "offset: " + offset, "BaseKeyAgreement.engineGenerateSecret");
		
		pdwOutDataLen[0] = pbOutData.length;
		
		NDSession ndSession = new NDSession();
		
		if (TacNDJavaLib.DN_GEN_KEY_KDF_RAW_SECRET == m_op)
		{
			bnRet[0] = m_ndFence.J_DGenEcdhKey(ndSession.getSession(), m_op, m_ecPriKey.m_szKeyId, 
				m_ecPeerPubKey.getEncoded(), m_ecPeerPubKey.getEncoded().length, pbOutData, pdwOutDataLen, 0);
		}
		else
		{
			pbOutData = m_ndFence.J_DGenEcdhKeyX963(ndSession.getSession(), m_op, m_ecPriKey.m_szKeyId, null, 
										    		TacNDJavaLib.ALG_AES_256, 0, 
										    		m_ecPeerPubKey.getEncoded(), m_kdfData.getKdfData() , 0, bnRet);
			
			// The mode 2 call does not fill pdwOutDataLen, so the length is taken from the
			// returned array, which exists only on success.
			if (0 == bnRet[0])
				pdwOutDataLen[0] = pbOutData.length;
		}
		
		ndSession.Dispose();
	    
		if (0 != bnRet[0])
		{
			Log.LogErrorMessage("J_DGenEcdhKey: " + bnRet[0], "BaseKeyAgreement.engineGenerateSecret");
			throw new ProviderException("Failed to do HSM operation. Error: (" + bnRet[0] + ") " + 
		            TacNDJavaLib.J_DGetErrorString_Static(bnRet[0]));
		}
		
		// The check runs after the HSM call, so a buffer that is too small still costs a full
		// derivation. For example, a 40-byte array at offset 16 leaves 24 bytes, which is fewer
		// than a 32-byte secret needs.
		if ((sharedSecret.length - offset) < pdwOutDataLen[0])
		{
			Log.LogErrorMessage("J_DGenEcdhKey: " + bnRet[0], "BaseKeyAgreement.engineGenerateSecret");
			throw new ShortBufferException("The informed buffer is not big enough for the shared secret. Available size: " + 
		                                   (sharedSecret.length - offset) + " Required size: "+ pdwOutDataLen[0]);
		}
		
		System.arraycopy(pbOutData, 0, sharedSecret, offset, pdwOutDataLen[0]);
		
		Log.LogDebugMessage("return[" + pdwOutDataLen[0] + "]", "BaseKeyAgreement.engineGenerateSecret");
		return pdwOutDataLen[0];
	}

	/**
	 * X9.63 mode needs a DNECDHX963ParameterSpec, so this overload accepts only the raw mode.
	 * random is only logged.
	 */
	@Override
	protected void engineInit(Key key, SecureRandom random)
			throws InvalidKeyException {
		
		Log.LogDebugMessage("key: " + key + "random: " + random, "BaseKeyAgreement.engineInit");
		
		if (TacNDJavaLib.DN_GEN_KEY_X9_63_SHA256 == m_op)
		{
			throw new InvalidKeyException("ECCDHwithSHA256KDF algorithm must be provided with parameter spec DNECDHX963ParameterSpec.");
		}
		
		initializeHsmKey(key);
		
		Log.LogDebugMessage("return", "BaseKeyAgreement.engineInit");
	}

	/**
	 * Only ND_ECPrivateKey is accepted, because the library works from the HSM key id.
	 */
	private void initializeHsmKey(Key key) throws InvalidKeyException {
		Log.LogDebugMessage("key: " + key, "BaseKeyAgreement.initializeHsmKey");
		
		if (false == (key instanceof ND_ECPrivateKey))
		{
			Log.LogDebugMessage("   Not a HSM key. Alg: " + key.getAlgorithm() + 
					" format: " + key.getFormat() + " encoded: " + 
					key.getEncoded() + " string: " + key.toString(), "BaseCipher.initializeHsmKey");
			throw new InvalidKeyException("The informed key is not a HSM key.");
		}
		
		m_ecPriKey = (ND_ECPrivateKey) key;
		
		Log.LogDebugMessage("return", "BaseKeyAgreement.initializeHsmKey");
	}


	@Override
	protected void engineInit(Key key, AlgorithmParameterSpec params,
			SecureRandom random) throws InvalidKeyException,
			InvalidAlgorithmParameterException {
		
		Log.LogDebugMessage("key: " + key + "params:" + params + "random: " + random, "BaseKeyAgreement.engineInit");
		
		// The key is checked before params, so a wrong key is reported first. In raw mode params
		// are not looked at.
		initializeHsmKey(key);
		
		if (TacNDJavaLib.DN_GEN_KEY_X9_63_SHA256 == m_op)
		{
			//
			// If ECDH X9.63 we expect the parameter spec to be DNECDHX963ParameterSpec
			//
			if ((null == params) || (false == (params instanceof DNECDHX963ParameterSpec)))
			{
				throw new InvalidAlgorithmParameterException("Invalid parameter spec. Must be an instance of DNECDHX963ParameterSpec.");
			}
			
			m_kdfData = (DNECDHX963ParameterSpec)params;
		}
		
		Log.LogDebugMessage("return", "BaseKeyAgreement.engineInit");
	}

}
