/*
 * Compares the held and incoming Volume lists for DiffUtil. Two entries count as the same row when
 * their streamType matches. Their contents count as unchanged only when the Volume objects are
 * equal under equals, so a changed field on a matched row produces a change event rather than a
 * removal and insertion.
 */
package astonishing.maxvolume.adapter

import androidx.recyclerview.widget.DiffUtil
import astonishing.maxvolume.model.Volume

class VolumeDiffCallback(
        private val oldItems: List<Volume>,
        private val newItems: List<Volume>
) : DiffUtil.Callback() {

    override fun getNewListSize(): Int {
        return newItems.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition].streamType == newItems[newItemPosition].streamType
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition] == newItems[newItemPosition]
    }

    override fun getOldListSize(): Int {
        return oldItems.size
    }

}
