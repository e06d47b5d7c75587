package com.bravalio.platform.android.config;

import com.bravalio.platform.android.Constant;

/**
 * Attribute language given by the platform, kept beside the device id
 * (filesDir and the external device dir, see XinydDeviceID).
 */
public class XinydAttributeLanguage {

    private static final String FILE_NAME = "attribute_lang.txt";

    /**
     * Returns "" when dir holds no such file.
     */
    public static String getAttributeLanguageFromFile(String dir) {
        return XinydDeviceID.readValue(dir, FILE_NAME);
    }

    /**
     * Sets the in-memory value before writing; the writes need Constant.activity to be set.
     */
    public static void setAttributeLanguage(String attributeLang) {
        Constant.attributeLang = attributeLang;
        XinydDeviceID.saveValue(FILE_NAME, attributeLang);
    }
}
