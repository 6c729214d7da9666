// Stand-in for Google Play services tasks (com.google.android.gms.tasks), served but bound to
// Google Play services, so a plain stand-in is used with the other Google stand-ins. The result of
// an asynchronous call; made and completed through a TaskCompletionSource.
package com.google.android.gms.tasks;

import android.app.Activity;

public abstract class Task<TResult> {
    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    /** Throws IllegalStateException before completion, and wraps a failure in RuntimeExecutionException. */
    public abstract TResult getResult();

    public abstract Exception getException();

    /** The listener runs on the main thread once the task completes (posted if it already has). */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    /** As above; the listener is dropped if the activity is destroyed first. */
    public abstract Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener);
}
