/*
 * Holds the views of one device row in the line list. Each view is looked up by id once, when the
 * holder is built, so binding code reuses the same views every time the row is shown.
 */
package com.hikvision.hikconnect.cameralist.home.line.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.holder.BaseLineDeviceViewHolder
import com.hikvision.hikconnect.sdk.widget.SwipeDragLayout

class HomeLineDeviceViewHolder(itemView: View) : BaseLineDeviceViewHolder(itemView) {
    var statusOneIv: ImageView
    var statusTwoIv: ImageView
    var statusPb: ProgressBar
    var settingIv: ImageView
    var shareIv: ImageView
    var redDotIv: ImageView
    var redDot2Iv: ImageView
    var cameraPb: ProgressBar
    var swipeClickLayout: LinearLayout
    var swipeCameraListItem: SwipeDragLayout
    var undisturbedIv: ImageView
    var awayArmIv: ImageView
    var disarmIv: ImageView
    var acusenceAlarmHost: ImageView
    /**
     * This is the only field typed as nullable, so code that uses it must handle a row layout that
     * has no disable_mask_layout.
     */
    val disableMaskLayout: ViewGroup?

    init {
        statusOneIv = itemView.findViewById(R.id.status_one_iv)
        statusTwoIv = itemView.findViewById(R.id.status_two_iv)
        statusPb = itemView.findViewById(R.id.get_status_pb)
        settingIv = itemView.findViewById(R.id.setting_iv)
        shareIv = itemView.findViewById(R.id.share_iv)
        redDotIv = itemView.findViewById(R.id.red_dot_iv)
        redDot2Iv = itemView.findViewById(R.id.red_dot2_iv)
        cameraPb = itemView.findViewById(R.id.get_camera_pb)
        swipeClickLayout = itemView.findViewById(R.id.swipe_click_layout)
        swipeCameraListItem = itemView.findViewById(R.id.swipe_camera_list_item)
        undisturbedIv = itemView.findViewById(R.id.undisturbed_iv)
        awayArmIv = itemView.findViewById(R.id.iv_away_arm)
        disarmIv = itemView.findViewById(R.id.iv_disarm)
        acusenceAlarmHost = itemView.findViewById(R.id.acusence_alarm_host)
        disableMaskLayout = itemView.findViewById<ViewGroup>(R.id.disable_mask_layout)
    }
}
