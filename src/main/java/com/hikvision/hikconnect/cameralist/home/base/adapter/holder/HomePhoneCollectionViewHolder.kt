/*
 * Keeps the nested RecyclerView of the collection row, looked up once at construction and null if
 * the layout lacks that id.
 */
package com.hikvision.hikconnect.cameralist.home.base.adapter.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder

class HomePhoneCollectionViewHolder(view: View) : BaseViewHolder(view) {
    val collectionRv: RecyclerView? = view.findViewById(R.id.home_collection_rv)
}
