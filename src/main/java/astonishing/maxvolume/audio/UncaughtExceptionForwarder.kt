/*
 * Writes each uncaught exception's thread name and stack trace to the Logger file, then passes the
 * exception on to the default handler that was set before it.
 */
package astonishing.maxvolume.audio

import android.util.Log

internal class UncaughtExceptionForwarder(private val previousHandler: Thread.UncaughtExceptionHandler?): Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        val log = "FATAL EXCEPTION: " + thread.name + " \n " + Log.getStackTraceString(throwable)
        // The trace is already in the text, so no throwable is passed.
        Logger.logMessage("LogUncaughtHandler", log, null)
        previousHandler?.uncaughtException(thread, throwable)
    }
}
