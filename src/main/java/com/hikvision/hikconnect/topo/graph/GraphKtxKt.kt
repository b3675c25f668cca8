/*
 * Declares short aliases for point types and the node-click callback signature.
 */
package com.hikvision.hikconnect.topo.graph

import com.hikvision.hikconnect.topo.model.TopologyNode

/**
 * 拓扑图
 */
typealias Vector = Point2f
typealias Size = Point2i
typealias OnNodeClickListener = (List<TopologyNode>, Int) -> Unit
