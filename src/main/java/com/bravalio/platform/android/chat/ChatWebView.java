/*
 * A WebView that shows a local chat page and reports the soft keyboard's show and hide, with its
 * height in dp, to ChatUtils. The constructor prepares an image cache folder. init must follow it:
 * init stores this view and the game view in ChatUtils static fields, applies layout and settings,
 * loads index.html and installs the keyboard listener. Requests for png, jpg and jpeg are answered
 * from the cache when a non-empty cached file exists. Otherwise the WebView loads them normally
 * while a background thread downloads them into a .tmp file and renames it when done. A static
 * synchronized set allows one download per cache path at a time across all instances.
 */
package com.bravalio.platform.android.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ChatWebView extends WebView {
    private Activity mActivity;
    /**
     * Matching is exact and case-sensitive, so a URL ending in ".PNG" is not intercepted.
     */
    private static ArrayList<String> SUFFIX = new ArrayList<String>();
    /**
     * Holds cache paths (without ".tmp") that have a download thread running; add returns false
     * for a duplicate, and the thread removes its entry in finally.
     */
    private static final Set<String> DOWNLOADING = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Width in dp, set at the end of init; 0 until then.
     */
    protected int screenWidth = 0;

    /**
     * Navigation bar height in px; the keyboard listener may replace it with a measured value up
     * to 5 px away.
     */
    private int virtualKeyboardHeight = 0;
    /**
     * Set once a layout pass measures only the navigation bar's height, and never cleared; after
     * that, keyboard heights subtract the navigation bar height.
     */
    private boolean isRemoveVirHeight = false;

    /**
     * 0 means hidden; a show is reported only while this is 0, and a hide only while it is
     * positive, so each transition is sent once.
     */
    private int keyboardHeight = 0; // 软键盘的高度
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    static {
        SUFFIX.add("png");
        SUFFIX.add("jpg");
        SUFFIX.add("jpeg");
    }

    @SuppressLint("JavascriptInterface")
    public ChatWebView(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;

        // rootPath is set only when external storage is mounted and the downloads dir exists;
        // otherwise it stays null and both interceptors skip caching, since
        // TextUtils.isEmpty(null) is true.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) != null) {
            rootPath = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/chatview/cache/";
            File file = new File(rootPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    /**
     * Width, height and margins are in px; url names a folder under Bundles/Android/sdkchat.
     * Calling init again replaces the ChatUtils references and the keyboard listener.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void init(int width, int height, int left, int top, int right, int bottom, String url, FrameLayout gameView) {
        ChatUtils.gameView = gameView;
        ChatUtils.chatWebView = this;

        // Read before the listener is installed, so the first layout pass compares against the
        // navigation bar height.
        virtualKeyboardHeight = getNavigationBarHeight(Constant.activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.setMargins(left, top, right, bottom);
        setLayoutParams(layoutParams);
        setBackgroundColor(Color.BLACK);

        setChatWebSettings();
        setChatWebViewClient();
        setChatWebChromeClient();
        // A copy under the app's external files dir takes precedence over the bundled asset; for
        // url "main" both paths end in sdkchat/main/index.html.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String externalPath = Constant.activity.getExternalFilesDir(null).getAbsolutePath() + "/Bundles/Android/sdkchat/" + url + "/index.html";
            File f = new File(externalPath);
            if (f.exists()) {
                loadUrl("file:///" + externalPath);
            } else {
                loadUrl("file:///android_asset/Bundles/Android/sdkchat/" + url + "/index.html");
            }
        } else {
            loadUrl("file:///android_asset/Bundles/Android/sdkchat/" + url + "/index.html");
        }
        // 监听软键盘的弹出与隐藏
        setKeyboardListener();

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);

        WindowManager wm = mActivity.getWindowManager();
        final DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // For example, 1080 px at density 3.0 gives 360.
        screenWidth = (int) (metrics.widthPixels / metrics.density);
    }

    private String rootPath;

    /**
     *  获取虚拟按键栏的高度
     * @param context
     * @return
     */
    public static int getNavigationBarHeight(Context context) {
        if (hasNavBar(context)) {
            Resources rs = context.getResources();
            int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0) {
                return rs.getDimensionPixelSize(id);
            }
        }
        return 0;
    }

    /**
     * 检查是否存在虚拟按键栏
     * @param context
     * @return
     */
    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            // 检查系统属性 qemu.hw.mainkeys
            String sNavBarOverride = getNavBarOverride();
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else {
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * Reads the hidden SystemProperties.get by reflection, only on API 19+. Any failure is
     * swallowed and returns null, which leaves the config value in place.
     */
    private static String getNavBarOverride() {
        String sNavBarOverride = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return sNavBarOverride;
    }

    /**
     * 设置键盘监听，用于判断键盘是否弹出
     */
    private void setKeyboardListener() {
        // The listener goes on the activity's decor view, not this view. The old one is removed
        // first, so a repeated init does not stack listeners.
        ViewTreeObserver observer = mActivity.getWindow().getDecorView().getViewTreeObserver();
        if (keyboardListener != null) {
            observer.removeOnGlobalLayoutListener(keyboardListener);
        }
        keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final Rect r = new Rect();
                View decorView = mActivity.getWindow().getDecorView();
                //获取当前页面窗口的显示范围
                decorView.getWindowVisibleDisplayFrame(r);
                XinydUtils.logD("chatview screenHeight: " + decorView.getHeight());
                // The decor height is scaled by visible width / decor width, then the visible
                // height is subtracted. Example: decor 2340x1080 with a visible frame 1080 wide
                // and 1400 high gives 2340*1080/1080 - 1400 = 940 px.
                int visibleHeight = decorView.getHeight() * r.width() / decorView.getWidth() - r.height();
                XinydUtils.logD("chatview软键盘弹出 heightDifference: " + visibleHeight);
                XinydUtils.logD("chatview虚拟键盘高度: " + virtualKeyboardHeight);

                // A nonzero difference equal to the navigation bar height, or within 5 px of it,
                // means only the bar takes space. Example: nav 126 and measured 129 give a gap of
                // 3, so virtualKeyboardHeight becomes 129.
                if (visibleHeight != 0) {
                    if (visibleHeight == virtualKeyboardHeight) {
                        isRemoveVirHeight = true;
                    } else if ((visibleHeight - virtualKeyboardHeight) <= 5 && (visibleHeight - virtualKeyboardHeight) >= -5) {
                        // 误差范围 -5～5 可以被接受
                        isRemoveVirHeight = true;
                        virtualKeyboardHeight = visibleHeight;
                    }
                }

                // Example: measured 940 and nav 126, with isRemoveVirHeight true, give
                // keyboardHeight 814 px, which px2dip converts to dp before sending. Height
                // changes while the keyboard stays open are not reported.
                if ((visibleHeight > virtualKeyboardHeight) && keyboardHeight == 0) {
                    // 弹出键盘
                    if (isRemoveVirHeight) {
                        // 已经移除虚拟键盘高度
                        keyboardHeight = visibleHeight - virtualKeyboardHeight;
                    } else {
                        // 还未移除了虚拟按键高度
                        keyboardHeight = visibleHeight;
                    }
                    XinydUtils.logD("软键盘弹出: " + XinydUtils.px2dip(Constant.activity, keyboardHeight));
                    // 通知键盘已弹出及其高度
                    ChatUtils.setKeyboardStatus(1, XinydUtils.px2dip(Constant.activity, keyboardHeight));
                } else if (visibleHeight <= virtualKeyboardHeight && keyboardHeight > 0) {
                    // 键盘已隐藏
                    keyboardHeight = 0;
                    XinydUtils.logD("软键盘隐藏");
                    ChatUtils.setKeyboardStatus(0, XinydUtils.px2dip(Constant.activity, keyboardHeight));
                }
            }
        };
        observer.addOnGlobalLayoutListener(keyboardListener);
    }

    /**
     * Remove-then-add leaves exactly one registration after a reattach; before init there is no
     * listener to add.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (keyboardListener != null) {
            ViewTreeObserver observer = mActivity.getWindow().getDecorView().getViewTreeObserver();
            observer.removeOnGlobalLayoutListener(keyboardListener);
            observer.addOnGlobalLayoutListener(keyboardListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The decor view outlives this view, so without removal the listener would keep firing
        // after detach.
        if (keyboardListener != null) {
            mActivity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        }
        super.onDetachedFromWindow();
    }

    /**
     * 初始化WebView配置
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setChatWebSettings() {
        // Zoom is off, and text zoom is pinned at 100 so the system font scale does not change the
        // page layout. File access lets the local index.html load files next to it.
        WebSettings  webSettings = this.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setTextZoom(100);
        webSettings.setAllowFileAccessFromFileURLs(true);
        try {
            // The reflective lookup and invoke sit in a try block, and any exception is ignored,
            // leaving that setting at its default.
            Method method = webSettings.getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
            if (method != null) {
                method.invoke(webSettings, true);
            }
        } catch (Exception e) {
        }
        if (Build.VERSION.SDK_INT >= 19) {
            // This is a static, process-wide switch that affects every WebView in the app.
            setWebContentsDebuggingEnabled(true);
        }
        // Exposes the @JavascriptInterface methods of JavaScriptCallNavite to page script as
        // window.androidApp.
        addJavascriptInterface(new JavaScriptCallNavite(), "androidApp");
    }

    /**
     * 构建WebViewClient        
     */
    private void setChatWebViewClient() {
        // Both shouldInterceptRequest overloads share one logic. The String form is used on older
        // API levels and the WebResourceRequest form on API 21+.
        setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                XinydUtils.logE("chat webview page started");
            }

            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                XinydUtils.logE("chat webview page finished");
            }

            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (TextUtils.isEmpty(rootPath)) {
                    return super.shouldInterceptRequest(view, url);
                }
                // The last path segment is the cache key, and the text after its last dot is the
                // suffix. For ".../img/face.png" the suffix is "png"; for "face.png?v=2" it is
                // "png?v=2", which is not intercepted. URLs with the same file name share one
                // cache file.
                String arr[] = url.split("/");
                String fileName = arr[arr.length - 1];
                String suffixArr[] = fileName.split("\\.");
                String suffix = suffixArr[suffixArr.length - 1];
                if (!SUFFIX.contains(suffix)) {
                    return super.shouldInterceptRequest(view, url);
                }

                // On a miss this also starts the background download, so the first request goes to
                // the network and later ones are served from the cache.
                if (hasFileInCache(url, fileName)) {
                    XinydUtils.logE("from cache: " + url);
                    try {
                        return loadFromCache(fileName);
                    } catch (Exception e) {
                        // If the cached file cannot be opened, the WebView loads the URL normally
                        // instead.
                        XinydUtils.logE("cache error: " + url);
                        return super.shouldInterceptRequest(view, url);
                    }
                } else {
                    XinydUtils.logE("from server: " + url);
                    return super.shouldInterceptRequest(view, url);
                }
            }

            // This uses the same suffix test and cache key as the String overload.
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (TextUtils.isEmpty(rootPath)) {
                    return super.shouldInterceptRequest(view, request);
                }
                String url = request.getUrl().toString();
                String arr[] = url.split("/");
                String fileName = arr[arr.length - 1];
                String suffixArr[] = fileName.split("\\.");
                String suffix = suffixArr[suffixArr.length - 1];
                if (!SUFFIX.contains(suffix)) {
                    return super.shouldInterceptRequest(view, request);
                }

                if (hasFileInCache(url, fileName)) {
                    XinydUtils.logE("from cache: " + url);
                    try {
                        return loadFromCache(fileName);
                    } catch (Exception e) {
                        XinydUtils.logE("cache error: " + url);
                        return super.shouldInterceptRequest(view, request);
                    }
                } else {
                    XinydUtils.logE("from server: " + url);
                    return super.shouldInterceptRequest(view, request);
                }
            }
        });
    }

    private void setChatWebChromeClient() {

    }

    /**
     * 判断是否存在于cache
     * @param url
     * @param fileName
     * @return
     */
    private boolean hasFileInCache(String url, String fileName) {
        final String filePath = rootPath + fileName;
        File existFile = new File(filePath);
        if (existFile.exists() && existFile.length() > 0) {
            // 已经存在缓存
            return true;
        }
        // A false here means another thread already owns this path, so no second download starts.
        if (!DOWNLOADING.add(filePath)) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL conUrl = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection)conUrl.openConnection();
                    File file = new File(filePath + ".tmp");
                    // length() is 0 for a missing file.
                    long startFrom = file.length();// 在文件还没下载完成的时候,依然有大小
                    if (file.exists()) {
                        // If a .tmp file exists, the download resumes by seeking to its end and
                        // asking for "bytes=N-". Range must be set before getInputStream sends the
                        // request.
                        RandomAccessFile randomFile = new RandomAccessFile(file, "rw");
                        randomFile.seek(startFrom);// 定位文件指针到startFrom位置
                        // 设置断点续传的属性
                        connection.setRequestProperty("Range", "bytes=" + startFrom + "-");
                        InputStream is = connection.getInputStream();
                        // A 200 instead of 206 means the server ignored Range. setLength(0) also
                        // moves the file pointer back to 0, so the full body overwrites the
                        // partial data.
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            randomFile.setLength(0);
                        }
                        saveBreakFile(is, randomFile, file);
                    } else {
                        InputStream is = connection.getInputStream();
                        // A fresh download goes through saveFile, which writes its own .tmp file.
                        saveFile(is, filePath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success and on failure, so a later request can retry the download.
                    DOWNLOADING.remove(filePath);
                }
            }
        }).start();
        return false;
    }

    /**
     * 文件续读
     */
    private void saveBreakFile(InputStream is, RandomAccessFile randomFile, File file) {
        // Copies in 4 KiB chunks starting at the file pointer, which the caller has already
        // positioned.
        byte[] b = new byte[1024 * 4];
        int len;// 每次取到的数据的长度
        try {
            while ((len = is.read(b)) != -1) {
                randomFile.write(b, 0, len);
            }
            // 下载完成后改名
            String newFilePath = file.getAbsolutePath().replace(".tmp", "");
            File newFile = new File(newFilePath);
            file.renameTo(newFile);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                randomFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存文件到本地
     * @param is
     * @param filePath
     */
    private void saveFile(InputStream is, String filePath) {
        // Writes only when no .tmp file exists yet; the download thread reaches this only after
        // seeing none.
        File file = new File(filePath).getParentFile();
        if (file != null && !file.exists())
            file.mkdirs();
        File createFile = new File(filePath + ".tmp");
        if (!createFile.exists()) {// 如果文件不存在
            try {
                createFile.createNewFile();// 创建新文件
            } catch (IOException e) {
                XinydUtils.logE("create image file failed:" + filePath);
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(createFile);
                byte by[] = new byte[1024 * 4];
                int len;
                while ((len = is.read(by)) != -1) {
                    fos.write(by, 0, len);
                }
                // 下载完成后改名
                File newFile = new File(filePath);
                // The file gets its final name only after a full copy, so hasFileInCache never
                // sees a partial file under that name.
                createFile.renameTo(newFile);
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 从本地读取资源文件
     * @param fileName
     * @return
     * @throws IOException
     */
    private WebResourceResponse loadFromCache(String fileName) throws IOException {
        String filePath = rootPath + fileName;
        // The open stream is handed to the WebView, which reads it. A file that has vanished
        // throws FileNotFoundException, and the interceptors catch it and fall back to a normal
        // load.
        return new WebResourceResponse("*/*", "utf-8", new FileInputStream(new File(filePath)));
    }

    @Override
    public void scrollTo(int x, int y) {
        // The arguments are ignored, so any scroll request, including ones the WebView makes
        // itself, leaves the view at the origin.
        super.scrollTo(0, 0);
    }
}
