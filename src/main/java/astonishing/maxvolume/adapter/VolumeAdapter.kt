/*
 * Shows one row per Volume with a name, a radio group choosing SINGLE, RANGE or NONE, a
 * single-level seek bar, a range seek bar and an options menu. setListItems diffs the new list
 * against the held one and then replaces it, and rows are keyed by streamType. Each holder's bind
 * wires its widgets to the bound Volume, writes edits straight into that object and reports them
 * through the VolumeCallback given to the adapter. The radio choice decides which of the two seek
 * bars is visible.
 */
package astonishing.maxvolume.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import astonishing.maxvolume.model.Volume
import astonishing.maxvolume.model.VolumeState
import astonishing.maxvolume.model.VolumeState.NONE
import astonishing.maxvolume.model.VolumeState.RANGE
import astonishing.maxvolume.model.VolumeState.SINGLE
import astonishing.maxvolume.model.hardwareMin
import astonishing.maxvolume.view.ProtectedRangeSeekBar
import astonishing.maxvolume.view.ProtectedSeekBar
import androidx.recyclerview.widget.DiffUtil
import d.d.a.a
import d.d.a.e_2
import volumelock.vlocker.pro.R
import kotlin.math.roundToInt

class VolumeAdapter(private val callback: VolumeCallback) : BaseAdapter<Volume, VolumeAdapter.VolumeViewHolder>() {

    /**
     * Backing list that getItems exposes; setListItems refills it in place and never reassigns it.
     */
    private var items: MutableList<Volume> = mutableListOf()

    init {
        // Stable ids come from getItemId, so each streamType must appear at most once in the list
        // for the ids to stay distinct.
        setHasStableIds(true)
    }

    override fun getItems(): List<Volume> {
        return items
    }

    fun setListItems(value: List<Volume>) {
        // The diff has to run before items is cleared below, because the callback holds this same
        // list as its old list; clearing first would compare against an empty list and report
        // every row as inserted.
        val diffUtilCallback = VolumeDiffCallback(items, value)
        val diffResult = DiffUtil.calculateDiff(diffUtilCallback)
        diffResult.dispatchUpdatesTo(this)
        items.clear()
        items.addAll(value)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VolumeViewHolder {
        val contactView = LayoutInflater.from(parent.context).inflate(R.layout.volume_item, parent, false)
        return VolumeViewHolder(callback, contactView)
    }

    override fun getItemId(position: Int): Long {
        // Uses the same identity as VolumeDiffCallback.areItemsTheSame, which also compares
        // streamType.
        return items[position].streamType.toLong()
    }

    class VolumeViewHolder(val callback: VolumeCallback,
                           containerView: View) : BaseViewHolder<Volume>(containerView) {

        override fun bind(item: Volume) {
            val textViewItemName = containerView.findViewById<TextView>(R.id.textViewItemName)
            textViewItemName.text = item.volumeName

            // Each setup step looks its views up again on every bind and replaces the listeners
            // left by the previously bound volume.
            setupRadioGroup(item)
            setupSeekBar(item)
            setupRangeSeekBar(item)
            setupPopupMenu(item)
        }

        private fun setupRadioGroup(volume: Volume) {
            val radioGroup = containerView.findViewById<RadioGroup>(R.id.radioGroup)

            // Removing the listener first keeps the check call below, made while rebinding, from
            // writing a state into the volume or calling onUpdate.
            radioGroup.setOnCheckedChangeListener(null)
            // Shows the single seek bar or the range seek bar depending on the state
            val updater = { item: VolumeState ->
                containerView.findViewById<ProtectedSeekBar>(R.id.seekBar).visibility =
                        (if (item == VolumeState.RANGE) View.GONE else View.VISIBLE)
                containerView.findViewById<ProtectedRangeSeekBar>(R.id.rangeSeekBar).visibility =
                        (if (item != VolumeState.RANGE) View.GONE else View.VISIBLE)

            }

            val id = when (volume.state) {
                SINGLE -> {
                    R.id.rbLocked
                }
                RANGE -> {
                    R.id.rbRange
                }
                NONE -> {
                    R.id.rbNone
                }
            }
            // Visibility is set here from the stored state because the listener is detached when
            // check runs.
            updater(volume.state)
            radioGroup.check(id)
            // From here on, a user choice switches the visible seek bar, stores the state on the
            // volume and passes the volume to onUpdate; for example, tapping rbRange hides
            // seekBar, shows rangeSeekBar and sets the state to RANGE.
            radioGroup.setOnCheckedChangeListener { _, checkedId ->
                val item = when (checkedId) {
                    R.id.rbLocked -> SINGLE
                    R.id.rbRange -> RANGE
                    R.id.rbNone -> NONE
                    else -> throw IllegalStateException("Unknown id $id")
                }
                updater(item)

                volume.state = item
                callback.onUpdate(volume)
            }
        }

        private fun setupRangeSeekBar(volume: Volume): ProtectedRangeSeekBar {
            val rangeSeekBar = containerView.findViewById<ProtectedRangeSeekBar>(R.id.rangeSeekBar)
            rangeSeekBar.setSeekBarMode(2)
            // Cleared first so any change events raised by the setup calls below cannot reach a
            // listener from an earlier binding.
            rangeSeekBar.setOnRangeChangedListener(null)
            rangeSeekBar.a(volume.minimumLevel, volume.maximumLevel)
            rangeSeekBar.b(volume.rangeMin, volume.rangeMax)
            rangeSeekBar.setMinValue(volume.hardwareMin)

            rangeSeekBar.setOnRangeChangedListener(object : a {

                // Rounds the reported floats to whole levels and stores them on the volume for
                // every event, but forwards them to onRangeChanged only when isFromUser is true;
                // for example, 3.6 and 11.2 become rangeMin 4 and rangeMax 11.
                override fun a(view: e_2, leftValue: Float, maxValue: Float, isFromUser: Boolean) {
                    volume.rangeMin = leftValue.roundToInt()
                    volume.rangeMax = maxValue.roundToInt()

                    if (isFromUser) {
                        callback.onRangeChanged(volume.streamType, volume, leftValue.roundToInt(), maxValue.roundToInt())
                    }
                }

                override fun a(view: e_2, reset: Boolean) {
                    // not used!
                }

                // Passes the volume, carrying the range stored by the override above, to onUpdate.
                override fun b(view: e_2, isLeft: Boolean) {
                    callback.onUpdate(volume)
                }

            })

            return rangeSeekBar
        }

        private fun setupSeekBar(volume: Volume): ProtectedSeekBar {
            val seekBar = containerView.findViewById<ProtectedSeekBar>(R.id.seekBar)
            // The floor comes from hardwareMin and the ceiling from maximumLevel, and progress is
            // then restored from currentLevel.
            seekBar.minValue = volume.hardwareMin

            seekBar.max = volume.maximumLevel
            seekBar.progress = volume.currentLevel

            // Every progress change, whether from the user or from code, stores the level and
            // calls onUpdate before onLevelChanged.
            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    volume.currentLevel = progress
                    callback.onUpdate(volume)
                    callback.onLevelChanged(volume.streamType, progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}

            })

            return seekBar
        }

        private fun setupPopupMenu(volume: Volume) {
            val textViewOptions = containerView.findViewById<TextView>(R.id.textViewOptions)
            // A new popup is built on each click and anchored to the options text.
            textViewOptions.setOnClickListener { v ->
                val popup = PopupMenu(v.context, v)
                popup.inflate(R.menu.volume_menu)
                popup.setOnMenuItemClickListener { item ->
                    when (item.itemId) {
                        R.id.rename -> callback.onRename(volume)
                        R.id.delete -> callback.onDelete(volume)
                    }
                    // Returning true marks the click as handled for every menu item, including ids
                    // other than rename and delete.
                    true
                }
                popup.show()
            }
        }
    }
}
