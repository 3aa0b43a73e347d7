package br.com.teldalin.provider.netdfence;

import java.io.Serializable;

/**
 * Describes a key held in the HSM by name. Key id, MAP id, algorithm id, key flags (1 =
 * exportable, 4 = temporary), read lock and removal marker are the state; connection params pick
 * the HSM.
 */
public class ND_HSMObject implements Serializable 
{
	public static final long serialVersionUID = 962019310731241L;

	// Alg ids with the high bit (0x80000000) set map like their plain counterparts.
	public int getKeySize(int nKeyAlg)	
	{
		int nSize=0;
		switch(nKeyAlg)
		{
			case 1:nSize=8;
				break;
			case 2:nSize=16;
				break;
			case 3:nSize=24;
				break;
			case 0x80000004:
			case 4:nSize=64;
				break;
			case 0x80000005:
			case 5:nSize=128;
				break;
			case 0x80000006:
			case 6:nSize=256;
				break;
			case 7:nSize=16;
				break;
			case 8:nSize=24;
				break;
			case 9:nSize=32;
				break;
			case 10:nSize=16;
				break;
			case 0x8000000B:
			case 11:nSize=512;
				break;
			case 0x80000012:
			case 18:nSize=112;
				break;
			case 0x80000013:
			case 19:nSize=112;
				break;
			case 0x80000014:
			case 20:nSize=128;
				break;
			case 0x80000015:
			case 21:nSize=128;
				break;
			case 0x80000016:
			case 22:nSize=160;
				break;
			case 0x80000017:
			case 23:nSize=160;
				break;
			case 0x80000018:
			case 24:nSize=160;
				break;
			case 0x80000019:
			case 25:nSize=192;
				break;
			case 0x8000001A:
			case 26:nSize=192;
				break;
			case 0x8000001B:
			case 27:nSize=224;
				break;
			case 0x8000001C:
			case 28:nSize=224;
				break;
			case 0x8000001D:
			case 29:nSize=256;
				break;
			case 0x8000001E:
			case 30:nSize=256;
				break;
			case 0x8000001F:
			case 31:nSize=384;
				break;
			case 0x80000020:
			case 32:nSize=521;
				break;
			case 0x80000021:
			case 33:nSize=192;
				break;
			case 0x80000022:
			case 34:nSize=192;
				break;
			case 0x80000023:
			case 35:nSize=239;
				break;
			case 0x80000024:
			case 36:nSize=239;
				break;
			case 0x80000025:
			case 37:nSize=239;
				break;
			case 0x80000026:
			case 38:nSize=160;
				break;
			case 0x80000027:
			case 39:nSize=160;
				break;
			case 0x80000028:
			case 40:nSize=192;
				break;
			case 0x80000029:
			case 41:nSize=192;
				break;
			case 0x8000002A:
			case 42:nSize=224;
				break;
			case 0x8000002B:
			case 43:nSize=224;
				break;
			case 0x8000002C:
			case 44:nSize=256;
				break;
			case 0x8000002D:
			case 45:nSize=256;
				break;
			case 0x8000002E:
			case 46:nSize=320;
				break;
			case 0x8000002F:
			case 47:nSize=320;
				break;
			case 0x80000030:
			case 48:nSize=384;
				break;
			case 0x80000031:
			case 49:nSize=384;
				break;
			case 0x80000032:
			case 50:nSize=512;
				break;
			case 0x80000033:
			case 51:nSize=512;
				break;
			case 91:nSize=24;
				break;
			case 92:nSize=16;
				break;
			case 93:nSize=20;
				break;
			case 94:nSize=32;
				break;
			case 95:nSize=48;
				break;
			case 96:nSize=64;
				break;
			case 0x80000079:
			case 121:nSize=144;
				break;
			case 0x8000007A:
			case 122:nSize=176;
				break;
			case 0x8000007B:
			case 123:nSize=248;
				break;
			case 0x8000007C:
			case 124:nSize=1024;
				break;
			case 0x8000007E:
			case 126:nSize=288;
				break;
			case 0x8000007F:
			case 127:nSize=320;
				break;
			case 0x80000080:
			case 128:nSize=352;
				break;
			case 0x80000081:
			case 129:nSize=384;
				break;
		}
		return nSize;
	}
	/**
	 * Switches on m_nAlgId, not on an argument. Only plain ids are named, so high-bit ids come
	 * back as "UNKNOWN".
	 */
	public String getAlgorithmName()
	{
		String retName="";
		Log.LogDebugMessage("[void]", "ND_HSMObject.getAlgorithmName");
		switch(m_nAlgId)
		{
			case 1:
				retName="DES";
				break;
			case 2:
			case 3:
				retName="DESede";
				break;
			case 10:
				retName="RC4";
				break;
			case 4:
			case 5:
			case 6:
			case 11:
			case 121:
			case 122:
			case 123:
			case 124:
			case 126:
			case 127:
			case 128:
			case 129:
				retName="RSA";
				break;
			case 7:
			case 8:
			case 9:
				retName="AES";
				break;
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 46:
			case 47:
			case 48:
			case 49:
			case 50:
			case 51:
				retName="ECC";
				break;
			case 91:
				retName="DESX";
				break;
			case 92:
				retName="HmacMD5";
				break;
			case 93:
				retName="HmacSHA1";
				break;
			case 94:
				retName="HmacSHA256";
				break;
			case 95:
				retName="HmacSHA384";
				break;
			case 96:
				retName="HmacSHA512";
				break;
			default:
				retName="UNKNOWN";
				break;
		}
		Log.LogDebugMessage("return: " + retName, "ND_HSMObject.getAlgorithmName");
		return retName;
	}
	
	protected final int getM_nAlgId() {
		Log.LogDebugMessage("[void]", "ND_HSMObject.getM_nAlgId");
		Log.LogDebugMessage("return: " + m_nAlgId, "ND_HSMObject.getM_nAlgId");
		return m_nAlgId;
	}

	protected final void setM_nAlgId(int algId) {
		Log.LogDebugMessage("algId: " + algId, "ND_HSMObject.setM_nAlgId");
		m_nAlgId = algId;
		Log.LogDebugMessage("return: " + "[void]", "ND_HSMObject.setM_nAlgId");
	}

	protected final int getM_Remove() {
		Log.LogDebugMessage("[void]", "ND_HSMObject.getM_Remove");
		Log.LogDebugMessage("return: " + m_Remove, "ND_HSMObject.getM_Remove");
		return m_Remove;
	}

	protected final void setM_Remove(int remove) {
		Log.LogDebugMessage("remove: " + remove, "ND_HSMObject.setM_Remove");
		m_Remove = remove;
		Log.LogDebugMessage("return: " + "[void]" + remove, "ND_HSMObject.setM_Remove");

	}


	protected final String getM_szKeyId() {
		Log.LogDebugMessage("[void]", "ND_HSMObject.getM_szKeyId");
		Log.LogDebugMessage("return: " + m_szKeyId, "ND_HSMObject.getM_szKeyId");
		return m_szKeyId;
	}

	protected final void setM_szKeyId(String keyId) {
		Log.LogDebugMessage("keyId: " + keyId, "ND_HSMObject.setM_szKeyId");
		m_szKeyId = keyId;
		Log.LogDebugMessage("return: " + "[void]", "ND_HSMObject.setM_szKeyId");
	}
	
	protected final String getM_szMAPId() {
		Log.LogDebugMessage("[void]", "ND_HSMObject.getM_szMAPId");
		Log.LogDebugMessage("return: " + this.m_szMAPId, "ND_HSMObject.getM_szMAPId");
		return this.m_szMAPId;
	}

	protected final void setM_szMAPId(String m_szMAPId) {
		Log.LogDebugMessage("keyId: " + m_szMAPId, "ND_HSMObject.setM_szMAPId");
		this.m_szMAPId = m_szMAPId;
		Log.LogDebugMessage("return: " + "[void]", "ND_HSMObject.setM_szMAPId");
	}
	
	/**
	 * True for any non-null MAP id, including an empty string.
	 */
	protected final boolean isMap() {
		Log.LogDebugMessage("[void]", "ND_HSMObject.isMap");
		
		Log.LogDebugMessage("return: " + (m_szMAPId != null), "ND_HSMObject.isMap");
		return (m_szMAPId != null);
	}

	
	/**
	 * Builds a new NDSession on every call. Callers in this package dispose it themselves.
	 */
	public NDSession	getSession() {
		NDSession session = new NDSession(this.m_clSpecificConn);
		return session; 
	}
	
	/**
	 * m_Remove == 32 makes ND_PrivateKey.finalize delete the named key from the HSM.
	 */
	protected String		m_szKeyId;
	protected String 	m_szMAPId = null;
	private ND_ConnectionParams m_clSpecificConn = null;
	protected int		m_nAlgId;
	protected int		m_Remove = 0;
	protected int       m_nKeyFlags = 0;
	/**
	 * True when the key cannot be exported; private-key encoders then return an empty array.
	 */
	protected boolean   m_IsReadLocked = false;

	
	public ND_ConnectionParams getM_clSpecificConn() {
		return m_clSpecificConn;
	}

	public void setM_clSpecificConn(ND_ConnectionParams m_clSpecificConn) {
		this.m_clSpecificConn = m_clSpecificConn;
	}

	/**
	 * For RSA ids this matches getKeySize, the modulus in bytes, for example 6 gives 256. ECC and
	 * HMAC ids, and high-bit forms of the symmetric ids, reach the default case, log an error and
	 * return 0.
	 */
	public int	getBlockSize()
	{
		Log.LogDebugMessage("[void]", "ND_HSMObject.getBlockSize");
		int nBlockSize=0;
		switch(m_nAlgId)
		{
			case 10:nBlockSize=16;break;
			case 1:
			case 2:
			case 3:nBlockSize=8;break;
			case 7:
			case 8:
			case 9:nBlockSize=16;break;
			case 91:nBlockSize=8;break;
			case 0x80000004:
			case 4:nBlockSize=64;break;
			case 0x80000005:
			case 5:nBlockSize=128;break;
			case 0x80000006:
			case 6:nBlockSize=256;break;
			case 0x8000000B:
			case 11:nBlockSize=512;break;
			case 0x80000079:
			case 121:nBlockSize=144;break;
			case 0x8000007A:
			case 122:nBlockSize=176;break;
			case 0x8000007B:
			case 123:nBlockSize=248;break;
			case 0x8000007C:
			case 124:nBlockSize=1024;break;
			case 0x8000007E:
			case 126:nBlockSize=288;break;
			case 0x8000007F:
			case 127:nBlockSize=320;break;
			case 0x80000080:
			case 128:nBlockSize=352;break;
			case 0x80000081:
			case 129:nBlockSize=384;break;
			default:
				Log.LogErrorMessage("   Invalid alg id. Alg id: " + m_nAlgId, "ND_HSMObject.getBlockSize");
				break;
		}
		Log.LogDebugMessage("return: " + nBlockSize, "ND_HSMObject.getBlockSize");
		return nBlockSize;
	}
}
