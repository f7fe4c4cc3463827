// Stand-in for ArcGIS Runtime's ListenableFuture (not served by any registry): done listeners run
// on the main thread once the result or the failure is set.
package com.esri.arcgisruntime.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ListenableFuture<V> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<Runnable> doneListeners = new ArrayList<>();
    private boolean done;
    private V result;
    private Exception failure;

    public synchronized void addDoneListener(Runnable listener) {
        if (done) {
            MAIN.post(listener);
        } else {
            doneListeners.add(listener);
        }
    }

    public synchronized V get() throws ExecutionException {
        if (!done) {
            throw new IllegalStateException("Not done");
        }
        if (failure != null) {
            throw new ExecutionException(failure);
        }
        return result;
    }

    /** Completes the future with a result, or with a failure when failure is not null. */
    public synchronized void complete(V result, Exception failure) {
        this.result = result;
        this.failure = failure;
        done = true;
        for (Runnable listener : doneListeners) {
            MAIN.post(listener);
        }
        doneListeners.clear();
    }
}
