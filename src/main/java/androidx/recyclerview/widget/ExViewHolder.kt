package androidx.recyclerview.widget

import android.view.View

/**
 * A view holder that lives in RecyclerView's package so it can expose the holder's
 * package-private position to code outside it.
 */
abstract class ExViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The holder's adapter position as RecyclerView keeps it (ViewHolder.mPosition). Setting it
     * moves the holder to that slot at the next layout without telling the adapter.
     */
    var mPosition: Int
        get() = (this as RecyclerView.ViewHolder).mPosition
        set(value) {
            (this as RecyclerView.ViewHolder).mPosition = value
        }
}
