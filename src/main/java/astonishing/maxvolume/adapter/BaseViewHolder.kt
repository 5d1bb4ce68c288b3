/*
 * Holder base that exposes its root view as containerView and leaves filling that view from one
 * item to bind.
 */
package astonishing.maxvolume.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

abstract class BaseViewHolder<T>(override val containerView: View)
    : RecyclerView.ViewHolder(containerView), LayoutContainer {

    abstract fun bind(item: T)

}
