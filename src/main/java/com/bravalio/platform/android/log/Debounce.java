/*
 * Debounces work on the main thread: each attempt cancels whatever is pending and schedules the
 * new runnable after the interval, so only the last of a quick burst runs; clear cancels it and
 * ignores all later attempts.
 */
package com.bravalio.platform.android.log;

import android.os.Handler;
import android.os.Looper;

public class Debounce {
    private long mInterval;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean isRunning;

    public Debounce(long interval) {
        this.mInterval = interval;
        // 如果使用 debounce 时，保证其一直存活的状态
        this.isRunning = true;
    }

    public void attempt(Runnable r) {
        if (this.isRunning) {
            this.mHandler.removeCallbacksAndMessages(null);
            this.mHandler.postDelayed(r, mInterval);
        }
    }

    public void clear() {
        this.mHandler.removeCallbacksAndMessages(null);
        this.isRunning = false;
    }
}
