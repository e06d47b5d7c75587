/*
 * Robolectric tests of video upload and playback through VideoUtils, with the host started for id
 * 93 and logged in. A fake media store, registered under MediaStore's "media" authority, answers
 * every query with one video row whose duration and file come from static fields; setUp fills them
 * and a test may change the duration before picking. pickVideo starts an upload, answers the
 * resulting pick intent with a media-store URI, and waits on a one-count latch. The shared
 * listener writes one line into result, either "WxH videoUrl coverUrl" or "failed code", and tests
 * compare that line. The playback test checks which URL VideoActivity is started with.
 */
package com.bravalio.platform.android.gmchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.platform.android.video.VideoActivity;
import com.bravalio.platform.android.video.VideoUtils;
import com.bravalio.platform.example.HostActivity;
import com.bravalio.platform.example.RunExample;
import com.bravalio.platform.standin.ChatMids;
import com.bravalio.platform.standin.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/** Native graphics: the media store's thumbnail is decoded by ImageDecoder, which the legacy mode lacks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoUtilsTest {

    /** The device's media store as the video picker's answer points into it: one video row. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; setUp sets both fields
         * before any query. The duration is in milliseconds, as MediaStore's DURATION column is.
         */
        static long duration;
        static File video;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Uri, projection, selection and sort are ignored: every query gets the same single
            // row. _ID 5 matches the "5" that pickVideo appends to the content URI, SIZE is the
            // file's length when queried, and DATA is its absolute path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATA});
            cursor.addRow(new Object[]{5, duration, video.length(), video.getAbsolutePath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        /** The video's thumbnail, as the media store makes it for MediaStore.Video.Thumbnails.getThumbnail. */
        @Override
        public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts) throws FileNotFoundException {
            try {
                // The thumbnail is written beside the video in the cache dir on every call. It is
                // a blank 96 by 96 PNG, the size the upload test expects in its answer.
                File thumb = new File(video.getParentFile(), "thumb.png");
                try (FileOutputStream out = new FileOutputStream(thumb)) {
                    Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                // The descriptor covers the whole PNG, from offset 0 to its length, opened read
                // only.
                return new AssetFileDescriptor(ParcelFileDescriptor.open(thumb, ParcelFileDescriptor.MODE_READ_ONLY), 0, thumb.length());
            } catch (IOException e) {
                // The overridden signature only allows FileNotFoundException, so a write failure
                // is rethrown as one with the same message.
                throw new FileNotFoundException(e.getMessage());
            }
        }

        /**
         * The tests only read from the media store, so the write operations do nothing.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private HostActivity host;
    /**
     * A one-element array lets the anonymous listener store its answer in a final field.
     */
    private final String[] result = new String[1];
    /**
     * Count 1, so each test can wait for a single upload answer; JUnit makes a fresh instance for
     * every test.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private final XinydInterface.onUploadVideoListener listener = new XinydInterface.onUploadVideoListener() {
        @Override
        public void onSuccess(int width, int height, String videoUrl, String coverUrl) {
            result[0] = width + "x" + height + " " + videoUrl + " " + coverUrl;
            done.countDown();
        }

        @Override
        public void onFailed(int errorCode) {
            result[0] = "failed " + errorCode;
            done.countDown();
        }
    };

    @Before
    public void setUp() throws Exception {
        // The 93 passed here reappears in the expected gm_video/93 paths and video_93_ file names
        // below.
        host = ChatHost.start(93);
        ChatHost.login();
        // uploadVideo asks for this storage permission; granting it up front lets the upload go on
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // "media" is MediaStore's authority, so EXTERNAL_CONTENT_URI and the thumbnail lookup
        // resolve to MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MediaStoreProvider.video = new File(host.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(MediaStoreProvider.video)) {
            // The bytes are not a real video; only the file's length and name are checked later.
            out.write("not really an mp4, but bytes to send".getBytes("UTF-8"));
        }
        // 12000 ms is under the sixteen-second limit that the refusal test crosses with 16001.
        MediaStoreProvider.duration = 12000;
    }

    private String pickVideo() throws Exception {
        // uploadVideo must run first, because answerPicker answers the pick intent that this call
        // starts and returns that intent.
        VideoUtils.uploadVideo(listener);
        Intent asked = ChatHost.answerPicker(host,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "5")));
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        assertEquals("video/*", asked.getType());
        // The listener's answer comes asynchronously; result[0] is read only after this wait.
        RunExample.await(done);
        return result[0];
    }

    @Test
    public void videoPlayedFromTheLocalCopy() throws Exception {
        // A video this device uploaded keeps its copy under extFiles/video; playVideo prefers it.
        String url = host.standIn().url() + "gm_video/93/video_93_dev_1.mp4";
        // The local file's name is the URL's last path segment, under extFiles/video. An empty
        // file is enough, since only its presence is tested.
        File local = new File(host.getExternalFilesDir(null), "video/video_93_dev_1.mp4");
        local.getParentFile().mkdirs();
        new FileOutputStream(local).close();
        VideoUtils.playVideo(url);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(local.getAbsolutePath(), started.getStringExtra("url"));
        // The player is built from the very intent playVideo started, to check that it comes up
        // and shows its window.
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, started).setup().get();
        assertTrue(player.getWindow().getDecorView().isShown());

        // No local copy exists for other.mp4, so the remote URL is passed through unchanged.
        VideoUtils.playVideo(host.standIn().url() + "gm_video/93/other.mp4");
        assertEquals(host.standIn().url() + "gm_video/93/other.mp4", shadowOf(host).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void videoOverSixteenSecondsIsRefused() throws Exception {
        MediaStoreProvider.duration = 16001;
        assertEquals("failed 999", pickVideo());
        // The toast is posted to the main looper, so idling it makes the toast visible before its
        // text is read.
        ShadowLooper.idleMainLooper();
        assertEquals(XinydUtils.getMessage("upload_video_limit"), ShadowToast.getTextOfLatestToast());
        assertTrue(host.standIn().requests("upload_gm_video").isEmpty());
    }

    @Test
    public void uploadedVideoReportsItsUrlThenItsCover() throws Exception {
        // The manifest asks for the storage permission that uploadVideo asks for, on every Android version.
        assertTrue(Arrays.asList(host.getPackageManager().getPackageInfo(host.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        String answer = pickVideo();
        assertTrue(answer, answer.matches("96x96 http://127\\.0\\.0\\.1:\\d+/gm_video/.+\\.mp4 .+video_one_image_.+\\.png"));
    }

    @Test
    public void failedUploadReportsTheServerCode() throws Exception {
        host.standIn().part(ChatMids.class).failUploads(7);
        assertEquals("failed 7", pickVideo());
        // The compressed copy is what was sent.
        PlatformServer.FilePart sent = host.standIn().requests("upload_gm_video").get(0).files.get("video_file");
        // The sent part has the picked file's length, and its name starts with video_93_.
        assertEquals(MediaStoreProvider.video.length(), sent.bytes.length);
        assertTrue(sent.fileName.startsWith("video_93_"));
    }
}
