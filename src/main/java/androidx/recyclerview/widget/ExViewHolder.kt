package androidx.recyclerview.widget

import android.view.View

abstract class ExViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
