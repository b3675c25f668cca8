/*
 * Holder for a device divider row; its one container lookup is non-null, so construction fails if
 * the layout lacks that id.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.holder

import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder

class CardDeviceDividerViewHolder(view: View) : BaseViewHolder(view) {

    private val dividerLayout: ViewGroup = view.findViewById(R.id.device_divider_layout)
}
