/*
 * Declares an empty marker interface with no members.
 */
package astonishing.maxvolume.common

interface Listener
