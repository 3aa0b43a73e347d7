package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

import java.security.Key;
import java.security.ProviderException;

public class JCAHsmUtils
{
	/*
	 * HSM definitions
	 */
	public static final int MAX_GEN_KEY_RETRIES = 6;      //max HSM key import attempts

	/**
	 * Returns false for null, since instanceof is false for a null reference.
	 */
	public static boolean isHsmObject(Key key)
	{
		if (key instanceof ND_HSMObject)
		{
			return true;
		}
		return false;
	}

	/*******************************
	  Imports the key data under a random key name,
	  retrying with a new name while the name is
	  already in use. The return value is the key name.
	 ******************************/
	public static String importNamedPrivateKey(byte[] session, byte[] kek, int algId, int flags, byte keyData[])
	{
		TacNDJavaLib  hsm = new TacNDJavaLib();
		Log.LogDebugMessage("   IMPORT_NEW_KEY.", "JCAHsmUtils.importNamedPrivateKey");
		int ret =0;
		String keyId = new StringUtil().GenRandKeyNameString("NDJCA ASYM");
		// Retries only while the HSM returns D_ERR_OBJ_ALREADY_EXISTS. Any other result, success included, ends the
		// loop, so there are at most six import attempts.
		for (int i = 0; i < MAX_GEN_KEY_RETRIES; i++)
		{
			Log.LogDebugMessage("   import new key retry("+i+")", "JCAHsmUtils.importNamedPrivateKey");

			byte[] unwrappedKeyHandle = new byte[8];
			ret = hsm.J_DImportKey(session, keyId, kek, TacNDJavaLib.PRIVATEKEY_BLOB, algId, flags, keyData, keyData.length, unwrappedKeyHandle);
			// The handle from each attempt is released at once, whether or not the import
			// succeeded. Callers get only the key name, never a handle.
			hsm.J_DDestroyKey(unwrappedKeyHandle, 0);

			// key name already in use, try another name
			if (TacNDJavaLib.D_ERR_OBJ_ALREADY_EXISTS != ret)
			{
				break;
			}
			// Each retry appends the attempt index to the prefix, e.g. "NDJCA ASYM0" after the
			// first clash.
			keyId = new StringUtil().GenRandKeyNameString("NDJCA ASYM" + i);
		}

		// If all six attempts return D_ERR_OBJ_ALREADY_EXISTS, ret keeps it and this throws. The name in the message
		// is the last one generated.
		if (0 != ret)
		{
			Log.LogErrorMessage("   Failed to import asymmetric key: " + keyId + "J_DImportKey: " + ret, "JCAHsmUtils.importNamedPrivateKey");
			throw new ProviderException("Failed to import asymmetric key: " + keyId + ". Error: (" + ret + ") " +
			         TacNDJavaLib.J_DGetErrorString_Static(ret));
		}
		return keyId;
	}

	/**
	 * The native call returns the wrapped bytes and reports its status through the one-element ret
	 * array. A non-zero status throws ProviderException.
	 */
	public static byte[] exportPrivateKey(byte[] key, byte[] kek)
	{
		Log.LogDebugMessage("   Export private key.", "JCAHsmUtils.exportPrivateKey");
		TacNDJavaLib hsm = new TacNDJavaLib();

		int[] ret = new int[1];
		byte[] wrappedKey = hsm.J_DExportKey(key, kek, TacNDJavaLib.PRIVATEKEY_BLOB, 0, ret);
		if (0 != ret[0])
		{
			Log.LogErrorMessage("   Failed to export private key. J_DExportKey: " + ret[0], "JCAHsmUtils.exportPrivateKey");
			throw new ProviderException("Failed to export public key. J_DExportKey: Error: (" + ret[0] + ") " +
					TacNDJavaLib.J_DGetErrorString_Static(ret[0]));
		}
		return wrappedKey;
	}

	/*******************************
	  This function returns a handle to the named key.
	 ******************************/
	public static byte[] getKeyHandle(byte[] session, String objId)
	{
		// Eight-byte buffer that J_DGetUserKey fills with the handle. It is returned only when the
		// call reports 0.
		byte[] keyHandle = new byte[8];
		TacNDJavaLib hsm = new TacNDJavaLib();
		int ret = hsm.J_DGetUserKey(session, objId, 0, keyHandle);
		if (ret != 0 )
		{
			Log.LogErrorMessage("   J_DGetUserKey: " + ret, "JCAHsmUtils.getKeyHandle");
			throw new ProviderException("Failed to get key handle. Error: (" + ret + ") " +
					TacNDJavaLib.J_DGetErrorString_Static(ret));
		}
		return keyHandle;
	}

	/*******************************
	  This function destroys a previously allocated handle.
	 ******************************/
	public static void freeKeyHandle(byte[] keyHandle)
	{
		// The destroy result is ignored, so this never throws on a bad or already freed handle.
		TacNDJavaLib hsm = new TacNDJavaLib();
		hsm.J_DDestroyKey(keyHandle, 0);
	}

	public static boolean isReadLocked(byte keyHandle[])
	{
		return getKeyBoolParam(keyHandle, TacNDJavaLib.DKP_READ_LOCK, "DKP_READ_LOCK");
	}
	/*******************************
	  This function returns a flag indicating whether the key is temporary or permanent.
	 ******************************/
	public static boolean isTemporary(byte keyHandle[])
	{
		return getKeyBoolParam(keyHandle, TacNDJavaLib.DKP_TEMPORARY_KEY, "DKP_TEMPORARY_KEY");
	}

	public static boolean isBlocked(byte keyHandle[])
	{
		return getKeyBoolParam(keyHandle, TacNDJavaLib.DKP_BLOCKED, "DKP_BLOCKED");
	}

	/**
	 * Parameter ids 7, 10 and 12 are boolean parameters read through the boolean output slot, with
	 * the other output slots null. A non-zero status throws instead of returning false.
	 */
	private static boolean getKeyBoolParam(byte[] key, int param, String paramName)
	{
		TacNDJavaLib hsm = new TacNDJavaLib();
		boolean[] outParam = new boolean[1];
		int[] pnRet = new int[1];
		hsm.J_DGetKeyParam(key, param, null, null, null, outParam, 0, pnRet);
		if (0 != pnRet[0])
		{
			Log.LogErrorMessage("   Failed to get key param(" + paramName + "). J_DGetKeyParam: " + pnRet[0], "JCAHsmUtils.isReadLocked");
			throw new ProviderException("Failed to get key param(" + paramName + "). J_DGetKeyParam: Error: (" + pnRet[0] + ") " +
					TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]));
		}
		return outParam[0];
	}

	public static int getAlgId(byte keyHandle[])
	{
		return getKeyIntParam(keyHandle, TacNDJavaLib.DKP_ALGID, "DKP_ALGID");
	}

	/**
	 * Same as getKeyBoolParam, but the parameter is read through the int output slot. Id 1 is the
	 * algorithm id.
	 */
	private static int getKeyIntParam(byte[] key, int param, String paramName)
	{
		TacNDJavaLib hsm = new TacNDJavaLib();
		int[] outParam = new int[1];
		int[] pnRet = new int[1];
		hsm.J_DGetKeyParam(key, param, null, null, outParam, null, 0, pnRet);
		if (0 != pnRet[0])
		{
			Log.LogErrorMessage("   Failed to get key param(" + paramName + "). J_DGetKeyParam: " + pnRet[0], "JCAHsmUtils.isReadLocked");
			throw new ProviderException("Failed to get key param(" + paramName + "). J_DGetKeyParam: Error: (" + pnRet[0] + ") " +
					TacNDJavaLib.J_DGetErrorString_Static(pnRet[0]));
		}
		return outParam[0];
	}

}
