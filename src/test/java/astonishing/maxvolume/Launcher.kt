/*
 * Builds MainActivity through setup and waits until the list has rows. If the app started
 * VolumeWatchService, it runs the service and prints its foreground notification. It then prints
 * each volume's name, state and level, with the range for RANGE volumes, and draws the decor view
 * into a bitmap written as PNG. stopKoin ends the Koin context the app started.
 */
package astonishing.maxvolume

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import astonishing.maxvolume.activities.MainActivity
import astonishing.maxvolume.adapter.VolumeAdapter
import astonishing.maxvolume.model.VolumeState
import astonishing.maxvolume.service.VolumeWatchService
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import volumelock.vlocker.pro.R
import java.io.File

/**
 * Starts the app as Android would, in Robolectric: the manifest's Application, then MainActivity.
 * Prints the rows of the main screen and the watch service's notification, and renders the
 * window to target/main-screen.png. Run by `mvn -B -Pstart test`, not by the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
class Launcher {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycleView)
        // The rows arrive after the database is read, so this idles the main looper until at least
        // one shows, and fails after ten seconds.
        TestApp.waitUntil { list.adapter!!.itemCount > 0 }
        val app = RuntimeEnvironment.getApplication()
        // nextStartedService takes the oldest recorded start request, so nothing is printed when
        // there is none or when it is for another service.
        shadowOf(app).nextStartedService?.takeIf { it.component?.className == VolumeWatchService::class.java.name }?.let {
            // startCommand runs onStartCommand, whose startForeground call is what gives
            // lastForegroundNotification a value.
            val service = Robolectric.buildService(VolumeWatchService::class.java, it).create().startCommand(0, 1).get()
            val notification = shadowOf(service).lastForegroundNotification
            println("Service: VolumeWatchService in the foreground, notification: " +
                "${shadowOf(notification).contentTitle} / ${shadowOf(notification).contentText}")
        }
        val volumes = (list.adapter as VolumeAdapter).getItems()
        println("${activity.title}: ${volumes.size} volumes")
        for (volume in volumes) {
            // A RANGE volume with rangeMin 2 and rangeMax 12 prints 2..12; any other state prints
            // currentLevel.
            val level = if (volume.state == VolumeState.RANGE) "${volume.rangeMin}..${volume.rangeMax}" else "${volume.currentLevel}"
            println("  ${volume.volumeName} | ${volume.state} | $level of ${volume.maximumLevel}")
        }
        val root = activity.window.decorView
        // The size comes from the w360dp-h800dp qualifiers in @Config.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/main-screen.png")
        // PNG is lossless, so the quality of 100 has no effect.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: ${png.absolutePath}")
        stopKoin()
    }
}
