/*
 * Keeps only the reload icon of a reload row, looked up at construction without a null check.
 */
package com.hikvision.hikconnect.thermometry.list.adapter.holder

import android.view.View
import android.widget.ImageView
import com.hikvision.hikconnect.thermometry.R
import com.hikvision.hikconnect.thermometry.multiadapter.recycler.holder.BaseViewHolder

class CardReloadViewHolder(view: View) : BaseViewHolder(view) {

    val reloadIcon = view.findViewById<ImageView>(R.id.reloadIv)

}
