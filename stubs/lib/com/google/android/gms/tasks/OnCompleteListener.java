// Stand-in for Google Play services tasks (com.google.android.gms.tasks), served but bound to
// Google Play services, so a plain stand-in is used with the other Google stand-ins.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
