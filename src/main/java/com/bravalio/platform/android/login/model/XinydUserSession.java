/*
 * Keeps the four session values as non-null strings and moves them to and from a JSON object with
 * the keys sid, uid, uname and token. The setters and the constructor that reads persisted text
 * turn null or absent values into empty strings.
 */
package com.bravalio.platform.android.login.model;

import org.json.JSONObject;

/**
 * The platform session cookies (QQWSID, QQWUID, QQWUNAME, QQWTOKEN). toString() is the form
 * stored in the user_info table; the String constructor reads it back.
 */
public class XinydUserSession {

    private String sid = "";
    private String uid = "";
    private String uname = "";
    private String token = "";

    public XinydUserSession() {
    }

    /**
     * Null or empty text gives an empty session; text that is not a JSON object is logged and
     * leaves all four values empty, e.g. an input of "abc" throws before any field is read.
     */
    public XinydUserSession(String persisted) {
        if (persisted == null || persisted.length() == 0) {
            return;
        }
        try {
            JSONObject json = new JSONObject(persisted);
            sid = json.optString("sid", "");
            uid = json.optString("uid", "");
            uname = json.optString("uname", "");
            token = json.optString("token", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getSID() {
        return sid;
    }

    public void setSID(String sid) {
        this.sid = sid == null ? "" : sid;
    }

    public String getUID() {
        return uid;
    }

    public void setUID(String uid) {
        this.uid = uid == null ? "" : uid;
    }

    public String getUNAME() {
        return uname;
    }

    public void setUNAME(String uname) {
        this.uname = uname == null ? "" : uname;
    }

    public String getToken() {
        return token;
    }

    public void setTOKEN(String token) {
        this.token = token == null ? "" : token;
    }

    public void clearSession() {
        sid = "";
        uid = "";
        uname = "";
        token = "";
    }

    @Override
    public String toString() {
        // No value here can be null, so each put succeeds and the output always carries all four
        // keys.
        JSONObject json = new JSONObject();
        try {
            json.put("sid", sid);
            json.put("uid", uid);
            json.put("uname", uname);
            json.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
