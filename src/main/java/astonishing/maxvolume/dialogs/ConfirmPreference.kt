package astonishing.maxvolume.dialogs

import android.content.Context
import android.util.AttributeSet
import androidx.preference.DialogPreference

/**
 * A settings entry that asks for confirmation in a DialogPrefCompat before its action runs.
 */
class ConfirmPreference(context: Context, attrs: AttributeSet?) : DialogPreference(context, attrs)
