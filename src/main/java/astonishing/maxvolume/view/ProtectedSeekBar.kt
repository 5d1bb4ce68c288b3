/*
 * A SeekBar that keeps progress at or above minValue and holds back progress reports until the
 * user lets go. The constructor attaches an internal listener to the superclass, and
 * setOnSeekBarChangeListener only stores the caller's listener. The caller's listener gets the
 * start and stop tracking callbacks, plus one onProgressChanged per release when the value
 * changed.
 */
package astonishing.maxvolume.view

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

class ProtectedSeekBar :
    SeekBar {
    /**
     * Progress below this is pushed back up to it on every change.
     */
    var minValue = 0

    private inner class TouchAwareChangeListener :
        OnSeekBarChangeListener {
        var touching = false
        override fun onProgressChanged(
            seekBar: SeekBar?,
            progress: Int,
            fromUser: Boolean,
        ) {
            // A value set from code (a rebind) is not a report, so the next release reports again.
            if (!fromUser) mValue = -1
            // Example: minValue 5, dragged to 2, so progress is set to 5; that set re-enters this
            // method with fromUser false, which clears mValue.
            var progress = progress
            if (progress < minValue) {
                progress = minValue
                this@ProtectedSeekBar.progress = progress
            }
            // The caller's listener is not told here; the value waits in prevValue until release.
            prevValue = progress
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            touching = true
            if (userCallback != null) {
                userCallback!!.onStartTrackingTouch(seekBar)
            }
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            if (userCallback != null) {
                userCallback!!.onStopTrackingTouch(seekBar)
            }

            // Report the last tracked value once the user releases the slider, if it changed.
            if (touching) {
                // Example: mValue 7, released at 7, so nothing is reported; released at 9, so 9 is
                // reported and stored.
                if (prevValue != mValue) {
                    userCallback?.onProgressChanged(this@ProtectedSeekBar, prevValue, true)
                    mValue = prevValue
                }
            }
            touching = false
        }
    }

    @Suppress("WeakerAccess")
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        callback = TouchAwareChangeListener()
        super.setOnSeekBarChangeListener(callback)
    }

    constructor(context: Context) : this(context, null)

    /**
     * The caller's listener is never handed to the superclass, so the internal listener stays
     * attached.
     */
    override fun setOnSeekBarChangeListener(listener: OnSeekBarChangeListener?) {
        userCallback = listener
    }

    private var userCallback: OnSeekBarChangeListener? = null
    private val callback: TouchAwareChangeListener
    private var prevValue = 0
    /**
     * -1 means nothing has been reported since the last set from code, so the next release reports
     * unless prevValue is also -1.
     */
    private var mValue = -1
}
