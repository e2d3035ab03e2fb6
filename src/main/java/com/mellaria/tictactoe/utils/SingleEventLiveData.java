package com.mellaria.tictactoe.utils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * A MutableLiveData for events: each value set after an observer attached reaches that observer
 * once. An observer that attaches later does not receive the value set before it. getValue() still
 * reads the last value. (Java, so that Kotlin callers keep the {@code value} property.)
 */
public class SingleEventLiveData<T> extends MutableLiveData<T> {

    private int version = 0;

    @Override
    public void setValue(T value) {
        version++;
        super.setValue(value);
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, new EventObserver(observer, version));
    }

    private class EventObserver implements Observer<T> {
        private final Observer<? super T> observer;
        private int seenVersion;

        EventObserver(Observer<? super T> observer, int seenVersion) {
            this.observer = observer;
            this.seenVersion = seenVersion;
        }

        @Override
        public void onChanged(T value) {
            if (seenVersion >= version) return;
            seenVersion = version;
            observer.onChanged(value);
        }
    }
}
