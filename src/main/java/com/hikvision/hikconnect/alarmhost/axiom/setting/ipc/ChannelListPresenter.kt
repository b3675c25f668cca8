/*
 * Loads an Axiom hub's input proxy channels and their statuses, joins the two by channel id into
 * ChannelInfo items, and hands that list to the view. It also opens the channel setting screen,
 * either to edit a tapped channel or to create a new one. loadChannels fills channels and
 * channelStatuses from parallel requests and rebuilds channelInfos only on completion, so item
 * positions index into the last completed load. The device serial is read once, when the presenter
 * is built.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.ipc

import android.content.Context
import android.content.Intent
import com.google.common.base.Optional
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomSubscriber
import com.hikvision.hikconnect.alarmhost.axiom.main.BaseAxiomPresenter
import com.hikvision.hikconnect.alarmhost.axiom.model.ChannelInfo
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.sdk.data.device.AxiomRepository
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelList
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelListCap
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelStatusList
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.ys.devicemgr.DeviceManager
import io.reactivex.Observable

class ChannelListPresenter(private val view: ChannelListContract.View, private val context: Context) : BaseAxiomPresenter(view),
        ChannelListContract.Presenter , ChannelListAdapter.OnChannelClickListener{

    private val deviceId = AxiomHubDataManager.getInstance().getDeviceSerial()
    private val channels = mutableListOf<InputProxyChannelList.InputProxyChannel>()
    private val channelStatuses = mutableListOf<InputProxyChannelStatusList.InputProxyChannelStatus>()
    /**
     * This is the list handed to showChannels. It is cleared and refilled in place, so the adapter
     * built on it sees each new load.
     */
    private val channelInfos = mutableListOf<ChannelInfo>()

    /**
     * item点击事件
     */
    override fun onChannelClick(position: Int) {
        channelInfos[position].let {
            val intent = Intent(context, IpcChannelSettingActivity::class.java)
            intent.putExtra("key_channel_info", it)
            // key_type 1 opens an existing channel, while addChannel uses 3 and passes only an id.
            intent.putExtra("key_type", 1)
            context.startActivity(intent)
        }
    }

    /**
     * 添加通道
     */
    fun addChannel() {
        // Nothing happens if the device has no local record.
        val deviceInfo = DeviceManager.getDevice(deviceId).local() as DeviceInfoExt? ?: return
        // Only configured channels count toward the device's channelNumber limit. For example, 4
        // configured channels out of 4 show the limit toast.
        if (channels.size < deviceInfo.deviceInfo.channelNumber) {
            val intent = Intent(context, IpcChannelSettingActivity::class.java)
            // New id is the smallest id from 1 that no configured channel uses, e.g. channels 1..3
            // give 4 and channels 1, 3 give 2.
            val newId = (1..channels.size + 1).first { id -> channels.none { it.id == id } }
            intent.putExtra("key_id", newId) // 通道id
            intent.putExtra("key_type", 3)
            context.startActivity(intent)
        }else {
            view.showToast(context.getString(R.string.support_channel_limit, deviceInfo.deviceInfo.channelNumber))
        }
    }

    /**
     * 加载数据
     */
    fun loadChannels() {
        view.showWaitingDialog()
        val sources = mutableListOf<Observable<*>>()
        sources.add(AxiomRepository.getInputChannelList(deviceId).rxGet())
        sources.add(AxiomRepository.getInputChannelStatusList(deviceId).rxGet())
        // The capability request is added only when CapabilityManager has no cached value for this
        // device. Once onNext stores it, later loads skip the request.
        if (CapabilityManager.getInstance().getInputProxyChannelCap(deviceId) == null) {
            sources.add(AxiomRepository.getInputChannelListCap(deviceId).rxGet())
        }
        // merge runs the requests together, so results arrive in no fixed order and are told apart
        // by type in onNext. An error from any of them ends the stream through onError.
        val observable = Observable.merge(sources)
        subscribeOnMainThread(observable, object : AxiomSubscriber<Any>(view) {
            override fun onNext(obj: Any) {
                if (obj is Optional<*>) {
                    val innerObj = obj.orNull()
                    if (innerObj is InputProxyChannelList) {
                        channels.clear()
                        innerObj.channelList?.forEach {
                            channels.add(it)
                        }
                    }else if (innerObj is InputProxyChannelStatusList) {
                        channelStatuses.clear()
                        innerObj.channelStatusList?.forEach {
                            channelStatuses.add(it)
                        }
                    }else if (innerObj is InputProxyChannelListCap) {
                        CapabilityManager.getInstance().setInputProxyChannelCap(deviceId, innerObj)
                    }
                }

            }

            override fun onComplete() {
                super.onComplete()
                view.dismissWaitingDialog()
                channelInfos.clear()
                channels.forEach {
                    // Channels are joined to statuses by id, and a channel with no matching status
                    // is left out. For example, channels 1 and 2 with a status only for 1 give one
                    // item.
                    val status = channelStatuses.firstOrNull { info -> it.id == info.id}
                    status?.apply {
                        val channelInfo = ChannelInfo()
                        channelInfo.channeConfig = it
                        channelInfo.channelStatus = status
                        channelInfos.add(channelInfo)
                    }
                }
                view.showChannels(channelInfos)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view.dismissWaitingDialog()
                // Shows the retry text. channels and channelStatuses keep whatever onNext filled
                // before the error.
                view.showLoadFailed()
            }
        })
    }
}
