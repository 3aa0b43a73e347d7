/*
 * Holds per-session login settings for NDSession: a user and password or an access token, plus an
 * optional server address. Setting either kind of credential clears the other, so a token and a
 * user or password are never held together.
 */
package br.com.teldalin.provider.netdfence;

/**
 * Holds connection specific parameters (user and password, or access token)
 * to be used when opening a session.
 */
public class ND_ConnectionParams {
    private String strUser = null;
    private String strPassword = null;
    private String strIP = null;
    private byte[] accessToken = null;

    public String getStrUser() {
        return strUser;
    }

    public void setStrUser(String strUser) {
        this.strUser = strUser;
        this.cleanAccessToken();
    }

    public String getStrPassword() {
        return strPassword;
    }

    public void setStrPassword(String strPassword) {
        this.strPassword = strPassword;
        this.cleanAccessToken();
    }

    public String getStrIP() {
        return strIP;
    }

    public void setStrIP(String strIP) {
        this.strIP = strIP;
    }

    public byte[] getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(byte[] accessToken) {
        this.accessToken = accessToken;
        this.cleanUserPwd();
    }

    /**
     * Any non-null token counts, including an empty array, and NDSession then opens the session
     * with the token.
     */
    public boolean isAccessToken() {
        return (null != this.accessToken);
    }

    /**
     * This is true only when user, password and token are all null and an address is set. For
     * example, a new instance on which only setStrIP was called qualifies.
     */
    public boolean isWinCredentials(String user, String password, String ip, byte[] accessToken){
        return (user == null && password == null && accessToken == null && ip != null);
    }

    public boolean isWinCredentials(){
        return isWinCredentials(this.strUser,this.strPassword,this.strIP,this.accessToken);
    }


    private void cleanAccessToken(){
        this.accessToken = null;
    }

    private void cleanUserPwd(){
        this.strPassword = null;
        this.strUser = null;
    }


}
