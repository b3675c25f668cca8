/*
 * Binds each zone record to a list row showing its name, its subsystem name, a play button, a
 * shadow overlay and a status label. Play taps go to the listener passed in, with the zone's id.
 * The row's look is chosen by comparing the record's status string with enum constant names.
 */
package com.hikvision.hikconnect.acusence.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hikvision.hikconnect.acusence.R
import com.hikvision.hikconnect.acusence.constant.ZoneStatusEnum
import com.hikvision.hikconnect.acusence.main.model.ZoneInfo

class ZoneAdapter(list: MutableList<ZoneInfo>, private val listener: ZoneAdapter.OnPlayClickListener) :
    BaseQuickAdapter<ZoneInfo, BaseViewHolder>(R.layout.item_zone_acusence_layout, list) {

    override fun convert(helper: BaseViewHolder, item: ZoneInfo) {
        val ivDeviceChannel = helper.getView<ImageView>(R.id.iv_device)
        val tvDeviceChannel = helper.getView<TextView>(R.id.tv_device_name)
        val tvSubsysName = helper.getView<TextView>(R.id.tv_subsystem_name)
        val ivPlay = helper.getView<ImageView>(R.id.iv_play)
        val viewShadow = helper.getView<View>(R.id.view_shadow)
        val tvStatus = helper.getView<TextView>(R.id.tv_status)
        // The click lambda captures the bound item and reads zoneId only when tapped; a null
        // zoneId makes the !! throw at that moment.
        ivPlay.setOnClickListener {
            listener.onPlayClick(item.zoneId!!)
        }
        tvDeviceChannel.text = item.zoneName
        tvSubsysName.text = item.subSysName
        if (item.status != ZoneStatusEnum.offline.name) {
            ivPlay.visibility = View.VISIBLE
            viewShadow.visibility = View.GONE
        } else {
            ivPlay.visibility = View.GONE
            viewShadow.visibility = View.VISIBLE
        }
        // Each branch sets the play button, shadow and label, so a recycled row never keeps the
        // previous zone's look. Offline hides play and shows the shadow and offline text. A status
        // of notsupport keeps play and shows its label. Any other value, null included, keeps play
        // and makes the label INVISIBLE, so its space is kept.
        when (item.status) {
            ZoneStatusEnum.offline.name -> {
                ivPlay.visibility = View.GONE
                viewShadow.visibility = View.VISIBLE
                tvStatus.visibility = View.VISIBLE
                tvStatus.setText(R.string.offline)
            }

            ZoneStatusEnum.notsupport.name -> {
                ivPlay.visibility = View.VISIBLE
                viewShadow.visibility = View.GONE
                tvStatus.visibility = View.VISIBLE
                tvStatus.setText(R.string.not_support)
            }

            else -> {
                ivPlay.visibility = View.VISIBLE
                viewShadow.visibility = View.GONE
                tvStatus.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * The host implements this to act on a play tap for a zone id.
     */
    interface OnPlayClickListener {
        fun onPlayClick(zoneId: Int)
    }

}
