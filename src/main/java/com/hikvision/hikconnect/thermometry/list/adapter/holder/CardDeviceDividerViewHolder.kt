/*
 * Finds the divider row's layout at construction; the declared non-null type makes Kotlin throw
 * there if the inflated view lacks that id.
 */
package com.hikvision.hikconnect.thermometry.list.adapter.holder

import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.thermometry.R
import com.hikvision.hikconnect.thermometry.multiadapter.recycler.holder.BaseViewHolder

class CardDeviceDividerViewHolder(view: View) : BaseViewHolder(view) {

    private val dividerLayout: ViewGroup = view.findViewById(R.id.device_divider_layout)

}
