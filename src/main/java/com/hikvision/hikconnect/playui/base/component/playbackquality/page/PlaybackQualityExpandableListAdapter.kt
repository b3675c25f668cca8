/*
 * Feeds an ExpandableListView from a fixed list of quality groups, each holding a list of child
 * options, and picks landscape or portrait row layouts once from the constructor flag. Group rows
 * show a title, a summary, an expand icon and a divider, and child rows show a label and its
 * selected state. Both row kinds reuse recycled views through a ViewHolder stored in the view's
 * tag. Group rows after the first can be disabled by a flag checked against the first group's
 * summary.
 */
package com.hikvision.hikconnect.playui.base.component.playbackquality.page

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.hikconnect.playui.R
import com.elvoro.iVMS.ui.control.playback.quality.PlaybackQualityChildInfo
import com.elvoro.iVMS.ui.control.playback.quality.PlaybackQualityGroupInfo

/**
 * @ClassName PlaybackQualityExpandableListAdapter
 * @Description 回放清晰度切换
 */
class PlaybackQualityExpandableListAdapter constructor(
    private val context: Context,
    private val groupList: List<PlaybackQualityGroupInfo>,
    private val isLandscape: Boolean
) : BaseExpandableListAdapter() {

    /**
     * Built once from the constructor context and shared by both row builders.
     */
    private val inflater = LayoutInflater.from(context)

    /**
     * While true, every group row is enabled; the check in getGroupView only disables rows when
     * this is false.
     */
    private var canSelectMain = true

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return groupList[groupPosition].childList[childPosition]
    }

    /**
     * Ids are the child position alone, so two groups yield the same ids; this matches
     * hasStableIds returning false.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val view: View
        val holder: ViewHolder

        // A fresh row is inflated only when there is nothing to recycle; otherwise the holder
        // saved in the tag is reused, skipping repeated findViewById lookups.
        if (null == convertView) {
            // isLandscape is fixed at construction, so every row this adapter inflates uses the
            // same orientation's layout.
            view = when (isLandscape) {
                true -> inflater.inflate(
                    R.layout.playback_quality_custom_landscape_child_item_layout,
                    parent, false
                )
                else -> inflater.inflate(
                    R.layout.playback_quality_custom_child_item_layout,
                    parent, false
                )
            }
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }

        // The cast throws ClassCastException if a child list holds anything other than
        // PlaybackQualityChildInfo.
        val info = groupList[groupPosition].childList[childPosition] as PlaybackQualityChildInfo
        holder.content.apply {
            text = info.label
            // Set on every bind, because a recycled row may still carry the previous option's
            // selected state.
            isSelected = info.selected
        }
        return view
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return groupList[groupPosition].childList.size
    }

    override fun getGroup(groupPosition: Int): Any {
        return groupList[groupPosition]
    }

    override fun getGroupCount(): Int {
        return groupList.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val view: View
        val holder: ViewHolder

        if (null == convertView) {
            view = when (isLandscape) {
                true -> inflater.inflate(
                    R.layout.playback_quality_custom_landscape_group_item_layout,
                    parent, false
                )
                else -> inflater.inflate(
                    R.layout.playback_quality_custom_group_item_layout,
                    parent, false
                )
            }
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }

        val info = groupList[groupPosition]
        // Landscape rows take drawables and portrait rows take mipmaps; an expanded group hides
        // its divider so its children follow it directly.
        when (isExpanded) {
            true -> {
                holder.apply {
                    icon?.setImageResource(
                        when (isLandscape) {
                            true -> R.drawable.custom_down
                            else -> R.mipmap.list_put_open
                        }
                    )
                    divider?.visibility = View.GONE
                }
            }
            else -> {
                holder.apply {
                    icon?.setImageResource(
                        when (isLandscape) {
                            true -> R.drawable.custom_up
                            else -> R.mipmap.list_put_away
                        }
                    )
                    divider?.visibility = View.VISIBLE
                }
            }
        }

        // This runs after the expand branch so it overrides it; for 3 groups, a collapsed group 2
        // first gets VISIBLE and then GONE, so the last group never shows a divider.
        if (groupPosition == groupList.size - 1) {
            holder.divider?.visibility = View.GONE
        }

        // title, icon and divider are nullable, so layouts without those ids simply skip them.
        holder.title?.text = info.title
        holder.content.apply {
            // Group summaries are always drawn in the selected state, unlike child rows, which
            // follow info.selected.
            isSelected = true
            text = info.summary
        }

        // Example: with canSelectMain false and groupList[0].summary equal to the kMainStream
        // text, groups 1 and up are disabled and group 0 stays enabled; if either condition fails,
        // all groups are enabled.
        if (!canSelectMain && groupPosition != 0 &&
            context.getString(R.string.kMainStream) == groupList[0].summary
        ) {
            holder.title?.isEnabled = false
            holder.content.isEnabled = false
        } else {
            // Re-enabling is needed because a recycled row may have been disabled on an earlier
            // bind.
            holder.title?.isEnabled = true
            holder.content.isEnabled = true
        }

        return view
    }

    /**
     * Positional ids cannot follow an item that moves, so stable ids are not claimed.
     */
    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * One holder type serves both group and child rows; content is non-null, so every row layout
     * must contain R.id.content, or construction throws a NullPointerException.
     */
    inner class ViewHolder constructor(root: View) {
        val title: TextView? = root.findViewById(R.id.title)
        val content: TextView = root.findViewById(R.id.content)
        val icon: ImageView? = root.findViewById(R.id.icon)
        val divider: View? = root.findViewById(R.id.divider)
    }
}
