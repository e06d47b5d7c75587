/*
 * Provides static helpers for reading and writing UTF-8 text files, for resolving files under the
 * app's external files directory, and for posting a file as a signed multipart form. Most lookups
 * go through getLocalFile, which uses Constant.activity as the context and falls back to internal
 * storage. The article cache, the deeplink value and each player field are small text files kept
 * in named subfolders there. setPlayerInfo pushes player fields into Constant and persists them,
 * while initPlayerInfo reads the files back into Constant. The sdcard helpers instead root their
 * paths at getExternalStoragePath.
 */
package com.bravalio.platform.android.utils;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydEncrypt;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.config.XinydPermission;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Description: 文件工具类
 */
public class XinydFileUtils {

    /**
     * Reads the file line by line as UTF-8 and appends a newline after each line, so every line
     * ending becomes \n; for example, "a\r\nb\r\n" yields "a\nb". A missing or unreadable file is
     * logged and returns whatever was read so far, possibly an empty string, but never null.
     */
    public static String readContentFromFile(File file) {
        StringBuilder content = new StringBuilder();

        try {
            InputStream instream = new FileInputStream(file);
            InputStreamReader inputreader = new InputStreamReader(instream, "UTF-8");
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line;
            while ((line = buffreader.readLine()) != null) {
                content.append(line + "\n");
            }
            instream.close();
        } catch (java.io.FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String result = content.toString();

        // Only one trailing newline is stripped, so a file ending in a blank line keeps one; for
        // example, "a\n\n" reads back as "a\n".
        if(!TextUtils.isEmpty(result)) {

            String lastChar = result.substring(result.length() - 1);
            if(lastChar.equals("\n")) {
                result = result.substring(0, result.length() - 1);
            }
        }

        return result;
    }

    /**
     * Overwrites the file unless append is true. A null target or a directory is logged and
     * skipped. Errors are only logged and never thrown, so callers cannot tell whether the write
     * succeeded.
     */
    public static void writeContentToFile(File file, String content, boolean append) {

        if (file == null) {
            XinydUtils.logE("file is null");
            return;
        }

        if (file.isDirectory()) {
            XinydUtils.logE("传入的file是文件夹，而不是文件");
            return;
        }

        // createNewFile needs the parent directory to exist, which is why writeSdcardFile creates
        // the parents before calling here; if creation fails, the FileWriter below still tries to
        // open the file.
        if (!file.exists()) {
            XinydUtils.logE("file is not exist");
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileWriter fwriter = null;
        try {
            // true = append file
            fwriter = new FileWriter(file, append);
            fwriter.write(content);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Flushing and closing in finally releases the writer even when write throws.
            if (fwriter != null) {
                try {
                    fwriter.flush();
                    fwriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 上传文件 使用默认参数
    public static String uploadFile(final String path, File file, Map<String, String> paramsMap, String fileFieldName)
            throws Exception {
        // Sends the file part as text/plain.
        return uploadFile(path, file, paramsMap, fileFieldName, "text/plain");
    }

    /**
     * 上传一个文件
     *
     * @param path           上传路径
     * @param paramsMap      form表单中普通字段
     * @return 返回响应数据
     */
    public static String uploadFile(final String path, File file, Map<String, String> paramsMap, String fileFieldName, String contentType)
            throws Exception {
        // Returns the response body, the text "param is empty" when path, file or paramsMap is
        // missing, or an empty string if the request throws. The caller's map is changed in place:
        // ids, fixed SDK fields, the file name, the timestamp, the key and the sign are all put
        // into it.
        String ret = "";
        if (TextUtils.isEmpty(path) || file == null || paramsMap == null) {
            ret = "param is empty";
            return ret;
        }
        // device_id and game_id are filled in only when the caller left them out, while the fields
        // set just below always overwrite the caller's values.
        if (!paramsMap.containsKey("device_id")) {
            paramsMap.put("device_id", Constant.deviceID);
        }
        if (!paramsMap.containsKey("game_id")) {
            paramsMap.put("game_id", String.valueOf(Constant.gameID));
        }
        paramsMap.put("sdk_version", "2.230712.1");
        paramsMap.put("package_name", Constant.packageName);
        paramsMap.put("player_id", Constant.currentPlayerID);
        // The file field is set to the file name so that the name takes part in the signature. The
        // loop below also sends it as a plain part, and the file bytes follow in a separate part
        // under the same field name.
        paramsMap.put(fileFieldName, file.getName());

        // The timestamp and the key derived from it are added before sorting, so both are covered
        // by sign.
        String rtime = XinydNetwork.getmicTime();
        String rkey = XinydEncrypt.getHttpRKey(rtime);

        paramsMap.put("rtime", rtime);
        paramsMap.put("rkey", rkey);

        // The signature input sorts the keys in natural string order and joins them as key=value
        // pairs with &. It is then URL-decoded so the MD5 is taken over the raw values; for
        // example, {b=2, a=x y} gives "a=x y&b=2".
        List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
        Object[] keys = paramsMap.keySet().toArray();
        Arrays.sort(keys);
        for (Object key : keys) {
            paramList.add(new BasicNameValuePair(String.valueOf(key), paramsMap.get(key)));
        }

        String requestParams = URLDecoder.decode(URLEncodedUtils.format(paramList, "utf-8"));
        String sign = XinydUtils.md5(requestParams);

        // sign is added after hashing, so it is not part of its own input.
        paramsMap.put("sign", sign);

        // fileString, if present, counts toward sign but is removed before the parts are written,
        // so it is not sent.
        paramsMap.remove("fileString");

        String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
        String PREFIX = "--";
        String LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data"; // 内容类型
        try {
            StringBuffer stringBuffer = new StringBuffer();

            // Each parameter becomes its own part: a boundary line, a Content-Disposition header,
            // a blank line, then the value. A null value is written as the text "null" by string
            // concatenation.
            for (String key : paramsMap.keySet()) {
                stringBuffer.append(PREFIX + BOUNDARY + LINE_END);
                stringBuffer.append("Content-Disposition: form-data; name=\"" + key + "\"" + LINE_END);
                stringBuffer.append(LINE_END);
                stringBuffer.append(paramsMap.get(key) + LINE_END);
            }

            stringBuffer.append(PREFIX + BOUNDARY + LINE_END);
            stringBuffer.append("Content-Disposition: form-data; name=\"" +
                    fileFieldName + "\"; filename=\"" +
                    file.getName() + "\"" + LINE_END);
            stringBuffer.append("Content-Type: " + contentType + LINE_END);
            stringBuffer.append(LINE_END);

            // The body is the prefix bytes, then the raw file bytes, then the closing boundary.
            // Content-Length is the sum of the three, so the file must not change size between
            // here and the copy loop.
            byte[] boundaryBefores = stringBuffer.toString().getBytes("UTF-8");
            // The closing boundary starts with CRLF to end the file content and ends with a
            // trailing "--" that marks the last part.
            byte[] boundaries = ("\r\n" + PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes("UTF-8");
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + "; boundary=" + BOUNDARY);
            conn.setRequestProperty("Content-Length",
                    String.valueOf(boundaryBefores.length + file.length() + boundaries.length));
            conn.setDoOutput(true); //允许输出
            // The file is streamed in 1 KB chunks rather than loaded whole.
            OutputStream dos = conn.getOutputStream();
            // 这里换成字节流
            InputStream is = new FileInputStream(file);

            dos.write(boundaryBefores);

            int len;
            byte[] buffer = new byte[1024];
            while ((len = is.read(buffer)) != -1) {
                dos.write(buffer, 0, len);
            }
            dos.write(boundaries);
            is.close();
            dos.close();

            // getInputStream waits for the response. An HTTP error status makes it throw, the
            // exception is caught below, and ret stays empty.
            ret = XinydNetwork.readInputStream(conn.getInputStream());
            XinydUtils.logD("uploadFile path: " + path + ", response:" + ret);

        } catch (Exception e) {
            XinydUtils.logE(e);
        }

        return ret;
    }

    /**
     * Checks for Article/<articleID>.txt under the downloads-type files directory.
     * cacheDocumentContent writes this same file and getContentFromFiles reads it.
     */
    public static boolean canFindArticleInLocal(String articleID)  {

        File dirFile = getLocalFile(Environment.DIRECTORY_DOWNLOADS, "Article", articleID + ".txt");
        if (dirFile.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 获取目标文件
     */
    public static File getLocalFile(Context context, String dirType, String childDir, String fileName) {
        // Resolves <external files dir for dirType>/<childDir>/<fileName>. getExternalFilesDir
        // returns null when shared storage is unavailable, and then the internal files dir is used
        // without dirType, giving <filesDir>/<childDir>/<fileName>. Returns null only when neither
        // directory is available.
        File dirFile = context.getExternalFilesDir(dirType);
        File filesDir = context.getFilesDir();
        if(dirFile == null) {
            XinydUtils.logD("dirFile: " + dirFile);
            dirFile = filesDir;
        }

        String localPath = dirFile != null ? dirFile.getAbsolutePath() : "";

        if(!TextUtils.isEmpty(localPath)) {
            localPath = localPath + "/" + childDir;

            File dir = new File(localPath);
            if(!dir.exists()) {
                // Creates childDir and any missing parents. The returned File is only a path;
                // creating the file itself is left to the writers.
                dir.mkdirs();
            }

            File targetFile = null;
            try {
                targetFile = new File(localPath + "/" + fileName);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            return targetFile;
        }

        return null;
    }

    /**
     * 获取目标文件
     */
    public static File getLocalFile(String dirType, String childDir, String fileName) {
        // Uses Constant.activity as the context, so it must be set before any of the path helpers
        // below run.
        return getLocalFile(Constant.activity, dirType, childDir, fileName);
    }

    /**
     * Picks the base directory for the sdcard helpers. With preferInternal, the internal files dir
     * is the default. Below API 29 with mounted external storage, the shared storage root replaces
     * it, except on API 23 and later without WRITE_EXTERNAL_STORAGE, where the default is kept.
     * With preferInternal false, the result can be null.
     */
    public static String getExternalStoragePath(boolean preferInternal) {
        String path = null;

        if (preferInternal) {
            path = Constant.activity.getFilesDir().getAbsolutePath();
        }

        if (Build.VERSION.SDK_INT < 29 && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !XinydPermission.selfPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return path;
            }

            path = Environment.getExternalStorageDirectory().getPath();
        }

        return path;
    }

    /**
     * Resolves srcPath against the base, adding a leading slash if it is missing; for example,
     * "cfg/a.txt" becomes <base>/cfg/a.txt. Returns an empty string when there is no base path or
     * the target is not a regular file.
     */
    public static String readSdcardFile(String srcPath)
    {
        String data = "";

        String path = getExternalStoragePath(true);

        if(path==null) return data;

        if(!srcPath.startsWith("/")){
            srcPath = "/" + srcPath;
        }

        path = path + srcPath;
        XinydUtils.logD("readFile:" + path);

        File sdCardFile = new File(path);

        if (sdCardFile.isFile())
        {
            data = readContentFromFile(sdCardFile);
        }

        return data;
    }

    /**
     * Overwrites the base-relative file. Parent directories are created first because
     * writeContentToFile creates only the file. Returns false only when there is no base path;
     * write errors are logged and still return true.
     */
    public static boolean writeSdcardFile(String content, String destPath)
    {
        String basePath = getExternalStoragePath(true);

        if(basePath==null) return false;

        String path = destPath;

        if(!path.startsWith("/")){
            path = "/" + destPath;
        }

        path = basePath + path;

        XinydUtils.logD("writeFile:" + path);

        File sdCardFile = new File(path);
        sdCardFile.getParentFile().mkdirs();

        writeContentToFile(sdCardFile, content, false);

        return true;
    }

    /**
     * Returns File.delete's result, which is false for a missing file or a non-empty directory,
     * and also false when there is no base path.
     */
    public static boolean deleteSdcardFile(String destPath)
    {
        String basePath = getExternalStoragePath(true);

        if(basePath==null) return false;

        String path = destPath;

        if(!path.startsWith("/")){
            path = "/" + destPath;
        }

        path = basePath + path;

        XinydUtils.logD("deleteFile:" + path);

        File sdCardFile = new File(path);

        return sdCardFile.delete();
    }

    /**
     * Replaces the cached article text. Any failure, including a null file from getLocalFile, is
     * only logged.
     */
    public static void cacheDocumentContent(String articleID, String content) {

        try {
            File writeFile = getLocalFile(Environment.DIRECTORY_DOWNLOADS, "Article", articleID + ".txt");
            XinydUtils.logD("write article in local path:" + writeFile.getAbsolutePath());

            if (writeFile.exists()) {
                writeFile.delete();
            }

            writeContentToFile(writeFile, content, false);
        }catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns null, not an empty string, when the cache file is absent or resolving it fails, so a
     * missing cache can be told apart from an empty one.
     */
    public static String getContentFromFiles(String articleID) {

        try {
            File writeFile = getLocalFile(Environment.DIRECTORY_DOWNLOADS, "Article", articleID + ".txt");
            XinydUtils.logD("write article in local path:" + writeFile.getAbsolutePath());

            if (writeFile.exists()) {
                String content = readContentFromFile(writeFile);
                return content;
            }

        }catch (Exception exception) {
            exception.printStackTrace();
        }

        return null;
    }

    public static Uri getImageContentUriFromInternal(File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = Constant.activity.getContentResolver().query(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new String[]{ MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=?", new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/internal/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return Constant.activity.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Returns an empty string when nothing was saved, because readContentFromFile gives an empty
     * string for a missing file. A null path from getLocalFile throws inside the read and is
     * caught here.
     */
    public static String getAppsFlyerDeeplinkValue(){
        String deeplinkValue = "";
        try {
            File readFile = XinydFileUtils.getLocalFile(
                    Environment.DIRECTORY_DOWNLOADS, "appsflyer", "deeplink_value.txt");
            deeplinkValue = XinydFileUtils.readContentFromFile(readFile);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return deeplinkValue;
    }

    /**
     * Overwrites the stored value rather than appending to it.
     */
    public static void saveOrUpdateAppsFlyerDeeplinkValue(String deeplinkValue) {
        try {
            File writeFile = XinydFileUtils.getLocalFile(
                    Environment.DIRECTORY_DOWNLOADS, "appsflyer", "deeplink_value.txt");
            XinydFileUtils.writeContentToFile(writeFile, deeplinkValue, false);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void savePlayerIDToFile(String playerID) {
        XinydUtils.logD("savePlayerIDToFile");
        saveValueToFile("player","player_id",playerID);
    }

    /**
     * Updates the in-memory fields first, then persists them. The id file is always written, even
     * when the id is empty. The name and display id are written only when non-empty, so an empty
     * name leaves the previously saved one on disk for initPlayerInfo to reload.
     */
    public static void setPlayerInfo(String playerID, String playerName, String displayPlayerID) {
        Constant.currentPlayerID = playerID;
        Constant.playerName = playerName;
        Constant.displayPlayerID = displayPlayerID;

        savePlayerIDToFile(playerID);
        if(!TextUtils.isEmpty(playerName)){
            saveValueToFile("player","player_name",playerName);
        }
        if(!TextUtils.isEmpty(displayPlayerID)){
            saveValueToFile("player","display_player_id",displayPlayerID);
        }
    }

    public static String  getPlayerIDFromFile(){
        XinydUtils.logD("getPlayerIDFromFile");
        return getLocalValue("player","player_id");
    }

    public static String getDisplayPlayerIDFromFile(){
        XinydUtils.logD("getDisplayPlayerIDFromFile");
        return getLocalValue("player","display_player_id");
    }

    public static String getPlayerNameFromFile(){
        XinydUtils.logD("getPlayerNameFromFile");
        return getLocalValue("player","player_name");
    }

    /**
     * Each value is its own file at <downloads files dir>/<folder>/<filename>, overwritten on
     * every save.
     */
    public static void saveValueToFile(String folder,String filename,String value) {
        try {
            File writeFile = XinydFileUtils.getLocalFile(
                    Environment.DIRECTORY_DOWNLOADS, folder, filename);

            if(!writeFile.exists()) {
                writeFile.createNewFile();
            }

            XinydFileUtils.writeContentToFile(writeFile, value, false);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns the file text with one trailing newline removed, or an empty string when the file is
     * missing or resolving it fails.
     */
    public static String getLocalValue(String folder,String filename){
        String value = "";
        try {
            File file = XinydFileUtils.getLocalFile(
                    Environment.DIRECTORY_DOWNLOADS, folder, filename);

            if (file.exists()) {
                value = XinydFileUtils.readContentFromFile(file);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return value;
    }

    /**
     * Restores each player field in Constant from its file and resets it to an empty string when
     * the file is missing or empty, so no field keeps a value from before the call.
     */
    public static void initPlayerInfo(){
        String playerID = getPlayerIDFromFile();
        if(!TextUtils.isEmpty(playerID)){
            Constant.currentPlayerID = playerID;
        }else{
            Constant.currentPlayerID = "";
        }
        String displayPlayerID = getDisplayPlayerIDFromFile();
        if(!TextUtils.isEmpty(displayPlayerID)){
            Constant.displayPlayerID = displayPlayerID;
        }else{
            Constant.displayPlayerID = "";
        }
        String playerName = getPlayerNameFromFile();
        if(!TextUtils.isEmpty(playerName)){
            Constant.playerName = playerName;
        }else{
            Constant.playerName = "";
        }
    }
}
