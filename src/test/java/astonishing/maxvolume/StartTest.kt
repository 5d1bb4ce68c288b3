/*
 * Checks that Robolectric creates the Application named in the manifest, and that MainActivity
 * then lists six volumes with Ring in the first row. FreshAppRunner gives each test a new
 * database, so the six are the defaults stored on first open.
 */
package astonishing.maxvolume

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import astonishing.maxvolume.TestApp.waitUntil
import astonishing.maxvolume.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import volumelock.vlocker.pro.R

@RunWith(FreshAppRunner::class)
class StartTest {
    @Test
    fun appStartsThroughItsManifestAndListsTheVolumes() {
        assertTrue(TestApp.app is VolumeLockApp)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycleView)
        waitUntil { list.adapter?.itemCount == 6 }
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Ring", first.findViewById<TextView>(R.id.textViewItemName).text.toString())
    }
}
