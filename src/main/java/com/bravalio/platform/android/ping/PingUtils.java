/*
 * Checks how reachable a set of hosts is and sends logs, together with those measurements, to the
 * backup platform's batch endpoint. The reporting method pings each host five times, one host
 * after another on a single-thread executor. It returns the results through a listener and adds a
 * receive_sdk_error_info request for each host to the static mPingResultArray. The two upload
 * methods run on new threads, trim a log file to its last megabyte and post it as a multipart
 * file. The batch they send holds every stored ping request followed by an upload_sdk_logs
 * request.
 */
package com.bravalio.platform.android.ping;

import android.os.Environment;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class PingUtils {

    //串行发起任务
    private static ExecutorService mSingleThreadExecutor ;
    /**
     * This array is only ever added to, so each upload resends every ping report gathered since
     * the class was loaded.
     */
    private static JSONArray mPingResultArray = new JSONArray();

    public static void shutdownPingAction() {
        if (null != mSingleThreadExecutor) {
            // shutdownNow interrupts the running ping task and drops queued ones, including the
            // final completion task, so the listener is not called for that batch.
            mSingleThreadExecutor.shutdownNow();
            mSingleThreadExecutor = null;
        }
    }

    //异步上报主动获取ping的信息,可接收消息内容,可以传exception.toString信息,为空会有默认值
    public static void reportMessageToBackupPlatformWithPingAddress(final String message, final String pingHostnames[],boolean isActiveClicked, final XinydInterface.onReportPingResultListener invocation) {

        // With no backup URL nothing is pinged and the listener gets null at once.
        if (TextUtils.isEmpty(Constant.backupPlatformURL)) {
            if (invocation != null) {
                invocation.onComplete(null);
            }
            return;
        }

        final List<String> hostnames = new ArrayList<>();

        for (int i = 0; i < pingHostnames.length; i++) {
            hostnames.add(pingHostnames[i]);
        }
        // Active checks also ping the platform URL itself. The type chosen below tells that entry
        // apart by its equality with this URL.
        if (isActiveClicked) hostnames.add(Constant.platformURL);

        final JSONArray pingResults = new JSONArray();

        // Queued pings from an earlier batch are dropped before the new batch is queued.
        if (null != mSingleThreadExecutor) {
            mSingleThreadExecutor.shutdownNow();
        }

        mSingleThreadExecutor = Executors.newSingleThreadExecutor();

        // A single-thread executor runs tasks in the order they were submitted. Hosts are
        // therefore pinged one at a time, and the completion task queued after them runs last.
        for (int i = 0; i < hostnames.size(); i++) {
            final String address = hostnames.get(i);
            mSingleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Five attempts of up to about two seconds each, so one host can take
                        // around ten seconds.
                        PingResult pingResult = Ping.ping(address, "80", 5);
                        // A null result, from an empty address or an exception inside Ping, adds
                        // nothing for this host.
                        if(pingResult != null){
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("target_ip", String.valueOf(pingResult.getTargetIp()));
                            jsonObject.put("loss_rate", String.valueOf(pingResult.getLossRate()));
                            jsonObject.put("delay", String.valueOf(pingResult.getAverageDelay()));

                            // Stored as JSON text, so the listener receives an array of strings,
                            // each holding target_ip, loss_rate and delay.
                            pingResults.put(jsonObject.toString());

                            JSONObject params = new JSONObject();
                            params.put("game_id", Constant.gameID);
                            // The type is active_web_connect for the added platform URL,
                            // active_game_connect for other hosts in an active check, and
                            // game_connect otherwise.
                            if (isActiveClicked){
                                if(address.equals(Constant.platformURL)){
                                    params.put("type", "active_web_connect");
                                }else {
                                    params.put("type", "active_game_connect");
                                }
                            }else {
                                params.put("type", "game_connect");
                            }
                            params.put("device_id", Constant.deviceID);
                            params.put("target_domain", address);
                            params.put("target_ip", String.valueOf(pingResult.getTargetIp()));
                            params.put("loss_rate", String.valueOf(pingResult.getLossRate()));
                            params.put("delay", String.valueOf(pingResult.getAverageDelay()));
                            params.put("msg", TextUtils.isEmpty(message) ? "no message" : message);
                            params.put("sdk_version", "2.230712.1");
                            params.put("package_name", Constant.packageName);
                            params.put("player_id", Constant.currentPlayerID);

                            JSONObject pingReport = new JSONObject();
                            pingReport.put("method", "receive_sdk_error_info");
                            pingReport.put("params", params);
                            // Kept for the next log upload rather than sent here.
                            mPingResultArray.put(pingReport);
                        }
                    } catch (Exception exception) {
                        XinydUtils.logE("reportMessageToBackupPlatformWithPingAddress: " + exception.getMessage());
                        // A failing task reports null, but the remaining tasks and the final
                        // completion still run, so the listener can be called more than once.
                        if (invocation != null) {
                            invocation.onComplete(null);
                        }
                    }
                }
            });

        }
        if (null != mSingleThreadExecutor) {
            mSingleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The listener gets whatever results were added; hosts whose ping returned
                    // null are absent.
                    if (invocation != null) {
                        invocation.onComplete(pingResults);
                    }
                    // Clears the static field after the batch so that shutdownPingAction finds
                    // nothing to stop.
                    mSingleThreadExecutor = null;
                }
            });
        }
    }


    //上传控制台上的log日志信息 1M大小
    public static void uploadConsoleLog(final String logPath, final XinydInterface.onUploadGameLogFileListener listener){
        // The work runs on a new thread, and the listener is called from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                JSONArray batchRequest = new JSONArray();

                File logFile = new File(logPath);
                // A missing file fails before any network request.
                if (!logFile.exists()) {
                    if (listener != null) {
                        listener.onFailed("File path not exists!");
                    }
                    return;
                }
                String logStr = XinydFileUtils.readContentFromFile(logFile);

                try {
                    // Keeps the last 1,048,576 characters, so a log of 1,500,000 characters
                    // becomes the substring from index 451,424. If the read gave null, this line
                    // throws and the catch reports unknown_error.
                    logStr = logStr.length() > (1024 * 1024) ? logStr.substring(logStr.length() - (1024 * 1024)) : logStr;

                    File newLogFile = new File(logPath);
                    // The trimmed text overwrites the original file, and that file is the one
                    // uploaded.
                    XinydFileUtils.writeContentToFile(newLogFile, logStr, false);

                    JSONObject paramsLog = new JSONObject();
                    JSONObject methodLog = new JSONObject();
                    methodLog.put("game_id", Constant.gameID);
                    methodLog.put("device_id", Constant.deviceID);
                    methodLog.put("type", "game");

                    paramsLog.put("method", "upload_sdk_logs");
                    paramsLog.put("params", methodLog);

                    // The stored ping reports go first in the batch and the log request goes last.
                    for (int i = 0; i < mPingResultArray.length(); i++) {
                        batchRequest.put(mPingResultArray.get(i));
                    }
                    batchRequest.put(paramsLog);

                    params.put("batch", batchRequest.toString());

                    String res = XinydFileUtils.uploadFile(Constant.backupPlatformURL + "apis/sdk/batch_request", newLogFile, params, "log_file");

                    XinydUtils.logE("uploadGameLogFile res: " + res);

                    JSONObject jsonObject = new JSONObject(res);
                    // This response is read as a flat error_code. A missing code counts as -1 and
                    // is reported as a failure with error_msg.
                    int error = jsonObject.optInt("error_code", -1);
                    String error_description = jsonObject.optString("error_msg", "");

                    if(error!=0){
                        if (listener != null) {
                            listener.onFailed(error_description);
                        }
                    }else{
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                }catch (Exception exception) {
                    exception.printStackTrace();
                    if (listener != null) {
                        listener.onFailed(XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    //上传日志文件
    public static void uploadGameLogFile(final String playerId, final String logPath, final XinydInterface.onUploadGameLogFileListener listener) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The SDK's own log upload runs first, on this same thread, before the game logs
                // are gathered.
                SDKLog.uploadSdkLog();

                XinydUtils.logE("uploadGameLogFile logPath: " + logPath);
                // The merged file goes in the app's external Downloads directory, named log_, the
                // game id, _, the device id, then _ and the player id when one is given, and .log.
                // The .tmp file beside it holds the untrimmed merge.
                String logFilePath = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                        .getAbsolutePath() + "/log_" + Constant.gameID +
                        "_" + Constant.deviceID + (TextUtils.isEmpty(playerId) ? "" : "_" + playerId) + ".log";

                String tempFilePath = logFilePath + ".tmp";

                Map<String, String> params = new HashMap<String, String>();
                JSONArray batchRequest = new JSONArray();

                //读取所有日志文件，组装到一个文件
                File logParentFile = new File(logPath);
                if (!logParentFile.exists()){
                    if (listener != null) {
                        listener.onFailed("File path not exists!");
                    }
                    return;
                }
                File[] files = logParentFile.listFiles();

                // listFiles returns null when the path is not a readable directory, and both that
                // case and an empty folder fail here.
                if (files == null || files.length == 0){
                    XinydUtils.logE("文件夹是空的!");
                    if (listener != null) {
                        listener.onFailed("文件夹是空的!");
                    }
                    return;
                }
                // Files are sorted oldest first by last-modified time, so the merged text runs in
                // time order and trimming keeps the newest lines.
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        // The sign of the long difference is mapped to -1, 0 or 1, because casting
                        // a large millisecond difference to int could flip its sign.
                        long diff = lhs.lastModified() - rhs.lastModified();
                        if(diff > 0){
                            return 1;
                        }else if(diff == 0){
                            return 0;
                        }else {
                            return -1;
                        }
                    }

                    @Override
                    public boolean equals(Object object) {
                        return true;
                    }
                });

                try {
                    File tempFile = new File(tempFilePath);
                    BufferedWriter bw = new BufferedWriter(new FileWriter(tempFile));
                    for (File file : files) {
                        // Subdirectories are skipped, and each copied line gets a platform line
                        // break after it.
                        if (file.isFile()) {
                            BufferedReader br = new BufferedReader(new FileReader(file));
                            String line;
                            while ((line = br.readLine()) != null) {
                                bw.write(line);
                                bw.newLine();
                            }
                            br.close();
                        }
                    }
                    bw.close();

                    File logFile = new File(logFilePath);

                    //如果文件没有超出 1M 大小，直接返回新命名文件，不做位置移动处理

                    if (tempFile.length() > (1024 * 1024)) {
                        RandomAccessFile rndReader;
                        RandomAccessFile rndWriter;
                        rndReader = new RandomAccessFile(tempFile, "r");
                        // Beyond 1 MB, only the last 1,048,576 bytes are copied, so a merge of
                        // 3,000,000 bytes is read from offset 1,951,424. The copy can start in the
                        // middle of a line.
                        rndReader.seek(tempFile.length() - (1024 * 1024));
                        rndWriter = new RandomAccessFile(logFile, "rw");
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = rndReader.read(buffer)) != -1) {
                            rndWriter.write(buffer, 0, len);
                        }
                    }else {
                        // At or under 1 MB, the temp file becomes the log file by renaming.
                        tempFile.renameTo(logFile);
                    }

                    JSONObject paramsLog = new JSONObject();
                    JSONObject methodLog = new JSONObject();
                    methodLog.put("game_id", Constant.gameID);
                    methodLog.put("device_id", Constant.deviceID);
                    methodLog.put("type", "game");
                    methodLog.put("player_id", playerId);
                    methodLog.put("sdk_version", "2.230712.1");
                    methodLog.put("package_name", Constant.packageName);
                    // This second put replaces the playerId argument stored above with
                    // Constant.currentPlayerID.
                    methodLog.put("player_id", Constant.currentPlayerID);

                    paramsLog.put("method", "upload_sdk_logs");
                    paramsLog.put("params", methodLog);

                    for(int i = 0; i < mPingResultArray.length(); i++)
                    {
                        batchRequest.put(mPingResultArray.get(i));
                    }
                    batchRequest.put(paramsLog);

                    params.put("batch", batchRequest.toString());

                    String res = XinydFileUtils.uploadFile(Constant.backupPlatformURL + "apis/sdk/batch_request", logFile, params, "log_file");
                    XinydUtils.logE("uploadGameLogFile res: " + res);

                    JSONObject jsonObject = new JSONObject(res);
                    JSONArray jsonArr = jsonObject.optJSONArray("response");
                    // Takes the last element of the response array; the upload_sdk_logs request is
                    // also the last entry of the batch. A missing array throws and falls to the
                    // catch.
                    String response = jsonArr.get(jsonArr.length()-1).toString();
                    JSONObject newRes=new JSONObject(response);

                    // This endpoint's result uses error and error_description. A missing error
                    // counts as -1 and is reported as a failure.
                    int error = newRes.optInt("error", -1);
                    String error_description = newRes.optString("error_description");

                    if(error!=0){
                        if (listener != null) {
                            listener.onFailed(error_description);
                        }
                    }else{
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                }catch (Exception e)
                {
                    // Any exception, from file I/O through response parsing, is reported with the
                    // unknown_error message.
                    if (listener != null) {
                        listener.onFailed(XinydUtils.getMessage("unknown_error"));
                    }
                }
            }

        }).start();
    }

}
