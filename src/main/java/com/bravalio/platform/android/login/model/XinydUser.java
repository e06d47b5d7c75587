package com.bravalio.platform.android.login.model;

/**
 * A platform account as the SDK keeps it: ids from the login answer, the third-party type
 * ("anonymous", "email", "fb", "google", ...), its data (JSON text) and the session cookies.
 * Getters never return null; the session is never null.
 */
public class XinydUser {

    /**
     * Fields start as "" and every setter turns null into "", so getters never return null.
     */
    private String userID = "";
    private String userTpType = "";
    private String userTpID = "";
    /**
     * Holds the third-party data as raw JSON text. It is not parsed here.
     */
    private String userTpData = "";
    private String userLastLogin = "";
    /**
     * Setting null puts a fresh empty session here, so getUserSession().getSID() never needs a
     * null check.
     */
    private XinydUserSession userSession = new XinydUserSession();

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID == null ? "" : userID;
    }

    public String getUserTpType() {
        return userTpType;
    }

    public void setUserTpType(String userTpType) {
        this.userTpType = userTpType == null ? "" : userTpType;
    }

    public String getUserTpID() {
        return userTpID;
    }

    public void setUserTpID(String userTpID) {
        this.userTpID = userTpID == null ? "" : userTpID;
    }

    public String getUserTpData() {
        return userTpData;
    }

    public void setUserTpData(String userTpData) {
        this.userTpData = userTpData == null ? "" : userTpData;
    }

    public String getUserLastLogin() {
        return userLastLogin;
    }

    public void setUserLastLogin(String userLastLogin) {
        this.userLastLogin = userLastLogin == null ? "" : userLastLogin;
    }

    public XinydUserSession getUserSession() {
        return userSession;
    }

    public void setUserSession(XinydUserSession userSession) {
        this.userSession = userSession == null ? new XinydUserSession() : userSession;
    }
}
