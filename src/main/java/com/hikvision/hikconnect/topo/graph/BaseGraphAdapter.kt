package com.hikvision.hikconnect.topo.graph

import android.view.ViewGroup
import com.hikvision.hikconnect.topo.model.TopologyNode

/**
 * Makes and binds the view of each node of [graph]; a position is the node's place in the graph's
 * node list.
 */
abstract class BaseGraphAdapter<VH : ViewHolder>(val graph: Graph) {

    abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH

    /**
     * [data] is the graph's [Node] at [position].
     */
    abstract fun onBindViewHolder(holder: VH?, data: Any?, position: Int)

    open fun getItemViewType(position: Int): Int = 0

    /**
     * Called once the views of the visible nodes have been made and bound.
     */
    open fun onVisibleHostGenerated() {
    }

    fun getNode(position: Int): Node? = graph.nodes.getOrNull(position)

    /**
     * The topology nodes the node at [position] holds, or null when there is no node there.
     */
    fun getNodes(position: Int): List<TopologyNode>? = getNode(position)?.nodes

    /**
     * Makes the view holder of the node at [position] and binds the node to it.
     */
    internal fun createHost(parent: ViewGroup, position: Int): VH {
        val holder = onCreateViewHolder(parent, getItemViewType(position))
        onBindViewHolder(holder, getNode(position), position)
        return holder
    }
}
