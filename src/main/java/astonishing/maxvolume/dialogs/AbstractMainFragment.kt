/*
 * Base fragment that, once its activity is created, checks whether the package volumelock.vlocker
 * is installed and, if so, shows a dialog whose OK button asks the system to uninstall it. The
 * uninstall request tries the delete action first, then the app details settings screen, and logs
 * if neither starts.
 */
package astonishing.maxvolume.dialogs

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import volumelock.vlocker.pro.R
import astonishing.maxvolume.audio.Logger

abstract class AbstractMainFragment : Fragment() {

    /**
     * Looked up once on first access and cached; reading it before the fragment has a view makes
     * the cast fail on null.
     */
    val rv by lazy {
        view?.findViewById<RecyclerView>(R.id.recycleView) as RecyclerView
    }

    private fun isFreeAppInstalled(): Boolean {
        try {
            val freeAppPackage = "volumelock.vlocker"
            // getPackageInfo throws when the package is absent, so any exception counts as not
            // installed.
            requireActivity().packageManager.getPackageInfo(freeAppPackage, 0)
            return true
        } catch (ignored: Exception) {
        }

        return false
    }

    private fun raiseUninstallDialog() {
        val packageURI = Uri.parse("package:volumelock.vlocker")
        val uninstallIntent = Intent(Intent.ACTION_DELETE, packageURI)

        try {
            startActivity(uninstallIntent)
        } catch (ignored: Exception) {
            // Fallback screen for the same package, where the user can uninstall it by hand.
            val settingsIntent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
            settingsIntent.data = packageURI
            try {
                startActivity(settingsIntent)
            } catch (ignored2: Exception) {
                Logger.logMessage("AbstractMainFragment", "unable to raiseUninstallDialog", null)
            }

        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (isFreeAppInstalled()) {
            val alertDialog = AlertDialog.Builder(requireContext()).apply {
                setTitle("Remove free version")
                setMessage("You have free Volume Lock (with ads) - you must uninstall it first!")
                setPositiveButton(android.R.string.ok) { _, _ ->
                    raiseUninstallDialog()
                }
            }
            alertDialog.show()
        }
    }
}
