/*
 * Writes timestamped SDK log lines to one text file, keeps that file near 2 MiB, and uploads it to
 * the platform. init chooses the log folder and installs CrashHandler, and must run before
 * logging, because writes are skipped while the folder is unset. Each write appends a line and
 * trims the oldest text once the file grows past the limit. Uploads go either through a server
 * permission check on a background thread, or straight to the backup URL after the file is
 * renamed.
 */
package com.bravalio.platform.android.log;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class SDKLog {

    /**
     * Type tags placed in the middle of each log line, as in "<time> ----- SDK_LOGIN_LOG -----
     * message".
     */
    public class LogLevel{
        public final static String LOG_CRASH = "SDK_CRASH_LOG";
        public final static String LOG_PURCHASE = "SDK_PURCHASE_LOG";
        public final static String LOG_NETWORK = "SDK_NETWORK_LOG";
        public final static String LOG_LOGIN = "SDK_LOGIN_LOG";
        public final static String LOG_OTHER = "SDK_OTHER_LOG";
        public final static String LOG_EXCEPTION = "SDK_EXCEPTION_LOG";
    }
    /**
     * Once init has set it, timestamps use a fixed GMT+08 zone whatever the device zone is.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private static String path;
    private static String fileName;
    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes.
     */
    private static final long FILE_MAX_SIZE = 1024 * 1024 * 2L;

    public static void init(Context context) {
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        // Prefers the app's external Downloads folder and falls back to internal storage when
        // external storage is unavailable.
        File file = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (file == null) {
            file = context.getFilesDir();
        }
        path = file.getAbsolutePath() + "/log_v2";
        fileName = "sdk_log.txt";

        CrashHandler.getInstance().init(context);
    }

    public static void writeTOFileLog(String log, String logType) {
        XinydUtils.logE(log);
        writeTOFile(log, logType);
    }

    public static void writeOtherLog(String log) {
        XinydUtils.logE(log);
        writeTOFile(log,LogLevel.LOG_OTHER);
    }

    public static void writeTOFileLog(Exception err, String logType) {
        String exceptionAllInfo = XinydNetwork.getExceptionAllInfo(err);
        XinydUtils.logE(exceptionAllInfo);
        writeTOFile(exceptionAllInfo, logType);
    }

    public static void writeTOFile(String log, String logType) {
        if (!TextUtils.isEmpty(log) && !TextUtils.isEmpty(logType)) {
            // Nothing is logged while there is no current activity, even after init.
            if (Constant.activity == null)
                return;
            String time = dateFormat.format(new Date(System.currentTimeMillis()));
            String str = time + " ----- " + logType + " ----- " + log + "\n";
            if (null != Constant.activity && null != path) {
                File file = new File(path);
                if (!file.exists()){
                   file.mkdirs();
                }
                String filename = path + "/" + fileName;
                file = new File(filename);
                // A new file is written without append; an existing one gets the line appended and
                // is then checked against the size limit.
                if (!file.exists()) {
                    try {
                        if (file.createNewFile()) {
                            XinydFileUtils.writeContentToFile(file, str, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    XinydFileUtils.writeContentToFile(file, str, true);
                    checkFileSize(file);
                }
            }
        }
    }

    public static void checkUploadLog() {
        String url = Constant.platformURL + "apis/sdk/upload_sdk_logs";
        // No server check is made when there is no log file yet.
        File file = new File(path + "/" + fileName);
        if(!file.exists()){
            return;
        }
        SDKLog.isAllowedUpload(new onAllowedUploadListener() {
            @Override
            public void onAllowed() {
                HashMap<String, String> params = new HashMap<>();
                params.put("type", "sdk");
                try {
                    // Runs on the permission-check thread, and the local file is kept after the
                    // upload.
                    XinydFileUtils.uploadFile(url, file, params, "log_file");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    public static void uploadSdkLog(){
        String url = Constant.backupPlatformURL + "apis/sdk/upload_sdk_logs";
        File file = new File(path + "/" + fileName);
        if(!file.exists()){
            XinydUtils.logE("file don't exists: " + file.getAbsolutePath());
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "sdk");
        try {
            // Renamed to a name carrying the game and device ids, replacing any copy left by an
            // earlier attempt, so the next write starts a fresh sdk_log.txt.
            File dstFile = new File(path,"log_" + Constant.gameID + "_" + Constant.deviceID + ".txt");
            if(dstFile.exists()){
                dstFile.delete();
            }
            file.renameTo(dstFile);

            // The upload runs on the calling thread; the renamed file is deleted only when the
            // reply's error field is 0 or absent.
            String result = XinydFileUtils.uploadFile(url, dstFile, params, "log_file");
            JSONObject obj = new JSONObject(result);
            int errorCode = obj.optInt("error");
            if(errorCode == 0){
                dstFile.delete();
            }
        }catch (Exception e){
            XinydUtils.logE(e);
        }
    }

    private static void isAllowedUpload(onAllowedUploadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = Constant.platformURL;
                    HashMap params = new HashMap();
                    String result = XinydNetwork.makeRequest(url, params, "is_upload_for_logs");
                    XinydUtils.logD("is_upload_for_logs: " + result);
                    JSONObject obj = new JSONObject(result);
                    // A missing error_code reads as -1, so only an explicit 0 allows the upload;
                    // any failure, including a non-JSON reply, is swallowed and nothing is
                    // uploaded.
                    int errorCode = obj.optInt("error_code", -1);
                    if(errorCode == 0){
                        listener.onAllowed();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }


    private static void checkFileSize(File file) {
        long fileSize = file.length();
        if (fileSize <= FILE_MAX_SIZE) {
            return;
        }

        long sizeDiff = fileSize - FILE_MAX_SIZE;
        String content = XinydFileUtils.readContentFromFile(file);
        int contentSize = content.length();
        XinydUtils.logD("checkFileSize, sizeDiff：" + sizeDiff + ",fileSize : " + fileSize + ", contentSize: " + contentSize);
        // An empty read leaves nothing to trim, so the file is deleted instead.
        if (contentSize == 0) {
            file.delete();
            return;
        }

        // scale estimates whole bytes per character. For example, 2,200,000 bytes holding
        // 1,100,000 characters gives sizeDiff 102,848, scale 2 and delIndex 51,424, so the text
        // from index 51,425 on is kept.
        int scale = (int) (fileSize / contentSize);
        if(scale == 0){
            scale = 1;
        }
        int delIndex = (int) (sizeDiff / scale);
        XinydUtils.logD("checkFileSize scale: " + scale + ", contentIndex: " + delIndex);

        // The cut falls at a character count rather than a line break, so the first kept line is
        // usually partial; the file is then rewritten without append.
        content = content.substring((delIndex + 1), contentSize);
        XinydFileUtils.writeContentToFile(file, content + "\n", false);
    }

    public interface onAllowedUploadListener{
        void onAllowed();
    }
}
