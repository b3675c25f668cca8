package com.hikvision.hikconnect.topo.graph

/**
 * 拓扑图: the nodes, grouped by level (a node's index), and the edges between them.
 */
class Graph {
    /**
     * 所有节点, in the order they were added
     */
    val nodes: MutableList<Node> = ArrayList()

    /**
     * 边
     */
    val edges: MutableList<Edge> = ArrayList()

    /**
     * Told when the graph's edges change
     */
    val observers: MutableList<GraphObserver> = ArrayList()

    /**
     * 各层级的节点, keyed by the level
     */
    val levelNodes: MutableMap<Int, MutableList<Node>> = HashMap()

    /**
     * The range of node positions the graph holds, and the range of them that is shown
     */
    var startIndex = 0
    var endIndex = 0
    var visibleStartIndex = 0
    var visibleEndIndex = 0

    /**
     * Adds a node once; a node already in the graph is left where it is.
     */
    fun addNode(node: Node) {
        if (nodes.contains(node)) {
            return
        }
        nodes.add(node)
        levelNodes.getOrPut(node.index) { ArrayList() }.add(node)
    }
}
