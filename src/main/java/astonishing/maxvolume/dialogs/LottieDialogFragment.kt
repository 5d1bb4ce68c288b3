/*
 * Shows a non-cancelable dialog whose layout comes from a resource id in its arguments, and which
 * can close itself when a Lottie animation in that layout ends. showDialog stores the layout id
 * and dismiss flag, then shows the fragment under one fixed tag. onCreateDialog sets the layout,
 * so onActivityCreated can later find the animation view and attach its end listener. The
 * companion's dismiss finds the dialog again by the same tag.
 */
package astonishing.maxvolume.dialogs

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.airbnb.lottie.LottieAnimationView
import java.util.HashMap
import volumelock.vlocker.pro.R

class LottieDialogFragment : DialogFragment() {

    private var viewCache: HashMap<Int, View>? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The listener is attached only if the layout contains a LottieAnimationView with this id;
        // otherwise the dialog never closes itself.
        dialog?.findViewById<LottieAnimationView>(R.id.lottieAnim)?.apply {
            addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    // The flag defaults to false, so the dialog stays open after the animation
                    // unless showDialog was given dismissOnEnd true.
                    if (requireArguments().getBoolean(EXTRA_DISMISS_WHEN_ENDED, false)) dismiss()
                }
            })
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            val view_id = requireArguments().getInt(EXTRA_VIEW_ID)
            setContentView(view_id)
            // With both calls, neither an outside touch nor the back button closes the dialog;
            // only dismiss does.
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    companion object {
        private const val TAG = "LottieDialogFragment"
        private const val EXTRA_VIEW_ID = "EXTRA_VIEW_ID"
        private const val EXTRA_DISMISS_WHEN_ENDED = "EXTRA_DISMISS_WHEN_ENDED"

        fun showDialog(fm: FragmentManager, view_id: Int, dismissOnEnd: Boolean = false): Fragment {
            val dialogTag = TAG
            // The tag is fixed, so if a dialog is already present it is returned as is, and the
            // new view_id and dismissOnEnd are ignored.
            var dialog: Fragment? = fm.findFragmentByTag(dialogTag)

            if (dialog == null) {
                dialog = LottieDialogFragment().apply {
                    arguments = bundleOf(
                        EXTRA_VIEW_ID to view_id,
                        EXTRA_DISMISS_WHEN_ENDED to dismissOnEnd
                    )
                }
                try {
                    dialog.show(fm, dialogTag)
                } catch (ignore: Exception) {
                }
            }
            return dialog
        }

        fun dismiss(fm: FragmentManager): Unit? {
            val dialogTag = TAG
            val dialog = fm.findFragmentByTag(dialogTag)
            // Returns null when no DialogFragment has the tag, otherwise Unit after dismissing it.
            return (dialog as? DialogFragment)?.dismiss()
        }
    }
}
