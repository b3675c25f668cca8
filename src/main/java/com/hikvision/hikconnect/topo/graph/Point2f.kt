package com.hikvision.hikconnect.topo.graph

/**
 * A point (or vector) of the topology graph in float coordinates; the origin by default.
 */
data class Point2f(var x: Float = 0f, var y: Float = 0f)
