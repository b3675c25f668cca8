/*
 * Wraps a TopologyNode for graph layout, carrying its list index, traversal flags, position and
 * size. The init block stores the given data and a default position, so x and y can be read
 * straight after construction despite lateinit.
 */
package com.hikvision.hikconnect.topo.graph

import com.hikvision.hikconnect.topo.model.TopologyNode

/**
 * 拓扑图 节点
 */
class Node(data: TopologyNode, index: Int) {
        /**
         * 节点在列表中的下标
         */
        var index: Int

        /**
         * 是否被访问到
         */
        var visited = false

        /**
         * 是否展开
         */
        var expanded = false
        /**
         * 是否为叶子节点 (reached over a dashed link)
         */
        var leaf = false

        /**
         * Holds the constructor's data as its first entry; more entries can be appended, and
         * toString reports the count as dataSize.
         */
        var nodes: MutableList<TopologyNode> = ArrayList()
        lateinit var position: Vector
        private var size = Size(0, 0)
        val x: Float
            get() = position.x

        val y: Float
            get() = position.y

        /**
         * Replaces the stored size, which in this class only toString reads.
         */
        fun setSize(width: Int, height: Int) {
            size = Size(width, height)
        }

        /**
         * Runs after the property initializers above, so nodes already exists when the data is
         * added.
         */
        init {
            nodes.add(data)
            position = Vector()
            this.index = index
        }
        override fun toString(): String {
            val sb = StringBuilder()
            sb.append("Node{")
            sb.append("pos=").append(position)
            sb.append(", dataSize=").append(nodes.size)
            sb.append(", size=").append(size)
            sb.append('}')
            return sb.toString()
        }
    }
