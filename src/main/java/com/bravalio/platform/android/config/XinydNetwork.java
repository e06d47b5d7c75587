/*
 * Sends the SDK's platform API calls and reports network trouble and diagnostics to a backup
 * endpoint. Every POST body is built by addParamToPayload, which fills in common fields and adds
 * an MD5 signature. makeRequest calls makeRequestWithException once per address and, on failure,
 * walks a fallback chain: https to http, then the next URL in XinydConfig.platformMap, then an IP
 * resolved through dns.google. Each fallback also rewrites Constant.platformURL, so later calls
 * start from the last address tried. Failures collect in the static errorLogs array until
 * reportNetworkErrorLog uploads them, and the autoCheck methods run HTTP, ping and CDN probes on
 * their own threads.
 */
package com.bravalio.platform.android.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.login.model.XinydUserSession;
import com.bravalio.platform.android.ping.Ping;
import com.bravalio.platform.android.ping.PingResult;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.track.PubSubUtils;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class XinydNetwork {

    /**
     * One JSON object is appended per failed platform request or failed DNS-over-HTTPS lookup. The
     * array is replaced with an empty one only after the backup server answers error_code 0, so
     * entries keep piling up across calls until then.
     */
    private static JSONArray errorLogs = new JSONArray();

    /**
     * Returns at once and does its work on a new thread. The address counts as reachable when the
     * response body contains the keyword, or the error body does if the request threw. When it is
     * not reachable, a game_connect report with DNS, ping and status details goes to the backup
     * platform.
     */
    public static void testTargetAddressAvailable(final String address, final String keyword){
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isAvailable = false;
                String content = "";
                // A null or empty keyword becomes "error_code", so any platform-style JSON reply
                // counts as reachable, even one with a nonzero code.
                final String checkKeyword = TextUtils.isEmpty(keyword) ? "error_code" : keyword;

                HttpURLConnection conn = null;
                try {
                    URL url = new URL(address);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setDoInput(true);
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Content-Type", "application/json");
                    // 设置长连接
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.connect();

                    // HttpURLConnection.getInputStream throws for status 400 and above, which
                    // sends control into the catch block, where the error stream is checked
                    // instead.
                    content = readInputStream(conn.getInputStream());
                    try {
                        isAvailable = content.contains(checkKeyword);
                    }catch (Exception exception){
                        exception.printStackTrace();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // conn is null only when URL parsing or openConnection failed, so no stream
                    // exists to check.
                    if(conn != null) {
                        try {
                            InputStream es = conn.getErrorStream();
                            String errorContent = readInputStream(es);
                            isAvailable = errorContent.contains(checkKeyword);
                        }catch (Exception exception){
                            exception.printStackTrace();
                        }
                        // The normal stream is read a second time as well, and either read
                        // containing the keyword marks the address reachable.
                        try {
                            InputStream ins = conn.getInputStream();
                            String insContent = readInputStream(ins);
                            if (insContent.contains(checkKeyword)) {
                                isAvailable = true;
                            }
                        }catch (Exception exception){
                            exception.printStackTrace();
                        }
                    }
                }finally {
                    // This runs in finally, so the report is sent both when the body lacked the
                    // keyword and when the request threw.
                    if(!isAvailable){
                        Map<String, String> messageBean = new HashMap<>();
                        messageBean.put("type", "game_connect");
                        messageBean.put("device_id", Constant.deviceID);
                        messageBean.put("game_id", String.valueOf(Constant.gameID));
                        messageBean.put("dns_ip", getDnsFromIp());

                        // This default holds only when no connection object was made. Otherwise it
                        // becomes status code plus reason, or an empty string if even that lookup
                        // throws.
                        String message = "-233 no network or no connection";
                        if(conn != null){
                            try {
                                message = conn.getResponseCode() + " " + conn.getResponseMessage();
                            }catch (Exception e){
                                e.printStackTrace();
                                message = "";
                            }
                        }
                        messageBean.put("message", message);
                        // A non-null PingResult supplies target IP, loss rate and average delay. A
                        // null result falls back to a bare IP lookup, uses the address itself when
                        // the lookup is empty, and flags network_error.
                        PingResult pingResult = Ping.ping(address, 20);
                        if(pingResult != null) {
                            messageBean.put("target_ip", pingResult.getTargetIp());
                            messageBean.put("loss_rate", String.valueOf(pingResult.getLossRate()));
                            messageBean.put("target_domain", address);
                            messageBean.put("delay", String.valueOf(pingResult.getAverageDelay()));
                        }else {
                            String targetIP = Ping.getTargetIP(address);
                            messageBean.put("target_ip", TextUtils.isEmpty(targetIP) ? address : targetIP);
                            messageBean.put("error", "network_error");
                            messageBean.put("target_domain", address);
                        }

                        // With no backup URL nothing is sent. Otherwise there are up to three
                        // attempts, stopping at the first reply whose error_code is 0. An empty or
                        // non-JSON reply throws in the JSONObject constructor and counts as a
                        // failed attempt.
                        if(!TextUtils.isEmpty(Constant.backupPlatformURL)) {
                            for (int i = 0; i < 3; i++) {
                                try {
                                    String result = makePostRequest(Constant.backupPlatformURL + "apis/sdk/receive_sdk_error_info", messageBean);
                                    XinydUtils.logD("receive_sdk_error_info: " + result);
                                    JSONObject resultJson = new JSONObject(result);
                                    if (resultJson.optInt("error_code", -1) == 0) {
                                        break;
                                    }
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }).start();

    }

    /**
     * The caller's map is modified in place: device_id, game_id, lang and sdk_version are added
     * when absent, and the rest only when absent and the Constant value is non-empty. The
     * signature is the MD5 of all pairs sorted by key and joined as a query string, e.g. {b:"2",
     * a:"1"} signs "a=1&b=2". The returned JSON holds every pair plus "sign", with null or empty
     * values as "".
     */
    public static JSONObject addParamToPayload(Map<String, String> payload){

        if(!payload.containsKey("device_id")){
            payload.put("device_id", Constant.deviceID);
        }
        if(!payload.containsKey("game_id")){
            payload.put("game_id", String.valueOf(Constant.gameID));
        }
        if(!payload.containsKey("lang")){
            payload.put("lang", Constant.language);
        }
        if(!payload.containsKey("sdk_version")){
            payload.put("sdk_version", "2.230712.1");
        }
        if(!payload.containsKey("attribute_lang") && !TextUtils.isEmpty(Constant.attributeLang)){
            payload.put("attribute_lang", Constant.attributeLang);
        }
        if(!payload.containsKey("package_name") && !TextUtils.isEmpty(Constant.packageName)){
            payload.put("package_name", Constant.packageName);
        }
        if(!payload.containsKey("player_id") && !TextUtils.isEmpty(Constant.currentPlayerID)){
            payload.put("player_id", Constant.currentPlayerID);
        }

        // A fresh time and key are computed on every call but inserted only when neither rtime nor
        // rkey is present. Because the map keeps them, a retry that reuses the same map sends the
        // first call's rtime and rkey again.
        String time = getmicTime();
        String rkey = XinydEncrypt.getHttpRKey(time);
        if(!payload.containsKey("rtime") && !payload.containsKey("rkey")){
            payload.put("rtime", time);
            payload.put("rkey", rkey);
        }

        ArrayList<NameValuePair> params = new ArrayList<>();
        Set<String> keySet = payload.keySet();
        Object[] arrays = keySet.toArray();
        // Sorting the keys makes the signature depend only on the pairs, not on the map's
        // iteration order.
        Arrays.sort(arrays);
        // a=a&b=b
        for (Object key : arrays) {
            String value = payload.get(key);
            value = TextUtils.isEmpty(value) ? "" : value;

            params.add(new BasicNameValuePair(String.valueOf(key), value));
        }
        // URLEncodedUtils percent-encodes each pair and URLDecoder.decode undoes it, so the signed
        // text is the raw pairs. For example, name "a b" signs as "name=a b", not "name=a+b".
        String entityString = URLEncodedUtils.format(params, "utf-8");
        entityString = URLDecoder.decode(entityString);
        String sign = XinydUtils.md5(entityString);
        JSONObject object = new JSONObject();
        try {
            // Key order in the JSON does not matter here, since the signature was already computed
            // from the sorted pairs.
            for (String key :
                    keySet) {
                String value = payload.get(key);
                value = TextUtils.isEmpty(value) ? "" : value;
                object.put(key, value);
            }

            object.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (object);
    }

    /**
     * The signed JSON is posted to the exact URI given, with no path appended, and the body comes
     * back as one string with line breaks removed. Any failure, HTTP error statuses included, is
     * printed and yields "". Only the cleanup in finally can throw IOException out of the method.
     */
    public static String makePostRequest(String uri, Map<String, String> payload) throws IOException {
        JSONObject jsonObject = addParamToPayload(payload);
        String result = "";

        XinydUtils.logD(uri + " : " + jsonObject);

        HttpURLConnection conn = null;
        InputStream is = null;
        BufferedOutputStream bos = null;
        try {
            URL url = new URL(uri);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            // 设置长连接
            conn.setRequestProperty("Connection", "Keep-Alive");
            // The connection must be open before getOutputStream is used, and the body is written
            // after it opens.
            conn.connect();

            // writing the post data to connection
            bos = new BufferedOutputStream(conn.getOutputStream());
            bos.write(String.valueOf(jsonObject).getBytes("UTF-8"));
            bos.flush();
            // Closing here and nulling bos stops the finally block from flushing and closing it a
            // second time.
            bos.close();
            bos = null;

            is = conn.getInputStream();
            result = readInputStream(is);
            XinydUtils.logD("url result: " + result);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(bos != null){
                bos.flush();
                bos.close();
            }
            if(is != null) {
                is.close();
            }
            if(conn != null){
                conn.disconnect();
            }
        }

        return result;
    }

    /**
     * isNext is false, so running out of every fallback still never uploads errorLogs from this
     * path.
     */
    public static String makeRequest(final String uri, final Map<String, String> payload, final String mid){
        return makeRequest(uri, payload, mid, false);
    }


    /**
     * Blocks the calling thread for up to several 5 s timeouts, one per fallback, so it has to run
     * off the Android main thread. Network calls on the main thread throw there.
     */
    public static CommonResult makeApiRequestCurrThread(final Map<String, String> payload, final String mid){
        String result = makeRequest(Constant.platformURL, payload, mid, false);

        XinydUtils.logD("mid: " + mid + ", result: " + result);

        CommonResult baseByteResult = CommonResult.parseCommonResult(mid, result);
        return baseByteResult;
    }

    /**
     * The callback runs on the worker thread, not the UI thread, and networkCallback must be
     * non-null. onSuccess or onFailed is chosen by CommonResult.isSuccess.
     */
    public static void makeApiRequest(final Map<String, String> payload, final String mid, final XinydInterface.NetworkCallback networkCallback){
        new Thread(){
            public void run(){
                String result = makeRequest(Constant.platformURL, payload, mid,false);

                XinydUtils.logD("mid: " + mid + ", result: " + result);

                CommonResult baseByteResult = CommonResult.parseCommonResult(mid, result);
                if(baseByteResult.isSuccess()) {
                    networkCallback.onSuccess(baseByteResult);
                }else {
                    networkCallback.onFailed(baseByteResult);
                }
            }
        }.start();
    }

    public static String makeRequest(final String uri, final Map<String, String> payload, final String mid, final boolean isNext){
        XinydUtils.logD("mid: " + mid + ", url: " + uri);
        String result = makeRequestWithException(uri, payload, mid);
        if(result.equals("http")){
            // The assignment inside the call permanently switches Constant.platformURL to http, so
            // later requests skip https as well.
            return makeRequest(Constant.platformURL = uri.replace("https://", "http://"), payload, mid, isNext);
        }else if(TextUtils.isEmpty(result)){
            // getNextPlatformURL turns http back into https before the lookup, so a URL from the
            // SSL fallback still finds its place in the list.
            String platformNext = getNextPlatformURL(uri);
            if(TextUtils.isEmpty(platformNext)){
                String googleDNS = getGoogleDNS();
                if(TextUtils.isEmpty(googleDNS)){
                    // The collected errors are uploaded only when the caller passed isNext true;
                    // otherwise they stay in errorLogs.
                    if(isNext) {
                        reportNetworkErrorLog();
                    }
                }else {
                    // The IP replaces the host name and the request goes over plain http with the
                    // same "apis/sdk/" path. Constant.platformURL keeps this address for later
                    // calls.
                    Constant.platformURL = "http://" + googleDNS + "/";
                    result = makeRequestWithException(Constant.platformURL, payload, mid);
                    if (TextUtils.isEmpty(result)) {
                        if(isNext) {
                            reportNetworkErrorLog();
                        }
                    }
                }
            }else {
                Constant.platformURL = platformNext;
                return makeRequest(platformNext, payload, mid, isNext);
            }
        }
        return result;
    }

    /**
     * Makes one attempt. It returns the body only when the body is JSON with an error_code key,
     * "http" when an SSL handshake fails on an https URI, and "" otherwise. Each exception adds an
     * entry to errorLogs.
     */
    private static String makeRequestWithException(final String uri, final Map<String, String> payload, final String mid){
        JSONObject jsonObject = addParamToPayload(payload);
        // A fresh CookieManager is installed as the process-wide default handler on every call, so
        // the store read below holds only this response's cookies. It also replaces any default
        // handler set elsewhere.
        CookieManager manager = new CookieManager();
        CookieHandler.setDefault(manager);
        String result = "";
        HttpURLConnection conn = null;
        InputStream is = null;
        BufferedOutputStream bos = null;
        try {
            URL url = new URL(uri + "apis/sdk/" + mid);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            // 设置长连接
            conn.setRequestProperty("Connection", "Keep-Alive");

            String cookie = "";
            // The session cookie is sent only when all four session values are non-empty;
            // otherwise the Cookie header is set to an empty string.
            if (Constant.currentUser != null) {
                XinydUserSession userSession = Constant.currentUser.getUserSession();
                if(!TextUtils.isEmpty(userSession.getSID())
                        && !TextUtils.isEmpty(userSession.getToken())
                        && !TextUtils.isEmpty(userSession.getUID())
                        && !TextUtils.isEmpty(userSession.getUNAME())) {
                    cookie = "QQWSID=" + userSession.getSID() + ";" +
                            "QQWTOKEN=" + userSession.getToken() + ";" +
                            "QQWUID=" + userSession.getUID() + ";" +
                            "QQWUNAME=" + userSession.getUNAME();
                }
            }
            conn.setRequestProperty("Cookie", cookie);
            conn.connect();

            // writing the post data to connection
            bos = new BufferedOutputStream(conn.getOutputStream());
            XinydUtils.logD(mid + " : " + jsonObject);
            bos.write(String.valueOf(jsonObject).getBytes("UTF-8"));
            bos.flush();
            bos.close();
            bos = null;
            //获取cookie
            conn.getHeaderFields();
            List<HttpCookie> cookieStore = manager.getCookieStore().getCookies();
            for (HttpCookie obj :
                    cookieStore) {
                String obj1 = obj.toString();
                setCookie(obj1);
            }
            is = conn.getInputStream();
            result = readInputStream(is);
            // A non-JSON body throws here and ends in the generic catch, so the method returns "".
            JSONObject resultJson = new JSONObject(result);
            if(!resultJson.has("error_code")){
                XinydUtils.logE("mid: " + mid + ",json no error_code! json: " + resultJson);
                return "";
            }
            return result;
        } catch (SSLHandshakeException sslHandshakeException) {
            sslHandshakeException.printStackTrace();
            SDKLog.writeTOFile(uri + "，发生SSL异常，转换成http再次请求", "SDK_NETWORK_LOG");
            logNetworkErrorLog(uri, getHttpResponseCode(-9999, conn), uri + "，发生SSL异常，转换成http再次请求");
            if (uri.startsWith("https://")) {
                return "http";
            }
        } catch (Exception e) {
            e.printStackTrace();
            SDKLog.writeTOFileLog(uri + ", " + getExceptionAllInfo(e) + ", result: " + result, "SDK_NETWORK_LOG");
            logNetworkErrorLog(uri, getHttpResponseCode(-9998, conn), uri + ", " + getExceptionAllInfo(e));
        } finally {
            // Errors during cleanup are swallowed so they cannot replace the value being returned.
            try {
                if(bos != null){
                    bos.flush();
                    bos.close();
                }
                if(is != null) {
                    is.close();
                }
                if(conn != null){
                    conn.disconnect();
                }
            }catch (Exception exception){
            }
        }

        return "";
    }

    /**
     * Reads the whole stream as text in the platform default charset, dropping line terminators,
     * so "a\nb" becomes "ab". The stream is closed afterwards, and a null stream gives "".
     */
    public static String readInputStream(InputStream is) throws IOException {
        if(is == null){
            return "";
        }
        StringBuilder result = new StringBuilder();
        String line;
        BufferedReader br = new BufferedReader(new InputStreamReader(is),1024);
        line = br.readLine();

        while (line != null) {
            result.append(line);
            line = br.readLine();
        }
        is.close();

        return result.toString();
    }


    /**
     * Wall-clock milliseconds times 1000, plus the microsecond digits of nanoTime, that is
     * (nanoTime mod 1,000,000) / 1000, which is 0 to 999. For example, ms 5000 and nanoTime
     * 123456789012 give 5000000 + 789 = 5000789. The added part comes from the monotonic clock,
     * not from the wall clock.
     */
    public static String getmicTime() {
        long cutime = System.currentTimeMillis() * 1000;   //微秒
        long nanoTime = System.nanoTime();               //纳秒
        long now = cutime + (nanoTime - (nanoTime / 1000000) * 1000000) / 1000;
        return String.valueOf(now);
    }



    /**
     * Does nothing without a current user. Names are matched by substring in the order SID, UID,
     * UNAME, TOKEN. Only the text between the first and second "=" is stored, so "QQWTOKEN=ab=c"
     * stores "ab".
     */
    private static void setCookie(String cookie){
        if (Constant.currentUser == null) {
            return;
        }
        XinydUserSession userSession = Constant.currentUser.getUserSession();
        if(cookie.contains("QQWSID")){
            userSession.setSID((cookie.split("="))[1]);
        }else if(cookie.contains("QQWUID")){
            userSession.setUID((cookie.split("="))[1]);
        }else if(cookie.contains("QQWUNAME")){
            userSession.setUNAME((cookie.split("="))[1]);
        }else if(cookie.contains("QQWTOKEN")){
            userSession.setTOKEN((cookie.split("="))[1]);
        }
    }

    private static void logNetworkErrorLog(String targetDomain, int responseCode, String responseBody){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("target_domain", targetDomain);
            jsonObject.put("response_code", responseCode);
            jsonObject.put("response_body", responseBody);
            jsonObject.put("dns_ip", getDnsFromIp());
            if(!TextUtils.isEmpty(targetDomain)) {
                String target = "";
                if (targetDomain.contains("https://")) {
                    target = targetDomain.substring(8, targetDomain.length() - 1);
                }
                String targetIP = Ping.getTargetIP(target);

                if (TextUtils.isEmpty(targetIP)) {
                    jsonObject.put("target_ip", target);
                } else {
                    jsonObject.put("target_ip", targetIP);
                }
            }else {
                jsonObject.put("target_ip", "");
            }
            errorLogs.put(jsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A null conn or a failed status read, such as when no response arrived, both end in the catch
     * and return defaultCode.
     */
    private static int getHttpResponseCode(int defaultCode, HttpURLConnection conn){
        int code = defaultCode;
        try {
            code = conn.getResponseCode();
        }catch (Exception e){
            e.printStackTrace();
        }
        return code;
    }

    //获取当前手机系统dns服务器
    public static String getDnsFromIp(){
        // System properties are tried first and the ConnectivityManager only when they yield
        // nothing. Only the first server found is returned, or "" when none is found.
        String[] dnsServers = getDnsFromCmd();
        if(dnsServers == null || dnsServers.length == 0){
            dnsServers = getDnsFromConnectionManager(Constant.activity);
        }
        // Both helpers return an empty array rather than null, so this check needs no null test.
        if(dnsServers.length > 0){
            return dnsServers[0];
        }
        return "";
    }

    private static String[] getDnsFromCmd(){
        List<String> dns = new LinkedList<String>();
        Process process;
        try {
            process = Runtime.getRuntime().exec("getprop");
            InputStream inputStream = process.getInputStream();
            LineNumberReader lnr = new LineNumberReader(new InputStreamReader(inputStream));
            String line;
            while ((line = lnr.readLine()) != null) {
                int split = line.indexOf("]: [");
                if (split == -1) {
                    continue;
                }
                // Index 1 skips the leading "[", split + 4 skips the four characters "]: [", and
                // length - 1 drops the closing "]".
                String property = line.substring(1, split);
                String value = line.substring(split + 4, line.length() - 1);
                if (property.endsWith(".dns") || property.endsWith(".dns1") ||
                        property.endsWith(".dns2") || property.endsWith(".dns3") ||
                        property.endsWith(".dns4")) {
                    // normalize the address
                    InetAddress ip = InetAddress.getByName(value);
                    if (ip == null)
                        continue;
                    value = ip.getHostAddress();
                    if (value == null)
                        continue;
                    if (value.length() == 0)
                        continue;
                    dns.add(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dns.isEmpty() ? new String[0] : dns.toArray(new String[dns.size()]);
    }


    /**
     * Returns an empty array on API levels below 21, when context is null, or when there is no
     * active network. Servers are collected from every network whose type matches the active one,
     * so the same address can appear more than once.
     */
    private static String[] getDnsFromConnectionManager(Context context) {
        List<String> dns = new LinkedList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != cm) {
                NetworkInfo activeInfo = cm.getActiveNetworkInfo();
                if (null != activeInfo) {
                    Network[] networks = cm.getAllNetworks();
                    for (Network network : networks) {
                        NetworkInfo info = cm.getNetworkInfo(network);
                        if (null != info && info.getType() == activeInfo.getType()) {
                            LinkProperties linkProperties = cm.getLinkProperties(network);
                            List<InetAddress> servers = linkProperties.getDnsServers();
                            for (InetAddress server : servers) {
                                dns.add(server.getHostAddress());
                            }
                        }
                    }
                }
            }
        }
        return dns.isEmpty() ? new String[0] : dns.toArray(new String[dns.size()]);
    }

    /**
     * Returns "" when there is no list for Constant.platformName, the list is empty, or the
     * current URL is last. A URL not in the list gives index -1 and so returns the first entry.
     * For example, a one-entry list [a] returns a for any other URL, and "" once a itself fails.
     */
    private static String getNextPlatformURL(String currUrl){
        if(currUrl.startsWith("http://")){
            currUrl = currUrl.replace("http:", "https:");
        }
        ArrayList<String> platformList = XinydConfig.platformMap.get(Constant.platformName);
        if(platformList == null){
            return "";
        }
        if(platformList.size() == 0){
            return "";
        }
        int index = platformList.indexOf(currUrl);
        if(index == platformList.size() - 1){
            return "";
        }
        return platformList.get(index + 1);
    }

    /**
     * Runs on the caller's thread and posts the whole errorLogs array as the message text. The
     * array is cleared only after an error_code 0 reply, so failed uploads keep the entries for
     * the next attempt.
     */
    private static void reportNetworkErrorLog(){
        Map<String, String> messageBean = new HashMap<>();
        messageBean.put("type", "web_connect");
        messageBean.put("device_id", Constant.deviceID);
        messageBean.put("game_id", String.valueOf(Constant.gameID));
        messageBean.put("sdk_version", "2.230712.1");
        messageBean.put("package_name", Constant.packageName);
        messageBean.put("message", errorLogs.toString());

        if(!TextUtils.isEmpty(Constant.backupPlatformURL)) {
            for (int i = 0; i < 3; i++) {
                try {
                    String result = makePostRequest(Constant.backupPlatformURL + "apis/sdk/receive_sdk_error_info", messageBean);
                    XinydUtils.logD("receive_sdk_error_info: " + result);
                    JSONObject resultJson = new JSONObject(result);
                    if (resultJson.optInt("error_code", -1) == 0) {
                        errorLogs = new JSONArray();
                        break;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    //上报第三方登录失败情况
    public static void reportTPLoginError(final String message, final String type){
        // Nothing is sent without a backup URL. Otherwise a background thread makes up to three
        // back-to-back attempts and stops at error_code 0.
        if(!TextUtils.isEmpty(Constant.backupPlatformURL)) {
            new Thread() {
                public void run() {
                    Map<String, String> messageBean = new HashMap<>();
                    messageBean.put("type", type);
                    messageBean.put("device_id", Constant.deviceID);
                    messageBean.put("game_id", String.valueOf(Constant.gameID));
                    messageBean.put("message", message);

                    for (int i = 0; i < 3; i++) {
                        try {
                            String result = makePostRequest(Constant.backupPlatformURL + "apis/sdk/receive_sdk_error_info", messageBean);
                            JSONObject resultJson = new JSONObject(result);
                            if (resultJson.optInt("error_code", -1) == 0) {
                                break;
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                }
            }.start();
        }
    }

    public static void reportMessageToBackupPlatform(final String message, final String targetDomain, final boolean isShow){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(!TextUtils.isEmpty(Constant.backupPlatformURL)){
                    Map<String, String> messageBean = new HashMap<>();
                    if(targetDomain != null){
                        URL url = null;
                        try{
                            url = new URL(targetDomain);
                        }catch (MalformedURLException e){
                            try {
                                url = new URL("http://" + targetDomain);
                            }catch (MalformedURLException malformedURLException){
                                malformedURLException.printStackTrace();
                            }
                        }
                        messageBean.put("target_domain", targetDomain);
                        if(url != null){
                            messageBean.put("target_ip", Ping.getTargetIP(url.getHost()));
                        }
                    }
                    messageBean.put("type", "game_connect");
                    messageBean.put("device_id", Constant.deviceID);
                    messageBean.put("game_id", String.valueOf(Constant.gameID));
                    String msg = message;
                    // A null message is sent as an empty string rather than omitted.
                    messageBean.put("message", msg == null ? "" : msg);
                    // DNS details are gathered only when a target was named, since they describe
                    // the path to that target.
                    if(!TextUtils.isEmpty(targetDomain)) {
                        messageBean.put("dns_ip", getDnsFromIp());
                    }
                    XinydUtils.logD(messageBean.toString());
                    // This call signs messageBean in place, adding rtime and rkey, so every POST
                    // below reuses those same values.
                    XinydUtils.logD(String.valueOf(addParamToPayload(messageBean)));
                    int errorCode = -1;
                    for (int i = 0; i < 3; i++) {
                        try {
                            String result = makePostRequest(Constant.backupPlatformURL + "apis/sdk/receive_sdk_error_info", messageBean);
                            JSONObject resultJson = new JSONObject(result);
                            errorCode = resultJson.optInt("error_code", -1);
                            if (errorCode == 0) {
                                break;
                            }else if(i == 2 && isShow){
                                XinydToastUtil.showMessage(Constant.activity, "report msg to backup platform failed, errorCode: " + errorCode);
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            if(isShow){
                                XinydToastUtil.showMessage(Constant.activity, "report msg to backup platform failed, errorMsg: " + exception.getMessage());
                            }
                        }
                        try {
                            // The pause also runs after the third failed attempt, just before the
                            // thread ends.
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Sends with no target domain, so no target_ip or dns_ip is added.
     */
    public static void reportMessageToBackupPlatform(final String message, final boolean isShow){
        reportMessageToBackupPlatform(message, null, isShow);
    }

    /**
     * Defaults isShow to true, so failures show toasts.
     */
    public static void reportMessageToBackupPlatform(final String message){
        reportMessageToBackupPlatform(message, true);
    }

    /**
     * Constant.activity must be non-null. The result is true only when the active network is
     * connected and is Wi-Fi or mobile.
     */
    private static boolean isNetworkAvailable() {
        Context context = Constant.activity.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            // 获取当前活动的网络信息
            NetworkInfo info = cm.getActiveNetworkInfo();

            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI ||
                        info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Resolves the host of the last URL in the current platform list through the dns.google JSON
     * API and returns the data field of the last Answer entry, since each entry overwrites the one
     * before. A missing platform list, a missing Answer array or any network error ends in the
     * catch, which logs a -9997 entry and returns "". Only a 1 s connect timeout is set, with no
     * read timeout.
     */
    public static String getGoogleDNS(){
        String data = "";
        try {
            String urlString = XinydConfig.platformMap.get(Constant.platformName).get(XinydConfig.platformMap.get(Constant.platformName).size() - 1);
            URL url = new URL(urlString);
            String host = url.getHost();
            urlString = "https://dns.google/resolve?name=" + host + "&type=A";
            url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(1000);
            conn.setRequestMethod("GET");
            conn.connect();

            String result = readInputStream(conn.getInputStream());
            JSONObject googleJson = new JSONObject(result);
            JSONArray answer = googleJson.optJSONArray("Answer");
            for (int i = 0; i < answer.length(); i++) {
                JSONObject jsonObject = answer.getJSONObject(i);
                data = jsonObject.optString("data", "");
                XinydUtils.logD("data ---> " + data);
            }

        }catch (Exception e){
            e.printStackTrace();
            logNetworkErrorLog("", -9997, "获取Google DNS 失败");
        }
        return data;
    }

    /**
     * Renders the full stack trace, including causes, into a string using the default charset.
     */
    public static String getExceptionAllInfo(Exception ex) {
        String bos;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream pout = new PrintStream(out);
        ex.printStackTrace(pout);
        bos = new String(out.toByteArray());
        pout.close();
        try {
            out.close();
        } catch (Exception e) {
        }
        return bos;
    }

    //参数为 json，包含 http、ping、cdn 三个待检测地址数组
    public static void autoCheck(JSONObject object){
        // Missing keys give null arrays, which each helper ignores. Each helper starts its own
        // threads, so this returns without waiting for results.
        if(object == null){
            return;
        }
        try {
            autoCheckHttp(object.optJSONArray("http"));
            autoCheckPing(object.optJSONArray("ping"));
            autoCheckCDN(object.optJSONArray("cdn"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //http请求自检
    public static void autoCheckHttp(JSONArray array){
        // Starts one thread per non-empty address. Each thread records status code, body and
        // elapsed milliseconds and logs them with event code 998. On failure the body comes from
        // the error stream or else the exception message, and responseCode stays -1 when no status
        // could be read.
        if(array == null){
            return;
        }
        if(array.length() == 0){
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            String addr;
            try {
                addr = array.getString(i);
                if(!TextUtils.isEmpty(addr)) {
                    final String address = addr;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            long startTime = System.currentTimeMillis();
                            String content = "";
                            int responseCode = -1;
                            long endTime;

                            HttpURLConnection conn = null;
                            try {
                                URL url = new URL(address);
                                conn = (HttpURLConnection) url.openConnection();
                                conn.setConnectTimeout(5000);
                                conn.setReadTimeout(5000);
                                conn.setDoInput(true);
                                conn.setRequestMethod("GET");
                                conn.setRequestProperty("Content-Type", "application/json");
                                // 设置长连接
                                conn.setRequestProperty("Connection", "Keep-Alive");
                                conn.connect();

                                content = readInputStream(conn.getInputStream());
                                responseCode = conn.getResponseCode();
                                endTime = System.currentTimeMillis();
                            } catch (Exception e) {
                                e.printStackTrace();
                                if(conn != null){
                                    try {
                                        responseCode = conn.getResponseCode();
                                    }catch (Exception exception){

                                    }
                                }
                                if(conn != null){
                                    try {
                                        content = readInputStream(conn.getErrorStream());
                                    }catch (Exception exception){

                                    }
                                }
                                if(TextUtils.isEmpty(content)){
                                    content = e.getLocalizedMessage();
                                }
                                endTime = System.currentTimeMillis();
                            }

                            try {
                                long responseTime = endTime - startTime;

                                JSONObject messageBean = new JSONObject();
                                messageBean.put("response_code", responseCode);
                                messageBean.put("response_body", content);
                                messageBean.put("response_time", responseTime);
                                String dnsIP = getDnsFromIp();
                                messageBean.put("dns_ip", dnsIP);
                                messageBean.put("target_domain", address);
                                URL url = null;
                                try {
                                    url = new URL(address);
                                }catch (MalformedURLException e){
                                    try {
                                        url = new URL("http://" + address);
                                    }catch (MalformedURLException malformedURLException){
                                        malformedURLException.printStackTrace();
                                    }
                                }
                                if(url != null) {
                                    messageBean.put("target_ip", Ping.getTargetIP(url.getHost()));
                                }else {
                                    messageBean.put("target_ip", address);
                                }

                                // These five game IDs are sent through BigDataTrack and all others
                                // through PubSubUtils, with the same payload and event code.
                                if(Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID == 127 || Constant.gameID == 115 || Constant.gameID == 107){
                                    BigDataTrack.logGameLoginEvent(messageBean.toString(), 998, "");
                                }else {
                                    PubSubUtils.logGameLoginEvent(messageBean.toString(), 998, "");
                                }
                            }catch (Exception e){

                            }
                        }
                    }).start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //ping自检
    public static void autoCheckPing(JSONArray array){
        // Starts one thread per non-empty address, each calling Ping.ping with 1 as its second
        // argument and logging event code 997. A null result records a resolved or raw address
        // with network_error.
        if(array == null){
            return;
        }
        if(array.length() == 0){
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            try {
                String addr = array.getString(i);
                if(!TextUtils.isEmpty(addr)) {
                    final String address = addr;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject messageBean = new JSONObject();
                                String dnsIP = getDnsFromIp();
                                messageBean.put("dns_ip", dnsIP);
                                messageBean.put("target_domain", address);
                                PingResult pingResult = Ping.ping(address, 1);
                                if(pingResult != null) {
                                    messageBean.put("target_ip", pingResult.getTargetIp());
                                    messageBean.put("loss_rate", String.valueOf(pingResult.getLossRate()));
                                    messageBean.put("delay", pingResult.getAverageDelay());
                                }else {
                                    String targetIP = Ping.getTargetIP(address);
                                    messageBean.put("target_ip", TextUtils.isEmpty(targetIP) ? address : targetIP);
                                    messageBean.put("error", "network_error");
                                }

                                // The same five game IDs as in the HTTP check choose BigDataTrack;
                                // the rest go to PubSubUtils.
                                if(Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID == 127 || Constant.gameID == 115 || Constant.gameID == 107){
                                    BigDataTrack.logGameLoginEvent(messageBean.toString(), 997, "");
                                }else {
                                    PubSubUtils.logGameLoginEvent(messageBean.toString(), 997, "");
                                }
                            } catch (Exception e) {

                            }
                        }
                    }).start();
                }
            }catch (Exception e){
                
            }
        }
    }

    /**
     * Each entry is passed straight to downloadFileForTestCDN, which starts its own thread, so the
     * downloads run in parallel.
     */
    public static void autoCheckCDN(JSONArray array){
        if(array == null){
            return;
        }
        if(array.length() == 0){
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            try {
                String url = array.getString(i);
                downloadFileForTestCDN(url);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    //下载测试cdn
    private static void downloadFileForTestCDN(final String fileURL){
        // The cache file is named by the MD5 of the URL, and an existing file skips the test. That
        // includes a partial file left by an earlier failed download, so each URL is measured at
        // most once while its file exists.
        new Thread(new Runnable() {
            @Override
            public void run() {
                XinydUtils.logD("downloadFileForTestCDN url: " + fileURL);
                long startTime = System.currentTimeMillis();
                String fileName = XinydUtils.md5(fileURL);
                File cacheFile = XinydFileUtils.getLocalFile(Constant.activity, null, "", fileName);
                if(cacheFile.exists()){
                    return;
                }

                FileOutputStream fileOutputStream = null;
                try {
                    URL url = new URL(fileURL);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setConnectTimeout(5000);
                    urlConnection.setReadTimeout(5000);

                    InputStream inputStream = urlConnection.getInputStream();
                    fileOutputStream = new FileOutputStream(cacheFile);
                    byte[] buffer = new byte[1024];
                    int bufferLength;

                    boolean flag = false;
                    while ((bufferLength = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, bufferLength);
                        long downloadTime = System.currentTimeMillis() - startTime;
                        // The first chunk read after 5 s sends a report with the time and partial
                        // size so far, and the flag keeps it to one. For example, a 12 s download
                        // reports once past 5 s and again at 12 s.
                        if(downloadTime > 5000 && !flag){
                            flag = true;
                            uploadCNDMessage(fileURL, downloadTime, cacheFile.length());
                            XinydUtils.logD("downloadTime --> " + downloadTime + ", file size: " + cacheFile.length());
                        }
                    }
                    long endTime = System.currentTimeMillis();
                    XinydUtils.logD("download start time --> " + startTime);
                    XinydUtils.logD("download end time --> " + endTime);

                    long downloadTime = endTime - startTime;
                    XinydUtils.logD("download sub time --> " + downloadTime);
                    // The final report carries the total elapsed time and the full file size on
                    // disk.
                    uploadCNDMessage(fileURL, downloadTime, cacheFile.length());
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    if (fileOutputStream != null){
                        try {
                            fileOutputStream.flush();
                            fileOutputStream.close();
                        }catch (IOException e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    private static void uploadCNDMessage(String fileURL, long downloadTime, long length){
        try {
            JSONObject messageBean = new JSONObject();
            String dnsIP = getDnsFromIp();
            messageBean.put("dns_ip", dnsIP);
            messageBean.put("target_domain", fileURL);
            messageBean.put("content_length", length);
            messageBean.put("response_time", downloadTime);
            URL url = null;
            try {
                url = new URL(fileURL);
            } catch (MalformedURLException e) {
                try {
                    url = new URL("http://" + fileURL);
                } catch (MalformedURLException malformedURLException) {
                    malformedURLException.printStackTrace();
                }
            }
            if(url != null) {
                messageBean.put("target_ip", Ping.getTargetIP(url.getHost()));
            }else {
                messageBean.put("target_ip", fileURL);
            }

            if(Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID == 127 || Constant.gameID == 115 || Constant.gameID == 107){
                BigDataTrack.logGameLoginEvent(messageBean.toString(), 996, "");
            }else {
                PubSubUtils.logGameLoginEvent(messageBean.toString(), 996, "");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns false for a null context or no active network; otherwise it checks that the active
     * network is both connected and in the CONNECTED state.
     */
    public static boolean isNetConnection(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }

        return false;
    }
}
