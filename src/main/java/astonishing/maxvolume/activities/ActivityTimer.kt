/*
 * Singleton exposing setTimeout, whose Long timeout argument defaults to zero.
 */
package astonishing.maxvolume.activities

object ActivityTimer {
    fun setTimeout(timeout: Long = 0L) {
    }


}
