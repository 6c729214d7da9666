// Stand-in for Google Play services tasks (com.google.android.gms.tasks), served but bound to
// Google Play services, so a plain stand-in is used with the other Google stand-ins. Owns a Task
// and completes it once, with a result or an exception.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TaskCompletionSource<TResult> {
    private final TaskImpl task = new TaskImpl();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.complete(result, null);
    }

    /**
     * A null exception here completes the task as successful with a null result, unlike Play
     * services, which throws NullPointerException.
     */
    public void setException(Exception e) {
        task.complete(null, e);
    }

    private final class TaskImpl extends Task<TResult> {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final List<Runnable> waiting = new ArrayList<>();
        private boolean complete;
        private TResult result;
        private Exception exception;

        synchronized void complete(TResult value, Exception e) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = e;
            for (Runnable r : waiting) {
                mainHandler.post(r);
            }
            waiting.clear();
        }

        @Override
        public synchronized boolean isComplete() {
            return complete;
        }

        @Override
        public synchronized boolean isSuccessful() {
            return complete && exception == null;
        }

        @Override
        public synchronized TResult getResult() {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (exception != null) {
                throw new RuntimeExecutionException(exception);
            }
            return result;
        }

        @Override
        public synchronized Exception getException() {
            return exception;
        }

        @Override
        public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
            return addOnCompleteListener(null, listener);
        }

        @Override
        public synchronized Task<TResult> addOnCompleteListener(final Activity activity, final OnCompleteListener<TResult> listener) {
            Runnable call = new Runnable() {
                @Override
                public void run() {
                    // Only a destroyed activity drops the call here, unlike Play services, which
                    // removes the listener when the activity stops.
                    if (activity == null || !activity.isDestroyed()) {
                        listener.onComplete(TaskImpl.this);
                    }
                }
            };
            if (complete) {
                mainHandler.post(call);
            } else {
                waiting.add(call);
            }
            return this;
        }
    }
}
