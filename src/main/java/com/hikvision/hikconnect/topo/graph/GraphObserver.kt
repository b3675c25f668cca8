package com.hikvision.hikconnect.topo.graph

/**
 * Watches a [Graph] for changes.
 */
interface GraphObserver {
    fun onGraphChanged()
}
