package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

import java.security.ProviderException;

/**
 * This class is a simple wrapper to encapsulate the session open/close 
 * protocol and store the session handle.
 */
public class NDSession {    
    /**
     * The JNI object that calls the actual operations (Library call wrapper).
     */
    private TacNDJavaLib m_ndFence = new TacNDJavaLib();
    /**
     * The HSM session handle that is used as a pseudo-reference to communicate
     * to the real, physical device. 
     */
    private byte[] m_jhSession = new byte[8];

    /**
     * Constant used to indicate (by NDSession's state machine mechanism)
     * that an NDSession has been opened.
     */
    private static final int OPEN = 1;
    /**
     * Constant used to indicate (by NDSession's state machine mechanism) 
     * that an NDSession has been closed (and thus, should <b>not</b> be used).
     */
    private static final int CLOSED = 2;

    /**
     * nStatus indicates the status of this session.
     * This variable is updated through session initialization and 
     * <tt>Dispose()</tt> invocations.
     */
    private int nStatus = CLOSED;

    /**
     * The connection type access.
     */
    private int m_nConnectionType;

    /**
     * A container of connection specific.
     */
    private ND_ConnectionParams connSpecificParams = null;

    /**
     * Singleton instance of the configuration bag.
     */
    static ConfigurationBag cfg = ConfigurationBag.getInstance();
    
    /**
     * Constructor that accepts connection parameters (User,Password,AccessToken)
     * to use. If {@code null} is passed it will default to the 
     * Properties configuration. Else the given parameters will be used.
     * @param newConnSpecificParams ND_ConnectionParams specific params.
     */
    public NDSession(ND_ConnectionParams newConnSpecificParams) {
        if (null != newConnSpecificParams) {
            this.connSpecificParams = newConnSpecificParams;
        }

        this.initializeSession();
    }

    /**
     * Constructor that uses by default the connection parameters defined in the 
     * Properties configuration. If configured, the properties access token is used,
     * otherwise the properties user and password are used.    
     */
    public NDSession() {
        this.initializeSession();
    }

    /**
     * Opens a session with the server, using an access token, Windows
     * credentials or user and password.
     *
     * @param nPort the connection port
     * @param strUser the account
     * @param strPwd the account password
     * @param szHost network address of the server
     * @param accessToken access token
     * @param nConnType type of connection to establish
     * @param isAccessToken True if accessToken else false
     *
     * @return the result code of the open call, 0 on success
     */
    private int openSession(int nPort,
            String strUser, String strPwd,
            String szHost, byte[] accessToken, int nConnType, boolean isAccessToken) {
        
        // This is the same rule as ND_ConnectionParams.isWinCredentials; change both together. An
        // access token takes precedence, because isAccessToken is tested first.
        boolean isWinCredentials = (strUser == null && strPwd == null && accessToken == null && szHost != null);
        int nRet;

        if(isAccessToken){
            nRet = m_ndFence.J_DOpenSessionAtoken(this.m_jhSession, nConnType, accessToken, szHost, nPort);
        }else if(isWinCredentials){
            nRet = m_ndFence.J_DOpenSessionWinCred(this.m_jhSession, nConnType, szHost, nPort);
        }else{
            nRet = m_ndFence.J_DOpenSession(this.m_jhSession, nConnType, strUser, strPwd, szHost, nPort);
        }
        return nRet;
    }

    /**
     * This method performs the real jhSession retrieval, using the login
     * parameters from the configuration or the connection specific ones.
     *
     * This method is called internally to avoid repeating code and be dry.
     */
    private void initializeSession() {
        
        int nRet = 0;
        
        // Fails before any library call when the configuration is missing. It throws a
        // RuntimeException here, not ProviderException.
        if (!cfg.isLoaded()) {
            throw new RuntimeException("Missing HSM configuration.");
        }
        
        // Bit flags for the connection type. The bypass case assigns 8 rather than ORing it in, so
        // it must stay before the TLS bits. With bypass and TLS the result is 9; with neither it
        // is 4.
        if (cfg.isBypassLoadBalance()) {
            this.m_nConnectionType = TacNDJavaLib.LB_BYPASS;
        }
        
        if (cfg.isUseTls()) {
            this.m_nConnectionType |= TacNDJavaLib.ENCRYPTED_CONN;
        } else {
            this.m_nConnectionType |= TacNDJavaLib.CLEAR_CONN;
        }

        
        if (null == this.connSpecificParams) {
            // Use default configuration connection parameters.
            nRet = this.openSession(TacNDJavaLib.DEFAULT_PORT, cfg.getUser(), cfg.getPassword(), cfg.getAddress(),cfg.getAccessToken(),this.m_nConnectionType,cfg.isUseAccessToken());
        } else {
            // Use the provided connection specific parameters.
            String strIPAddress = null;
            // If no specific IP address is provided then fallback to default.
            if (null == this.connSpecificParams.getStrIP()) {
                // Only the address falls back to the configuration. User, password and token never
                // do, so a null user, password and token with a configured address takes the
                // Windows-credentials path.
                strIPAddress = cfg.getAddress();
            } else {
                strIPAddress = this.connSpecificParams.getStrIP();
            }
            nRet = this.openSession(TacNDJavaLib.DEFAULT_PORT, this.connSpecificParams.getStrUser(), this.connSpecificParams.getStrPassword(), strIPAddress,this.connSpecificParams.getAccessToken(),this.m_nConnectionType,this.connSpecificParams.isAccessToken());
        }

        // Any nonzero result is a failure. Status stays CLOSED so Dispose will not try to close a
        // handle, and the throw keeps the half-built session from reaching callers.
        if (0 != nRet) {
            this.nStatus = NDSession.CLOSED;
            Log.LogDebugMessage("error(J_DOpenSession): " + nRet, "NDSession.NDSession");
            Log.LogDebugMessage("return: [void]", "NDSession.NDSession");
            throw new ProviderException("Failed to do HSM operation. Error: (" + nRet + ") " + TacNDJavaLib.J_DGetErrorString_Static(nRet));
        }

        this.nStatus = NDSession.OPEN;

    }

    /**
     * Returns the jSession handle.
     * @return the m_jhSession
     */
    public byte[] getSession() {
        // Returns the internal array itself. Writing into it changes the handle later calls and
        // Dispose use.
        return this.m_jhSession;
    }

    /**
     * This method must be invoked instead of relying on the Garbage Collector
     * to close a session.
     */
    public void Dispose() {
        // Dispose is idempotent: after the first call the status is CLOSED and further calls do
        // nothing. The close result is ignored.
        if (NDSession.OPEN == this.nStatus) {
            m_ndFence.J_DCloseSession(this.m_jhSession, 0);
        }
        this.nStatus = NDSession.CLOSED;
    }
}
