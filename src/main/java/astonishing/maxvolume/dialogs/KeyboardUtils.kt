/*
 * Asks the input method service to show the soft keyboard for a given text field.
 */
package astonishing.maxvolume.dialogs

import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.ContextCompat

object KeyboardUtils {

    fun showKeyboard(editText: EditText) {
        forceShowKeyboard(editText)
    }
    
    private fun forceShowKeyboard(editText: EditText) {
        val imm = ContextCompat.getSystemService(editText.context, InputMethodManager::class.java)
        // If the service can't be obtained, the call does nothing.
        imm?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }
}
