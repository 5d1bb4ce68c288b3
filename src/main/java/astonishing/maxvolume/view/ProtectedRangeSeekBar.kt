/*
 * Keeps a floor that setMinValue sets and that is 0 until then; constrainValue raises every value
 * below it to the floor.
 */
package astonishing.maxvolume.view

import android.content.Context
import android.util.AttributeSet
import d.d.a.e_2
import kotlin.math.max

/**
 * Range seek bar whose thumbs never go below a floor: a value under it snaps to the floor.
 */
class ProtectedRangeSeekBar :
    e_2 {
    private var floor = 0

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context) : this(context, null)

    /**
     * Thumbs already under the new floor move up to it, which reports the change to the listener
     * as not from the user.
     */
    fun setMinValue(value: Int) {
        floor = value
        b(leftValue, rightValue)
    }

    /**
     * With floor 3, a value of 1 becomes 3 and 7 stays 7; with the initial floor of 0, only
     * negative values change.
     */
    override fun constrainValue(value: Int): Int = max(value, floor)
}
