// Stand-in for an obfuscated range seek bar library (d.d.a); not the original library.
// Written only from what this app calls: a two-thumb (or one-thumb) bar over whole-number values.
package d.d.a

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

open class e_2 : View {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private val density = resources.displayMetrics.density
    private val thumbRadius = 10 * density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = TRACK_COLOR
        strokeWidth = 4 * density
        strokeCap = Paint.Cap.ROUND
    }
    private val selectedPaint = Paint(trackPaint).apply { color = ACCENT_COLOR }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ACCENT_COLOR }

    private var mode = MODE_RANGE
    private var minValue = 0
    private var maxValue = 100
    private var listener: a? = null
    private var trackingLeft: Boolean? = null

    protected var leftValue = 0
        private set
    protected var rightValue = 100
        private set

    private val trackStart get() = paddingLeft + thumbRadius
    private val trackEnd get() = width - paddingRight - thumbRadius

    /** 2 shows two thumbs; 1 shows only the right thumb. */
    fun setSeekBarMode(mode: Int) {
        this.mode = mode
        invalidate()
    }

    fun setOnRangeChangedListener(listener: a?) {
        this.listener = listener
    }

    /** Sets the range; the values are clamped into it. */
    fun a(min: Int, max: Int) {
        minValue = min
        maxValue = max(min, max)
        update(leftValue, rightValue, false)
    }

    /** Sets the thumb values, clamped into the range with left <= right. */
    fun b(left: Int, right: Int) = update(left, right, false)

    /** Lets a subclass adjust every value before it is clamped into the range. */
    protected open fun constrainValue(value: Int): Int = value

    private fun update(left: Int, right: Int, fromUser: Boolean) {
        val r = constrain(right)
        val l = min(constrain(left), r)
        if (fromUser && l == leftValue && r == rightValue) return
        leftValue = l
        rightValue = r
        invalidate()
        listener?.a(this, l.toFloat(), r.toFloat(), fromUser)
    }

    private fun constrain(value: Int) = constrainValue(value).coerceIn(minValue, maxValue)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = (DEFAULT_HEIGHT_DP * density).roundToInt() + paddingTop + paddingBottom
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(height, heightMeasureSpec),
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        val leftX = if (mode == MODE_RANGE) xOf(leftValue) else trackStart
        val rightX = xOf(rightValue)
        canvas.drawLine(trackStart, cy, trackEnd, cy, trackPaint)
        canvas.drawLine(leftX, cy, rightX, cy, selectedPaint)
        if (mode == MODE_RANGE) canvas.drawCircle(leftX, cy, thumbRadius, thumbPaint)
        canvas.drawCircle(rightX, cy, thumbRadius, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val left = mode == MODE_RANGE && isLeftNearer(event.x)
                trackingLeft = left
                parent?.requestDisallowInterceptTouchEvent(true)
                isPressed = true
                listener?.a(this, left)
                drag(event.x)
            }
            MotionEvent.ACTION_MOVE -> drag(event.x)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val left = trackingLeft ?: return false
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    drag(event.x)
                    performClick()
                }
                trackingLeft = null
                isPressed = false
                listener?.b(this, left)
            }
            else -> return false
        }
        return true
    }

    private fun drag(x: Float) {
        val left = trackingLeft ?: return
        val value = valueAt(x)
        if (left) update(min(value, rightValue), rightValue, true) else update(leftValue, max(value, leftValue), true)
    }

    // When the thumbs coincide, the left one is taken at the top of the range so they can part.
    private fun isLeftNearer(x: Float): Boolean {
        val toLeft = abs(x - xOf(leftValue))
        val toRight = abs(x - xOf(rightValue))
        return if (toLeft == toRight) x < xOf(leftValue) || rightValue >= maxValue else toLeft < toRight
    }

    private fun xOf(value: Int): Float {
        val range = maxValue - minValue
        if (range == 0) return trackStart
        return trackStart + (value - minValue).toFloat() / range * (trackEnd - trackStart)
    }

    private fun valueAt(x: Float): Int {
        val length = trackEnd - trackStart
        if (length <= 0f) return minValue
        val fraction = ((x - trackStart) / length).coerceIn(0f, 1f)
        return minValue + (fraction * (maxValue - minValue)).roundToInt()
    }

    private companion object {
        const val MODE_RANGE = 2
        const val DEFAULT_HEIGHT_DP = 48
        const val TRACK_COLOR = 0xFFBDBDBD.toInt()
        const val ACCENT_COLOR = 0xFF2196F3.toInt()
    }
}
