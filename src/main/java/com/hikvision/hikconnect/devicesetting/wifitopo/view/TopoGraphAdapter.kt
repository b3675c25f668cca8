/*
 * Turns Graph positions into topology cards. getItemViewType picks the empty layout when getNodes
 * returns null and the device card otherwise; onCreateViewHolder inflates to match.
 * onBindViewHolder fills a card only when the Node's first TopologyNode is a WifiTopologyNode. It
 * shows the device text, a status icon and a descendant count. It wires a throttled item click
 * reporting the position and a collapse click reporting the Node, so callers set onItemClick and
 * onCollapseClick before binding.
 */
package com.hikvision.hikconnect.devicesetting.wifitopo.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.wifitopo.model.WifiTopologyNode
import com.hikvision.hikconnect.topo.graph.BaseGraphAdapter
import com.hikvision.hikconnect.topo.graph.Graph
import com.hikvision.hikconnect.topo.graph.Node
import com.hikvision.hikconnect.topo.graph.ViewHolder
import com.hikvision.hikconnect.topo.model.TopologyNode

class TopoGraphAdapter(private val context: Context, graph: Graph) : BaseGraphAdapter<ViewHolder>(graph) {
    private var onDataSetChanged: (() -> Unit)? = null
    internal var onItemClick: (Int) -> Unit = {}
    var onCollapseClick: (Node) -> Unit = {}
    private var onRootChangeClick: () -> Unit = {}
    override fun onVisibleHostGenerated() {
        super.onVisibleHostGenerated()
        onDataSetChanged?.invoke()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewHolder = when (viewType) {
            VIEW_TYPE_SINGLE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.business_sw_topo_layout_root_node, parent, false)
                SingleViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.business_sw_topo_layout_empty_node, parent, false)
                EmptyViewHolder(view)
            }
        }
        return viewHolder
    }
    override fun onBindViewHolder(holder: ViewHolder?, data: Any?, position: Int) {
        // Binding requires a Node holding at least one TopologyNode; other data fails at the cast
        // or at first().
        val myNode = data as Node
        val node = myNode.nodes.first()
        if (node is WifiTopologyNode) {
            (holder as BaseViewHolder).rootView.visibility = if (myNode.expanded) View.GONE else View.VISIBLE
            if (holder is SingleViewHolder) {
                holder.deviceName.text = node.nodeName
                holder.deviceIp.text = node.ip
                holder.ivWlan.visibility = if (node.isWLAN) View.VISIBLE else View.GONE
                // Sums descendants over every TopologyNode the Node groups: two links where one
                // child has one link of its own give 3.
                var allChildCount = 0
                for (topologyNode in myNode.nodes) {
                    allChildCount += countDescendants(topologyNode)
                }
                // A node with no descendants hides the connector line and the count area.
                holder.line.visibility = if (allChildCount == 0) View.GONE else View.VISIBLE
                holder.numberLayout.visibility = if (allChildCount == 0) View.GONE else View.VISIBLE
                // Unvisited nodes show a dash and hide the arrow and the abnormal icon; visited
                // nodes show the count.
                if (myNode.visited) {
                    holder.childNumberTv.text = allChildCount.toString()
                    holder.childMoreIv.visibility = View.VISIBLE
                } else {
                    holder.childNumberTv.text = "—"
                    holder.childMoreIv.visibility = View.GONE
                    holder.abnormalIv.visibility = View.GONE
                }
                // Level 0 always uses the virtual icon whatever its online flag; other levels pick
                // online or offline artwork.
                if (myNode.index == 0) {
                    holder.deviceType.setImageResource(R.drawable.business_sw_device_virtual)
                    holder.deviceTypeLayout.setBackgroundResource(R.mipmap.business_sw_topology_device_state_normal_bg)
                } else if (node.isOnline) {
                    holder.deviceType.setImageResource(R.drawable.business_sw_device_ipc)
                    holder.deviceTypeLayout.setBackgroundResource(R.mipmap.business_sw_topology_device_state_normal_bg)
                } else {
                    holder.deviceType.setImageResource(R.drawable.business_sw_device_ipc_gray)
                    holder.deviceTypeLayout.setBackgroundResource(R.mipmap.business_sw_topology_device_state_normal_gray_bg)
                }
                // Listeners are reassigned on every bind, so a recycled view reports the Node and
                // position of its latest binding.
                holder.numberLayout.setOnClickListener {
                    onCollapseClick(myNode)
                }
            }
            (holder as BaseViewHolder).rootView.setOnClickListener(object : SingleClickListener() {
                override fun onSingleClick() {
                    onItemClick(position)
                }
            })
        }
    }

    override fun getItemViewType(position: Int): Int {
        val nodes = getNodes(position)
        return if (nodes == null) {
            VIEW_TYPE_EMPTY
        } else {
            VIEW_TYPE_SINGLE
        }
    }

    /**
     * The empty and device layouts are both read through these lookups, so both need the same view
     * ids.
     */
    open inner class BaseViewHolder(itemView: View) : ViewHolder(itemView) {
        val rootView = itemView.findViewById<RelativeLayout>(R.id.root_view)
        val deviceTypeLayout = itemView.findViewById<RelativeLayout>(R.id.deviceTypeLayout)
        val deviceType = itemView.findViewById<ImageView>(R.id.deviceType)
    }

    open inner class SingleViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val deviceName = itemView.findViewById<TextView>(R.id.deviceName)
        val deviceIp = itemView.findViewById<TextView>(R.id.deviceIp)
        val line = itemView.findViewById<View>(R.id.line)
        val numberLayout = itemView.findViewById<LinearLayout>(R.id.numberLayout)
        val childNumberTv = itemView.findViewById<TextView>(R.id.childNumberTv)
        val childMoreIv = itemView.findViewById<ImageView>(R.id.childMoreIv)
        val abnormalIv = itemView.findViewById<ImageView>(R.id.abnormalIv)
        val ivWlan = itemView.findViewById<ImageView>(R.id.iv_wlan)
        private val cardView = itemView.findViewById<ViewGroup>(R.id.cardView)
    }

    inner class EmptyViewHolder(itemView: View) : BaseViewHolder(itemView)

    companion object {
        /**
         * These values are returned by getItemViewType and matched in onCreateViewHolder; any
         * value other than VIEW_TYPE_SINGLE inflates the empty layout.
         */
        private const val VIEW_TYPE_EMPTY = 0
        private const val VIEW_TYPE_SINGLE = 2
    }
}

/**
 * Counts all nodes below [node] in the topology tree.
 */
fun countDescendants(node: TopologyNode): Int =
    node.links.size + node.links.sumOf { countDescendants(it.child) }
