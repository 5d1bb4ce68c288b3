/*
 * Shows the stored volumes in a RecyclerView and passes each edit made through VolumeAdapter's
 * callbacks on to MainViewModel. The view model's LiveData fill the list and raise three short
 * toasts. onResume and onPause are forwarded to the view model in step with the fragment. Dragging
 * a row onto another swaps their priorities through the same view model. A rename opens
 * RenameDialogFragment, which answers through the second onRename.
 */
package astonishing.maxvolume.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import astonishing.maxvolume.adapter.VolumeAdapter
import astonishing.maxvolume.adapter.VolumeCallback
import astonishing.maxvolume.model.Volume
import org.koin.androidx.viewmodel.ext.android.viewModel
import volumelock.vlocker.pro.R
import java.util.Collections

/**
 * The main list: one row a volume, edited through VolumeAdapter and stored through MainViewModel.
 */
class MainFragment : AbstractMainFragment(), VolumeCallback, RenameDialogFragment.OnRenameCallback {

    private val viewModel: MainViewModel by viewModel()
    /**
     * Made with the fragment, before any view exists, and given this fragment as its
     * VolumeCallback; it outlives a view torn down for the back stack.
     */
    private val adapter = VolumeAdapter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_main, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rv.layoutManager = LinearLayoutManager(requireContext())
        rv.adapter = adapter
        ItemTouchHelper(SwapCallback()).attachToRecyclerView(rv)
        // Observed with viewLifecycleOwner, so the observers end with the view and a view rebuilt
        // from the back stack does not add a second set.
        viewModel.controllers.observe(viewLifecycleOwner) { adapter.setListItems(it) }
        viewModel.volumeAdded.observe(viewLifecycleOwner) { toast(R.string.volume_added) }
        viewModel.accessError.observe(viewLifecycleOwner) { toast(R.string.access_error) }
        viewModel.minimumProtectionData.observe(viewLifecycleOwner) { toast(R.string.minimum_protection) }
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }

    override fun onPause() {
        viewModel.onPause()
        super.onPause()
    }

    private fun toast(message: Int) = Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()

    override fun onLevelChanged(streamType: Int, level: Int) = viewModel.updateVolume(streamType, level)

    /**
     * Only volume is passed on: streamType, min and max are dropped, so the new range is stored
     * only if volume already carries it.
     */
    override fun onRangeChanged(streamType: Int, volume: Volume, min: Int, max: Int) =
        viewModel.updateVolumeController(volume)

    override fun onUpdate(volume: Volume) = viewModel.updateVolumeController(volume)

    override fun onRename(volume: Volume) =
        RenameDialogFragment.show(childFragmentManager, volume.streamType, volume.volumeName)

    /**
     * RenameDialogFragment calls this one with the stream type and the name that was typed.
     */
    override fun onRename(stream: Int, name: String) = viewModel.onClickRename(stream, name)

    /**
     * Two ways out: forever=true hides the row from later scans until it is restored, while
     * forever=false removes it so that a scan adds it again, as StorageTest shows.
     */
    override fun onDelete(volume: Volume) {
        AlertDialog.Builder(requireContext())
            .setTitle(volume.volumeName)
            .setMessage(R.string.delete_message)
            .setPositiveButton(R.string.delete_forever) { _, _ -> viewModel.deleteVolume(volume, true) }
            .setNeutralButton(R.string.delete_until_scan) { _, _ -> viewModel.deleteVolume(volume, false) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Dropping a dragged row on another swaps the two; the priorities are stored at onPause.
     */
    private inner class SwapCallback : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val from = viewHolder.adapterPosition
            val to = target.adapterPosition
            val items = adapter.getItems()
            // The pair is taken before the swap, so the dragged row comes first; dragging row 2
            // onto row 1 passes (items[2], items[1]) and then swaps positions 2 and 1.
            viewModel.swapPriorities(Pair(items[from], items[to]))
            // The list from getItems is swapped and the move notified at once, so the rows move
            // while the finger drags and nothing is read back from storage.
            Collections.swap(items, from, to)
            adapter.notifyItemMoved(from, to)
            return true
        }

        /**
         * The swipe directions passed to SimpleCallback are 0, so no swipe is enabled and there is
         * nothing to do here.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
    }
}
