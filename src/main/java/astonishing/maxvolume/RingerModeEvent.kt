/*
 * Event that wraps the broadcast intent which reported a ringer mode change.
 */
package astonishing.maxvolume

import android.content.Intent

class RingerModeEvent(val intent: Intent) : Event()
