/*
 * Keeps an app log file in the app's private files directory and can share it by email. Callers on
 * any thread pass entries to logMessage, which queues them on an unbounded actor channel. A single
 * coroutine on the default dispatcher formats each entry, appends it to the file and trims the
 * file once it passes 16896 bytes. init must run first: before it the file is unset, so queued
 * entries are consumed but not written. init also wraps the default uncaught-exception handler so
 * that crashes reach the same log.
 */
package astonishing.maxvolume.audio

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import androidx.core.content.FileProvider
import com.crashlytics.android.Crashlytics
import diagnostics.device.info.summary.DeviceSummary
import java.io.File
import java.io.RandomAccessFile
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.isActive
import volumelock.vlocker.pro.R

object Logger: CoroutineScope {

    /**
     * Day-month order with milliseconds, for example 05-03 14:07:09.123; only the actor coroutine
     * formats with this instance.
     */
    val logDateFormat = SimpleDateFormat("dd-MM HH:mm:ss.SSS", Locale.US)

    /**
     * timestamp is taken when logMessage is called, so the file shows the call time even if the
     * write happens later; t, when present, adds its stack trace below the line.
     */
    data class LogMessage(val timestamp: Long, val tag: String, val msg: String, val t: Throwable?)

    /**
     * 15 * 1024 = 15360 bytes is the size the file is cut back to; the border adds 1536, so
     * trimming starts at 16896 bytes.
     */
    private val maximumLogSize: Long
        get() = 15 * 1024
    private val maximumLogSizeBorder: Long
        get() = maximumLogSize / 10

    private var logFile: File? = null

    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and Dispatchers.Default
     * keeps file writes off the callers' threads.
     */
    override val coroutineContext: CoroutineContext = CoroutineScope(Dispatchers.Default + SupervisorJob()).coroutineContext

    /**
     * With unlimited capacity a send never waits for room, so logMessage never blocks; the single
     * receiver writes entries in the order they were queued.
     */
    private val logChannel = actor<LogMessage>(capacity = Channel.UNLIMITED) {
        val builder = StringBuilder()
        while (isActive) {
            try {
                val msg = channel.receive()
                builder.append(logDateFormat.format(Date(msg.timestamp)))
                builder.append(" : ")
                builder.append("${msg.tag}: ")
                builder.append(msg.msg)
                builder.append("\n")
                if (msg.t != null) {
                    builder.append(Log.getStackTraceString(msg.t))
                    builder.append("\n")
                }
                // While logFile is null, before init, the entry is dropped but the builder is
                // still cleared below.
                logFile?.appendText(builder.toString())
                builder.clear()

                // Checked after every write, so the file passes 16896 bytes by at most one entry
                // before it is cut.
                truncateFile()
            } catch (ex: Exception) {
                // Catching here keeps the loop alive after a failed write.
                // The failed entry is dropped, and the error goes to the system log, since a write
                // to the file would fail again.
                builder.clear()
                Crashlytics.logException(ex)
                Log.e("VolumeLockApp", "exception in writing to file ", ex)
            }

        }
    }

    // Drops the oldest part of the log once it grows past the limit.
    private fun truncateFile() {
        logFile?.let {
            if (it.length() >= maximumLogSize + maximumLogSizeBorder) {
                RandomAccessFile(it, "rw").use {
                    // A fresh RandomAccessFile starts at offset 0, so the kept lines overwrite the
                    // file from its start.
                    var writePos = it.filePointer
                    // Example: at 16900 bytes the read starts at 16900 - 15360 = 1540 and the copy
                    // begins with the first full line after that point.
                    it.seek(it.length() - maximumLogSize)
                    // Skipping to the next newline keeps the kept part from starting in the middle
                    // of a line.
                    it.readLine()
                    var readPos = it.filePointer
                    while (true) {
                        val line = it.readLine() ?: break
                        it.seek(writePos)
                        it.writeBytes(line)
                        it.writeBytes("\n")
                        readPos += line.length+1
                        writePos += line.length+1
                        it.seek(readPos)
                    }
                    // Cutting at the last write position removes the old tail left behind by the
                    // copy, leaving at most 15360 bytes.
                    it.setLength(writePos)
                    it.close()
                }
            }
        }
    }

    fun init(context: Context) {
        // The name must match the one sendLogsByEmail reads.
        logFile = File(context.filesDir, "volumelockapp.log")

        // The handler is wrapped once, so each crash is logged once, also when init runs again.

        val currentExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        if (currentExceptionHandler !is UncaughtExceptionForwarder) {
            Thread.setDefaultUncaughtExceptionHandler(UncaughtExceptionForwarder(currentExceptionHandler))
        }
    }

    @JvmStatic
    fun sendLogsByEmail(context: Context) {
        val f1 = File(context.filesDir,  "volumelockapp.log")
        // A formatter of its own: the shared one is in use on the log consumer's thread, and
        // SimpleDateFormat is not thread-safe.
        val logDateFormat = SimpleDateFormat(Logger.logDateFormat.toPattern(), Locale.US)
        // The authority must match a FileProvider the app declares, and the file must lie under
        // one of its paths, or getUriForFile throws.
        val log = FileProvider.getUriForFile(context, "volumelock.vlocker.pro", f1)
        val emailAddress = arrayOf("logs@mail.example")
        // The subject joins the app name, the current time, a version label and a device summary.
        val subject = context.getString(R.string.app_name) + " " + logDateFormat.format(Date()) +
                " v2.3.98 " + DeviceSummary.describe()

        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "message/rfc822"
            putExtra(Intent.EXTRA_EMAIL, emailAddress)
            putExtra(Intent.EXTRA_STREAM, log)
            putExtra(Intent.EXTRA_SUBJECT, subject)
            `package` = "com.google.android.gm"
        }

        // The first intent is tied to one mail app's package; if no activity resolves for it, a
        // second intent without a package lets the chooser offer any app for the email type.
        if (context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            context.startActivity(Intent.createChooser(intent, "Send email"))
        } else {
            Intent(Intent.ACTION_SEND).apply {
                type = "vnd.android.cursor.dir/email"
                putExtra(Intent.EXTRA_EMAIL, emailAddress)
                putExtra(Intent.EXTRA_STREAM, log)
                putExtra(Intent.EXTRA_SUBJECT, subject)
            }.also {
                try {
                    context.startActivity(Intent.createChooser(it, "Send email"))
                } catch (ex: Exception) {
                    logMessage("email failed", "unable to send an email with logs", ex)
                }
            }
        }
    }

    val instance: Logger
        get() = this

    /**
     * Same as logMessage, under a shorter name.
     */
    fun log(tag: String, message: String, throwable: Throwable?) = logMessage(tag, message, throwable)

    fun logMessage(tag: String, message: String, throwable: Throwable?) {
        // Once the channel is closed for sending, entries are dropped; otherwise offer on an
        // unlimited channel returns at once.
        logChannel.takeUnless { it.isClosedForSend }?.let {
            it.offer(LogMessage(System.currentTimeMillis(), tag, message, throwable))
        }
    }
}
