// Stand-in for the range-changed listener of an obfuscated range seek bar library (d.d.a).
// Not the original library: written only from what this app calls.
package d.d.a

interface a {
    /** The range changed, by a drag ([isFromUser] true) or by a call to [e_2.a] or [e_2.b]. */
    fun a(view: e_2, leftValue: Float, rightValue: Float, isFromUser: Boolean)

    /** A drag of the left or right thumb started. */
    fun a(view: e_2, isLeft: Boolean)

    /** A drag of the left or right thumb ended. */
    fun b(view: e_2, isLeft: Boolean)
}
