package com.bravalio.platform.android.config;

import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Request key: rkey = md5(rtime + origkey), origkey given by the init answer ("" before).
 */
public class XinydEncrypt {

    private static String origkey = "";

    public static void setOriginKey(String key) {
        origkey = key;
    }

    /**
     * Before setOriginKey this is md5 of rtime alone. The same rtime and key always give the same
     * rkey.
     */
    public static String getHttpRKey(String rtime) {
        return XinydUtils.md5(rtime + origkey);
    }
}
