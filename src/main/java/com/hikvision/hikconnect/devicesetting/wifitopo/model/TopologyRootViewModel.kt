/*
 * Loads a topology structure, rebuilds the shared Graph from it and publishes the result as
 * Resource LiveData. load() emits loading, runs WifiTopoDataManager.buildTopology on the IO
 * dispatcher and resumes on the scope's main dispatcher to call applyStructure, so every LiveData
 * write happens on the main thread. applyStructure replaces graph with a fresh Graph, so code
 * holding the previous Graph reference sees none of the new nodes or edges. topologyHierarchies
 * derives from structureResource, so it updates whenever a Resource is posted.
 */
package com.hikvision.hikconnect.devicesetting.wifitopo.model

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.hikvision.hikconnect.devicesetting.wifitopo.WifiTopoDataManager
import com.hikvision.hikconnect.topo.graph.Edge
import com.hikvision.hikconnect.topo.graph.Graph
import com.hikvision.hikconnect.topo.graph.Node
import com.hikvision.hikconnect.topo.model.TopologyNode
import com.hikvision.hikconnect.topo.model.TopologyStructure
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TopologyRootViewModel : ViewModel() {
    private val singleEvent = SingleLiveEvent<Boolean>()

    /**
     * Replaced on every applyStructure call with update true; read the property again after a load
     * rather than caching it.
     */
    var graph = Graph()
    /**
     * Passed unchanged to buildTopology on each load.
     */
    var instanceNameUnused = ""

    override fun onCleared() {
        super.onCleared()
    }
    val structureResource = MutableLiveData<Resource<List<TopologyStructure>>>()
    /**
     * Nests structures, then levels, then nodes: one structure with three levels yields a list
     * holding one list of three node lists. A Resource with null data maps to an empty list.
     */
    val topologyHierarchies: LiveData<List<List<List<TopologyNode>>>> = Transformations.map(
        structureResource
    ) {
        it.data?.map { structure ->
            structure.levels
        } ?: emptyList()
    }
    fun load() {
        viewModelScope.launch {
            // Emitted before the IO work starts, so observers see loading first.
            structureResource.value = Resource.loading()
            try {
                val structure =
                    withContext(Dispatchers.IO) {
                        WifiTopoDataManager.buildTopology(instanceNameUnused)
                    }
                // A null structure counts as an empty success rather than an error, and leaves
                // graph untouched.
                if (structure != null) {
                    applyStructure(structure, true)
                } else {
                    structureResource.value = Resource.success<List<TopologyStructure>>(emptyList())
                }
            } catch (e: Exception) {
                Log.w("TopologyRootViewModel", "load fail", e)
                structureResource.value = Resource.error(e.localizedMessage)
            }
        }
    }
    /**
     * With update false no nodes or edges are added; only the counters, the index fields and the
     * LiveData are set. Both counters grow once per node, so they always end equal: levels of
     * sizes 1 and 3 give 4 for each.
     */
    private fun applyStructure(structure: TopologyStructure, update: Boolean) {
        if (update) {
            graph = Graph()
        }
        var nodeCount = 0
        var totalHosts = 0
        structure.levels.forEachIndexed { i, topologyNodes ->
            topologyNodes.forEach { topologyNode ->

                nodeCount++
                totalHosts++
                if (update) {
                    // Reuses a Node already placed at this level whose nodes contain this
                    // TopologyNode, such as a child created from the previous level's links.
                    // Matching depends on TopologyNode equality.
                    val oldNode = graph.levelNodes[i]?.firstOrNull {
                        it.nodes.contains(topologyNode)
                    }
                    // A fresh Node is made only when no match exists; level-0 nodes start
                    // unvisited and collapsed.
                    val node = oldNode ?: Node(topologyNode, i).apply {
                        if (i == 0) {
                            visited = false
                            expanded = false
                        }
                        graph.addNode(this)
                    }
                    for (link in topologyNode.links) {
                        // Each link makes a new child Node one level down; a dashed link marks it
                        // as a leaf.
                        val childNode = Node(link.child, i + 1).apply {
                            leaf = link.dashLink
                            visited = false
                            expanded = false
                        }
                        val edge = Edge(node, childNode)
                        graph.addNode(edge.source)
                        graph.addNode(edge.destination)
                        // The edge is stored and observers are notified only when the list does
                        // not already contain an equal edge.
                        if (!graph.edges.contains(edge)) {
                            graph.edges.add(edge)
                            for (observer in graph.observers) {
                                observer.onGraphChanged()
                            }
                        }
                    }
                }
            }
        }
        // The visible range is set equal to the full range.
        graph.startIndex = 0
        graph.endIndex = nodeCount
        graph.visibleStartIndex = 0
        graph.visibleEndIndex = totalHosts
        // Wraps the single structure in a one-element list, so topologyHierarchies emits exactly
        // one entry.
        structureResource.value = Resource.success(mutableListOf(structure))
    }

    companion object
}
