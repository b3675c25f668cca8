package com.hikvision.hikconnect.topo.model

/**
 * 拓扑图中的节点
 */
open class TopologyNode {
    /**
     * 当前节点的邻接边
     */
    val links: MutableList<TopologyLink> = ArrayList()

    /**
     * 当前设备到其父设备的邻接边
     */
    var parentLink: TopologyLink? = null
}
