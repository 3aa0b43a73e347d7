/*
 * Implements JCA signature engines whose hashing, RSA or EC signing and verification all run in
 * the HSM through TacNDJavaLib. Nested subclasses fix the hash algorithm, padding and offline-hash
 * flag for each algorithm name. The base engine holds one hash handle in m_jhHash and one session
 * in m_ndSession; InitSign creates them lazily on the first update, sign or verify, and FinSign
 * releases them. Signing recovers a key handle from the stored key id, applies any non-default
 * padding and signs the hash. Verifying imports the stored public key encoding as a temporary key
 * and checks the signature against the same hash. An init call must come first, and RSASSA_PSS
 * also needs a PSSParameterSpec before sign or verify.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;

/**
 * Signature engine that hashes, signs and verifies through the HSM library. State cycles FINALIZED
 * -> READY on the first update (or at sign or verify when none came), and back to FINALIZED after
 * a sign or verify, so one instance can be reused for several messages.
 */
public class BaseSignature extends SignatureSpi {

	/**
	 * Signing key set by engineInitSign; its session, alg id and flags are read again at every
	 * sign.
	 */
	private ND_PrivateKey   m_pri = null;
    /**
     * Key id that J_DGetUserKeyOffline uses at each sign to rebuild an HSM key handle.
     */
    private String          m_strPriKeyId = null;
    private ND_RSAPublicKey m_pubRSA = null;
    private ND_ECPublicKey  m_pubEC = null;
    /**
     * Alg id and encoding of the verification key; engineVerify imports only these two, whichever
     * of the RSA or EC fields was set.
     */
    private int             m_pubKeyAlgId = 0;
    private byte[]          m_pubKeyEncoded = null;
    
    private static final int READY = 1;
    private static final int FINALIZED = 2;
    private int     m_Status = BaseSignature.FINALIZED;
    
    private NDSession       m_ndSession;
    /**
     * Eight-byte buffer that J_DCreateHash fills with the hash handle; the same buffer is passed
     * to hash, sign, verify and destroy calls, so only one message can be in progress per
     * instance.
     */
    private byte[]          m_jhHash = new byte[8];
    /**
     * A value of 0 means no hash is chosen yet, which is how RSASSA_PSS starts until a
     * PSSParameterSpec supplies one.
     */
    int                 m_HASH_ALG = TacNDJavaLib.ALG_SHA1;
	
	/**
	 * 0 stands for PKCS#1 and leaves the key's padding untouched; D_PSS_SALT_LEN_MD_PADDING marks
	 * PSS and is the only value for which engineSetParameter accepts a spec.
	 */
	int m_Padding = 0;

	int m_nDigestLength = TacNDJavaLib.SHA1_LEN;
	
	/**
	 * When true, InitSign passes DN_HASH_OFFLINE to J_DCreateHash.
	 */
	boolean         m_bUseOfflineHash = false;

	/**
	 * Each engine instance owns its own library wrapper.
	 */
	TacNDJavaLib           m_ndFence = new TacNDJavaLib();

	public BaseSignature(){  	    
		// DEFAULT CONSTRUCTOR
	}
	
	/**
	 * These constructors run after BaseSignature's field initializers, so the values set here
	 * replace the SHA-1, PKCS#1 and online-hash defaults.
	 */
	static abstract class SetupBaseSignature extends BaseSignature {
		protected SetupBaseSignature(int hashAlg) {
			m_HASH_ALG = hashAlg;
		}
		protected SetupBaseSignature(int hashAlg, int padding){ 
			m_HASH_ALG = hashAlg;
			m_Padding = padding;
		}
		protected SetupBaseSignature(int hashAlg, int padding, boolean useOfflineHash){ 
			m_HASH_ALG = hashAlg;
			m_Padding = padding;
			m_bUseOfflineHash = useOfflineHash;
		}
	}
    
    /**
     * Each of the named algorithm classes below fixes one hash and padding pair, and every one of
     * them passes true for offline hashing.
     */
    public final static class MD5withRSA extends SetupBaseSignature {
        public MD5withRSA() { 
        	super(TacNDJavaLib.ALG_MD5, 0, true);
        	Log.LogDebugMessage("padding: PKCS#1", "BaseSignature.MD5withRSA");
        }
    }
    
    public final static class SHA1withRSA extends SetupBaseSignature {
        public SHA1withRSA() { 
        	super(TacNDJavaLib.ALG_SHA1, 0, true);
        	Log.LogDebugMessage("padding: PKCS#1", "BaseSignature.SHA1withRSA");
        }
    }
    
    public final static class SHA224withRSA extends SetupBaseSignature {
        public SHA224withRSA() { 
        	super(TacNDJavaLib.ALG_SHA2_224, 0, true);
        	Log.LogDebugMessage("padding: PKCS#1 and offline hashing", "BaseSignature.SHA224withRSA");
        }
    }
    
    public final static class SHA256withRSA extends SetupBaseSignature {
        public SHA256withRSA() { 
        	super(TacNDJavaLib.ALG_SHA2_256, 0, true);
        	Log.LogDebugMessage("padding: PKCS#1", "BaseSignature.SHA256withRSA");
        }
    }
    
    public final static class SHA384withRSA extends SetupBaseSignature {
        public SHA384withRSA() { 
        	super(TacNDJavaLib.ALG_SHA2_384, 0, true);
        	Log.LogDebugMessage("padding: PKCS#1", "BaseSignature.SHA384withRSA");
        }
    }
    
    public final static class SHA512withRSA extends SetupBaseSignature {
        public SHA512withRSA() { 
        	super(TacNDJavaLib.ALG_SHA2_512, 0, true);
        	Log.LogDebugMessage("padding: PKCS#1", "BaseSignature.SHA512withRSA");
        }
    }
    
    public final static class MD5withRSA_PSS extends SetupBaseSignature {
        public MD5withRSA_PSS() { 
        	super(TacNDJavaLib.ALG_MD5, TacNDJavaLib.D_PSS_SALT_LEN_MD_PADDING, true);
        	Log.LogDebugMessage("padding: PSS", "BaseSignature.MD5withRSA_PSS");
        }
    }
    
    public final static class SHA1withRSA_PSS extends SetupBaseSignature {
        public SHA1withRSA_PSS() { 
        	super(TacNDJavaLib.ALG_SHA1, TacNDJavaLib.D_PSS_SALT_LEN_MD_PADDING, true);
        	Log.LogDebugMessage("padding: PSS", "BaseSignature.SHA1withRSA_PSS");
        }
    }
    
    public final static class SHA224withRSA_PSS extends SetupBaseSignature {
        public SHA224withRSA_PSS() { 
        	super(TacNDJavaLib.ALG_SHA2_224, TacNDJavaLib.D_PSS_SALT_LEN_MD_PADDING, true);
        	Log.LogDebugMessage("padding: PSS", "BaseSignature.SHA224withRSA_PSS");
        }
    }
    
    public final static class SHA256withRSA_PSS extends SetupBaseSignature {
        public SHA256withRSA_PSS() { 
        	super(TacNDJavaLib.ALG_SHA2_256, TacNDJavaLib.D_PSS_SALT_LEN_MD_PADDING, true);
        	Log.LogDebugMessage("padding: PSS", "BaseSignature.SHA256withRSA_PSS");
        }
    }
    
    public final static class SHA384withRSA_PSS extends SetupBaseSignature {
        public SHA384withRSA_PSS() { 
        	super(TacNDJavaLib.ALG_SHA2_384, TacNDJavaLib.D_PSS_SALT_LEN_MD_PADDING, true);
        	Log.LogDebugMessage("padding: PSS", "BaseSignature.SHA384withRSA_PSS");
        }
    }
    
    public final static class SHA512withRSA_PSS extends SetupBaseSignature {
        public SHA512withRSA_PSS() { 
        	super(TacNDJavaLib.ALG_SHA2_512, TacNDJavaLib.D_PSS_SALT_LEN_MD_PADDING, true);
        	Log.LogDebugMessage("padding: PSS", "BaseSignature.SHA512withRSA_PSS");
        }
    }


    public final static class RSASSA_PSS extends SetupBaseSignature {
    	public RSASSA_PSS() { 
    		// Hash algorithm is taken from the PSSParameterSpec later on.
    		super(0, TacNDJavaLib.D_PSS_SALT_LEN_MD_PADDING, true);
    		Log.LogDebugMessage("padding: PSS", "BaseSignature.RSSA_PSS");
    	}
    }

	
	/**
	 * Fails only for RSASSA_PSS whose hash is still 0, meaning no PSSParameterSpec has been set;
	 * every other subclass already has a hash fixed at construction.
	 */
	private void CheckSignatureParams() 
			throws SignatureException {
		if(m_Padding == TacNDJavaLib.D_PSS_SALT_LEN_MD_PADDING && m_HASH_ALG == 0)
			throw new SignatureException("RSASSA-PSS must be configured with PSSParameterSpec.");
	}
	
	private void InitSign() {	
		Log.LogDebugMessage("[void]", "BaseSignature.InitSign");
		int nRet = 0;
		// A signing instance works in the private key's session. With no signing key ever set, a
		// new session is opened; once engineInitSign has run, m_pri stays set, so later verifies
		// also use that key's session.
		if(null != m_pri)
			m_ndSession = m_pri.getSession(); 
		else
			m_ndSession = new NDSession();
		int dwFlags = 0;
		if(m_bUseOfflineHash)
			dwFlags = TacNDJavaLib.DN_HASH_OFFLINE;
		nRet = m_ndFence.J_DCreateHash(
			m_ndSession.getSession(), 
			m_HASH_ALG, 
			null, 
			dwFlags, 
			m_jhHash
			);
		// On failure the session is disposed and m_Status stays FINALIZED, so FinSign will not try
		// to destroy a hash that was never created.
		if(0 != nRet) {
			Log.LogErrorMessage("J_DCreateHash: " + nRet, "BaseSignature.InitSign");
			m_ndSession.Dispose();
	    	throw new ProviderException("Failed to do HSM operation. Error: (" 
	    			+ nRet +  ") " +  
	    			TacNDJavaLib.J_DGetErrorString_Static(nRet));
		}
		Log.LogDebugMessage("return:[void]" + nRet, "BaseSignature.InitSign");
		m_Status = BaseSignature.READY;
	}	
	
	/**
	 * Safe to call repeatedly: only a READY state holds a hash and session to release, so a second
	 * call merely keeps the state FINALIZED.
	 */
	private void FinSign() {
		Log.LogDebugMessage("[void]", "BaseSignature.FinSign");
		if(m_Status == BaseSignature.READY) {
			m_ndFence.J_DDestroyHash(m_jhHash);
			m_ndSession.Dispose();
		} 
		m_Status = BaseSignature.FINALIZED;
		Log.LogDebugMessage("return:[void]", "BaseSignature.FinSign");
	}	
	
	/*
	 * Bridge calls to engine functions.
	 */

	protected void engineInitVerify(PublicKey key) throws InvalidKeyException 
	{   
		Log.LogDebugMessage("[void]", "BaseSignature.engineInitVerify");   
		// A message hashed before this init is dropped.
		FinSign();
		// Keys from this provider are used as they are; only keys from other providers need an alg
		// id worked out below.
		if(key instanceof ND_RSAPublicKey) {
			m_pubRSA = (ND_RSAPublicKey)key;
			m_pubKeyAlgId = m_pubRSA.getM_nAlgId();  
			m_pubKeyEncoded = m_pubRSA.getEncoded();	   
		} else if(key instanceof ND_ECPublicKey) {
			m_pubEC = (ND_ECPublicKey)key;
			m_pubKeyAlgId = m_pubEC.getM_nAlgId();
			m_pubKeyEncoded = m_pubEC.getEncoded();	   
		} else if(0 == key.getAlgorithm().compareToIgnoreCase("RSA")) { 	
			int nAlgId = TacNDJavaLib.ALG_RSA_1024;
			Log.LogDebugMessage("   Import RSA public key from a different provider.", "BaseSignature.engineInitVerify");
			RSAPublicKey rsaPubKey = (RSAPublicKey)key;
			// The alg id depends only on the modulus size: a 2048-bit modulus gives ALG_RSA_2048. A size not
			// listed here, such as 3000 bits, is rejected.
			switch(rsaPubKey.getModulus().bitLength())  {
				case 512:
					nAlgId = TacNDJavaLib.ALG_RSA_512;
					break;        		                       
				case 1024:  
					nAlgId = TacNDJavaLib.ALG_RSA_1024;
					break;        		                       
				case 1152:  
					nAlgId = TacNDJavaLib.ALG_RSA_1152;
					break;        		                       
				case 1408:  
					nAlgId = TacNDJavaLib.ALG_RSA_1408;
					break;        		                       
				case 1984:  
					nAlgId = TacNDJavaLib.ALG_RSA_1984;
					break;        		                       
				case 2048:  
					nAlgId = TacNDJavaLib.ALG_RSA_2048;
					break;        		                       
				case 2304:  
					nAlgId = TacNDJavaLib.ALG_RSA_2304;
					break;        		                       
				case 2560:  
					nAlgId = TacNDJavaLib.ALG_RSA_2560;
					break;        		                       
				case 2816:  
					nAlgId = TacNDJavaLib.ALG_RSA_2816;
					break;        		                       
				case 3072:  
					nAlgId = TacNDJavaLib.ALG_RSA_3072;
					break;        		                       
				case 4096:  
					nAlgId = TacNDJavaLib.ALG_RSA_4096;
					break;        		                       
				case 8192:  
					nAlgId = TacNDJavaLib.ALG_RSA_8192;
					break;
				default:        			
	            	Log.LogErrorMessage("   Exception: Invalid RSA public key size.", "BaseSignature.engineInitVerify");
	            	throw new InvalidKeyException("Invalid RSA public key size.");    
			}
			// The key is rewrapped from its standard encoding together with the chosen alg id,
			// which engineVerify later hands to J_DImportKey.
			m_pubRSA = new ND_RSAPublicKey(rsaPubKey.getEncoded(), nAlgId);
			m_pubKeyAlgId = m_pubRSA.getM_nAlgId();
			m_pubKeyEncoded = m_pubRSA.getEncoded();	   
		} else if(0 == key.getAlgorithm().compareToIgnoreCase("EC")) {	    	
			int nAlgId = TacNDJavaLib.ALG_ECC_SECP256K1;
			Log.LogDebugMessage("   Import EC public key from a different provider.", "BaseSignature.engineInitVerify");
			ECPublicKey ecPubKey = (ECPublicKey)key;

			m_pubEC = new ND_ECPublicKey(ecPubKey.getEncoded(), nAlgId);
			m_pubKeyAlgId = m_pubEC.getM_nAlgId();
			m_pubKeyEncoded = m_pubEC.getEncoded();	     
		} else {
        	Log.LogErrorMessage("   Exception: Not an RSA or EC public key.", "BaseSignature.engineInitVerify");
        	throw new InvalidKeyException("Not an RSA or EC public key.");        	
		}
		Log.LogDebugMessage("return:[void]", "BaseSignature.engineInitVerify");   

	} 
	
	protected void engineInitSign(PrivateKey key) 
			throws InvalidKeyException 
	{   
		Log.LogDebugMessage("[void]", "BaseSignature.engineInitSign");  
		FinSign();
		// Only ND_PrivateKey is accepted; any other key type fails at this cast with
		// ClassCastException.
		m_pri = (ND_PrivateKey)key;
		m_strPriKeyId = m_pri.m_szKeyId;
		Log.LogDebugMessage("return:[void]", "BaseSignature.engineInitSign");  
	}
	
	protected void engineInitSign(PrivateKey privateKey, SecureRandom random)
			throws InvalidKeyException 
	{ 
		// The SecureRandom is ignored; the call goes to the one-argument overload.
		Log.LogDebugMessage("privateKey(tostring): " + privateKey.toString(), "random(tostring)BaseSignature.engineInitSign");
		engineInitSign(privateKey);
		Log.LogDebugMessage("return:[void]", "BaseSignature.engineInitSign");  
	} 
	
	protected void engineUpdate(byte b)
			throws SignatureException {    
		int	nRet = 0;
		// The single byte is wrapped in a one-element array so the same HSM hashing call serves
		// it.
		byte[] jbaData = new byte[1];
		jbaData[0] = b;
		Log.LogDebugMessage("b: " + b, "BaseSignature.engineUpdate");   
		if(FINALIZED == m_Status)
			InitSign();
		nRet = m_ndFence.J_DHashData(
			m_jhHash, 
			jbaData, 
			1, 
			0
			);
		// Unlike CheckLibErrorCode, an error here leaves the hash and session open; the next init
		// call releases them through FinSign.
		if(0 != nRet) {
			Log.LogErrorMessage("J_DHashData: " + nRet, "BaseSignature.engineUpdate");
			if(0 > nRet) 
				throw new ProviderException("Failed to do HSM operation. Error: (" 
					+ nRet +  ") " +  
					TacNDJavaLib.J_DGetErrorString_Static(nRet));     			
			else
				throw new SignatureException("Error updating hash data. (" + nRet + ")");
		}
		Log.LogDebugMessage("return[void]", "BaseSignature.engineUpdate");   
	}
	
	protected void engineUpdate(byte[] b, int off, int len)
			throws SignatureException {
		int	nRet = 0;
		Log.LogDebugMessage("b(len): " + b.length + " off: " + off + " len: " + len, "BaseSignature.engineUpdate");   
		if(FINALIZED == m_Status)
			InitSign();
		nRet = m_ndFence.J_DHashData(
			m_jhHash, 
			b, 
			off, 
			len, 
			0
			);
		if(0 != nRet) {
			Log.LogErrorMessage("J_DHashData: " + nRet, "BaseSignature.engineUpdate");
			if(0 > nRet) 
				throw new ProviderException("Failed to do HSM operation. Error: (" 
					+ nRet +  ") " +  
					TacNDJavaLib.J_DGetErrorString_Static(nRet));     			
			else
				throw new SignatureException("Error updating hash data. (" + nRet + ")");
		}
		Log.LogDebugMessage("return[void]", "BaseSignature.engineUpdate");   
	}
		
	/**
	 * Same error mapping as the update methods: negative codes become ProviderException, positive
	 * codes become SignatureException, and 0 passes. A nonzero code first releases the hash and
	 * session, so the next message starts afresh.
	 */
	private void CheckLibErrorCode(int code, String function, String location, String exceptionMessage) 
			throws SignatureException {
		if(0 != code) {
			Log.LogErrorMessage(function + ": " + code, location);
			FinSign();
			if(0 > code) 
				throw new ProviderException("Failed to do HSM operation. Error: (" 
					+ code +  ") " +  
					TacNDJavaLib.J_DGetErrorString_Static(code));     			
			else
				throw new SignatureException(exceptionMessage + " (" + code + ")");			
		}
	}
	
	protected byte[] engineSign()
			throws SignatureException {
		int PKCS1_PADDING = 0;
		// An array so J_DSignHash, which returns the signature bytes, can also report its status
		// through element 0.
		int nLibRet[] = new int[1];
		byte[] pbSignature = null;
		byte[] hPriKey = new byte[8];
		Log.LogDebugMessage("[void]", "BaseSignature.engineSign");  
		// Check params
		CheckSignatureParams();
		if(FINALIZED == m_Status)
			InitSign();
		// The fourth argument is true only when the key's flags include TEMPORARY_KEY.
		nLibRet[0] = m_ndFence.J_DGetUserKeyOffline(
			m_ndSession.getSession(), 
			m_strPriKeyId, m_pri.getM_nAlgId(), (m_pri.m_nKeyFlags&TacNDJavaLib.TEMPORARY_KEY)==TacNDJavaLib.TEMPORARY_KEY, 
			null, 
			0, 
			m_pri.m_nKeyFlags, 
			hPriKey);
		CheckLibErrorCode(nLibRet[0], "J_DGetUserKeyOffline", "BaseSignature.engineSign", "Error recovering private key handle");
		// PKCS#1 (0) is left as the handle's default. Any other padding is set on the key before
		// signing, and a padding the HSM refuses is reported instead of a signature.
		if(m_Padding != PKCS1_PADDING) {
			nLibRet[0] = m_ndFence.J_DSetKeyParam(
				hPriKey, 
				TacNDJavaLib.DKP_PADDING, 
				null, 
				0, 
				m_Padding, 
				false, 
				"", 
				0
				);
		}
		// With PKCS#1 padding no J_DSetKeyParam call is made, and nLibRet[0] still holds the 0
		// from the key lookup, since CheckLibErrorCode would have thrown otherwise; so signing
		// proceeds.
		if(0 == nLibRet[0])
			pbSignature = m_ndFence.J_DSignHash(
				m_jhHash, 
				hPriKey,
				2, 
				nLibRet
				);
		// The key handle is destroyed before the status check, so it is released whether padding
		// or signing failed.
		m_ndFence.J_DDestroyKey(hPriKey, 0);
		CheckLibErrorCode(nLibRet[0], "J_DSignHash", "BaseSignature.engineSign", "Error signing hash");			

		// Reached only after a successful signature. An error above has already released the hash
		// and session in CheckLibErrorCode.
		FinSign();
		Log.LogDebugMessage("return(len): " + pbSignature.length, "BaseSignature.engineSign");  
		return pbSignature;
	}
	  
	/**
	 * Copies the signature and returns its length. A 256-byte signature with len 128 throws
	 * SignatureException.
	 */
	protected int engineSign(byte[] outbuf, int offset, int len)
			throws SignatureException {
		int nBytesCopied = 0;
		Log.LogDebugMessage("outbuf(len): " + outbuf.length + "offset: " + offset + "len: " + len, "BaseSignature.engineSign");  
		// Check params
		CheckSignatureParams();
		byte[] pbSignature = engineSign();
		// The check runs after engineSign has already finished and released the hash, so a short
		// buffer loses that signature and the message must be fed again.
		if(len < pbSignature.length)
			throw new SignatureException("Output buffer too short. Should be at least : " + pbSignature.length + " bytes ");
		// Because len has already been checked against the signature length, the loop copies
		// exactly the signature: with len 512 and a 256-byte signature, outbuf[offset] to
		// outbuf[offset+255] are written and 256 is returned.
		for(nBytesCopied = 0; nBytesCopied < len && nBytesCopied < pbSignature.length; nBytesCopied++) {
	        // Copy signature to output buffer
			outbuf[offset+nBytesCopied] = pbSignature[nBytesCopied];	        
		}
		Log.LogDebugMessage("return: " + nBytesCopied, "BaseSignature.engineSign");  
	    return nBytesCopied;
	}
	
	protected boolean engineVerify(byte[] sigBytes)
			throws SignatureException {
		byte[] hPubKey = new byte[8];
		int nRet = 0;
		Log.LogDebugMessage("sigBytes(len): " + sigBytes.length, "BaseSignature.engineVerify");  
		Log.LogDebugMessage("m_pubKeyEncoded(len): " + m_pubKeyEncoded.length, "BaseSignature.engineVerify");  
		// Check params
		CheckSignatureParams();
		if(FINALIZED == m_Status)
			InitSign();
		// Import public key to HSM.
		nRet = m_ndFence.J_DImportKey(
			m_ndSession.getSession(), 
			"Bogus", 
			null, 
			TacNDJavaLib.PUBLICKEY_BLOB, 
			(0x80000000 | m_pubKeyAlgId), 
			TacNDJavaLib.TEMPORARY_KEY, 
			m_pubKeyEncoded, 
			m_pubKeyEncoded.length, 
			hPubKey
			);
		if(0 != nRet) {
			Log.LogErrorMessage("   Exception: Error importing public key to HSM. (" + nRet + ")", "BaseSignature.engineVerify");
			// FinSign runs before the throw, so a failed import also leaves the engine FINALIZED.
			FinSign();
			if(0 > nRet) 
				throw new ProviderException("Failed to do HSM operation. Error: (" + nRet +  ") " + TacNDJavaLib.J_DGetErrorString_Static(nRet));     			
			else
				throw new SignatureException("Error importing public key to HSM. (" + nRet + ")");
		} 
		// As in signing, padding 0 leaves the imported key at its default, and nRet keeps the 0
		// from the import.
		if(m_Padding != 0) {
			nRet = m_ndFence.J_DSetKeyParam(
				hPubKey, 
				TacNDJavaLib.DKP_PADDING, 
				null, 
				0, 
				m_Padding, 
				false, 
				"", 
				0
			);
		}
		// Verify signature, unless the padding was refused; that error is raised below.
		if(0 == nRet)
			nRet = m_ndFence.J_DVerifySignature(
				m_jhHash, 
				sigBytes, 
				sigBytes.length, 
				hPubKey, 
				0
			); 
		// By this point the temporary key and the hash are released on every path, so the result
		// below is reported only after cleanup.
		m_ndFence.J_DDestroyKey(hPubKey, 0);
		FinSign();
		// Only D_INVALID_SIGNATURE yields false. Any other nonzero code, including a refused
		// padding, becomes an exception: ProviderException when negative, SignatureException when
		// positive.
		switch(nRet){
		case 0: // signature matches
			Log.LogDebugMessage("return: true", "BaseSignature.engineVerify");  
			return true;
		case TacNDJavaLib.D_INVALID_SIGNATURE: // signature does not match
			Log.LogDebugMessage("return: false", "BaseSignature.engineVerify");  
			return false;
		default:
			Log.LogErrorMessage("   Exception: Error verifying signature. (" + nRet + ")", "BaseSignature.engineVerify");
			if(0 > nRet) 
				throw new ProviderException("Failed to do HSM operation. Error: (" + nRet +  ") " + TacNDJavaLib.J_DGetErrorString_Static(nRet));     			
			else
				throw new SignatureException("Error verifying signature. (" + nRet + ")");
		}    		         
	}
	
	/**
	 * String parameters are only logged and have no effect on the engine.
	 */
	protected void engineSetParameter(String param, Object value)
			throws InvalidParameterException {
		Log.LogDebugMessage("param: " + param + "value: " + value.toString(), "BaseSignature.engineSetParameter");  
		Log.LogDebugMessage("   Not implemented!", "BaseSignature.engineSetParameter");  
		Log.LogDebugMessage("return[void]", "BaseSignature.engineSetParameter");  
	}
	
	/**
	 * Accepts only MGF1, an MGF1 digest equal to the signature digest, trailer field 1, and a salt
	 * length equal to the hash length. With no hash fixed yet (RSASSA_PSS), the spec's digest
	 * becomes the signature digest, but only once every check has passed.
	 */
	private boolean checkPSSParams(PSSParameterSpec params) {
		String MGF1 = "MGF1";
		int TRAILER = 1;
		// A local copy is used so that a failing check never changes m_HASH_ALG. For example,
		// RSASSA_PSS given a SHA-384 spec with a SHA-256 MGF1 digest fails the MGF1 check and
		// keeps its hash at 0.
		int nHashAlg = m_HASH_ALG;
		if(nHashAlg == 0) {
			nHashAlg = JCAUtils.getHsmHashAlg(params.getDigestAlgorithm());			
		} else if(m_HASH_ALG != JCAUtils.getHsmHashAlg(params.getDigestAlgorithm())) {
			Log.LogErrorMessage("PSS digest differs from signature digest.", "BaseSignature.checkPSSParams");
			return false;
		}
		if(!(params.getMGFAlgorithm().equalsIgnoreCase(MGF1))) {
			Log.LogErrorMessage("Only MGF1 is supported for PSS.", "BaseSignature.checkPSSParams");
			return false;			
		}
		if(!(params.getMGFParameters() instanceof MGF1ParameterSpec)) {
			Log.LogErrorMessage("MGF parameters is not MGF1ParameterSpec.", "BaseSignature.checkPSSParams");
			return false;			
		}
		MGF1ParameterSpec mgf1 = (MGF1ParameterSpec) params.getMGFParameters();
		if(nHashAlg != JCAUtils.getHsmHashAlg(mgf1.getDigestAlgorithm())) {
			Log.LogErrorMessage("PSS MGF1 digest differs from signature digest.", "BaseSignature.checkPSSParams");
			return false;
		}
		if(params.getTrailerField() != TRAILER) {
			Log.LogErrorMessage("Invalid trailer field.", "BaseSignature.checkPSSParams");
			return false;
		}
		// The salt must match JCAUtils.getHashLen for the chosen hash, so a spec with any other
		// salt length is rejected.
		if(params.getSaltLength() != JCAUtils.getHashLen(nHashAlg)) {
			Log.LogErrorMessage("Invalid salt lengh. Must be equal to hash length.", "BaseSignature.checkPSSParams");
			return false;			
		}
		// After this an RSASSA_PSS instance behaves like a fixed-hash one, so a later spec must
		// name the same digest or the check above rejects it.
		m_HASH_ALG = nHashAlg;
		return true;
	}
	
	/**
	 * Checks run in order: padding must be PSS, so every PKCS#1 class rejects all specs; then the
	 * spec type; then its values.
	 */
	protected void engineSetParameter(AlgorithmParameterSpec params)
			throws InvalidAlgorithmParameterException {
		Log.LogDebugMessage("params: " + params.toString(), "BaseSignature.engineSetParameter");  
		if(m_Padding != TacNDJavaLib.D_PSS_SALT_LEN_MD_PADDING)
			throw new InvalidAlgorithmParameterException("Only PSS signatures supports parameter spec.");
	    if (!(params instanceof PSSParameterSpec)) 
			throw new InvalidAlgorithmParameterException("Only PSS parameter spec is supported.");
	    if (!checkPSSParams((PSSParameterSpec) params)) 
			throw new InvalidAlgorithmParameterException("Invalid PSS parameter spec values.");	    
		Log.LogDebugMessage("return[void]", "BaseSignature.engineSetParameter");  
	} 
	
	protected Object engineGetParameter(String param)
			throws InvalidParameterException {
		Log.LogDebugMessage("param: " + param, "BaseSignature.engineGetParameter");    	
    	Log.LogDebugMessage("   Not implemented!", "BaseSignature.engineGetParameter");
    	Log.LogDebugMessage("return: " + null, "BaseSignature.engineGetParameter");    	
		// Always null, whatever parameter name is asked for.
		return null;
	} 
	
	/**
	 * Always throws, so Signature objects backed by this engine cannot be cloned; this keeps two
	 * objects from ever sharing one hash handle.
	 */
	public Object clone() 
			throws CloneNotSupportedException {
		Log.LogDebugMessage("[void]", "BaseSignature.clone");  
		Log.LogErrorMessage("   Exception: Not clonable.", "BaseSignature.clone");
		throw new CloneNotSupportedException("Not clonable.");
	}

}
