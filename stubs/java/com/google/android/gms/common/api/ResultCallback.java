// Stand-in for Google Play services' ResultCallback (com.google.android.gms.common.api): receives
// the answer of a PendingResult on the main thread.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
