/*
 * uiModule builds each screen's view model, and every constructor gets the Application that get()
 * resolves; repositoryModule keeps the one shared DataBase.
 */
package astonishing.maxvolume.di

import astonishing.maxvolume.activities.MainActivityViewModel
import astonishing.maxvolume.db.DataBase
import astonishing.maxvolume.dialogs.MainViewModel
import astonishing.maxvolume.dialogs.PrefsViewModel
import astonishing.maxvolume.dialogs.VolumeViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val uiModule = module {
    viewModel {MainViewModel(get())}
    viewModel {PrefsViewModel(get())}
    viewModel {MainActivityViewModel(get())}
    viewModel {VolumeViewModel(get())}
}

val repositoryModule = module {

    // One DataBase instance is shared by the whole app, and its argument is resolved from the Koin
    // graph.
    single { DataBase.getDataBase(get()) }

}
