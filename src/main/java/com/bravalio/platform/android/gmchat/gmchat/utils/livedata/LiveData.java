/*
 * Holds one value and a list of observers; each setValue stores the value and calls every
 * registered observer with it, on the caller's thread.
 */
package com.bravalio.platform.android.gmchat.gmchat.utils.livedata;

import java.util.ArrayList;

public class LiveData<T> {
    private ArrayList<Observer<? super T>> mObservers = new ArrayList<>();
    private Object mData;

    private void notifyChanged() {
        // Counts down from the end, so the most recently added observer is told first.
        for (int i = mObservers.size(); i-- > 0; ) {
            mObservers.get(i).onChanged((T) mData);
        }
    }

    public void observe(Observer<? super T> observer) {
        mObservers.add(observer);
    }

    public void setValue(T data) {
        mData = data;
        notifyChanged();
    }

    public void clear() {
        mObservers.clear();
    }

    public T getValue() {
        return (T) mData;
    }
}
