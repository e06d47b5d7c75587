/*
 * Stand-in for the video compression library the SDK carried in this package
 * (the VideoCompress API of an Android MediaCodec video compressor), which no
 * registry serves here. It does not re-encode: it copies the source file to the
 * destination on a background thread and reports through the same listener.
 */
package com.bravalio.platform.android.videocompressor;

import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    /**
     * onStart is called on the calling thread; onSuccess / onFail on the main thread.
     */
    public static void compressVideoLow(final String srcPath, final String destPath, final CompressListener listener) {
        // Nothing here ever calls onProgress, whereas the library reports progress while it
        // re-encodes.
        listener.onStart();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try (InputStream in = new FileInputStream(srcPath);
                     OutputStream out = new FileOutputStream(destPath)) {
                    byte[] buffer = new byte[64 * 1024];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    ok = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    ok = false;
                }
                final boolean success = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onSuccess();
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        }).start();
    }
}
