package com.hikvision.hikconnect.devicesetting.wifitopo.view

import com.hikvision.hikconnect.topo.model.TopologyNode

/**
 * Counts all nodes below [node] in the topology tree.
 */
fun countDescendants(node: TopologyNode): Int =
    node.links.size + node.links.sumOf { countDescendants(it.child) }
