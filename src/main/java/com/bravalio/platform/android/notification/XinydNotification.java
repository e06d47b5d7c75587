/*
 * Builds and posts Android notifications from push payload maps, then reports display and
 * permission outcomes to a server. pushNotification parses the "html" entry as JSON, falling back
 * to "default", and uses its fields to pick a sound, a channel, icons, an optional downloaded
 * picture and a launch intent carrying tracking extras. After posting, it passes log_data to
 * sendNotificationToPubSub, which builds an event and POSTs it on a background thread through
 * pushNotificationTrack. A static switch gates posting, and a static counter gives each launch
 * PendingIntent its own request code. registerNotification asks for the notification permission on
 * newer Android and records the result remotely.
 */
package com.bravalio.platform.android.notification;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.config.XinydPermission;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class XinydNotification {

    private static final String TAG = "xydSDK";
    /**
     * Value of the payload's image_size that selects the expanded big-picture style; any other
     * size keeps a downloaded image only as the large icon.
     */
    private static final int BIG=2;
    /**
     * Limit on the reported content length of a downloaded image: 1024*1024 = 1048576, so a length
     * of 1048575 is fetched and 1048576 is refused.
     */
    private static final int MAX_SIZE=1024*1024;
    /**
     * Grows by one per notification built and is used as the PendingIntent request code and an
     * intent extra; it is held only in memory, so it restarts at 0 with the process.
     */
    private static int notificationCount=0;

    /**
     * Global switch read at the start of pushNotification; while false, incoming payloads are
     * dropped before any parsing, so no notification is posted and no tracking event is sent.
     */
    public static boolean pushNotification = true;

    public static void shouldPushNotification(boolean flag){
        pushNotification = flag;
    }

    /**
     * Any exception after the switch check is caught and printed, so a bad payload never reaches
     * the caller and simply ends with no notification.
     */
    public static void pushNotification(final Context context, Map<String,String> notificationData) {

        if(!pushNotification)
            return;

        try {

            final String packageName=context.getPackageName();
            //默认的的消息
            String defaultPayLoad = notificationData.get("default");
            //高级推送的消息，优先使用
            String html = notificationData.get("html");
            //一些不显示的字段
            String logData=notificationData.get("log_data");
            Log.d(TAG,"default ---> " + defaultPayLoad);
            Log.d(TAG,"html ---> " + html);
            Log.d(TAG,"log_data ---> " + logData);
            int pushFlag = 0;

            // pushFlag becomes 1 only when the html entry parses; a missing entry makes the
            // JSONObject constructor throw, which is caught here so the default entry is tried
            // next.
            JSONObject jo = null;
            try{
                jo = new JSONObject(html);
                pushFlag = 1;
            }catch(Exception e){
                e.printStackTrace();
            }
            if(jo == null){
                try {
                    jo = new JSONObject(defaultPayLoad);
                }catch (Exception e){
                }
            }

            // Neither entry parsed as JSON, so nothing is shown and no tracking event is sent.
            if(jo == null){
                return;
            }

            String text="";
            String title="";
            String subtitle="";
            // 2234 is the fallback id; the notify calls below pair it with a tag, so payloads
            // without notify_id share this id.
            int notify_id=2234;
            boolean overWrite=false;
            String notice_id="";
            String push_id="";
            String front_params="";
            String icon_img="";
            String image_url="";
            int image_size=0;
            String soundName = "";
            String homeUrl="";

            text = jo.optString("text","");
            title = jo.optString("title","");
            subtitle = jo.optString("subtitle","");
            notify_id = jo.optInt("notify_id",2234);
            overWrite = jo.optBoolean("overwrite",false);
            notice_id = jo.optString("notice_id","");
            push_id = jo.optString("push_id","");
            front_params = jo.optString("frontend_params","");
            icon_img = jo.optString("icon_img","");
            image_url = jo.optString("image_url","");
            image_size = jo.optInt("image_size",0);
            soundName = jo.optString("soundName","");
            homeUrl = jo.optString("home_url","");

            Resources resources = context.getResources();
            // An empty soundName becomes "2", and getIdentifier returns 0 when no raw resource of
            // that name exists, which leaves uri null and falls back to the default sound later.
            soundName = TextUtils.isEmpty(soundName)?"2":soundName;
            int sound_index = resources.getIdentifier(soundName,"raw",packageName);
            Uri uri = null;
            if(sound_index>0){
                uri = Uri.parse("android.resource://" + packageName + "/" + sound_index);
            }
            // The launch target is always the package's MainActivity, opened with ACTION_MAIN;
            // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a notification rather
            // than from inside an activity.
            String activeName = context.getPackageName()+".MainActivity";
            NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent= new Intent(Intent.ACTION_MAIN);
            notificationIntent.setComponent(new ComponentName(packageName, activeName));
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            notificationIntent.putExtra("notice_id",notice_id);
            notificationIntent.putExtra("push_id",push_id);
            notificationIntent.putExtra("frontend_params",front_params);
            notificationIntent.putExtra("log_data",logData);
            notificationIntent.putExtra("home_url",homeUrl);

            notificationIntent.putExtra("xinyd_notification_count",notificationCount);

            // The counter as request code keeps each notification's PendingIntent separate; with
            // one shared code, FLAG_UPDATE_CURRENT would overwrite the extras of earlier
            // notifications. The first notification uses code 0, then the counter moves to 1.
            PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context, notificationCount, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            notificationCount++;


            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // The channel id is the sound name, because a channel's sound is fixed once the
                // channel exists; each distinct sound therefore gets its own channel, and
                // re-creating an existing id leaves its settings unchanged.
                NotificationChannel channel = new NotificationChannel(soundName, "channel_" + soundName, NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                channel.setLightColor(Color.GREEN);
                channel.setShowBadge(true);
                channel.setBypassDnd(true);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                if (uri != null) {
                    channel.setSound(uri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                }
                mNotificationManager.createNotificationChannel(channel);
                builder = new Notification.Builder(context, soundName);
            } else {
                builder = new Notification.Builder(context);
            }
            // Small icon lookup order is ic_stat_name as drawable, then mipmap, then platform as
            // drawable, then mipmap; getIdentifier gives 0 for a missing name, so each step runs
            // only while nothing has been found.
            int stat_index = resources.getIdentifier("ic_stat_name", "drawable", packageName);
            if (stat_index == 0) {
                stat_index = resources.getIdentifier("ic_stat_name", "mipmap", packageName);
            }
            if(stat_index==0) {
                stat_index = resources.getIdentifier("platform", "drawable", packageName);
            }
            if(stat_index==0){
                stat_index = resources.getIdentifier("platform","mipmap",packageName);
            }
            if(stat_index>0)
                builder.setSmallIcon(stat_index);

            Notification.BigPictureStyle bps = new Notification.BigPictureStyle();
            Bitmap bitmap=null;
            boolean bigPicture=false;
            if (!TextUtils.isEmpty(image_url)){
                // The download runs on the calling thread, so this method waits until the image
                // arrives or fails; a failure returns null and the icon fallbacks below take over.
                bitmap = downloadPic(image_url);
                if(bitmap!=null) {
                    if (image_size == BIG) {
                        bigPicture=true;
                        // bigLargeIcon(null) hides the large icon while the big picture is
                        // expanded, yet the same bitmap is still set as the collapsed large icon
                        // below.
                        builder.setStyle(bps.bigPicture(bitmap).bigLargeIcon((Bitmap)null));
                    }
                }
            }

            // A named icon is only looked up when no image was downloaded, drawable before mipmap;
            // after it come ic_launcher drawable, ic_launcher mipmap and finally the app icon
            // helper.
            if(!TextUtils.isEmpty(icon_img)){

                if(bitmap==null){
                    int icon_index = resources.getIdentifier(icon_img, "drawable", packageName);
                    bitmap = BitmapFactory.decodeResource(resources, icon_index);
                }

                if(bitmap==null){
                    int icon_index = resources.getIdentifier(icon_img, "mipmap", packageName);
                    bitmap = BitmapFactory.decodeResource(resources, icon_index);
                }
            }

            if(bitmap==null){
                int img_index= resources.getIdentifier("ic_launcher", "drawable", packageName);
                bitmap = BitmapFactory.decodeResource(resources, img_index);
            }

            if(bitmap==null){
                int img_index= resources.getIdentifier("ic_launcher", "mipmap", packageName);
                bitmap = BitmapFactory.decodeResource(resources, img_index);
            }

            if(bitmap==null){
                bitmap = XinydPictureUtils.getAppIcon(context);
            }

            if(bitmap!=null)
                builder.setLargeIcon(bitmap);

            CharSequence message_text, message_title;

            // Content from the html entry is rendered as HTML; text from the default entry is
            // shown as plain text.
            if(pushFlag!=0) {
                message_text = Html.fromHtml(text);
                message_title = Html.fromHtml(title);
            }else {
                message_text = text;
                message_title = title;
            }

            builder.setContentText(message_text)
                    .setContentTitle(message_title)
                    .setTicker(message_text);

            if(!TextUtils.isEmpty(subtitle)) {
                Spanned bigText;
                if(pushFlag!=0){
                    // For the default entry the subtitle is wrapped in bold tags, while html
                    // payloads supply their own markup; in both branches the body is parsed as
                    // HTML here.
                    bigText = Html.fromHtml(subtitle +"<br>"+ text);
                }else{
                    bigText = Html.fromHtml("<b>"+(subtitle +"</b><br>"+ text));
                }
                // A big picture chosen above keeps priority, so the subtitle is dropped from the
                // expanded view in that case.
                if(!bigPicture)
                    builder.setStyle(new Notification.BigTextStyle().bigText(bigText));
            }

            Notification notification=null;
            int defaults;
            // With a custom sound, DEFAULT_SOUND is left out of the defaults so the default tone
            // does not replace the sound set on the builder.
            if (uri == null) {
                defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
            }else{
                builder.setSound(uri);
                defaults = Notification.DEFAULT_VIBRATE;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notification=builder.setPriority(Notification.PRIORITY_HIGH)
                        .setContentIntent(pendingNotificationIntent)
                        .setAutoCancel(true)
                        .setDefaults(defaults)
                        .setChannelId(soundName)
                        .build();
            }else{
                notification=builder.setPriority(Notification.PRIORITY_HIGH)
                        .setContentIntent(pendingNotificationIntent)
                        .setAutoCancel(true)
                        .setDefaults(defaults)
                        .build();
            }

            // With overwrite, the fixed tag plus notify_id makes each such payload replace the
            // previous one with the same id; otherwise the text is the tag, so only a payload with
            // identical text and id replaces an earlier one.
            if(overWrite) {
                Log.d(TAG, "overWrite");
                mNotificationManager.notify("SDK notification", notify_id, notification);
            }else{
                Log.d(TAG, "not overWrite");
                mNotificationManager.notify(text, notify_id, notification);
            }

            // The event with action 1 is reported only when the NotificationUtils check passes;
            // otherwise the notification was built but only an error is logged.
            if(!NotificationUtils.isNotificationEnabled(context)){
                Log.e(TAG, "no notification permission");
            }else {
                sendNotificationToPubSub(logData, //log_data
                                         homeUrl,
                                         push_id,
                                         notice_id,
                                         1,
                                         front_params);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * cancelAll removes every notification this app has posted, including those posted outside
     * this class; a failure is only printed.
     */
    public static void clearAllNotify(){
        NotificationManager mNotificationManager = (NotificationManager)Constant.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            mNotificationManager.cancelAll();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Without log_data there is nothing to attribute the event to, so nothing is sent; otherwise
     * every field is sent as a string, with game_id defaulting to "0" and the other ids to "".
     */
    public static void sendNotificationToPubSub(String logData, String homeUrl, String push_id, String notice_id, int action, String front_parmas) {
        Log.d(TAG,"sendNotificationToPubSub action: " + action);
        if(TextUtils.isEmpty(logData))
            return;

        try {
            JSONObject jo = new JSONObject(logData);
            int gameId = jo.optInt("game_id", 0);
            String uid = jo.optString("uid", "");
            String deviceId = jo.optString("device_id", "");
            String playerId = jo.optString("player_id", "");

            JSONObject event = new JSONObject();
            event.put("event_type", String.valueOf(4));
            event.put("action", String.valueOf(action));
            event.put("position", notice_id);
            event.put("timestamp_mills", String.valueOf(System.currentTimeMillis()));
            event.put("type", String.valueOf(510));
            event.put("value_1", push_id);
            event.put("value_2", uid);
            // value_3 is added only when frontend params are present, so the server sees no key at
            // all rather than an empty one.
            if(!TextUtils.isEmpty(front_parmas)){
                event.put("value_3", front_parmas);
            }
            event.put("value_4", "android");
            event.put("value_5", deviceId);
            event.put("game_id", String.valueOf(gameId));
            event.put("player_id", playerId);
            // A random UUID gives every event its own id, including repeated reports for the same
            // push.
            event.put("eventid", UUID.randomUUID().toString());

            String data = event.toString();
            Log.d(TAG, "sendNotificationToPubSub data: "+data);
            // The path is appended straight to homeUrl, so an empty home_url leaves only the path,
            // and the https retry in pushNotificationTrack then applies.
            pushNotificationTrack(homeUrl+"/home_api/push_log_tracking", data);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Returns null when the URL is invalid, the reported length is too large, the connection fails
     * or the data does not decode as a bitmap; read errors are swallowed and the stream is closed
     * in finally.
     */
    private static Bitmap downloadPic(String http) {
        Bitmap mBitmap = null;
        URL url;
        try {
            url=new URL(http);
            URLConnection conn=url.openConnection();
            int length = conn.getContentLength();
            if(length < MAX_SIZE) {
                InputStream is = null;
                try {

                    is = conn.getInputStream();

                    mBitmap = BitmapFactory.decodeStream(is);

                } catch (Exception e) {

                } finally {
                    if (is != null) {
                        is.close();
                    }
                }
            }else{
                Log.e("xydSDK","The image is too large");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return mBitmap;
    }

    /**
     * Runs on a new thread and returns at once; the outcome is only logged, so callers never learn
     * whether the POST succeeded.
     */
    private static void pushNotificationTrack(String http, String jsonString) {
        new Thread(()->{
            try{
                Log.d(TAG,"pushNotificationTrack url: " + http);

                URL url;
                try {
                    url = new URL(http);
                }catch (MalformedURLException e1){
                    try{
                        url = new URL("https://"+http);
                    }catch (MalformedURLException e2) {
                        Log.d("xydSDK","pushNotificationTrack url error: " + http);
                        return;
                    }
                }

                HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
                // Both connect and read time out after 5000 ms, which bounds how long the thread
                // can hang on an unreachable host.
                httpUrlConnection.setConnectTimeout(5000);
                httpUrlConnection.setReadTimeout(5000);
                httpUrlConnection.setDoOutput(true);
                httpUrlConnection.setDoInput(true);
                httpUrlConnection.setRequestMethod("POST");
                httpUrlConnection.setRequestProperty("Content-Type", "application/json");
                httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
                httpUrlConnection.connect();

                OutputStream outputStream = new BufferedOutputStream(httpUrlConnection.getOutputStream());
                outputStream.write(jsonString.getBytes("UTF-8"));
                outputStream.flush();
                outputStream.close();

                int responseCode = httpUrlConnection.getResponseCode();
                XinydUtils.logD("push_log_tracking responseCode: " + responseCode);

                String result = null;
                // The body is read only for HTTP 200; any other status is logged by code and its
                // body is ignored.
                if (responseCode == HttpURLConnection.HTTP_OK)
                {
                    InputStream in = httpUrlConnection.getInputStream();
                    result = XinydNetwork.readInputStream(in);
                    Log.d("xydSDK","push_log_tracking success, result: " + result);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Acts only on Android 13 (TIRAMISU) and above, where POST_NOTIFICATIONS is a runtime
     * permission; on older versions nothing is requested or recorded.
     */
    public static void registerNotification(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            String[] permissions = {Manifest.permission.POST_NOTIFICATIONS};
            // Both the granted and the refused result are reported to the server, so the device
            // record reflects the user's choice either way.
            XinydPermission.requestPermission(permissions, new XinydInterface.onRequestPermissionListener() {
                @Override
                public void onSuccessed() {
                    recordNotificationPermissionResult(true);
                    XinydUtils.logD("request POST_NOTIFICATIONS success");
                }

                @Override
                public void onFailed(int reason) {
                    recordNotificationPermissionResult(false);
                    XinydUtils.logD("request POST_NOTIFICATIONS failed");
                }
            });
        }
    }

    /**
     * The request runs on its own thread because it goes over the network; the response is only
     * logged.
     */
    public static void recordNotificationPermissionResult(boolean result){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String flag = "request_notification_permission_result";
                HashMap<String,String> params = new HashMap<>();
                params.put("flag",flag);
                params.put("os_version",Build.VERSION.RELEASE);
                // The permission result is sent as "1" or "0" alongside the OS release string and
                // a fixed flag name.
                params.put("is_notification_enabled",result?"1":"0");

                String response = XinydNetwork.makeRequest(Constant.platformURL, params,"update_device_info");
                XinydUtils.logD("update_device_info result: " + response);
            }
        }).start();
    }

}
