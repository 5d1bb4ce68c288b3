/*
 * Shows a dialog with a text field prefilled with a volume name, and on OK reports the edited name
 * with its stream type to the parent fragment. show() replaces any dialog already shown under the
 * same tag and passes both values as arguments, so they survive recreation. The parent fragment
 * must implement OnRenameCallback, since onCreate casts it to that type.
 */
package astonishing.maxvolume.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import volumelock.vlocker.pro.R

class RenameDialogFragment : DialogFragment() {

    companion object {
        fun show(fm: FragmentManager, stream: Int, name: String) {
            // Dismissing the earlier dialog first keeps at most one rename dialog on screen for
            // this manager.
            val fragment = fm.findFragmentByTag("RenameDialogFragment") as? DialogFragment
            fragment?.dismiss()

            val args = bundleOf(
                RenameDialogFragment.EXTRA_STREAM_TYPE to stream,
                RenameDialogFragment.EXTRA_VOLUME_NAME to name
            )

            RenameDialogFragment().apply {
                arguments = args
            }.show(fm, "RenameDialogFragment")
        }

        const val EXTRA_STREAM_TYPE = "EXTRA_STREAM_TYPE"
        const val EXTRA_VOLUME_NAME = "EXTRA_VOLUME_NAME"
    }

    interface OnRenameCallback {
        fun onRename(stream: Int, name: String)
    }

    private lateinit var editText: EditText
    private lateinit var callback: OnRenameCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the dialog is not hosted by a parent fragment that implements
        // OnRenameCallback, so show() must get that parent's child fragment manager.
        callback = parentFragment as OnRenameCallback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val root = LayoutInflater.from(requireContext()).inflate(R.layout.rename_layout, null, false)
        editText = root.findViewById<EditText>(R.id.etRename).also {
            // A missing name argument leaves the field empty.
            it.setText(requireArguments().getString(EXTRA_VOLUME_NAME, ""))
        }

        val builder = AlertDialog.Builder(requireContext()).apply {
            setTitle(R.string.rename_volume)
            setView(root)
            setPositiveButton(android.R.string.ok) { _, _ ->
                callback.onRename(requireArguments().getInt(EXTRA_STREAM_TYPE), editText.text.toString())
            }
            setNegativeButton(android.R.string.cancel, null)
        }

        return builder.create().also { d ->
            d.setOnShowListener {
                // Posting waits until the view is attached, so the keyboard request, the selection
                // and the focus take effect.
                editText.post {
                    editText.also {
                        KeyboardUtils.showKeyboard(it)
                        it.selectAll()
                        it.requestFocus()
                    }
                }
            }
        }
    }
}
