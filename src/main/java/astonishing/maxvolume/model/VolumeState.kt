/*
 * The lock mode stored for each volume: NONE leaves it free, while SINGLE and RANGE count as
 * locked.
 */
package astonishing.maxvolume.model

enum class VolumeState {
    NONE,
    SINGLE,
    RANGE
}
