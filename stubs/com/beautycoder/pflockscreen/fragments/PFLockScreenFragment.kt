// Stand-in for the PFLockScreen library's lock-screen fragment (com.beautycoder.pflockscreen).
// Not the original library: written only from what this app calls. It has no fingerprint support,
// so i.a() and i.d() are never called, and a new code is entered once.
package com.beautycoder.pflockscreen.fragments

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.beautycoder.pflockscreen.PFFLockScreenConfiguration
import com.beautycoder.pflockscreen.PFFLockScreenConfiguration.Companion.MODE_AUTH
import com.beautycoder.pflockscreen.PFFLockScreenConfiguration.Companion.MODE_CREATE
import com.beautycoder.pflockscreen.security.PFFingerprintPinCodeHelper

/**
 * Shows the title, a numeric password field and the left button. Once the field holds the
 * configured number of digits it is cleared and the code is either encoded and handed to [h]
 * (create mode) or checked against the code given to [b] and reported to [i] (login mode).
 *
 * Listeners and the encoded code are not kept across recreation; only [a] with the configuration
 * has to be called again.
 */
class PFLockScreenFragment : Fragment() {

    /** Code created. */
    interface h {
        fun a(encodedCode: String?)
    }

    interface i {
        /** Fingerprint login failed. */
        fun a()

        /** Code login succeeded. */
        fun b()

        /** Wrong code. */
        fun c()

        /** Fingerprint login succeeded. */
        fun d()
    }

    private var configuration: PFFLockScreenConfiguration? = null
    private var encodedPin: String? = null
    private var codeCreatedListener: h? = null
    private var loginListener: i? = null

    private var titleView: TextView? = null
    private var codeView: EditText? = null
    private var leftButton: Button? = null

    fun a(configuration: PFFLockScreenConfiguration) {
        this.configuration = configuration
        applyConfiguration()
    }

    fun b(encodedPin: String?) {
        this.encodedPin = encodedPin
    }

    fun a(listener: h) {
        codeCreatedListener = listener
    }

    fun a(listener: i) {
        loginListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val padding = (24 * resources.displayMetrics.density).toInt()
        val title = TextView(context).apply {
            gravity = Gravity.CENTER
            textSize = 20f
        }
        // The code is typed into a plain numeric password field with the system keyboard, unlike
        // the PFLockScreen library, which draws its own digit keypad and shows the entered digits
        // as dots.
        val code = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            gravity = Gravity.CENTER
            // A half-typed code is not restored after recreation.
            isSaveEnabled = false
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) = onCodeChanged(s)
            })
        }
        val button = Button(context)
        titleView = title
        codeView = code
        leftButton = button
        applyConfiguration()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            addView(title, MATCH_PARENT, WRAP_CONTENT)
            addView(code, MATCH_PARENT, WRAP_CONTENT)
            addView(button, WRAP_CONTENT, WRAP_CONTENT)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        titleView = null
        codeView = null
        leftButton = null
    }

    private fun applyConfiguration() {
        val config = configuration ?: return
        titleView?.text = config.title
        codeView?.filters = arrayOf(InputFilter.LengthFilter(config.codeLength))
        leftButton?.apply {
            text = config.leftButtonText
            setOnClickListener(config.leftButtonListener)
            visibility = if (config.leftButtonText.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun onCodeChanged(text: Editable) {
        val config = configuration ?: return
        if (text.isEmpty() || text.length < config.codeLength) return
        val code = text.toString()
        text.clear()
        val helper = PFFingerprintPinCodeHelper.getInstance()
        when (config.c()) {
            MODE_CREATE -> codeCreatedListener?.a(helper.encodeCode(context, code))
            MODE_AUTH -> {
                val pin = encodedPin
                if (pin != null && helper.checkCode(context, code, pin)) loginListener?.b() else loginListener?.c()
            }
        }
    }
}
