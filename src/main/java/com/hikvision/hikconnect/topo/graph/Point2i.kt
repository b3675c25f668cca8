package com.hikvision.hikconnect.topo.graph

/**
 * A size (or point) of the topology graph in whole pixels.
 */
data class Point2i(var x: Int = 0, var y: Int = 0)
