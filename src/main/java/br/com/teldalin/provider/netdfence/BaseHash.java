/*
 * Implements a MessageDigest engine that hashes either through the SUN provider or through a hash
 * object inside the HSM, reached via TacNDJavaLib. m_HASH_ALG, m_nDigestLength and m_szHashAlgName
 * must be set before use. InitForeingHash picks the path: if SUN supplies the algorithm, every
 * engine method delegates to m_ForeingDigest. Otherwise m_Status tracks whether an HSM session and
 * hash handle are open. The first update or digest opens them through InitHash, a digest reads the
 * value and FinHash releases them, so the next update starts a new hash.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

import java.security.DigestException;
import java.security.MessageDigest;
import java.security.MessageDigestSpi;
import java.security.ProviderException;

public class BaseHash extends MessageDigestSpi
{
	/**
	 * HASH_FINALIZED means no session or handle is held. Starting in that state makes the first
	 * use open one.
	 */
	private static final int	HASH_READY		= 1;
	private static final int	HASH_FINALIZED	= 2;

	/**
	 * Store status of connection with hash object
	 */
	private int m_Status	= HASH_FINALIZED; 

	/**
	 * Hash algorithm
	 */
	int	m_HASH_ALG		= 0;					

	/**
	 * Hash Digest Length
	 */
	int m_nDigestLength	= 0;					

	/**
	 * TacNDJavaLib instance 
	 */
	TacNDJavaLib	m_ndFence	= new TacNDJavaLib();

	/**
	 * A new session is created for each hash in InitHash and disposed in FinHash. It is valid only
	 * while m_Status is HASH_READY.
	 */
	private NDSession	m_ndSession;
	

	/**
	 * The native J_DCreateHash fills this buffer with the hash handle, and every later native call
	 * passes it back.
	 */
	private byte[]		m_jhHash		= new byte[8];
	
	MessageDigest m_ForeingDigest = null;
	
	String m_szHashAlgName = null;
	
	/**
	 * Keeps an existing digest. If SUN cannot supply the named algorithm, any exception leaves
	 * m_ForeingDigest null, which selects the HSM path for every later call.
	 */
	protected void InitForeingHash() 
	{
		try {
			if (m_ForeingDigest == null) {
				Log.LogDebugMessage("Using Foreing Digest: " + m_szHashAlgName,
				"BaseHash.InitForeingHash");
				m_ForeingDigest = MessageDigest.getInstance(m_szHashAlgName, "SUN");
			}
		} catch (Exception e) {
			m_ForeingDigest = null;
			Log.LogDebugMessage("Should use ND Digest: " + m_szHashAlgName,
					"BaseHash.InitForeingHash");						
		}
	}
	

	/**
	 * <P>Description : Connect and initialize the hash object</P>
	 *
	 * @return void
	 */
	protected void InitHash()
	{

		int nRet = 0;

		
		Log.LogDebugMessage("[void]","BaseHash.InitHash");
		// If creating the hash fails, the session is disposed before throwing and m_Status stays
		// HASH_FINALIZED, so the next update retries from scratch.
		m_ndSession = new NDSession();

		nRet = m_ndFence.J_DCreateHash(m_ndSession.getSession(), m_HASH_ALG, null, 0, m_jhHash);

		if (0 != nRet)
		{
			Log.LogErrorMessage("J_DCreateHash: " + nRet,"BaseHash.InitHash");
			m_ndSession.Dispose();
			throw new ProviderException("Failed to do HSM operation. Error: (" + nRet + ") " + TacNDJavaLib.J_DGetErrorString_Static(nRet));
		}

		m_Status = HASH_READY;
		Log.LogDebugMessage("return:[void]","BaseHash.InitHash");
	}

	/**
	 * <P>Description : Finalize and disconnect the hash object</P>
	 *
	 * @return void
	 */
	public void FinHash()
	{
		Log.LogDebugMessage("[void]","BaseHash.FinHash");
		
		// The SUN path never holds HSM resources, so there is nothing to release.
		if (m_ForeingDigest != null)
			return;
		
		// This guard stops a second FinHash call, or one made before any InitHash, from destroying
		// the handle or disposing the session again.
		if (m_Status == HASH_READY)
		{
			m_ndFence.J_DDestroyHash(m_jhHash);
			m_ndSession.Dispose();
		}

		m_Status = HASH_FINALIZED;
		Log.LogDebugMessage("return:[void]","BaseHash.FinHash");
	}

	/**
	 * <P>Description : Returns the digest length in bytes.</P>
	 *
	 * @return int
	 */
	protected int engineGetDigestLength()
	{

		int nLen = 0;

		Log.LogDebugMessage("[void]","BaseHash.engineGetDigestLength");
		
		// SUN´s message digest
		if (m_ForeingDigest != null)
			nLen = m_ForeingDigest.getDigestLength();
		else
			nLen = m_nDigestLength;
		
		Log.LogDebugMessage("return:" + nLen,"BaseHash.engineGetDigestLength");
		
		return (nLen);
	}

	/**
	 * <P>Description :Processing a new data buffer.</P>
	 *
	 * @param  input 
	 * @return void
	 
	 */
	protected void engineUpdate(byte input)
	{																	

		int nRet	= 0;

		Log.LogDebugMessage("input: "+ input,"BaseHash.engineUpdate");
		
		// SUN´s message digest
		if (m_ForeingDigest != null)
			m_ForeingDigest.update(input);

		else {
			
			// The native call takes an array, so the single byte is wrapped in a one-element
			// buffer.
			byte[] jbaData = new byte[1];
			jbaData[0] = input;
			
			// The HSM hash is created lazily on the first update or digest after construction,
			// digest or reset.
			if (HASH_FINALIZED == m_Status)
				InitHash();

			// DINAMO operation  to hash data
			nRet = m_ndFence.J_DHashData(m_jhHash, jbaData, 1, 0);

			if (0 != nRet)
			{
				Log.LogErrorMessage("J_DHashData: " + nRet,"BaseHash.engineUpdate");
				throw new ProviderException("Failed to do HSM operation. Error: (" + nRet +") " + TacNDJavaLib.J_DGetErrorString_Static(nRet));
			}
		}
		Log.LogDebugMessage("return:[void]","BaseHash.engineUpdate");
		
	}

	/**
	 * <P>Description :Processing a new data buffer.</P>
	 *
	 */
	protected void engineUpdate(byte[] input, int offset, int len)
	{	
	
		int nRet	= 0;

		Log.LogDebugMessage("input(len):" + input.length + " offset:" + offset + " len:" + len,"BaseHash.engineUpdate");
		
		// SUN´s message digest
		if (m_ForeingDigest != null)
			m_ForeingDigest.update(input, offset, len);			
		
		else {
			if (HASH_FINALIZED == m_Status)
				InitHash();

			nRet = m_ndFence.J_DHashData(m_jhHash, input, offset, len, 0);
			
			if (0 != nRet) {
				Log.LogErrorMessage("J_DHashData: " + nRet,"BaseHash.engineUpdate");
				throw new ProviderException("Failed to do HSM operation. Error: (" + nRet + ") " + TacNDJavaLib.J_DGetErrorString_Static(nRet));
			}
		}
		Log.LogDebugMessage("return:[void]","BaseHash.engineUpdate");
		
	}

	/**
	 * <P>Description :Completing the hash computation. </P>
	 *
	 */
	protected byte[] engineDigest()
	{
		int[] pnNativeReturn	= new int[1];
		byte[] pbDigest			= null;

		Log.LogDebugMessage("[void]","BaseHash.engineDigest");
		
		
		if (m_ForeingDigest != null)
			pbDigest = m_ForeingDigest.digest();
		
		else {
			
			// A digest with no update since construction, digest or reset hashes the empty input.
			if (HASH_FINALIZED == m_Status)
				InitHash();

			// The digest bytes come back as the return value, so the native status arrives through
			// pnNativeReturn[0] instead, and 0 means success.
			pbDigest = m_ndFence.J_DGetHashParam(m_jhHash, TacNDJavaLib.DHP_HASH_VALUE, 0, pnNativeReturn);

			if (0 != pnNativeReturn[0]) {
				Log.LogErrorMessage("J_DGetHashParam: " + pnNativeReturn[0],"BaseHash.engineDigest");
				throw new ProviderException("Failed to do HSM operation. Error: (" + pnNativeReturn[0]+") " + TacNDJavaLib.J_DGetErrorString_Static(pnNativeReturn[0]));
			}
			// Releasing the handle here makes the next update open a new hash, matching
			// MessageDigest's reset after digest.
			FinHash();
		}
		Log.LogDebugMessage("return:[void]","BaseHash.engineUpdate");
		return pbDigest;
		
	}

	/**
	 * <P>Description :Completing the hash computation. </P>
	 *
	 */
	protected int engineDigest(byte[] buf, int offset, int len)
			throws DigestException
	{
		int nLen	= 0;

		Log.LogDebugMessage("input(len):" + buf.length + " offset:" + offset + " len:" + len,"BaseHash.engineDigest");
		
		if (m_ForeingDigest != null)
			nLen = m_ForeingDigest.digest(buf, offset, len);

		else {
			
			// The HSM hash is read and released before the buffer length is checked. For example,
			// a 32-byte value with len 20 throws DigestException after the hash state is already
			// gone.
			byte[] pbHashValue	= engineDigest();
			
			if (len < pbHashValue.length) {
				Log.LogErrorMessage("Exception: Insufficient destination buffer.","BaseHash.engineDigest");
				throw new DigestException("Insufficient destination buffer.");
			}
	
			System.arraycopy(pbHashValue, 0, buf, offset, pbHashValue.length);
			nLen = pbHashValue.length;
		}
		
		
		Log.LogDebugMessage("return: " + nLen,"BaseHash.engineDigest");
		
		return nLen;
	}

	/**
	 * <P>Description : Resets this MessageDigest Object.</P>
	 *
	 */
	protected void engineReset()
	{
		
		Log.LogDebugMessage("[void]","BaseHash.engineReset");
		
		// Resetting on the HSM path just releases the handle, and the next update lazily creates a
		// fresh one.
		if (m_ForeingDigest != null)
			m_ForeingDigest.reset();
		
		else
			FinHash();
		
		Log.LogDebugMessage("return:[void]","BaseHash.engineReset");
	}


	/**
	 * <P>Description : Returns a clone if the implementation is cloneable.</P>
	 *
	 */
	public Object clone() throws CloneNotSupportedException
	{

		Log.LogDebugMessage("[void]","BaseHash.clone");	

		// Only the SUN path can be cloned, and the object returned is the SUN MessageDigest clone.
		if (m_ForeingDigest != null)
			return m_ForeingDigest.clone();
		
		Log.LogErrorMessage("Exception: Not clonable.","BaseHash.clone");
		throw new CloneNotSupportedException("Not clonable.");		
	}
}
