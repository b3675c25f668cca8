package com.hikvision.hikconnect.topo.graph

/**
 * 拓扑图 边: from a parent node to a child node
 */
data class Edge(val source: Node, val destination: Node)
