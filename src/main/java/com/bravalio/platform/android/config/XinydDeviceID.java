package com.bravalio.platform.android.config;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;

/**
 * Device id given by the platform, kept in {@code filesDir/device_id.txt} and, when external
 * storage is writable, in {@code <sdcard>/downloads/<packageName>/device/device_id.txt}
 * (the two places XinydConfig.initSDK reads back).
 */
public class XinydDeviceID {

    private static final String FILE_NAME = "device_id.txt";

    public static String getDeviceIDFromFile(String dir) {
        return readValue(dir, FILE_NAME);
    }

    public static void setDeviceID(String deviceID) {
        Constant.deviceID = deviceID;
        saveValue(FILE_NAME, deviceID);
    }

    /**
     * A missing file gives "". Content is trimmed, so a trailing newline is dropped.
     */
    static String readValue(String dir, String fileName) {
        File file = new File(dir, fileName);
        if (!file.isFile()) {
            return "";
        }
        return XinydFileUtils.readContentFromFile(file).trim();
    }

    /** Writes the value to filesDir and, when writable, to the external device dir. */
    static void saveValue(String fileName, String value) {
        // The filesDir copy is always written and needs Constant.activity. The external copy is
        // written only when a path is given and the directory exists or can be made.
        writeValue(Constant.activity.getFilesDir(), fileName, value);
        String externalPath = XinydFileUtils.getExternalStoragePath(false);
        if (externalPath != null) {
            // For example, external path /sdcard and package p give
            // /sdcard/downloads/p/device/device_id.txt.
            File dir = new File(externalPath + "/downloads/" + Constant.packageName + "/device");
            if (dir.isDirectory() || dir.mkdirs()) {
                writeValue(dir, fileName, value);
            } else {
                XinydUtils.logE("can not create " + dir);
            }
        }
    }

    private static void writeValue(File dir, String fileName, String value) {
        XinydFileUtils.writeContentToFile(new File(dir, fileName), value, false);
    }
}
