/*
 * Declares an empty interface whose only member is an empty companion object.
 */
package astonishing.maxvolume.prefs

interface AwardSettings {

    companion object

}
