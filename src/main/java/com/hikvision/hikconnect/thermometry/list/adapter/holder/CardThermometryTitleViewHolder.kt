/*
 * Adds no views of its own; binding relies on the base holder alone.
 */
package com.hikvision.hikconnect.thermometry.list.adapter.holder

import android.view.View
import com.hikvision.hikconnect.thermometry.multiadapter.recycler.holder.BaseViewHolder

class CardThermometryTitleViewHolder(view: View) : BaseViewHolder(view) {

}
