/*
 * Implements a JCA cipher engine whose work runs inside an HSM through TacNDJavaLib, or, for keys
 * that are not HSM objects, is handed to a SunJCE Cipher built from the stored algorithm, mode and
 * padding names. engineInit records the operation and the key and picks one of these two routes,
 * while engineSetMode and engineSetPadding turn JCA names into HSM mode and padding values. Each
 * update and doFinal first calls InitializeCipher, which opens a session, gets a key handle and
 * sets padding, mode and IV on it. doFinal and the HSM wrap and unwrap helpers end with
 * FinalizeCipher, which destroys the handle and disposes the session. The m_nState flag makes both
 * calls do nothing when repeated, so a run of updates shares one binding. Symmetric data passes
 * through a block buffer between calls, while RSA input is collected in a byte stream and sent to
 * the HSM in a single call at the final step.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

import java.io.ByteArrayOutputStream;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;

/**
 * With no engineSetMode or engineSetPadding call, a symmetric key runs in CBC mode with PKCS5
 * padding and encrypts, as set by the field defaults below.
 */
public class BaseCipher extends CipherSpi {
    /**
     * m_nState holds one of these two values. READY means InitializeCipher has run and, on the HSM
     * path, m_hKey and m_ndSession stay live until FinalizeCipher. The object starts FINALIZED.
     */
    private static final int CIPHER_READY = 1;
    private static final int CIPHER_FINALIZED = 2;
    /**
     * Values for m_nKeyType. engineSetMode, engineSetPadding, engineGetIV and engineGetOutputSize
     * test for CIPHER_SYMMETRIC, while InitializeCipher tests for CIPHER_ASYMMETRIC.
     */
    public static final int CIPHER_SYMMETRIC = 1;
    public static final int CIPHER_ASYMMETRIC = 2;
    public static final int CIPHER_ASYM_PRI = 1;
    public static final int CIPHER_ASYM_PUB = 2;

    /**
     * Length in bytes of a TLS RSA premaster secret. In unwrapTLSPremasterSecret, a decrypted
     * block of any other length is replaced by this many random bytes.
     */
    private static final int RSA_PRE_MASTER_SECRET_LEN = 48;

    int m_nKeyType  = CIPHER_SYMMETRIC;             // the type of key: symmetric or asymmetric.
    int m_nAsymKeyType  = CIPHER_ASYM_PRI;          // if the key is asymmetric, the subtype of the key: private or public.
    /**
     * Sent to the HSM as DKP_PADDING in InitializeCipher. It also selects the whole-block check
     * for NoPadding and the output-size formula.
     */
    int m_nPadding  = TacNDJavaLib.D_PKCS5_PADDING; // mode of padding for symetric ciphers
    int m_nMode     = TacNDJavaLib.MODE_CBC;        // mode of for symetric ciphers
    /**
     * Set from opmode in InitializeKey. SymmetricOperation handles UNWRAP_MODE the same way as
     * DECRYPT_MODE, and any other mode gives null or zero bytes.
     */
    int m_nOperation= Cipher.ENCRYPT_MODE;          // if is encryption or decryption operation
    /**
     * HSM algorithm id of the bound key, copied from the key object at init. It selects the block
     * size, whether input goes down the RSA collect-then-send path, and whether ARC4 skips the
     * padding, mode and IV setup.
     */
    int m_nAlgId    = 0x00000000;
    /**
     * When true, engineSetMode forces a fixed mode value, and wrap and unwrap go to the AES-wrap
     * export and import helpers instead of the TLS premaster path.
     */
    boolean m_bIsAESWrap = false;
    /**
     * Taken from the ND_SymKey at init, then replaced by an IvParameterSpec when one is given.
     * When it is null, InitializeCipher sends no IV to the HSM.
     */
    byte [] m_pbIV  = null;                         // IV

    /**
     * These hold the JCA names as given by engineSetPadding, engineSetMode and the foreign key's
     * getAlgorithm. getTransformation joins them to request the SunJCE cipher.
     */
    String m_szPadding = null;
    String m_szMode = null;
    String m_szOperation = null;
    String m_szKey  = null;


    ND_HSMObject    m_HsmObj = null;    // object to play the role of key (either private or public).
    ND_SymKey       m_SymKey = null;    // symetric key.
    int             m_nState = CIPHER_FINALIZED; // internal state
    /**
     * Every HSM call goes through this native library instance: key import, key parameters,
     * encrypt, decrypt and key destruction.
     */
    TacNDJavaLib    m_ndFence= new TacNDJavaLib();
    NDSession       m_ndSession=null;   // session in HSM to work.
    /**
     * Starts as an 8-byte array that J_DImportKey fills, or is replaced by the array that
     * getKeyHandle returns. It is valid only while the state is READY on the HSM path.
     */
    byte[]          m_hKey = new byte[8];  // handle of key in HSM.

    /**
     * When this is non-null, engine calls delegate to it and no HSM session or handle is opened.
     */
    Cipher          m_ForeingCipher     = null;
    /**
     * Collects RSA input across update calls so that the whole message reaches the HSM in one
     * call. It is replaced with an empty stream after each RSA HSM call and at every init.
     */
    ByteArrayOutputStream m_PrivateEncBuffer = new ByteArrayOutputStream();


    /**
     * Constructor.
     */
    public BaseCipher() {
        // Only logs. Configuration comes from the field defaults, engineSetMode, engineSetPadding
        // and engineInit.
        Log.LogDebugMessage("[void]", "BaseCipher.BaseCipher");
        Log.LogDebugMessage("return[void]", "BaseCipher.BaseCipher");
    }
    
    /* (non-Javadoc)
     * @see javax.crypto.CipherSpi#engineGetKeySize(java.security.Key)
     */
    @Override
    protected int engineGetKeySize(Key key) throws InvalidKeyException {
        int nKeySize = 0;
        ND_HSMObject    objKey = null;

        Log.LogDebugMessage("key(alg): " + key.getAlgorithm(), "BaseCipher.engineGetKeySize");

        // Only HSM objects can report a size, so any other key is rejected, even one the foreign
        // SunJCE cipher could use.
        if (!JCAHsmUtils.isHsmObject(key))
        {
            Log.LogErrorMessage("   Exception: Invalid key. (not a HSM key).", "BaseCipher.engineGetKeySize");
            throw new InvalidKeyException("Invalid key. (not a HSM key).");
        }

        objKey = (ND_HSMObject)key;
        Log.LogDebugMessage("return: " + objKey.getKeySize(objKey.m_nAlgId), "BaseCipher.engineGetKeySize");
        // The key's own algorithm id is passed back to it, so the result does not depend on this
        // cipher's m_nAlgId.
        nKeySize = objKey.getKeySize(objKey.m_nAlgId);

        return nKeySize;
    }

    /* (non-Javadoc)
     * @see javax.crypto.CipherSpi#engineDoFinal(byte[], int, int)
     */
    @Override
    protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen)
            throws IllegalBlockSizeException, BadPaddingException {
        byte [] pbReturn = null;
        // One-element out-parameter through which the HSM wrappers report their status code.
        int     [] pnRet = new int[1];
        Log.LogDebugMessage("data(len): " + ((null==input)? 0:input.length) + " offset: " + inputOffset + " size: " + inputLen, "BaseCipher.engineDoFinal");

        // Binds the HSM key only if the cipher is FINALIZED. After earlier updates it is already
        // READY, and the same handle and session carry the operation to its end.
        InitializeCipher();
        try {
            if(null == m_ForeingCipher)
                pbReturn = SymmetricOperation((null == input) ? new byte[0] : input, inputOffset, inputLen, true, pnRet);
            else
            {
                Log.LogDebugMessage("m_ForeingCipher.doFinal(arg0, arg1, arg2)", "BaseCipher.engineDoFinal");
                // A zero length goes to the no-argument doFinal, so a null input with length 0
                // never reaches the overload that takes an array.
                if(0 == inputLen)
                    pbReturn = m_ForeingCipher.doFinal();
                else
                    pbReturn = m_ForeingCipher.doFinal(input, inputOffset, inputLen);
            }
        }
        catch(IllegalBlockSizeException e)
        {
            Log.LogErrorMessage("Exception: " + e.getMessage(), "BaseCipher.engineDoFinal");
            throw e; // propagate.
        }
        finally
        {
            // Runs even on failure. It destroys the handle and disposes the session, so the next
            // call starts with a fresh InitializeCipher, which sets padding, mode and IV again.
            FinalizeCipher();
        }

        if(0 != pnRet[0])
        {
            Log.LogErrorMessage("Exception: Error in HSM operation (" + pnRet[0] + "): " + TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]), "BaseCipher.engineDoFinal");
            throw new ProviderException("Failed to do HSM operation. Error: (" + pnRet[0] + ") " + TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]));
        }

        Log.LogDebugMessage("return(size): " + ((null==pbReturn)? -1:pbReturn.length), "BaseCipher.engineDoFinal");
        return pbReturn;
    }

    /* (non-Javadoc)
     * @see javax.crypto.CipherSpi#engineDoFinal(byte[], int, int, byte[], int)
     */
    @Override
    protected int engineDoFinal(byte[] input, int inputOffset, int inputLen,
            byte[] output, int outputOffset) throws ShortBufferException,
            IllegalBlockSizeException, BadPaddingException {
        int nByteCount = 0;
        int     [] pnRet = new int[1];
        // output.length is read for the log, so a null output array throws NullPointerException
        // here, before any HSM work.
        Log.LogDebugMessage("datain(size): " + ((null==input)? 0:input.length) + " offset: " + inputOffset + " size: " + inputLen + " dataout(size): " + output.length +  " size: " + outputOffset, "BaseCipher.engineDoFinal");
        

        InitializeCipher();
        try {
            if(null == m_ForeingCipher)
                nByteCount = SymmetricOperation((null == input) ? new byte[0] : input, inputOffset, inputLen, output, outputOffset, true, pnRet);
            else
            {
                Log.LogDebugMessage("m_ForeingCipher.doFinal(arg0, arg1, arg2, arg3, arg4)", "BaseCipher.engineDoFinal");
                nByteCount = m_ForeingCipher.doFinal(input, inputOffset, inputLen, output, outputOffset);
            }
        }
        catch (ShortBufferException shortException)
        {
            Log.LogErrorMessage("Exception: " + shortException.getMessage(), "BaseCipher.engineDoFinal");
            throw shortException; // propagate.
        }
        finally
        {
            FinalizeCipher();
        }

        if(0 != pnRet[0])
        {
            Log.LogErrorMessage("Exception: Error in HSM operation (" + pnRet[0] + "): " + TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]), "BaseCipher.engineDoFinal");
            throw new ProviderException("Failed to do HSM operation. Error: (" + pnRet[0] + ") " + TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]));
        }

        Log.LogDebugMessage("return: " + nByteCount, "BaseCipher.engineDoFinal");
        return nByteCount;
    }

    /* (non-Javadoc)
     * @see javax.crypto.CipherSpi#engineGetBlockSize()
     */
    @Override
    protected int engineGetBlockSize() {
        int nBlockSize = 0;
        Log.LogDebugMessage("[void]", "BaseCipher.engineGetBlockSize");

        // The foreign cipher's block size takes priority; the switch below applies only to HSM
        // keys.
        if (null != m_ForeingCipher)
        {
            Log.LogDebugMessage("Block Size: " + m_ForeingCipher.getBlockSize(), "BaseCipher.engineGetBlockSize");
            return m_ForeingCipher.getBlockSize();
        }

        // ids with the high bit set are the public variants of the asymmetric algorithms
        switch (m_nAlgId)
        {
            // The private and public ids of each RSA size share one block size, the RSA length
            // constant. engineGetOutputSize also reports this value as the RSA output size.
            case TacNDJavaLib.ALG_RSA_512_PUB:
            case TacNDJavaLib.ALG_RSA_512:
                nBlockSize = TacNDJavaLib.RSA_512_LEN;
                break;

            case TacNDJavaLib.ALG_RSA_1024_PUB:
            case TacNDJavaLib.ALG_RSA_1024:
                nBlockSize = TacNDJavaLib.RSA_1024_LEN;
                break;

            case TacNDJavaLib.ALG_RSA_2048_PUB:
            case TacNDJavaLib.ALG_RSA_2048:
                nBlockSize = TacNDJavaLib.RSA_2048_LEN;
                break;

            case TacNDJavaLib.ALG_RSA_4096_PUB:
            case TacNDJavaLib.ALG_RSA_4096:
                nBlockSize = TacNDJavaLib.RSA_4096_LEN;
                break;

            case TacNDJavaLib.ALG_RSA_1152_PUB:
            case TacNDJavaLib.ALG_RSA_1152:
                nBlockSize = TacNDJavaLib.RSA_1152_LEN;
                break;

            case TacNDJavaLib.ALG_RSA_1408_PUB:
            case TacNDJavaLib.ALG_RSA_1408:
                nBlockSize = TacNDJavaLib.RSA_1408_LEN;
                break;

            case TacNDJavaLib.ALG_RSA_1984_PUB:
            case TacNDJavaLib.ALG_RSA_1984:
                nBlockSize = TacNDJavaLib.RSA_1984_LEN;
                break;

            case TacNDJavaLib.ALG_RSA_8192_PUB:
            case TacNDJavaLib.ALG_RSA_8192:
                nBlockSize = TacNDJavaLib.RSA_8192_LEN;
                break;

            case TacNDJavaLib.ALG_RSA_2304_PUB:
            case TacNDJavaLib.ALG_RSA_2304:
                nBlockSize = TacNDJavaLib.RSA_2304_LEN;
                break;

            case TacNDJavaLib.ALG_RSA_2560_PUB:
            case TacNDJavaLib.ALG_RSA_2560:
                nBlockSize = TacNDJavaLib.RSA_2560_LEN;
                break;

            case TacNDJavaLib.ALG_RSA_2816_PUB:
            case TacNDJavaLib.ALG_RSA_2816:
                nBlockSize = TacNDJavaLib.RSA_2816_LEN;
                break;

            case TacNDJavaLib.ALG_RSA_3072_PUB:
            case TacNDJavaLib.ALG_RSA_3072:
                nBlockSize = TacNDJavaLib.RSA_3072_LEN;
                break;

            case TacNDJavaLib.ALG_DES:
                nBlockSize = TacNDJavaLib.DES_BLOCK;
                break;

            // Both 3DES key lengths use the same DES3 block size.
            case TacNDJavaLib.ALG_3DES_112:
                nBlockSize = TacNDJavaLib.DES3_BLOCK;
                break;

            case TacNDJavaLib.ALG_3DES_168:
                nBlockSize = TacNDJavaLib.DES3_BLOCK;
                break;

            case TacNDJavaLib.ALG_AES_128:
                nBlockSize = TacNDJavaLib.AES_128_BLOCK;
                break;

            case TacNDJavaLib.ALG_AES_192:
                nBlockSize = TacNDJavaLib.AES_192_BLOCK;
                break;

            case TacNDJavaLib.ALG_AES_256:
                nBlockSize = TacNDJavaLib.AES_256_BLOCK;
                break;

            case TacNDJavaLib.ALG_ARC4:
                // ARC4 has no block, yet 16 is returned. This is the chunk size the symmetric
                // buffer then uses for ARC4, while engineGetOutputSize and the NoPadding check
                // treat ARC4 separately.
                nBlockSize = 16;
                break;

            case TacNDJavaLib.ALG_DESX:
                nBlockSize = TacNDJavaLib.DESX_BLOCK;
                break;

            default:
                // An unknown id, including the initial 0, is logged and returns 0. A caller that
                // takes a remainder by that value, such as engineGetOutputSize, then throws
                // ArithmeticException.
                Log.LogErrorMessage("   Invalid alg id. Alg id: " + m_nAlgId, "BaseCipher.engineGetBlockSize");
                break;
        }
        Log.LogDebugMessage("return: " + nBlockSize, "BaseCipher.engineGetBlockSize");
        return nBlockSize;
    }

    /* (non-Javadoc)
     * @see javax.crypto.CipherSpi#engineGetIV()
     */
    @Override
    protected byte[] engineGetIV() {
        Log.LogDebugMessage("[void]", "BaseCipher.engineGetIV");
        if (null != m_ForeingCipher)
            return m_ForeingCipher.getIV();
        // For symmetric keys the held IV is returned as is. It may be null when neither the key
        // nor an IvParameterSpec supplied one. Other key types get a one-byte array.
        if(CIPHER_SYMMETRIC == m_nKeyType)
        {
            Log.LogDebugMessage("return(len): " + ((null != m_pbIV) ? m_pbIV.length:0) , "BaseCipher.engineGetIV");
            return m_pbIV;
        }
        return new byte[1];
    }

    /* (non-Javadoc)
     * @see javax.crypto.CipherSpi#engineGetOutputSize(int)
     */
    @Override
    protected int engineGetOutputSize(int inputLen) {
        int nMinOutSize = 0;
        
        Log.LogDebugMessage("datainlen: " + inputLen + " type: " + m_nPadding + " key type: " + m_nKeyType + " block size: "+ engineGetBlockSize(), "BaseCipher.engineGetOutputSize");
        if (null != m_ForeingCipher)
        {
            Log.LogDebugMessage("Output Size: " + m_ForeingCipher.getOutputSize(inputLen), "BaseCipher.engineGetOutputSize");
            return m_ForeingCipher.getOutputSize(inputLen);
        }
        
        // ARC4 output matches the input length byte for byte. This reads m_HsmObj directly, so an
        // HSM key must have been bound by engineInit.
        if (TacNDJavaLib.ALG_ARC4 == m_HsmObj.m_nAlgId)
            return inputLen;

        switch (m_nOperation)
        {
            case Cipher.ENCRYPT_MODE:
                if(CIPHER_SYMMETRIC == m_nKeyType)
                {
                    // A padding value outside these three cases leaves the size at 0.
                    switch (m_nPadding)
                    {
                        case TacNDJavaLib.D_NO_PADDING:
                            // NoPadding rounds up to whole blocks: 20 bytes at block size 16 gives
                            // 20 + (16 - (20 & 15)) = 32. The mask equals the remainder only when
                            // the block size is a power of two.
                            if(0 != (inputLen % engineGetBlockSize()))
                                nMinOutSize = inputLen + (engineGetBlockSize() - (inputLen & (engineGetBlockSize()-1) ));
                            else
                                nMinOutSize = inputLen;
                            break;

                        // PKCS5 always adds padding. 20 bytes gives 32 as above, and an exact 32
                        // bytes gives 32 + 16 = 48, adding one full padding block.
                        case TacNDJavaLib.D_PKCS5_PADDING:
                            if(0 != (inputLen % engineGetBlockSize()))
                                nMinOutSize = inputLen + (engineGetBlockSize() - (inputLen & (engineGetBlockSize()-1) ));
                            else
                                nMinOutSize = inputLen + engineGetBlockSize();
                            break;

                        // Zero padding rounds up in the same way but adds nothing to an input that
                        // is already a whole number of blocks.
                        case TacNDJavaLib.D_ZERO_PADDING:
                            if(0 != (inputLen % engineGetBlockSize()))
                                nMinOutSize = inputLen + (engineGetBlockSize() - (inputLen & (engineGetBlockSize()-1) ));
                            else
                                nMinOutSize = inputLen;
                            break;
                    }
                }
                else
                {
                    // RSA encryption produces a single block of the RSA length whatever the input
                    // length.
                    nMinOutSize = engineGetBlockSize();
                }
                break;

            case Cipher.DECRYPT_MODE:
                if(CIPHER_SYMMETRIC == m_nKeyType)
                    nMinOutSize = inputLen;
                else
                {
                    // RSA decryption reports the full block size as an upper bound.
                    nMinOutSize = engineGetBlockSize();
                }
                break;

            default:
                // Wrap, unwrap and any other mode fall back to the input length.
                nMinOutSize = inputLen;
        }
        Log.LogDebugMessage("return: " + nMinOutSize, "BaseCipher.engineGetOutputSize");
        return nMinOutSize;
    }

    /* (non-Javadoc)
     * @see javax.crypto.CipherSpi#engineGetParameters()
     */
    @Override
    protected AlgorithmParameters engineGetParameters() {
        Log.LogDebugMessage("[void]", "BaseCipher.engineGetParameters");
        Log.LogDebugMessage("return: " + null, "BaseCipher.engineGetParameters");
        // No parameters are reported, even when an IV is held; callers read the IV through getIV
        // instead.
        return null;
    }

    /* (non-Javadoc)
     * @see javax.crypto.CipherSpi#engineInit(int, java.security.Key, java.security.SecureRandom)
     */
    @Override
    protected void engineInit(int opmode, Key key, SecureRandom random)
            throws InvalidKeyException {
        // No IV comes from these arguments; on the HSM path it comes only from an ND_SymKey. The
        // random source is used only in the log.
        InitializeKey(opmode, key, random, null);
    }

    /**
     * Key init for every engineInit; params goes to the foreign cipher only.
     */
    private void InitializeKey(int opmode, Key key, SecureRandom random, AlgorithmParameterSpec params)
            throws InvalidKeyException {

        // key.getAlgorithm() is called in the log, so a null key throws NullPointerException
        // before any state changes.
        Log.LogDebugMessage("operation" + opmode + " key(alg): " + key.getAlgorithm() + " rand: " + random, "BaseCipher.engineInit");

        // Releases a binding left READY by an operation that threw, and drops bytes buffered by
        // any earlier operation before re-initialising.
        if(CIPHER_READY == m_nState)
            FinalizeCipher();
        // Clearing the foreign cipher makes the HSM path the default. It is set again below only
        // for a key that is not an HSM object.
        m_ForeingCipher = null;
        RenewPrivateEncBufferBytes();
        m_cipherBuffer = null;
        // The operation is stored before the key is examined, so it is already in place if key
        // conversion then throws.
        m_nOperation = opmode;
        if(!(key instanceof ND_HSMObject))
        {
            Log.LogDebugMessage("   Not a HSM key. Alg: " + key.getAlgorithm() + " format: " + key.getFormat() + " encoded: " + key.getEncoded() + " string: " + key.toString(), "BaseCipher.engineInit");
            // The foreign key's algorithm name becomes the first part of the SunJCE
            // transformation.
            m_szKey = key.getAlgorithm();
            try
            {
            	Log.LogDebugMessage("   Alg: " + m_szKey + " mode: " + m_szMode + " padding: " + m_szPadding + " transformation :" + getTransformation(), "BaseCipher.engineInit");
            	// The switch reads the m_nAlgId already held when init starts, not a value from
            	// this key, which has no HSM id. The choice between SunJCE and translation
            	// therefore follows whatever id was set before this call.
            	switch (m_nAlgId)
            	{
        			case TacNDJavaLib.ALG_RSA_512:
        			case TacNDJavaLib.ALG_RSA_1024:
        			case TacNDJavaLib.ALG_RSA_2048:
        			case TacNDJavaLib.ALG_AES_128:
        			case TacNDJavaLib.ALG_AES_192:
        			case TacNDJavaLib.ALG_AES_256:
        			case TacNDJavaLib.ALG_ARC4:
        			case TacNDJavaLib.ALG_RSA_4096:
        			case TacNDJavaLib.ALG_RSA_1152:
        			case TacNDJavaLib.ALG_RSA_1408:
        			case TacNDJavaLib.ALG_RSA_1984:
        			case TacNDJavaLib.ALG_RSA_8192:
        			case TacNDJavaLib.ALG_RSA_2304:
        			case TacNDJavaLib.ALG_RSA_2560:
        			case TacNDJavaLib.ALG_RSA_2816:
        			case TacNDJavaLib.ALG_RSA_3072:
        				// since we have no access to foreing key, use foreing cipher.
        				m_ForeingCipher = Cipher.getInstance(getTransformation(), "SunJCE");
        				// params, which may be null, go to SunJCE unchanged, and any SunJCE
        				// failure is rethrown below as InvalidKeyException. From here on, the
        				// engine calls delegate to this cipher.
        				m_ForeingCipher.init(opmode, key, params);
        				Log.LogDebugMessage("   Foreign provider init: " + m_ForeingCipher.getProvider().getName(), "BaseCipher.engineInit");
        				break;
        				 
        			default:
                        // Any other id converts the secret key through this provider's own
                        // factory. A key that is not a SecretKey throws ClassCastException at the
                        // cast, and the catch below turns that into InvalidKeyException.
                        SecretKeyFactory ndKf = SecretKeyFactory.getInstance(m_szKey, "ND");
                        m_SymKey = (ND_SymKey)ndKf.translateKey((SecretKey)key);
                        m_HsmObj = m_SymKey;
                        // The IV comes with the converted key and can still be replaced later by
                        // an IvParameterSpec.
                        m_pbIV = m_SymKey.m_pbIV;
                        m_nAlgId = m_HsmObj.m_nAlgId;
                        break;
            	}
            }
            catch(Exception e)
            {
                Log.LogErrorMessage("   Exception: " + e.getMessage() + e.getStackTrace(), "BaseCipher.engineInit");
                throw new InvalidKeyException(e.getMessage(), e);
            }
        } else
        {
            // An HSM key is used directly. Only symmetric ND keys supply an IV; for other HSM
            // objects, such as RSA keys, m_pbIV is not touched.
            if(key instanceof ND_SymKey)
            {
                m_SymKey = (ND_SymKey)key;
                m_pbIV = m_SymKey.m_pbIV;
            }
            m_HsmObj = (ND_HSMObject)key;
            m_nAlgId = m_HsmObj.m_nAlgId;
        }

        Log.LogDebugMessage("return[void]", "BaseCipher.engineInit");
    }


    /* (non-Javadoc)
     * @see javax.crypto.CipherSpi#engineInit(int, java.security.Key, java.security.spec.AlgorithmParameterSpec, java.security.SecureRandom)
     */
    @Override
    protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params,
            SecureRandom random) throws InvalidKeyException,
            InvalidAlgorithmParameterException {

        Log.LogDebugMessage("operation" + opmode + " key(alg): " + key.getAlgorithm() + " paramspec: " + params + " rand: " + random, "BaseCipher.engineInit");
        InitializeKey(opmode, key, random, params);

        // The spec's IV replaces the key's IV only for symmetric key types. On the HSM path, other
        // spec types are ignored.
        if(CIPHER_SYMMETRIC == m_nKeyType && params instanceof IvParameterSpec)
        {
            IvParameterSpec ivSpec = (IvParameterSpec)params;
            m_pbIV = ivSpec.getIV();
        }

        Log.LogDebugMessage("return[void]", "BaseCipher.engineInit");
    }

    /* (non-Javadoc)
     * @see javax.crypto.CipherSpi#engineInit(int, java.security.Key, java.security.AlgorithmParameters, java.security.SecureRandom)
     */
    @Override
    protected void engineInit(int opmode, Key key, AlgorithmParameters params,
            SecureRandom random) throws InvalidKeyException,
            InvalidAlgorithmParameterException {

        Log.LogDebugMessage("operation" + opmode + " key(alg): " + key.getAlgorithm() + " algparam: " + params + " rand: " + random, "BaseCipher.engineInit");
        // The AlgorithmParameters are ignored entirely, so an IV carried in them never reaches
        // either path.
        engineInit(opmode, key, random);

        Log.LogDebugMessage("return[void]", "BaseCipher.engineInit");
    }

    /* (non-Javadoc)
     * @see javax.crypto.CipherSpi#engineSetMode(java.lang.String)
     */
    @Override
    protected void engineSetMode(String mode) throws NoSuchAlgorithmException {

        Log.LogDebugMessage("mode: " + mode, "BaseCipher.engineSetMode");
        m_szMode = mode;
        // Only symmetric key types map the name to an HSM mode; m_szMode is kept either way for
        // the SunJCE transformation.
        if(CIPHER_SYMMETRIC == m_nKeyType)
        {
            // Matching ignores case. A name other than ECB or CBC leaves m_nMode at its previous
            // value, CBC by default, and raises no error.
            if(0 == mode.toUpperCase().compareTo("ECB"))
            {
                Log.LogDebugMessage("   mode: MODE_ECB", "BaseCipher.engineSetMode");
                m_nMode = TacNDJavaLib.MODE_ECB;
            }
            else if(0 == mode.toUpperCase().compareTo("CBC"))
            {
                Log.LogDebugMessage("   mode: MODE_CBC", "BaseCipher.engineSetMode");
                m_nMode = TacNDJavaLib.MODE_CBC;
            }
            // AES wrap replaces whatever mode was named with the constant 0x00000040, so
            // m_bIsAESWrap must already be set when the mode is chosen.
            if (m_bIsAESWrap)
            {
            	m_nMode = 0x00000040;
            }
        }
        Log.LogDebugMessage("return[void]", "BaseCipher.engineSetMode");
    }

    /* (non-Javadoc)
     * @see javax.crypto.CipherSpi#engineSetPadding(java.lang.String)
     */
    @Override
    protected void engineSetPadding(String padding)
            throws NoSuchPaddingException {

        Log.LogDebugMessage("padding: " + padding, "BaseCipher.engineSetPadding");
        m_szPadding = padding;
        if(CIPHER_SYMMETRIC == m_nKeyType)
        {
            // Matching ignores case. An unrecognised name leaves the previous value, PKCS5 by
            // default, and no NoSuchPaddingException is thrown.
            if(0 == padding.compareToIgnoreCase("NoPadding"))
            {
                Log.LogDebugMessage("   padding: D_NO_PADDING", "BaseCipher.engineSetPadding");
                m_nPadding = TacNDJavaLib.D_NO_PADDING;
            }
            else if(0 == padding.compareToIgnoreCase("PKCS5Padding"))
            {
                Log.LogDebugMessage("   padding: D_PKCS5_PADDING", "BaseCipher.engineSetPadding");
                m_nPadding = TacNDJavaLib.D_PKCS5_PADDING;
            }
            else if(0 == padding.compareToIgnoreCase("ZeroPadding"))
            {
                Log.LogDebugMessage("   padding: D_ZERO_PADDING", "BaseCipher.engineSetPadding");
                m_nPadding = TacNDJavaLib.D_ZERO_PADDING;
            }
        }
        Log.LogDebugMessage("return[void]", "BaseCipher.engineSetPadding");
    }


    /**
     * Returns at once if already READY, so updates after the first reuse the same handle.
     * Otherwise it opens the session and key handle, configures them, and marks the cipher READY.
     */
    private void InitializeCipher()
    {
        int nRet = 0;

        Log.LogDebugMessage("[void]", "BaseCipher.InitializeCipher");

        if(CIPHER_FINALIZED != m_nState)
        {
            Log.LogDebugMessage("   Cipher not finalized.", "BaseCipher.InitializeCipher");
            Log.LogDebugMessage("return[void]", "BaseCipher.InitializeCipher");
            return;
        }

        // With a foreign cipher there is no HSM work, but the state still becomes READY so that
        // the later FinalizeCipher call matches.
        if(null == m_ForeingCipher)
        {
        	// The session comes from the key object, so m_HsmObj must have been set by engineInit
        	// or this throws NullPointerException.
        	m_ndSession = m_HsmObj.getSession();
        
	        if(CIPHER_ASYMMETRIC == m_nKeyType)
	        {
	            // An RSA public key is not looked up by id. Its encoding is imported as a
	            // temporary key, and OR-ing 0x80000000 into the algorithm id selects the public
	            // variant.
	            if(m_HsmObj instanceof ND_RSAPublicKey)
	            {
	                ND_RSAPublicKey rsaPub = (ND_RSAPublicKey) m_HsmObj;
	                nRet = m_ndFence.J_DImportKey(m_ndSession.getSession(), "Bogus", null, TacNDJavaLib.PUBLICKEY_BLOB, rsaPub.getM_nAlgId() | 0x80000000, TacNDJavaLib.TEMPORARY_KEY, rsaPub.getEncoded(), rsaPub.getEncoded().length, m_hKey);
	                if(0 != nRet)
	                {
	                    Log.LogErrorMessage("   J_DImportKey: " + nRet, "BaseCipher.InitializeCipher");
	                    throw new ProviderException("Failed to do HSM operation. Error: (" + nRet + ") " + TacNDJavaLib.J_DGetErrorString_Static(nRet));
	                }
	            }
	            else
	                m_hKey = JCAHsmUtils.getKeyHandle(m_ndSession.getSession(), m_HsmObj.m_szKeyId);
	        }
	        else
	        {
	            // The handle is looked up by key id in the session, and the parameters set next
	            // apply to that handle.
	            m_hKey = JCAHsmUtils.getKeyHandle(m_ndSession.getSession(), m_HsmObj.m_szKeyId);
	            // ARC4 takes no padding, mode or IV, so all three settings are skipped for it.
	            if (TacNDJavaLib.ALG_ARC4 != m_nAlgId)
	            {
	                // Padding is set first, then mode, then IV. Any non-zero status aborts with
	                // ProviderException before READY is set.
	                nRet = m_ndFence.J_DSetKeyParam(m_hKey, TacNDJavaLib.DKP_PADDING, null, 0, m_nPadding, false, "", 0);
	                if(0 != nRet)
	                {
	                    Log.LogErrorMessage("   J_DSetKeyParam (padding): " + nRet, "BaseCipher.InitializeCipher");
	                    throw new ProviderException("Failed to do HSM operation. Error: (" + nRet + ") " + TacNDJavaLib.J_DGetErrorString_Static(nRet));
	                }
	                nRet = m_ndFence.J_DSetKeyParam(m_hKey, TacNDJavaLib.DKP_MODE, null, 0, m_nMode, false, "", 0);
	                if(0 != nRet)
	                {
	                    Log.LogErrorMessage("   J_DSetKeyParam (mode): " + nRet, "BaseCipher.InitializeCipher");
	                    throw new ProviderException("Failed to do HSM operation. Error: (" + nRet + ") " + TacNDJavaLib.J_DGetErrorString_Static(nRet));
	                }
	                // No IV is sent when none is held, for example with ECB or a key that has no
	                // IV.
	                if(null != m_pbIV)
	                {
	                    nRet = m_ndFence.J_DSetKeyParam(m_hKey, TacNDJavaLib.DKP_IV, m_pbIV, m_pbIV.length, 0, false, "", 0);
	                    if(0 != nRet)
	                    {
	                        Log.LogErrorMessage("   J_DSetKeyParam (IV): " + nRet, "BaseCipher.InitializeCipher");
	                        throw new ProviderException("Failed to do HSM operation. Error: (" + nRet + ") " + TacNDJavaLib.J_DGetErrorString_Static(nRet));
	                    }
	                }
	            }
	        }
        }
        m_nState = CIPHER_READY;
        Log.LogDebugMessage("   Cipher ready.", "BaseCipher.InitializeCipher");
        Log.LogDebugMessage("return[void]", "BaseCipher.InitializeCipher");
        return;
    }

    private void FinalizeCipher()
    {
        Log.LogDebugMessage("[void]", "BaseCipher.FinalizeCipher");
        // Calling this when not READY only logs a warning, so releasing twice is harmless.
        if(CIPHER_READY != m_nState)
        {
            Log.LogWarningMessage("   Cipher not ready.", "BaseCipher.FinalizeCipher");
            Log.LogDebugMessage("return[void]", "BaseCipher.FinalizeCipher");
            return;
        }

        // A handle and session exist only on the HSM path; with a foreign cipher InitializeCipher
        // opened nothing. The return of J_DDestroyKey is not checked. The foreign cipher stays set
        // until the next engineInit, so it can be used again.
        if(null == m_ForeingCipher)
        {
            m_ndFence.J_DDestroyKey(m_hKey, 0);
            m_ndSession.Dispose();
        }

        m_nState = CIPHER_FINALIZED;
        Log.LogDebugMessage("   Cipher finalized.", "BaseCipher.FinalizeCipher");

        Log.LogDebugMessage("return[void]", "BaseCipher.FinalizeCipher");
        return;
    }

    /**
     * Copies exactly nDataLen bytes starting at nOffset into the RSA collection buffer. A slice
     * out of range is logged, the bytes are not added, and the caller gets no exception.
     */
    private void AddPrivateEncBuffBytes(byte [] pbData, int nOffset, int nDataLen)
    {
        try
        {
            byte [] pbTmpBuff = new byte[nDataLen];
            System.arraycopy(pbData, nOffset, pbTmpBuff, 0, nDataLen);
            m_PrivateEncBuffer.write(pbTmpBuff);
        }
        catch(Exception e)
        {
            Log.LogErrorMessage("   Exception writing buffer: " + e.getMessage() + " stack: " + e.getStackTrace() , "BaseCipher.SymmetricOperation");
        }
        return;
    }

    /**
     * ByteArrayOutputStream.toByteArray returns a copy of everything collected since the last
     * renew.
     */
    private byte[] GetPrivateEncBufferBytes()
    {
        return m_PrivateEncBuffer.toByteArray();
    }

    /**
     * Replaces the stream rather than resetting it, so each RSA operation starts with an empty
     * buffer.
     */
    private void RenewPrivateEncBufferBytes()
    {
        m_PrivateEncBuffer = new ByteArrayOutputStream();
        return;
    }
    
    
    /**
     * Used when the final call left no block for the HSM. It sends one zero-filled block with the
     * final flag so the HSM still receives a final call. The output is discarded and an error is
     * only logged.
     */
    private void FinalizePendingSymEnc()
    {
    	int     [] pnRet = new int[1];
    	byte [] pbData = new byte[engineGetBlockSize()];
    	
        m_ndFence.J_DEncrypt(m_hKey, null, 1, 0, pbData, 0, pbData.length, pnRet);
        if(0 != pnRet[0])
        {
            Log.LogErrorMessage("   J_DEncrypt: " + pnRet[0], "BaseCipher.FinalizePendingSymEnc");
        }
        return;        
    }

    /**
     * The decryption counterpart: one zero-filled block is decrypted in place with the final flag,
     * and the result is discarded. A non-zero status is only logged.
     */
    private void FinalizePendingSymDec()
    {
    	byte [] pbData = new byte[engineGetBlockSize()];
    	int     [] pnDataEncLen = new int[1];
    	int nRet = 0;
        pnDataEncLen[0] = pbData.length;
        nRet = m_ndFence.J_DDecrypt(m_hKey, null, 1, 0, pbData, pnDataEncLen);
        if(0 != nRet)
        {
            Log.LogErrorMessage("   J_DDecrypt: " + nRet, "BaseCipher.FinalizePendingSymDec");
        }
        return;        
    }

    /**
     * Runs one step of an HSM encrypt or decrypt and returns its output. It returns null when
     * nothing was sent: non-final RSA input, symmetric input the buffer still holds, or a mode
     * other than encrypt, decrypt or unwrap. The status is left in pnRet[0].
     */
    byte [] SymmetricOperation(byte [] pbData, int nOffset, int nDataLen, boolean finalBuffer, int[] pnRet) throws IllegalBlockSizeException, BadPaddingException
    {
        int     [] pnBuffSize = new int[1];
        byte [] pbReturn = null;
        int dwFlags = 0;
        int nFinal = 0;

        Log.LogDebugMessage("pbData(size): " + ((null==pbData)? -1:pbData.length) + " nOffset: " + nOffset + " nDataLen: " + nDataLen + " finalBuffer: " + finalBuffer + " pnRet[0]: " + pnRet[0], "BaseCipher.SymmetricOperation");

        // nFinal tells the HSM that this call ends the operation.
        if(finalBuffer)
            nFinal = 1;

        switch (m_nOperation) {
            case Cipher.ENCRYPT_MODE:
                // RSA needs the whole message in a single HSM call, so update input is only
                // collected here and null is returned.
                if(isAsymmetricKey(m_nAlgId))
                {
                    Log.LogDebugMessage("   Asymmetric encryption mode.", "BaseCipher.SymmetricOperation");
                    if(0 < nDataLen)
                        AddPrivateEncBuffBytes(pbData, nOffset, nDataLen);

                    if(finalBuffer) {
                        pbData = GetPrivateEncBufferBytes();
                        nOffset = 0;
                        nDataLen = pbData.length;
                        // On the final asymmetric call, the collected bytes replace the arguments
                        // and the flag value 4 is passed.
                        dwFlags = 4;
                    }
                    else {
                        break;
                    }
                }
                else
                {
                    Log.LogDebugMessage("   Symmetric encryption mode.", "BaseCipher.SymmetricOperation");
                    // The block buffer returns the bytes to send now. Null means it is holding
                    // everything it was given.
                    pbData = getCipherBuffer2Encrypt(pbData, nOffset, nDataLen, finalBuffer);
                    if (pbData == null) {
                        if (finalBuffer) {
                            // When the final call has nothing left to send, a zero-filled final
                            // block still reaches the HSM.
                            FinalizePendingSymEnc();
                        }
                        break;
                    }
                    nOffset = 0;
                    nDataLen = pbData.length;
                }
                
                // With NoPadding, the final data must be a whole number of blocks. For example, 20
                // bytes at block size 16 throw here before reaching the HSM. RC4 is a stream.
                if((0 != nDataLen % engineGetBlockSize()) && finalBuffer && TacNDJavaLib.D_NO_PADDING == m_nPadding && TacNDJavaLib.ALG_ARC4 != m_nAlgId)
                {
                    Log.LogErrorMessage("   Exception: Invalid block size.", "BaseCipher.SymmetricOperation");
                    throw new IllegalBlockSizeException("Invalid block size.");
                }

                // J_DEncrypt returns the ciphertext and writes its status to pnRet[0].
                pbReturn = m_ndFence.J_DEncrypt(m_hKey, null, nFinal, dwFlags, pbData, nOffset, nDataLen, pnRet);

                // The RSA buffer is emptied right after the call and before the status check, so a
                // failed RSA encrypt does not leave its input behind for the next operation.
                if(isAsymmetricKey(m_nAlgId))
                    RenewPrivateEncBufferBytes();

                if(0 != pnRet[0])
                {
                    Log.LogErrorMessage("   J_DEncrypt: " + pnRet[0], "BaseCipher.SymmetricOperation");
                    // Padding and bad-data codes become the BadPaddingException that JCA callers
                    // expect; any other code is reported as a provider failure.
                    if((TacNDJavaLib.D_INVALID_PADDING == pnRet[0]) || (TacNDJavaLib.D_BAD_DATA == pnRet[0]))
                    {
                        Log.LogErrorMessage("   Exception: Invalid padding.", "BaseCipher.SymmetricOperation");
                        throw new BadPaddingException("Invalid padding.");
                    }
                    else
                    {
                        throw new ProviderException("Failed to do HSM operation. Error: (" + pnRet[0] + ") " + TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]));
                    }
                }
                break;

            case Cipher.DECRYPT_MODE:
            case Cipher.UNWRAP_MODE:
                if(isAsymmetricKey(m_nAlgId))
                {
                    Log.LogDebugMessage("   Asymmetric decryption mode.", "BaseCipher.SymmetricOperation");
                    if(0 < nDataLen)
                        AddPrivateEncBuffBytes(pbData, nOffset, nDataLen);

                    if(finalBuffer) {
                        pbData = GetPrivateEncBufferBytes();
                        nOffset = 0;
                        nDataLen = pbData.length;
                        dwFlags = 4;
                    }
                    else {
                        break;
                    }
                }
                else
                {
                    Log.LogDebugMessage("   Symmetric decryption mode.", "BaseCipher.SymmetricOperation");
                    pbData = getCipherBuffer2Encrypt(pbData, nOffset, nDataLen, finalBuffer);
                    if (null == pbData) {
                        if (finalBuffer) {
                            FinalizePendingSymDec();
                        }
                    	break;
                    }
                    nOffset = 0;
                    nDataLen = pbData.length;
                }

            	// J_DDecrypt works in place on a buffer whose length goes in and comes back
            	// through pnBuffSize, so the input is copied to leave the caller's array
            	// untouched.
            	byte[] pbRetBuff = new byte[nDataLen];
                System.arraycopy(pbData, nOffset, pbRetBuff, 0, nDataLen);
                pnBuffSize[0] = nDataLen;
                
                pnRet[0] = m_ndFence.J_DDecrypt(m_hKey, null, nFinal, dwFlags, pbRetBuff, pnBuffSize);

                // The plaintext is cut to the length the HSM reported: if it reports 20 for a
                // 32-byte block, a 20-byte array is returned.
                pbReturn=new byte[pnBuffSize[0]];
                System.arraycopy(pbRetBuff, 0, pbReturn, 0, pnBuffSize[0]);
                
                if(isAsymmetricKey(m_nAlgId))
                    RenewPrivateEncBufferBytes();

                if(0 != pnRet[0])
                {
                    Log.LogErrorMessage("   J_DDecrypt: " + pnRet[0], "BaseCipher.SymmetricOperation");
                    if((TacNDJavaLib.D_INVALID_PADDING == pnRet[0]) || (TacNDJavaLib.D_BAD_DATA == pnRet[0]))
                    {
                        Log.LogErrorMessage("   Exception: Invalid padding.", "BaseCipher.SymmetricOperation");
                        throw new BadPaddingException("Invalid padding.");
                    }
                    else
                    {
                        throw new ProviderException("Failed to do HSM operation. Error: (" + pnRet[0] + ") " + TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]));
                    }
                }
                break;

             // Wrap mode and any other mode do no work here and return null.
             default:
            	 	Log.LogWarningMessage("   Invalid cipher operation mode: " + m_nOperation, "BaseCipher.SymmetricOperation");
                    return null;
        }
        Log.LogDebugMessage("return(size): " + ((null==pbReturn)? -1:pbReturn.length), "BaseCipher.SymmetricOperation");
        return pbReturn;
    }

    
    /**
     * Buffers symmetric input into whole cipher blocks between calls.
     */
    private CipherBuffer m_cipherBuffer = null;
    /**
     * Creates the buffer on first use with the current block size. Its keep-final-block flag is
     * false only for NoPadding. Both values stay fixed until a final call or engineInit drops the
     * buffer.
     */
    private CipherBuffer getCipherBuffer(){
    	if (m_cipherBuffer == null)
    	{
    		boolean bKeepFinalBlock = true;
    		if (TacNDJavaLib.D_NO_PADDING == m_nPadding) 
    		{
    			bKeepFinalBlock = false;
    		}
    		m_cipherBuffer = new CipherBuffer(engineGetBlockSize(), bKeepFinalBlock);
    	}
    	return m_cipherBuffer;
    }
    
    /**
     * Serves encryption and decryption alike. Update calls hand data to the buffer, while the
     * final call takes what remains and then drops the buffer so the next operation starts empty.
     */
    private byte[] getCipherBuffer2Encrypt(byte[] toEncrypt, int offset, int dataLen, boolean finalBuffer){
    	CipherBuffer cipherBuffer = getCipherBuffer();
    	byte[] dataOut = null;
    	if(!finalBuffer)
    	{
    		dataOut = cipherBuffer.update(toEncrypt, offset, dataLen);
    	}else{
    		dataOut = cipherBuffer.finalPart(toEncrypt, offset, dataLen);
    		clearCipherBuffer();
    	}
    	return dataOut;
    }
    
    private void clearCipherBuffer()
    {
    	m_cipherBuffer = null;
    }
    
    /**
     * Same flow as the overload that returns an array, but the HSM output is copied into pbOut at
     * nDataOutOffset and the byte count is returned, 0 when nothing was sent. Output that does not
     * fit raises ShortBufferException after the HSM has already processed the data.
     */
    int SymmetricOperation(byte [] pbData, int nOffset, int nDataLen, byte [] pbOut, int nDataOutOffset, boolean finalBuffer, int[] pnRet) throws ShortBufferException, IllegalBlockSizeException, BadPaddingException
    {
        int     [] pnBuffSize = new int[1];
        byte [] pbReturn = null;
        int     nBytesCopyed = 0;
        int dwFlags = 0;
        int nFinal = 0;

        // pbOut.length is read here, so a null output array fails before any HSM call.
        Log.LogDebugMessage("pbData(size): " + ((null==pbData)? -1:pbData.length) + " nOffset: " + nOffset + " nDataLen: " + nDataLen + " pbOut(size): " + pbOut.length + " nDataOutOffset: " + nDataOutOffset + " finalBuffer: " + finalBuffer + " pnRet[0]: " + pnRet[0], "BaseCipher.SymmetricOperation");

        if(finalBuffer)
            nFinal = 1;

        switch (m_nOperation)
        {
            case Cipher.ENCRYPT_MODE:
                if(isAsymmetricKey(m_nAlgId))
                {
                    Log.LogDebugMessage("   Asymmetric encryption mode.", "BaseCipher.SymmetricOperation");
                    if(0 < nDataLen)
                     AddPrivateEncBuffBytes(pbData, nOffset, nDataLen);

                    if(finalBuffer) 
                    {
                     pbData = GetPrivateEncBufferBytes();
                     nOffset = 0;
                     nDataLen = pbData.length;
                     dwFlags=4;
                    }
                    else
                        break;
                }
                else
                {
                    Log.LogDebugMessage("   Symmetric encryption mode.", "BaseCipher.SymmetricOperation");
                    pbData = getCipherBuffer2Encrypt(pbData, nOffset, nDataLen, finalBuffer);
                    if (pbData == null) {
                        if (finalBuffer) {
                            FinalizePendingSymEnc();
                        }
                    	break;
                    }
                    nOffset = 0;
                    nDataLen = pbData.length;
                }
                
                if((0 != nDataLen % engineGetBlockSize()) && finalBuffer && TacNDJavaLib.D_NO_PADDING == m_nPadding && TacNDJavaLib.ALG_ARC4 != m_nAlgId)
                {
                    Log.LogErrorMessage("   Exception: Invalid block size.", "BaseCipher.SymmetricOperation");
                    throw new IllegalBlockSizeException("Invalid block size.");
                }

                pbReturn = m_ndFence.J_DEncrypt(m_hKey, null, nFinal, dwFlags, pbData, nOffset, nDataLen, pnRet);

                if(isAsymmetricKey(m_nAlgId))
                 RenewPrivateEncBufferBytes();

                if(0 != pnRet[0])
                {
                    Log.LogErrorMessage("   J_DEncrypt: " + pnRet[0], "BaseCipher.SymmetricOperation");
                    if((TacNDJavaLib.D_INVALID_PADDING == pnRet[0]) || (TacNDJavaLib.D_BAD_DATA == pnRet[0]))
                    {
                        Log.LogErrorMessage("   Exception: Invalid padding.", "BaseCipher.SymmetricOperation");
                        throw new BadPaddingException("Invalid padding.");
                    }
                    else
                    {
                        throw new ProviderException("Failed to do HSM operation. Error: (" + pnRet[0] + ") " + TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]));
                    }
                }

                // Only the space after the offset counts: 32 bytes of ciphertext into a 40-byte
                // array at offset 16 leaves 24 bytes of room and throws.
                if(pbReturn.length > pbOut.length - nDataOutOffset)
                {
                    Log.LogErrorMessage("   Exception: Output buffer too short. Should be at least : " + pbReturn.length + " bytes ", "BaseCipher.SymmetricOperation");
                    throw new ShortBufferException("Output buffer too short. Should be at least : " + pbReturn.length + " bytes ");
                }

                System.arraycopy(pbReturn, 0, pbOut, nDataOutOffset, pbReturn.length);
                nBytesCopyed = pbReturn.length;
                break;

            case Cipher.DECRYPT_MODE:
            case Cipher.UNWRAP_MODE:
                if(isAsymmetricKey(m_nAlgId))
                {
                    Log.LogDebugMessage("   Asymmetric decryption mode.", "BaseCipher.SymmetricOperation");
                    if(0 < nDataLen) {
                    AddPrivateEncBuffBytes(pbData, nOffset, nDataLen);
                    }

                    if(finalBuffer)
                    {
                        pbData = GetPrivateEncBufferBytes();
                        nOffset = 0;
                        nDataLen = pbData.length;
                        dwFlags = 4;
                    }
                    else
                    {
                        break;
                    }
                }
                else
                {
                    Log.LogDebugMessage("   Symmetric decryption mode.", "BaseCipher.SymmetricOperation");
                    pbData = getCipherBuffer2Encrypt(pbData, nOffset, nDataLen, finalBuffer);
                    if (pbData == null) {
                        if (finalBuffer) {
                            FinalizePendingSymDec();
                        }
                        break;                    	
                    }
                    nOffset = 0;
                    nDataLen = pbData.length;
                }
                // Here pbReturn is the in-place work buffer. Anything beyond pnBuffSize[0] is
                // ignored when copying out.
                pbReturn = new byte[nDataLen];
                System.arraycopy(pbData, nOffset, pbReturn, 0, nDataLen);
                pnBuffSize[0] = nDataLen;
                
                pnRet[0] = m_ndFence.J_DDecrypt(m_hKey, null, nFinal, dwFlags, pbReturn, pnBuffSize);

                if(isAsymmetricKey(m_nAlgId))
                 RenewPrivateEncBufferBytes();

                if(0 != pnRet[0])
                {
                    Log.LogErrorMessage("   J_DDecrypt: " + pnRet[0], "BaseCipher.SymmetricOperation");
                    if((TacNDJavaLib.D_INVALID_PADDING == pnRet[0]) || (TacNDJavaLib.D_BAD_DATA == pnRet[0]))
                    {
                        Log.LogErrorMessage("   Exception: Invalid padding.", "BaseCipher.SymmetricOperation");
                        throw new BadPaddingException("Invalid padding.");
                    }
                    else if((TacNDJavaLib.D_MORE_DATA != pnRet[0]) && (pnBuffSize[0] <= pbOut.length) ) 
                    {
                        throw new ProviderException("Failed to do HSM operation. Error: (" + pnRet[0] + ") " + TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]));
                    }
                    else
                    {
                        Log.LogErrorMessage("   Exception: Output buffer too short. Should be at least : " + pnBuffSize[0] + " bytes ", "BaseCipher.SymmetricOperation");
                        throw new ShortBufferException("Output buffer too short. Should be at least : " +  pnBuffSize[0] + " bytes ");
                    }
                }
                // Even on success the plaintext must fit after the offset. pnBuffSize[0] is the
                // plaintext length, not the input length.
                if(pnBuffSize[0] > pbOut.length - nDataOutOffset)
                {
                    Log.LogErrorMessage("   Exception: Output buffer too short. Should be at least : " + pnBuffSize[0] + " bytes ", "BaseCipher.SymmetricOperation");
                    throw new ShortBufferException("Output buffer too short. Should be at least : " +  pnBuffSize[0] + " bytes ");
                }
                System.arraycopy(pbReturn, 0, pbOut, nDataOutOffset, pnBuffSize[0]);
                nBytesCopyed = pnBuffSize[0];
                break;

             default:
                break;
        }
        Log.LogDebugMessage("return: " + nBytesCopyed, "BaseCipher.SymmetricOperation");
        return nBytesCopyed;
    }
    
    /* (non-Javadoc)
     * @see javax.crypto.CipherSpi#engineUpdate(byte[], int, int)
     */
    @Override
    protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
        int     [] pnRet = new int[1];
        byte [] pbReturn   = null;

        Log.LogDebugMessage("pbData(size): " + ((null==input)? -1:input.length) + " nOffset: " + inputOffset + " nDataLen: " + inputLen, "BaseCipher.engineUpdate");

        // No FinalizeCipher here: the binding stays READY so later updates and the doFinal
        // continue the same HSM operation.
        InitializeCipher();
        try
        {
            if(null == m_ForeingCipher)
                pbReturn = SymmetricOperation(input, inputOffset, inputLen, false, pnRet);
            else
            {
                Log.LogDebugMessage("   Foreing update(arg0, arg1, arg2).", "BaseCipher.engineUpdate");
                pbReturn = m_ForeingCipher.update(input, inputOffset, inputLen);
            }
        }
        catch(Exception e)
        {
            Log.LogErrorMessage("   Exception: " + e.getMessage() + " Stack: " + e.getStackTrace(), "BaseCipher.engineUpdate");
        }

        if(0 != pnRet[0])
        {
            Log.LogErrorMessage("Exception: Error in HSM operation (" + pnRet[0] + "): " + TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]), "BaseCipher.engineUpdate");
            throw new ProviderException("Failed to do HSM operation. Error: (" + pnRet[0] + ") " + TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]));
        }

        Log.LogDebugMessage("return(len): " + ((null==pbReturn)? -1:pbReturn.length), "BaseCipher.engineUpdate");
        return pbReturn;
    }

    /* (non-Javadoc)
     * @see javax.crypto.CipherSpi#engineUpdate(byte[], int, int, byte[], int)
     */
    @Override
    protected int engineUpdate(byte[] input, int inputOffset, int inputLen,
            byte[] output, int outputOffset) throws ShortBufferException {
        int nCopiedBytes = 0;
        int [] pnRet = new int[1];
        Log.LogDebugMessage("pbData(size): " + input.length + " nOffset: " + inputOffset + " nDataLen: " + inputLen + " pbOut(size): " + output.length + " nDataOutOffset: " + outputOffset, "BaseCipher.engineUpdate");

        InitializeCipher();

        try
        {
            if(null == m_ForeingCipher)
                nCopiedBytes = SymmetricOperation(input, inputOffset, inputLen, output, outputOffset, false, pnRet);
            else
            {
                Log.LogDebugMessage("   Foreing update(arg0, arg1, arg2, arg3, arg4).", "BaseCipher.engineUpdate");
                nCopiedBytes = m_ForeingCipher.update(input, inputOffset, inputLen, output, outputOffset);
            }
        }
        catch (ShortBufferException shortException) {
            Log.LogErrorMessage("   Exception: " + shortException.getMessage(), "BaseCipher.engineUpdate");
            throw shortException; // propagate.
        }
        catch(Exception e)
        {
            Log.LogErrorMessage("   Exception(not expected): " + e.getMessage(), "BaseCipher.engineUpdate");
        }

        if(0 != pnRet[0])
        {
            Log.LogErrorMessage("Exception: Error in HSM operation (" + pnRet[0] + "): " + TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]), "BaseCipher.engineUpdate");
            throw new ProviderException("Failed to do HSM operation. Error: (" + pnRet[0] + ") " + TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]));
        }

        Log.LogDebugMessage("return: " + nCopiedBytes, "BaseCipher.engineUpdate");
        return nCopiedBytes;
    }

// wrapping and unwrapping.

    /**
     * Unwraps a TLS RSA premaster secret by decrypting it in the HSM.
     * If the decrypted block is not a well-formed premaster secret, a random
     * premaster secret is returned instead, so the handshake fails later
     * without revealing why.
     */
    protected Key unwrapTLSPremasterSecret(byte [] wrappedKey) throws InvalidKeyException, NoSuchAlgorithmException
    {
        Key                      kUnwrappedKey = null;
        byte [] pbPreMasterKey = null;
        int [] pnRet = new int[1];
        
        Log.LogErrorMessage("   Native unwrap.", "BaseCipher.unwrapTLSPremasterSecret");

        // Binds the cipher's key. The wrapped bytes are then decrypted in one final call through
        // the unwrap branch of SymmetricOperation.
        InitializeCipher();
        try
        {
            byte [] pbDecrypted  = SymmetricOperation(wrappedKey, 0, wrappedKey.length, true, pnRet);

            if (0x00 != pnRet[0])
            {
                FinalizeCipher();
                Log.LogErrorMessage("Exception: Error in HSM operation (" + pnRet[0] + "): " + TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]), "BaseCipher.unwrapTLSPremasterSecret");
                throw new ProviderException("Failed to do HSM operation. Error: (" + pnRet[0] + ") " + TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]));
            }

            // Only the length is checked. A 48-byte result is copied out; anything else, including
            // null, falls through to the random replacement.
            if (null != pbDecrypted && RSA_PRE_MASTER_SECRET_LEN == pbDecrypted.length)
            {
                pbPreMasterKey = new byte[RSA_PRE_MASTER_SECRET_LEN];
                System.arraycopy(pbDecrypted, 0, pbPreMasterKey, 0, pbPreMasterKey.length);
            }

            FinalizeCipher();
        }
        catch(IllegalBlockSizeException e)
        {
            Log.LogDebugMessage("Exception : " + e.getMessage() + " Stack trace: " + e.getStackTrace(), "BaseCipher.unwrapTLSPremasterSecret");
            FinalizeCipher();
        }
        catch(BadPaddingException e)
        {
            Log.LogDebugMessage("Exception : " + e.getMessage() + " Stack trace: " + e.getStackTrace(), "BaseCipher.unwrapTLSPremasterSecret");
            FinalizeCipher();
        }

        // Every path that reaches this point returns a 48-byte secret, so the result's length
        // never depends on the ciphertext.
        if (null == pbPreMasterKey)
        {
            pbPreMasterKey = new byte[RSA_PRE_MASTER_SECRET_LEN];
            new SecureRandom().nextBytes(pbPreMasterKey);
        }
        kUnwrappedKey = new ND_TlsRsaPremasterSecret(pbPreMasterKey);

        Log.LogDebugMessage("return: unwrappedKey", "BaseCipher.unwrapTLSPremasterSecret");
        return kUnwrappedKey;
    }

    /**
     * Maps a JCA key algorithm name, ignoring case, to the HSM import id. 0 marks an unsupported
     * name such as "DSA", and a null name throws NullPointerException.
     */
    private int getAsymKeyAlg2HSMAlgId(String keyAlg) {
        if (0 == keyAlg.compareToIgnoreCase("RSA")) 
        {
            return TacNDJavaLib.D_IMPORT_ALG_PRIV_KEY_RSA;
        }
        if (0 == keyAlg.compareToIgnoreCase("EC")) 
        {
            return TacNDJavaLib.D_IMPORT_ALG_PRIV_KEY_ECC;
        }
        if (0 == keyAlg.compareToIgnoreCase("ECX")) 
        {
            return TacNDJavaLib.D_IMPORT_ALG_PRIV_KEY_ECX;
        }
        
        return 0;
    }
    
    /**
     * Unwraps a private key by importing it into the HSM under the current
     * wrapping key.
     */
    protected Key unwrapAESWrap(byte [] wrappedKey, String wrappedKeyAlg) throws InvalidKeyException, NoSuchAlgorithmException
    {
        Log.LogDebugMessage("   wrappedKeyAlg: " + wrappedKeyAlg, "BaseCipher.unwrapAESWrap");

        // Unsupported names are rejected before any HSM work, so no binding is opened.
        int wrappedKeyHsmAlg = getAsymKeyAlg2HSMAlgId(wrappedKeyAlg);
        if (wrappedKeyHsmAlg == 0) {
            throw new NoSuchAlgorithmException("Algorithm not supported: " + wrappedKeyAlg);
        }
        Log.LogDebugMessage("wrappedKeyHsmAlg: " + wrappedKeyHsmAlg, "BaseCipher.unwrapAESWrap");
    
        // Binds the wrapping key; the import below uses the m_hKey and m_ndSession set here.
        InitializeCipher();
        try
        {
            // The wrapped bytes are imported under m_hKey as an exportable private key, which is
            // then referred to by the returned id.
            String unwrappedKeyId = JCAHsmUtils.importNamedPrivateKey(m_ndSession.getSession(), m_hKey, wrappedKeyHsmAlg, TacNDJavaLib.EXPORTABLE_KEY, wrappedKey);

            Log.LogDebugMessage("unwrappedKeyId: " + unwrappedKeyId, "BaseCipher.unwrapAESWrap");
                            
            switch (wrappedKeyHsmAlg)
            {
                case TacNDJavaLib.D_IMPORT_ALG_PRIV_KEY_ECX:
                case TacNDJavaLib.D_IMPORT_ALG_PRIV_KEY_ECC:
                    // EC and ECX imports both come back as ND_ECPrivateKey, built from the new key
                    // id.
                    return new ND_ECPrivateKey(unwrappedKeyId, null);

                case TacNDJavaLib.D_IMPORT_ALG_PRIV_KEY_RSA:
                    return new ND_RSAPrivateKey(unwrappedKeyId, null);
                    
                default:
                    throw new NoSuchAlgorithmException("Algorithm not supported: " + wrappedKeyAlg);                    
            }
        }
        finally
        {
            // Destroys the wrapping-key handle and disposes the session, whether the import
            // succeeded or threw.
            FinalizeCipher();
        }
    }
    
    /* (non-Javadoc)
     * @see javax.crypto.CipherSpi#engineUnwrap(byte[], java.lang.String, int)
     */
    @Override
    protected Key engineUnwrap(byte[] wrappedKey, String wrappedKeyAlgorithm,
            int wrappedKeyType) throws InvalidKeyException,
            NoSuchAlgorithmException {
        Key                      kUnwrappedKey = null;
        String strKeyType = null;

        // The type name is used only for logging.
        switch(wrappedKeyType){
            case Cipher.PUBLIC_KEY:     strKeyType = "PUBLIC_KEY";      break;
            case Cipher.PRIVATE_KEY:    strKeyType = "PRIVATE_KEY";     break;
            case Cipher.SECRET_KEY:     strKeyType = "SECRET_KEY";      break;
            default:                    strKeyType = "Unknown";         break;
        }
        Log.LogDebugMessage("wrappedKey(size): " + wrappedKey.length + " wrappedKeyAlgorithm: " + wrappedKeyAlgorithm + " wrappedKeyType: (" + wrappedKeyType + ") " + strKeyType, "BaseCipher.engineUnwrap");

        // Path choice: the foreign cipher if init used a key that is not an HSM object; otherwise
        // m_bIsAESWrap selects private-key import over TLS premaster decryption. wrappedKeyType is
        // not consulted.
        if(null != m_ForeingCipher)
        {
            Log.LogDebugMessage("   Foreing unwrap.", "BaseCipher.engineUnwrap");
            kUnwrappedKey = m_ForeingCipher.unwrap(wrappedKey, wrappedKeyAlgorithm, wrappedKeyType);
        }
        else
          if (!m_bIsAESWrap) {
            kUnwrappedKey = unwrapTLSPremasterSecret(wrappedKey);        	
          } else {
              kUnwrappedKey = unwrapAESWrap(wrappedKey, wrappedKeyAlgorithm);        	
          }
        Log.LogDebugMessage("return:  Alg: " + kUnwrappedKey.getAlgorithm() + " Format: " + kUnwrappedKey.getFormat() + " Encoded len: " + kUnwrappedKey.getEncoded().length, "BaseCipher.engineUnwrap");
        return kUnwrappedKey;
    }


    /**
     * Exports an HSM private key encrypted under this cipher's key. The target's handle comes from
     * the target key's own session, and the wrapping handle comes from InitializeCipher.
     */
    protected byte [] wrapAESWrap(ND_HSMObject key)
    {
        Log.LogDebugMessage("   key: " + key.m_szKeyId, "BaseCipher.wrapAESWrap");
    
        InitializeCipher();
        byte[] keyHandle = null;
        try
        {
            keyHandle = JCAHsmUtils.getKeyHandle(key.getSession().getSession(), key.m_szKeyId);
            return JCAHsmUtils.exportPrivateKey(keyHandle, m_hKey);
        }
        finally
        {
        	// Both the target handle and the wrapping binding are released on every exit,
        	// including when the export throws.
        	JCAHsmUtils.freeKeyHandle(keyHandle);
            FinalizeCipher();
        }
    }
    /* (non-Javadoc)
     * @see javax.crypto.CipherSpi#engineWrap(java.security.Key)
     */
    @Override
    protected byte[] engineWrap(Key key) throws IllegalBlockSizeException,
            InvalidKeyException {
        byte [] pbWrappedKey = null;
        Log.LogDebugMessage("key: " + key + " keyalg: " + key.getAlgorithm() + " keytype: " + key.getFormat() + " keytype: " + key.getEncoded(), "BaseCipher.engineWrap");

        // The foreign cipher wraps any key it accepts. On the HSM path only HSM keys are allowed,
        // and only AES-wrap mode produces bytes; an HSM key without AES wrap falls through and
        // null is returned.
        if(null != m_ForeingCipher)
        {
            Log.LogDebugMessage("   Foreing wrap.", "BaseCipher.engineWrap");
            pbWrappedKey = m_ForeingCipher.wrap(key);
        }
        else
            if (!JCAHsmUtils.isHsmObject(key))
            {
                Log.LogErrorMessage("   Exception: Invalid key. (not a HSM key).", "BaseCipher.engineWrap");
                throw new InvalidKeyException("Invalid key. (not a HSM key).");
            }
            else if (m_bIsAESWrap)
            {
            	return wrapAESWrap((ND_HSMObject) key);
    		}
        Log.LogDebugMessage("return: byte[null]", "BaseCipher.engineWrap");
        return pbWrappedKey;
    }

    /**
     * Builds the SunJCE transformation from the stored names, for example "AES", "AES/CBC" or
     * "AES/CBC/PKCS5Padding". A padding without a mode is dropped. Null is returned when no key
     * name is set, and Cipher.getInstance then fails.
     */
    private String getTransformation()
    {
    	if (null == m_szKey)
    		return null;
    	
    	String szTranformation = new String(m_szKey);
    	if (null == m_szMode)
    		return szTranformation;
    	szTranformation = szTranformation.concat("/" + m_szMode);
    	if (null == m_szPadding)
    		return szTranformation;
    	szTranformation = szTranformation.concat("/" + m_szPadding);
    	return szTranformation;
    }
    
    /**
     * True for the RSA ids of every listed size, private or public. DES, 3DES, AES, ARC4, DESX and
     * unknown ids take the symmetric paths in SymmetricOperation.
     */
    private boolean isAsymmetricKey(int nAlgId)
    {
        boolean bRet = false;

        switch (nAlgId)
        {            
            case TacNDJavaLib.ALG_RSA_512_PUB:
            case TacNDJavaLib.ALG_RSA_1024_PUB:
            case TacNDJavaLib.ALG_RSA_2048_PUB:
            case TacNDJavaLib.ALG_RSA_4096_PUB:
            case TacNDJavaLib.ALG_RSA_1152_PUB:
            case TacNDJavaLib.ALG_RSA_1408_PUB:
            case TacNDJavaLib.ALG_RSA_1984_PUB:
            case TacNDJavaLib.ALG_RSA_8192_PUB:
            case TacNDJavaLib.ALG_RSA_2304_PUB:
            case TacNDJavaLib.ALG_RSA_2560_PUB:
            case TacNDJavaLib.ALG_RSA_2816_PUB:
            case TacNDJavaLib.ALG_RSA_3072_PUB:
            case TacNDJavaLib.ALG_RSA_512:
            case TacNDJavaLib.ALG_RSA_1024:
            case TacNDJavaLib.ALG_RSA_2048:
            case TacNDJavaLib.ALG_RSA_4096:
            case TacNDJavaLib.ALG_RSA_1152:
            case TacNDJavaLib.ALG_RSA_1408:
            case TacNDJavaLib.ALG_RSA_1984:
            case TacNDJavaLib.ALG_RSA_8192:
            case TacNDJavaLib.ALG_RSA_2304:
            case TacNDJavaLib.ALG_RSA_2560:
            case TacNDJavaLib.ALG_RSA_2816:
            case TacNDJavaLib.ALG_RSA_3072:
                {
                    bRet = true;
                }
                break;
        }

        return bRet;
    }
}
