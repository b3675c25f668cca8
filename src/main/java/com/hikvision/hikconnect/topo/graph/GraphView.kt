/*
 * Setting an adapter adds an observer to its graph, so each onGraphChanged rebuilds one child view
 * per node in the overlap of the graph's index range and visible range. onMeasure measures the
 * children, gives every leaf an equal-width slot, stacks the levels as rows, and writes each
 * node's position and size into the Node. onLayout and dispatchDraw then read node x and y, so
 * both depend on a measure pass having run first.
 */
package com.hikvision.hikconnect.topo.graph

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * Shows the graph of its [adapter]: the view of each visible node, level by level from the top,
 * a parent centred over its children, and a line along each edge (dashed to a leaf node).
 */
class GraphView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ViewGroup(context, attrs) {

    private val density = resources.displayMetrics.density
    /**
     * Gaps are given in dp and converted to pixels; at density 2, nodeGap is 32 and levelGap is
     * 80.
     */
    private val nodeGap = (16 * density).toInt()
    private val levelGap = (40 * density).toInt()

    /**
     * The view of each visible node, in position order
     */
    private val hosts = LinkedHashMap<Node, View>()
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 1.5f * density
        color = Color.GRAY
    }
    private val dash = DashPathEffect(floatArrayOf(6 * density, 4 * density), 0f)
    /**
     * One Path is reused for every edge and reset before each one.
     */
    private val path = Path()

    private val observer = object : GraphObserver {
        override fun onGraphChanged() {
            generateHosts()
        }
    }

    var adapter: BaseGraphAdapter<*>? = null
        set(value) {
            // Removing the observer from the old graph stops a replaced adapter's graph from
            // rebuilding this view.
            field?.graph?.observers?.remove(observer)
            field = value
            value?.graph?.observers?.add(observer)
            generateHosts()
        }

    /**
     * Makes and binds the views of the nodes in the graph's visible range.
     */
    private fun generateHosts() {
        // Old children are cleared even when the adapter is null, so setting it to null empties
        // the view.
        removeAllViews()
        hosts.clear()
        val adapter = adapter ?: return
        val graph = adapter.graph
        val start = maxOf(graph.startIndex, graph.visibleStartIndex)
        // For example, with range 0..10, visible range 3..8 and 6 nodes, positions 3, 4 and 5 are
        // built.
        val end = minOf(graph.endIndex, graph.visibleEndIndex, graph.nodes.size)
        for (position in start until end) {
            val node = adapter.getNode(position) ?: continue
            val view = adapter.createHost(this, position).itemView
            hosts[node] = view
            addView(view)
        }
        adapter.onVisibleHostGenerated()
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        for (view in hosts.values) {
            measureChild(view, unspecified, unspecified)
        }
        // Every leaf slot is the widest child plus nodeGap; widths 100 and 140 with a gap of 32
        // give a slot of 172.
        val slot = (hosts.values.maxOfOrNull { it.measuredWidth } ?: 0) + nodeGap

        // one row per level
        val rowTop = HashMap<Int, Int>()
        var top = paddingTop
        for (level in hosts.keys.map { it.index }.distinct().sorted()) {
            rowTop[level] = top
            // A row is as tall as its tallest child plus levelGap. With heights 50 and 60, a
            // levelGap of 80 and no padding, rows start at 0 and 130.
            top += hosts.filterKeys { it.index == level }.values.maxOf { it.measuredHeight } + levelGap
        }

        // each shown node under one parent
        val children = HashMap<Node, MutableList<Node>>()
        val hasParent = HashSet<Node>()
        adapter?.graph?.edges?.forEach { edge ->
            if (edge.source in hosts && edge.destination in hosts && hasParent.add(edge.destination)) {
                children.getOrPut(edge.source) { ArrayList() }.add(edge.destination)
            }
        }

        // leaves take the next slot from the left, a parent sits over the middle of its children
        var nextSlot = paddingLeft
        val centres = HashMap<Node, Float>()
        fun place(node: Node) {
            // The node is marked before recursing, so a cycle back to it is filtered out instead
            // of recursing forever.
            centres[node] = 0f
            val kids = children[node].orEmpty().filter { it !in centres }
            kids.forEach { place(it) }
            // With slot 172 and no padding, the first leaves are centred at 70 and 242, and their
            // parent at 156.
            val centre = if (kids.isEmpty()) {
                (nextSlot + (slot - nodeGap) / 2f).also { nextSlot += slot }
            } else {
                (centres.getValue(kids.first()) + centres.getValue(kids.last())) / 2f
            }
            centres[node] = centre
            val view = hosts.getValue(node)
            node.position.x = centre - view.measuredWidth / 2f
            node.position.y = rowTop.getValue(node.index).toFloat()
            node.setSize(view.measuredWidth, view.measuredHeight)
        }
        // Nodes without a shown parent are placed first, and the next pass catches nodes left
        // over, such as those on a cycle.
        hosts.keys.filter { it !in hasParent }.forEach { if (it !in centres) place(it) }
        hosts.keys.forEach { if (it !in centres) place(it) }

        // Subtracting nodeGap drops the gap after the last slot; two leaves give 344 - 32 = 312,
        // plus paddingRight.
        val width = if (hosts.isEmpty()) paddingLeft + paddingRight else nextSlot - nodeGap + paddingRight
        // Subtracting levelGap likewise drops the gap after the last row.
        val height = if (hosts.isEmpty()) paddingTop + paddingBottom else top - levelGap + paddingBottom
        setMeasuredDimension(
            resolveSize(maxOf(width, suggestedMinimumWidth), widthMeasureSpec),
            resolveSize(maxOf(height, suggestedMinimumHeight), heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for ((node, view) in hosts) {
            val left = node.x.toInt()
            val top = node.y.toInt()
            view.layout(left, top, left + view.measuredWidth, top + view.measuredHeight)
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        adapter?.graph?.edges?.forEach { edge ->
            val source = hosts[edge.source] ?: return@forEach
            val destination = hosts[edge.destination] ?: return@forEach
            val startX = edge.source.x + source.measuredWidth / 2f
            val startY = edge.source.y + source.measuredHeight
            val endX = edge.destination.x + destination.measuredWidth / 2f
            val endY = edge.destination.y
            // Each line runs down from the bottom centre of the source to mid-height, across, then
            // down to the top centre of the destination.
            val middleY = (startY + endY) / 2f
            path.reset()
            path.moveTo(startX, startY)
            path.lineTo(startX, middleY)
            path.lineTo(endX, middleY)
            path.lineTo(endX, endY)
            // The paint is shared, so the effect is cleared again for edges to non-leaf nodes.
            linePaint.pathEffect = if (edge.destination.leaf) dash else null
            canvas.drawPath(path, linePaint)
        }
        // Lines are drawn before the children, so the node views cover them.
        super.dispatchDraw(canvas)
    }
}
