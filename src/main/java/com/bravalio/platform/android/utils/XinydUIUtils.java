package com.bravalio.platform.android.utils;

import android.view.View;

public class XinydUIUtils {

    /** Sticky immersive mode on a view: status and navigation bars hidden while it shows. */
    public static void immersiveMode(View view) {
        // This replaces the view's system UI flags rather than adding to them. Flags set earlier
        // are cleared.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
