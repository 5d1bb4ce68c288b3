package astonishing.maxvolume.activities

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * The view model that the Koin ui module declares for the main screen; it holds no state.
 */
class MainActivityViewModel(application: Application) : AndroidViewModel(application)
