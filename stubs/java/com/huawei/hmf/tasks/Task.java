// Stand-in for Huawei Mobile Services' task type: a plain replacement that lets the SDK's code run;
// not Huawei's code. A task completes on the main looper after the call that made it returns.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private final List<OnSuccessListener<T>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    /** For the stand-ins: a task that succeeds with result on the main looper. */
    public static <T> Task<T> succeeded(T result) {
        Task<T> task = new Task<>();
        task.completeLater(result, null);
        return task;
    }

    /** For the stand-ins: a task that fails with e on the main looper. */
    public static <T> Task<T> failed(Exception e) {
        Task<T> task = new Task<>();
        task.completeLater(null, e);
        return task;
    }

    public Task<T> addOnSuccessListener(final OnSuccessListener<T> listener) {
        if (!complete) {
            successListeners.add(listener);
        } else if (exception == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        }
        return this;
    }

    public Task<T> addOnFailureListener(final OnFailureListener listener) {
        if (!complete) {
            failureListeners.add(listener);
        } else if (exception != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(exception);
                }
            });
        }
        return this;
    }

    private void completeLater(final T value, final Exception e) {
        post(new Runnable() {
            @Override
            public void run() {
                result = value;
                exception = e;
                complete = true;
                if (e == null) {
                    for (OnSuccessListener<T> listener : successListeners) {
                        listener.onSuccess(value);
                    }
                } else {
                    for (OnFailureListener listener : failureListeners) {
                        listener.onFailure(e);
                    }
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
