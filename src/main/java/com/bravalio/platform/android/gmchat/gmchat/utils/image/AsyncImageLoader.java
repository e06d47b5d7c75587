/*
 * Loads chat pictures as memory-limited bitmaps. Local files from the app's external Pictures dir
 * are decoded on the caller's thread. Remote URLs are downloaded on a three-thread pool, and the
 * result is set on the UI thread. Both paths decode twice, first reading only the bounds to choose
 * a power-of-two sample size no larger than the request or the screen allows. They share one LRU
 * cache keyed by absolute file path or URL. It also builds scaled, optionally mirrored nine-patch
 * drawables through NinePatchChunk.
 */
package com.bravalio.platform.android.gmchat.gmchat.utils.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchat.gmchat.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 聊天图片加载: 本地图片同步解码, 网络图片在工作线程下载, 结果放入内存缓存, 在UI线程设置到ImageView
 */
public class AsyncImageLoader {

    private static AsyncImageLoader instance;

    private final LruCache<String, Bitmap> memoryCache;
    /**
     * Three workers cap concurrent downloads; further requests wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized AsyncImageLoader getInstance() {
        if (instance == null) {
            instance = new AsyncImageLoader();
        }
        return instance;
    }

    private AsyncImageLoader() {
        // The cache budget is one eighth of the maximum heap, counted in bytes; for example, a 256
        // MB heap gives 32 MB.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Bitmaps are sized by their byte count to match the byte budget.
                return bitmap.getByteCount();
            }
        };
    }

    /**
     * 读取 Pictures 目录下的聊天图片, 不存在时返回 null
     */
    public Bitmap getChatImage(String localName, int width, int height) {
        File dir = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, localName);
        // The key is the absolute path, so a later call finds the cached bitmap whatever width and
        // height it asks for.
        String key = file.getAbsolutePath();
        Bitmap bitmap = memoryCache.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        if (!file.isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        decodeFile(file, options);
        options.inSampleSize = getSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        // A failed decode returns null and is not cached, so the next call tries again.
        bitmap = decodeFile(file, options);
        if (bitmap != null) {
            memoryCache.put(key, bitmap);
        }
        return bitmap;
    }

    private static Bitmap decodeFile(File file, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            XinydUtils.logE("AsyncImageLoader decode error: " + e.getMessage() + ", file: " + file);
            return null;
        }
    }

    /**
     * 下载网络图片并设置到 view; view 期间被复用(绑定了别的图片)时不再设置
     */
    public void setImageBitmapAsync(final ImageView view, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The tag records which URL the view wants now; the finished download checks it before
        // setting the bitmap.
        view.setTag(url);
        Bitmap cached = memoryCache.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        // The result is applied only if the view still shows this drawable and still wants this
        // URL; anything set in between wins.
        final Drawable drawableAtRequest = view.getDrawable();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = downloadBitmap(url);
                // A failed download shows nothing and caches nothing, so a later call downloads
                // again.
                if (bitmap == null) {
                    return;
                }
                // Cached from the worker thread; android.util.LruCache synchronizes its own
                // methods.
                memoryCache.put(url, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(view.getTag()) && view.getDrawable() == drawableAtRequest) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap downloadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                XinydUtils.logE("AsyncImageLoader download failed, code: " + connection.getResponseCode() + ", url: " + url);
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The whole image is buffered in memory because both decode passes need the bytes.
            in.close();
            byte[] data = out.toByteArray();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // Zero width and height mean the limit is the screen's longer side.
            options.inSampleSize = getSampleSize(options, 0, 0);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception e) {
            XinydUtils.logE("AsyncImageLoader download error: " + e.getMessage() + ", url: " + url);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 按所需尺寸(最大不超过屏幕)计算缩小倍数
     */
    private static int getSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        DisplayMetrics dm = Constant.activity.getResources().getDisplayMetrics();
        int screenMax = Math.max(dm.widthPixels, dm.heightPixels);
        // A zero, negative or larger-than-screen request is clamped to the screen's longer side.
        if (reqWidth <= 0 || reqWidth > screenMax) {
            reqWidth = screenMax;
        }
        if (reqHeight <= 0 || reqHeight > screenMax) {
            reqHeight = screenMax;
        }
        int sampleSize = 1;
        // The size doubles while both halved sides stay at least the request. Example: a 4000x3000
        // image with a 1080 limit gives 2, since 2000 and 1500 pass but 1000 is below 1080.
        while (options.outWidth / (sampleSize * 2) >= reqWidth
                && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * 把 assets 中预编译的 .9.png 按 ui2px 缩放后转成 NinePatchDrawable;
     * flip 为 true 时图片左右镜像, 与 NinePatchChunk 中镜像的 x 分割线和左右 padding 对应
     */
    public static Drawable bitmapToNinePatchDrawable(boolean flip, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Resources res = Constant.activity.getResources();
        // The chunk is read from the source bitmap because the scaled copy made below has none.
        byte[] chunk = bitmap.getNinePatchChunk();

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Sizes go through ui2px and never drop below 1, since createBitmap rejects a zero size.
        int scaledWidth = Math.max(1, ChatSystemUtils.ui2px(width));
        int scaledHeight = Math.max(1, ChatSystemUtils.ui2px(height));
        Bitmap scaled = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        matrix.setScale((float) scaledWidth / width, (float) scaledHeight / height);
        if (flip) {
            // Flip mirrors around the centre of the scaled width, so the image stays in the
            // bitmap's bounds.
            matrix.postScale(-1, 1, scaledWidth / 2f, 0);
        }
        new Canvas(scaled).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));

        // Without a usable chunk the scaled image is returned as a plain BitmapDrawable, which
        // stretches as a whole.
        if (chunk == null || chunk.length == 0 || NinePatchChunk.deserialize(flip, scaledWidth, chunk) == null) {
            XinydUtils.logE("bitmapToNinePatchDrawable: no valid nine-patch chunk, use BitmapDrawable");
            return new BitmapDrawable(res, scaled);
        }
        // The new chunk has its divisions for the scaled width, mirrored when flip is set, to
        // match the drawn bitmap.
        byte[] newChunk = NinePatchChunk.getFlipNinePatchChunk(flip, scaledWidth, chunk);
        // getPaddingRect returns NinePatchChunk's shared static Rect, so keep a copy
        Rect padding = new Rect(NinePatchChunk.getPaddingRect(flip, scaledWidth, chunk));
        return new NinePatchDrawable(res, scaled, newChunk, padding, null);
    }
}
