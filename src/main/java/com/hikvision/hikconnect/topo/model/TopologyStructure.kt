/*
 * Groups the nodes reachable from a root into levels by breadth-first traversal over each node's
 * links. The levels getter builds this list once and caches it, so later changes to the nodes'
 * links do not show in the result it returns.
 */
package com.hikvision.hikconnect.topo.model

import java.util.ArrayDeque
import java.util.Queue

/**
 * 拓扑图数据结构模型
 */
class TopologyStructure(
        /**
         * 根节点
         */
        private var root: TopologyNode)
{
    /**
     * 缓存构建好的节点数据，避免重复构建
     */
    private var levelsCache: List<List<TopologyNode>>? = null

    /**
     * 按照层级逐级遍历拓扑树，获得结构化数据
     * @return 拓扑树各级属性节点结构化信息
     */
    val levels: List<List<TopologyNode>>
    get() {
        var levels = levelsCache

        // A null cache means the levels have not been built yet.
        if (levels == null) {

            levels = buildLevels()
            this.levelsCache = levels

        }

        return levels
    }

    /**
     * Counts how many nodes the current level should hold (anchor) and closes the level when that
     * many have been taken from the queue. For example, root with children A and B, where A has
     * child C: root gives nextLevelAnchor 2, giving [root]; A and B give 1, giving [A, B]; then C,
     * giving [[root], [A, B], [C]]. A node linked from several parents is queued and listed once
     * per link, since nothing is marked as visited.
     */
    private fun buildLevels(): List<List<TopologyNode>> {
        val levels = ArrayList<List<TopologyNode>>()

        // 按照层级与顺序放入设备树节点
        var anchor = 1 // 当前层锚点个数
        var nextLevelAnchor = 0 // 下一层预估锚点个数
        var nodeCount = 0 // 当前层的累积节点个数
        var currentLevelNodes: MutableList<TopologyNode> = ArrayList() // 当前层节点队列
        val nodeQueue: Queue<TopologyNode> = ArrayDeque() // 节点的顺序队列
        nodeQueue.add(root) // init node queue
        while (!nodeQueue.isEmpty()) {
            // A level is stored only when the first node of the next level is about to be taken.
            if (nodeCount == anchor) { // 当前层节点数量等于锚点数量
                levels.add(currentLevelNodes) // 收录本层的节点

                // recalculate values for next level
                anchor = nextLevelAnchor
                nextLevelAnchor = 0
                nodeCount = 0 // 重新记录下一层节点数量
                currentLevelNodes = ArrayList() // 重新收录

            }
            val child = nodeQueue.poll()
            if (child != null) {
                currentLevelNodes.add(child) // 将节点收录到本层中
                child.links.forEach { link ->
                    nodeQueue.add(link.child) // 向子节点队列中添加子节点
                    nextLevelAnchor++ // 预估下层锚点数量
                }
                nodeCount++ // 当前层数量+1
            }
        }
        // The loop never stores the level it was filling when the queue ran empty, so that last
        // level is appended here.
        if (anchor > 0) {
            levels.add(currentLevelNodes) // 结束后遗漏最后一层，补齐
        }
        return levels
    }
}
