/*
 * Camera-list layout manager that lays out children like a plain LinearLayoutManager, but survives
 * index errors during layout.
 */
package com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.manager

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CameraListLinearLayoutManager(context: Context?) :
    LinearLayoutManager(context) {

    override fun onLayoutChildren(
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State
    ) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            // An IndexOutOfBoundsException from the parent layout is printed and swallowed, so
            // that layout pass is simply skipped.
            e.printStackTrace()
        }
    }
}
