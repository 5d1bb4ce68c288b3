/*
 * Sealed base type for the app's events, so the set of event kinds stays closed to this module.
 */
package astonishing.maxvolume

sealed class Event
