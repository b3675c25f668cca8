/*
 * Shows a numbered list of camera channels and acts on the one the user picks. The intent supplies
 * the channel count, the preselected number and an optional channel object. When that object is
 * present, the picked number is written into its source input port and saved to the device, and
 * ConfigChannelListener handles the reply. Otherwise the number goes back to the caller as an
 * activity result.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.ipc

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.axiom2.setting.ipc.model.IpcChannelInfo
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.sdk.data.device.AxiomRepository
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelList
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

import kotlinx.android.synthetic.main.activity_ipc_channel_list.*

class IpcChannelListActivity : BaseAxiomActivity(), IpcChannelListAdapter.OnItemClickListener {

    private val channelInfos: MutableList<IpcChannelInfo> = mutableListOf()
    private var selectedChannelNo: Int = -1
    private var channelInfo: InputProxyChannelList.InputProxyChannel? = null

    private val deviceSerial = AxiomHubDataManager.getInstance().getDeviceSerial()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ipc_channel_list)

        // A missing count gives one channel, and zero or less gives an empty list.
        val channelNum = intent.getIntExtra("key_channel_num", 1)
        selectedChannelNo = intent.getIntExtra("key_channel_no", -1)
        if (intent.getSerializableExtra("key_channel_info") != null) {
            channelInfo = intent.getSerializableExtra("key_channel_info") as InputProxyChannelList.InputProxyChannel
        }

        if (channelNum > 0) {
            // Rows are numbered from 1, so a count of 4 with preselected number 3 checks the third
            // row, while -1 checks none.
            for (i in 1..channelNum) {
                val channelInfo = IpcChannelInfo()
                channelInfo.channelNo = i
                channelInfo.checked = (selectedChannelNo == i)
                channelInfos.add(channelInfo)
            }
        }
        title_bar.setTitle(R.string.relate_channel)
        title_bar.addBackButton()

        rv_channel.layoutManager = LinearLayoutManager(this)
        rv_channel.adapter = IpcChannelListAdapter(this, channelInfos, this)
    }

    companion object {

    }

    override fun onChannelSelected(info: IpcChannelInfo) {
        channelInfo?.let {
            // If the channel has no port descriptor, the number is not written but the save still
            // runs.
            it.sourceInputPortDescriptor?.srcInputPort = info.channelNo
            showWaitingDialog()
            AxiomRepository.addInputChannel(deviceSerial, it).asyncRemote(ConfigChannelListener(this, this))
            return
        }


        val intent = Intent()
        intent.putExtra("key_channel_no", info.channelNo)
        setResult(Activity.RESULT_OK, intent)
        finish()

    }
}
