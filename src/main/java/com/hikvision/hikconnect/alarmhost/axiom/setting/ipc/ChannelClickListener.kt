/*
 * Handles a tap on one channel row: it unchecks every entry in the adapter's list, checks the
 * tapped one, redraws the list, then reports the choice to the adapter's listener.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.ipc

import android.view.View

import com.hikvision.hikconnect.axiom2.setting.ipc.model.IpcChannelInfo

class ChannelClickListener(private val adapter: IpcChannelListAdapter, private val info: IpcChannelInfo): View.OnClickListener {

    override fun onClick(view: View?) {
        val infos = adapter.channelInfos
        for(channelInfo in infos) {
            channelInfo.checked = false
        }
        info.checked = true
        adapter.notifyDataSetChanged()
        adapter.clickListener.onChannelSelected(info)
    }
}
