package com.hikvision.hikconnect.topo.model

/**
 * 代表拓扑图中的一条邻接边
 */
class TopologyLink(
        /** 连接的网口号  */
        private val childPort: Int,
        /** 邻接边指向的设备节点  */
        val child: TopologyNode,
        /** 邻接边所属的父设备节点  */
        private val parent: TopologyNode,
        /** 这条相连的边是个虚线  */
        val dashLink: Boolean) {

}
