/*
 * Builds a StateListDrawable that shows the given drawable while pressed and nothing otherwise.
 */
package com.bravalio.platform.android.forum.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class BackgroundDrawable {
    public static StateListDrawable getSelector(Drawable pressedDrawable) {

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},pressedDrawable);
        // An empty state set matches every state, so it must follow the pressed entry.
        stateListDrawable.addState(new int[]{},null);
        return stateListDrawable;
    }
}
