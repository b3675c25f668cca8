package com.hikvision.hikconnect.topo.graph

import android.view.View

/**
 * Holds the view of one node of the graph.
 */
open class ViewHolder(val itemView: View)
