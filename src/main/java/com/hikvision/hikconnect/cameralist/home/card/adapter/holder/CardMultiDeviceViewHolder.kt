/*
 * Caches the views of a multi-device card, each looked up by id once when the holder is built.
 * Binders such as CardAlarmBoxHolderManager then set the logo, status icons, do-not-disturb icon,
 * delete area, camera loading bar, alarm icon and disable mask without searching the view tree
 * again.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.hikvision.hikconnect.cameralist.R

class CardMultiDeviceViewHolder constructor(itemView: View) : CardDeviceTitleViewHolder(itemView) {
    private val rootView: View = itemView
    val deviceLogoIv = rootView.findViewById<ImageView>(R.id.device_logo_iv)
    val hostedIv = rootView.findViewById<ImageView>(R.id.device_hosted_iv)
    /**
     * healthStatusIv and statusLayout are declared non-null, so construction throws if the
     * inflated layout lacks either id. The other lookups keep platform types and are not checked
     * here.
     */
    val healthStatusIv: ImageView = rootView.findViewById(R.id.device_health_status_iv)
    val statusLayout: LinearLayout = rootView.findViewById(R.id.device_status_ll)
    val disturbIv = rootView.findViewById<ImageView>(R.id.disturb_iv)
    val operateLayout = rootView.findViewById<ViewGroup>(R.id.operate_layout)
    val cameraProgressBar = rootView.findViewById<ProgressBar>(R.id.get_camera_pb)
    val alarmIv = rootView.findViewById<ImageView>(R.id.acusence_alarm_iv)
    val disableMaskLayout = rootView.findViewById<ViewGroup>(R.id.disable_mask_layout)
}
