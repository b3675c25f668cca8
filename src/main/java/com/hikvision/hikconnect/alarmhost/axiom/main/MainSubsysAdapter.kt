/*
 * Supplies ViewPager pages for alarm subsystems, one page per entry in the subsystem list.
 * instantiateItem inflates a fresh page and binds it in one of two ways. A combined page (subsysId
 * -1) holds a two-column grid of AllSubsysAdapter. Any other page shows one subsystem's arm and
 * alarm state. The page is then added to the container, and the view itself is returned as the
 * page key. Each page is tagged with a JSON snapshot of the whole list, which getItemPosition
 * compares with the current list to decide whether the pager must rebuild pages.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.model.SubsysStatusInfo
import com.hikvision.hikconnect.alarmhost.axiom.view.AllSubsysAdapter
import com.hikvision.hikconnect.alarmhost.axiom.view.GridItemDecoration
import com.hikvision.hikconnect.sdk.constant.Constant
import com.hikvision.hikconnect.axiom2.http.bean.constant.ArmWay
import com.hikvision.hikconnect.sdk.util.JsonUtils
import com.hikvision.hikconnect.sdk.util.Utils

class MainSubsysAdapter : PagerAdapter(), AllSubsysAdapter.AllSubsysClickListener {

    interface OnSubsysClickListener {}

    /**
     * Starts empty, so getCount is 0 and no page is built until the list holds entries.
     */
    private var subsystems: List<SubsysStatusInfo> = emptyList()
    private lateinit var context: Context
    private lateinit var inflater: LayoutInflater

    /**
     * instantiateItem returns the page view itself, so the key and the view are the same object.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    /**
     * The cast relies on the same rule that the key is the view.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = inflater.inflate(R.layout.item_main_subsys_status, container, false)
        val subsysInfo = subsystems[position]

        val holder = ViewHolder(view, context)
        // The tag is the JSON of the whole list, not just this entry, so a change to any subsystem
        // makes every page stale in getItemPosition.
        view.tag = JsonUtils.toJson(subsystems)

        // subsysId -1 marks the combined page, which hides the single-subsystem layout and shows
        // the grid.
        if (subsysInfo.subsysId == -1) {
            holder.rootLayout.visibility = View.GONE
            holder.allLayout.visibility = View.VISIBLE

            holder.allAwayArmText.setOnClickListener {
            }
            holder.allStayArmText.setOnClickListener {
            }
            holder.allDisarmText.setOnClickListener {
            }
            holder.allClearText.setOnClickListener {
            }

            // The page is freshly inflated each time, so the decoration is added exactly once per
            // grid.
            holder.subsystemList.layoutManager = GridLayoutManager(context, 2)
            holder.subsystemList.addItemDecoration(GridItemDecoration(context))
            // subsysList must be non-null on the combined page. The grid adapter is given this
            // class as its click listener.
            val adapter = AllSubsysAdapter(context, subsysInfo.subsysList!!, this)
            holder.subsystemList.adapter = adapter
        } else {
            holder.rootLayout.visibility = View.VISIBLE
            holder.allLayout.visibility = View.GONE

            // The name field is compared with ArmWay values, and DISARM and ARMING both show the
            // removal state. A value that matches none leaves the icon and selections as inflated,
            // which carries no stale state because views here are never reused.
            val armStatus = subsysInfo.name
            if (armStatus == ArmWay.DISARM.value || armStatus == ArmWay.ARMING.value) {
                holder.armStatusIcon.setImageResource(R.drawable.arm_removal)
                holder.armRemovalText.isSelected = true
                holder.armOutsideText.isSelected = false
                holder.armHomeText.isSelected = false
            } else if (armStatus == ArmWay.AWAY.value) {
                holder.armStatusIcon.setImageResource(R.drawable.arm_outside)
                holder.armOutsideText.isSelected = true
                holder.armHomeText.isSelected = false
                holder.armRemovalText.isSelected = false
            } else if (armStatus == ArmWay.STAY.value) {
                holder.armStatusIcon.setImageResource(R.drawable.arm_home)
                holder.armHomeText.isSelected = true
                holder.armOutsideText.isSelected = false
                holder.armRemovalText.isSelected = false
            }

            // When checked is set, the alarming text and icon show and the frame animation starts.
            // Otherwise the clear-alarm icon shows and the animation stops. The isRunning checks
            // avoid restarting an animation that is already running or stopping one that is
            // already stopped.
            if (subsysInfo.checked) {
                holder.clearAlarmIcon.visibility = View.INVISIBLE
                holder.alarmingText.visibility = View.VISIBLE
                holder.alarmingIcon.visibility = View.VISIBLE
                if (!holder.alarmAnimation.isRunning) {
                    holder.alarmAnimation.start()
                }
            } else {
                holder.clearAlarmIcon.visibility = View.VISIBLE
                holder.alarmingText.visibility = View.GONE
                holder.alarmingIcon.visibility = View.GONE
                if (holder.alarmAnimation.isRunning) {
                    holder.alarmAnimation.stop()
                }
            }

            holder.armOutsideText.setOnClickListener {
            }
            holder.armHomeText.setOnClickListener {
            }
            holder.armRemovalText.setOnClickListener {
            }
            holder.moreIcon.setOnClickListener {
            }
            holder.alarmingIcon.setOnClickListener {
            }
            holder.clearAlarmIcon.setOnClickListener {
            }
        }

        // PagerAdapter expects the page to be added to the container before its key is returned.
        container.addView(view)
        return view
    }

    override fun getItemPosition(obj: Any): Int {
        // Returns POSITION_NONE whenever the stored JSON differs from the current list's JSON, so
        // the pager destroys and rebuilds that page on notifyDataSetChanged. For example, flipping
        // one subsystem's checked flag changes the JSON and marks every shown page for rebuild.
        // The cast needs the tag to be a String, which instantiateItem sets.
        return if (TextUtils.equals((obj as View).tag as String, JsonUtils.toJson(subsystems))) {
            PagerAdapter.POSITION_UNCHANGED
        } else {
            PagerAdapter.POSITION_NONE
        }
    }

    override fun getCount(): Int {
        return subsystems.size
    }

    /**
     * Looks up the views of both layouts at once. The fields of whichever layout a page does not
     * use are simply left unbound.
     */
    class ViewHolder(view: View, context: Context) {
        val rootLayout: RelativeLayout = view.findViewById(R.id.rly_single)

        val armStatusIcon: ImageView = view.findViewById(R.id.iv_arm_status)
        val clearAlarmIcon: ImageView = view.findViewById(R.id.iv_clear_alarm)
        val alarmingIcon: ImageView = view.findViewById(R.id.iv_alarming)
        val moreIcon: ImageView = view.findViewById(R.id.iv_more)

        val alarmingText: TextView = view.findViewById(R.id.tv_alarming)
        val armOutsideText: TextView = view.findViewById(R.id.tv_arm_outside)
        val armHomeText: TextView = view.findViewById(R.id.tv_arm_home)
        val armRemovalText: TextView = view.findViewById(R.id.tv_arm_removal)

        val allLayout: LinearLayout = view.findViewById(R.id.ly_all)
        val allAwayArmText: TextView = view.findViewById(R.id.tv_all_away_arm)
        val allStayArmText: TextView = view.findViewById(R.id.tv_all_stay_arm)
        val allDisarmText: TextView = view.findViewById(R.id.tv_all_disarm)
        val allClearText: TextView = view.findViewById(R.id.tv_all_clear)

        val subsystemList: RecyclerView = view.findViewById(R.id.rv_subsystem)

        /**
         * The alarming icon's background must be an AnimationDrawable; otherwise constructing the
         * holder throws ClassCastException.
         */
        val alarmAnimation: AnimationDrawable = alarmingIcon.background as AnimationDrawable

        val armStatusBar: LinearLayout = view.findViewById(R.id.ly_arm_status_bar)

        init {
            // The arm status bar takes half of the screen width in this layout mode
            if (Constant.isPad) {
                // The bar's parent must supply RelativeLayout params for this cast; for example, a
                // 1600-pixel-wide screen gives an 800-pixel bar.
                val lp = armStatusBar.layoutParams as RelativeLayout.LayoutParams
                val screenWidth = Utils.getScreenWidth(context)
                lp.width = screenWidth / 2
                armStatusBar.layoutParams = lp
            }
        }
    }

    override fun onItemClick(position: Int) {
    }
}
