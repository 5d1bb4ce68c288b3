// Stand-in for the Crashlytics crash-reporting service; not the original library.
// It reports nothing and only writes to the Android log.
package com.crashlytics.android

import android.util.Log

object Crashlytics {
    private const val TAG = "Crashlytics"

    @JvmStatic
    fun logException(throwable: Throwable) {
        Log.e(TAG, "Logged exception", throwable)
    }
}
