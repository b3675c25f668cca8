package com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.manager

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Grid of spanCount columns for the channel lists; like CameraListLinearLayoutManager it logs an
 * IndexOutOfBoundsException thrown during layout instead of crashing.
 */
class CameraListGridLayoutManager(context: Context?, spanCount: Int) :
    GridLayoutManager(context, spanCount) {

    override fun onLayoutChildren(
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State
    ) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}
