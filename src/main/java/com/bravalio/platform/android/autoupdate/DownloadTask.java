/*
 * Runs an AsyncTask that fetches the APK URL from the platform server, follows redirects to learn
 * the final URL and size, then downloads into a ".tmp" file, resuming with an HTTP Range request.
 * When the stream ends the temp file is renamed to its final name. doInBackground runs these steps
 * in order and shares realUrl, filename, contentLength and mLoadedLen with the helpers.
 * writeToFile publishes throttled percentages, which onProgressUpdate forwards to the listener on
 * the UI thread. onPostExecute clears isLoading and reports the file name or a failure.
 */
package com.bravalio.platform.android.autoupdate;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public class DownloadTask extends AsyncTask<Void, Integer, Boolean> {

    /**
     * Set from getApkSize; a value of 0 means the size lookup failed and the download is
     * abandoned.
     */
    private int contentLength;
    private String realUrl;
    private final String rootPath;
    /**
     * Counts the redirects getApkSize has followed, capped at 10. It is reset after the lookup so
     * any later lookup starts from zero.
     */
    private int redirectCount = 0;

    private final DownloadListener listener;
    /**
     * Read by AutoUpdater to block a second download. It becomes true only once the temp file is
     * opened, so it is still false during the URL and size lookups, and onPostExecute clears it.
     */
    public boolean isLoading;

    /**
     * Starts at the temp file's length, drops to 0 if the server ignores the range, and grows with
     * each chunk read.
     */
    private long mLoadedLen;
    private String filename;

    public DownloadTask(String path, DownloadListener listener) {
        this.listener = listener;
        this.rootPath = path;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        XinydUtils.logE("DownloadTask doInBackground: ");
        try {
            realUrl = getApkUrl();
            if (TextUtils.isEmpty(realUrl)) {
                return false;
            }
            // The file name is everything after the last '/', for example ".../v2/game.apk" gives
            // "game.apk".
            filename = realUrl.substring(realUrl.lastIndexOf("/") + 1);
            XinydUtils.logE("filename: " + filename);
            contentLength = getApkSize(realUrl);
            redirectCount = 0;
            if (contentLength == 0) {
                return false;
            }

            XinydUtils.logE("contentLength: " + contentLength);
            String filepath = rootPath + filename;
            File file = new File(filepath);
            if (file.exists()) {
                XinydUtils.logE("file.length: " + file.length());
                // A file already at least contentLength bytes long counts as finished and is
                // reused without a download; a shorter one is deleted.
                if (file.length() >= contentLength) {
                    XinydUtils.logE("The Apk file has been downloaded successfully");
                    return true;
                }
                // 文件无效则删除对应文件
                file.delete();
            }
            // Deletes every .apk in the folder, older versions included, but leaves .tmp files so
            // a partial download can resume.
            clearUpdate();
            URL requestURL = new URL(realUrl);
            HttpURLConnection conn = (HttpURLConnection) requestURL.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            File tmpFile = new File(filepath + ".tmp");
            // Creating the temp file when it is absent makes its length 0, so the seek and Range
            // start at byte 0.
            if (!tmpFile.exists()) {
                tmpFile.createNewFile();
            }
            isLoading = true;
            // resume from the end of the partially downloaded temp file
            RandomAccessFile randomAccessFile = new RandomAccessFile(tmpFile, "rw");
            mLoadedLen = tmpFile.length();
            XinydUtils.logE("tmpFile.length(): " + mLoadedLen);
            randomAccessFile.seek(mLoadedLen);
            // Must be set before getInputStream opens the connection; request properties cannot
            // change after connecting.
            conn.setRequestProperty("Range", "bytes=" + mLoadedLen + "-");

            InputStream is = conn.getInputStream();
            // A 200 instead of 206 means the server sent the whole file from the start. For
            // example, with 3 MB already saved and a 200 carrying 10 MB, skipping the truncation
            // would leave a 13 MB file.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK && mLoadedLen > 0) {
                randomAccessFile.setLength(0);
                mLoadedLen = 0;
            }
            // saveBreakFile closes randomAccessFile on every path.
            return saveBreakFile(is, randomAccessFile, tmpFile);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void clearUpdate() {
        File file = new File(rootPath);
        File[] files = file.listFiles();
        for (File f : files) {
            if (f.getName().endsWith(".apk")) {
                f.delete();
            }
        }
    }

    /**
     * Returns apk_url only when error_code is 0; a missing error_code counts as -1 and shows
     * error_msg as a toast. Parse errors are caught and yield null.
     */
    private String getApkUrl() {
        HashMap<String, String> params = new HashMap<>();
        String result = XinydNetwork.makeRequest(Constant.platformURL, params, "get_apk_url");
        XinydUtils.logE("get_apk_url, result: " + result);

        try {
            JSONObject resultObj = new JSONObject(result);
            int errorCode = resultObj.optInt("error_code", -1);
            String errorMsg = resultObj.optString("error_msg", "");
            if (errorCode == 0) {
                String apkUrl = resultObj.optString("apk_url");
                XinydUtils.logE("apkUrl: " + apkUrl);
                return apkUrl;
            } else {
                XinydToastUtil.showMessage(Constant.activity, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private int getApkSize(String apkUrl) {
        XinydUtils.logE("apkUrl: " + apkUrl);
        HttpURLConnection conn = null;
        try {
            URL requestUrl = new URL(apkUrl);
            conn = (HttpURLConnection) requestUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            int responseCode = conn.getResponseCode();

            XinydUtils.logE("responseCode: " + responseCode);
            // Codes 301 to 399 are treated as redirects and 300 is not. Each hop opens a new GET
            // to the Location header, and a missing header returns 0.
            if (responseCode > 300 && responseCode < 400) {
                String redirectHeader = conn.getHeaderField("Location");
                XinydUtils.logE("redirectHeader: " + redirectHeader);
                if (TextUtils.isEmpty(redirectHeader)) {
                    return 0;
                }

                if (redirectCount < 10) {
                    redirectCount++;
                    return getApkSize(redirectHeader);
                } else {
                    XinydUtils.logE("redirect too much times! ");
                    return 0;
                }
            } else if (responseCode == 200 || responseCode == 206) {
                realUrl = apkUrl;
                return conn.getContentLength();
            } else {
                SDKLog.writeTOFile("getApk size http error, responseCode: " + responseCode, "SDK_NETWORK_LOG");
            }

            // Any other status is logged and reported as a size of 0.
            return 0;
        } catch (IOException e) {
            SDKLog.writeTOFile(XinydNetwork.getExceptionAllInfo(e), "SDK_NETWORK_LOG");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return 0;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Runs on the UI thread; values[0] is the percentage from writeToFile.
        listener.onUpdate(values[0]);
        XinydUtils.logE("onProgressUpdate progress: " + values[0]);
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Boolean success) {

        // Cleared on both outcomes, before the listener runs.
        isLoading = false;
        XinydUtils.logE("onPostExecute, success: " + success);
        if (success) {
            // The file name is the same whether the file was just downloaded or already complete
            // on disk.
            listener.onSucceeded(filename);
        } else {
            listener.onFailed();
        }
    }

    private boolean saveBreakFile(InputStream in, RandomAccessFile randomAccessFile, File tmpFile) {
        XinydUtils.logE("saveBreakFile");
        try {
            writeToFile(in, randomAccessFile);
            String originalPath = tmpFile.getAbsolutePath();
            // replace removes every ".tmp" occurrence in the absolute path, so
            // "/x/apk/game.apk.tmp" becomes "/x/apk/game.apk".
            String newPath = originalPath.replace(".tmp", "");
            File file = new File(newPath);
            tmpFile.renameTo(file);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                randomAccessFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void writeToFile(InputStream in, RandomAccessFile randomAccessFile) throws IOException {
        // Data is read in chunks of up to 8 KB.
        byte[] buffer = new byte[8192];
        int len;
        long lastPublishProgressTime = System.currentTimeMillis();
        while ((len = in.read(buffer)) != -1) {
            randomAccessFile.write(buffer, 0, len);
            mLoadedLen += len;
            // Progress is published at most once every 500 ms, so the final chunk may not produce
            // a 100% update. With 5,242,880 of 10,485,760 bytes loaded the value is 50; the long
            // arithmetic keeps the product from overflowing.
            if (System.currentTimeMillis() - lastPublishProgressTime > 500) {
                int progress = (int) (mLoadedLen * 100 / contentLength);
                publishProgress(progress);
                lastPublishProgressTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Its methods are called on the UI thread, through onProgressUpdate and onPostExecute.
     */
    public interface DownloadListener {
        void onUpdate(int percent);

        void onSucceeded(String filename);

        void onFailed();
    }
}
