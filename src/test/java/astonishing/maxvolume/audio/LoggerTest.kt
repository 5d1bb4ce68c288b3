/*
 * Checks the log file in filesDir: past its limit it keeps only its newest whole lines, a failed
 * append is dropped without being written again later, and uncaught exceptions are recorded.
 * Writes finish later, so every test waits on the file's contents before it asserts anything.
 */
package astonishing.maxvolume.audio

import astonishing.maxvolume.FreshAppRunner
import astonishing.maxvolume.TestApp
import astonishing.maxvolume.TestApp.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog

@RunWith(FreshAppRunner::class)
class LoggerTest {
    private val log get() = TestApp.app.filesDir.resolve("volumelockapp.log")
    private val limit = 15 * 1024
    /**
     * limit is 15 * 1024 = 15360 bytes and border is 1536, so a trimmed log must stay between
     * 13824 and 16896 bytes.
     */
    private val border = limit / 10

    @Test
    fun logPastItsLimitKeepsItsLastWholeLines() {
        val messages = (0 until 300).map { "line %03d ".format(it).padEnd(75, 'x') }
        messages.forEach { Logger.logMessage("T", it, null) }
        waitUntil { log.length() < limit + border && log.readText().endsWith(messages.last() + "\n") }
        assertTrue(log.length() > limit - border)
        val lines = log.readLines()
        // Every line must carry the time prefix and a tag, so trimming never leaves a partial line
        // at the top.
        assertTrue(lines.all { it.matches(Regex("\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} : \\w+: .+")) })
        val kept = lines.filter { " : T: " in it }.map { it.substringAfter(" : T: ") }
        // The kept messages must be exactly the last kept.size sent, in order, so nothing is lost
        // from the middle.
        assertEquals(messages.takeLast(kept.size), kept)
    }

    @Test
    fun writesLargerThanTheBorderStillKeepTheLogNearItsLimit() {
        val big = "y".repeat(4000)
        // Each write of about 4000 characters is larger than the 1536-byte border, yet the size
        // must still stay under limit + border.
        repeat(20) { Logger.logMessage("T", "$it $big", null) }
        waitUntil { log.exists() && log.readText().contains("19 y") }
        assertTrue(log.length() < limit + border)
    }

    @Test
    fun aFailedWriteIsDroppedAndNotLoggedToTheFileAgain() {
        // Waits for the app's own onCreate entry, so the file exists before it is replaced by a
        // folder.
        waitUntil { log.exists() && "onCreate" in log.readText() }
        // A folder in the log's place makes the append fail.
        assertTrue(log.delete() && log.mkdir())
        Logger.logMessage("T", "lost", null)
        // The failed append is reported under the tag Crashlytics in logcat, which is what the
        // wait watches for.
        waitUntil { ShadowLog.getLogsForTag("Crashlytics").isNotEmpty() }
        log.delete()
        Logger.logMessage("T", "kept", null)
        waitUntil { log.isFile && "kept" in log.readText() }
        // Neither the lost message nor a report of the failed write may reach the file later.
        assertFalse(log.readText().let { "lost" in it || "exception in writing" in it })
    }

    @Test
    fun uncaughtExceptionIsLogged() {
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        waitUntil { log.exists() && "FATAL EXCEPTION: " in log.readText() }
        assertTrue("java.lang.IllegalStateException: boom" in log.readText())
    }
}
