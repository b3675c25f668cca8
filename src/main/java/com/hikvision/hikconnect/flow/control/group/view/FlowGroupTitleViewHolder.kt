/*
 * Holds a title row view and keeps no child references.
 */
package com.hikvision.hikconnect.flow.control.group.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FlowGroupTitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
}
