/*
 * Preference dialog whose key newInstance stores in its arguments. A positive close runs
 * positiveResult, which must be assigned first or the lateinit read throws.
 */
package astonishing.maxvolume.dialogs

import android.os.Bundle
import androidx.preference.PreferenceDialogFragmentCompat

class DialogPrefCompat : PreferenceDialogFragmentCompat() {

    lateinit var positiveResult: () -> Unit

    override fun onDialogClosed(positiveResult: Boolean) {
        if (positiveResult) positiveResult()
    }

    companion object {
        fun newInstance(key: String): DialogPrefCompat {
            val prefDialog = DialogPrefCompat()
            // The key is stored under "key", the argument name the base class reads to find its
            // preference.
            val args = Bundle(1).apply { putString("key", key) }
            prefDialog.arguments = args
            return prefDialog
        }
    }
}
