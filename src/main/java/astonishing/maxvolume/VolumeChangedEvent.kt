/*
 * Event that wraps the broadcast intent which reported a volume change.
 */
package astonishing.maxvolume

import android.content.Intent

class VolumeChangedEvent(val intent: Intent) : Event()
