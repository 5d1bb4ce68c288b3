// Stand-in for the PFLockScreen library's configuration (com.beautycoder.pflockscreen).
// Not the original library: written only from what this app calls.
package com.beautycoder.pflockscreen

import android.content.Context
import android.view.View

class PFFLockScreenConfiguration private constructor(
    internal val title: String,
    internal val useFingerprint: Boolean,
    internal val autoShowFingerprint: Boolean,
    internal val newCodeValidation: Boolean,
    internal val codeLength: Int,
    internal val leftButtonText: String,
    internal val leftButtonListener: View.OnClickListener?,
    private val mode: Int,
) {
    /** The mode: [MODE_CREATE] or [MODE_AUTH]. */
    fun c(): Int = mode

    class Builder(@Suppress("UNUSED_PARAMETER") context: Context) {
        private var title = ""
        private var useFingerprint = false
        private var autoShowFingerprint = false
        private var newCodeValidation = false
        private var codeLength = 4
        private var leftButtonText = ""
        private var leftButtonListener: View.OnClickListener? = null
        private var mode = MODE_CREATE

        fun a(title: String): Builder = apply { this.title = title }

        fun c(useFingerprint: Boolean): Builder = apply { this.useFingerprint = useFingerprint }

        fun a(autoShowFingerprint: Boolean): Builder = apply { this.autoShowFingerprint = autoShowFingerprint }

        /** Whether a newly created code has to be entered a second time. */
        fun b(newCodeValidation: Boolean): Builder = apply { this.newCodeValidation = newCodeValidation }

        fun a(codeLength: Int): Builder = apply { this.codeLength = codeLength }

        fun a(text: String, listener: View.OnClickListener): Builder = apply {
            leftButtonText = text
            leftButtonListener = listener
        }

        fun b(mode: Int): Builder = apply { this.mode = mode }

        fun build(): PFFLockScreenConfiguration = PFFLockScreenConfiguration(
            title,
            useFingerprint,
            autoShowFingerprint,
            newCodeValidation,
            codeLength,
            leftButtonText,
            leftButtonListener,
            mode,
        )
    }

    internal companion object {
        /** Create a new code. */
        const val MODE_CREATE = 0

        /** Log in with an existing code. */
        const val MODE_AUTH = 1
    }
}
