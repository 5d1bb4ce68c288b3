/*
 * Supplies RecyclerView item count and binding from the one list returned by getItems, handing
 * each position's item to its holder's bind.
 */
package astonishing.maxvolume.adapter

import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T, VH : BaseViewHolder<T>> : RecyclerView.Adapter<VH>() {

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(getItems()[position])
    }

    override fun getItemCount(): Int {
        return getItems().size
    }

    abstract fun getItems(): List<T>
}
