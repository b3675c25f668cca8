package com.hikvision.hikconnect.thermometry.multiadapter.recycler.manager

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Vertical layout manager of the thermometry card list.
 */
class ThermometryListLinearLayoutManager(context: Context?) : LinearLayoutManager(context)
