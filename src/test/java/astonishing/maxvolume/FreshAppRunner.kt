/*
 * Empties Robolectric's private cache of sandboxes by reflection before each test gets its
 * sandbox, so classes and static state load anew. While getSandboxForSandboxMapping runs, the
 * mapping flag is set, and getSandbox leaves the cache alone for that span. The finally block
 * clears the flag even when mapping throws.
 */
package astonishing.maxvolume

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.SandboxManager

/**
 * Runs each test in a sandbox of its own, so that the app's singletons (Koin, the database, Kotpref,
 * VolumeManager) start fresh for every test, as they do in a new process.
 */
class FreshAppRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    private var mapping = false

    override fun getSandboxForSandboxMapping(method: FrameworkMethod): AndroidSandbox {
        mapping = true
        try {
            return super.getSandboxForSandboxMapping(method)
        } finally {
            mapping = false
        }
    }

    override fun getSandbox(method: FrameworkMethod): AndroidSandbox {
        if (!mapping) {
            // These fields are private to Robolectric; if they are renamed, getDeclaredField
            // throws NoSuchFieldException and every test run by this runner fails.
            val manager = RobolectricTestRunner::class.java.getDeclaredField("sandboxManager")
                .apply { isAccessible = true }.get(this)
            (SandboxManager::class.java.getDeclaredField("sandboxesByKey")
                .apply { isAccessible = true }.get(manager) as MutableMap<*, *>).clear()
        }
        return super.getSandbox(method)
    }
}
