// Stand-in for the Play services Task: completed once, with a result or an exception, by the
// stand-in that made it. Its listeners run on the main looper, as the real ones do, also when
// they are added after completion. The Activity given to a listener is not watched.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final List<Runnable> listeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    /**
     * setResult and setException are public on this Task, while the real Task is abstract and is
     * completed through a TaskCompletionSource.
     */
    public Task<TResult> setResult(TResult result) {
        this.result = result;
        return complete(null);
    }

    public Task<TResult> setException(Exception exception) {
        return complete(exception);
    }

    private Task<TResult> complete(Exception exception) {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        complete = true;
        this.exception = exception;
        listeners.forEach(this::post);
        listeners.clear();
        return this;
    }

    private Task<TResult> listen(Runnable listener) {
        if (complete) {
            post(listener);
        } else {
            listeners.add(listener);
        }
        return this;
    }

    private void post(Runnable listener) {
        new Handler(Looper.getMainLooper()).post(listener);
    }

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    public TResult getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            // A failed task throws a plain RuntimeException wrapping its cause, where the real
            // Task throws RuntimeExecutionException.
            throw new RuntimeException(exception);
        }
        return result;
    }

    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        return getResult();
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return listen(() -> listener.onComplete(this));
    }

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(listener);
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return listen(() -> {
            if (isSuccessful()) {
                listener.onSuccess(result);
            }
        });
    }

    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
        return addOnSuccessListener(listener);
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return listen(() -> {
            if (exception != null) {
                listener.onFailure(exception);
            }
        });
    }

    public Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener) {
        return addOnFailureListener(listener);
    }
}
