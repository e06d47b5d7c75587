/*
 * Callback that LiveData.setValue calls with each newly set value.
 */
package com.bravalio.platform.android.gmchat.gmchat.utils.livedata;

public interface Observer<T> {
    void onChanged(T t);
}
