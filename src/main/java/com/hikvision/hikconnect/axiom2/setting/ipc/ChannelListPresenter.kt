/*
 * Loads the current device's proxy channel configs and statuses in one merged request, adding
 * capability requests only when CapabilityManager has no cached copy, then joins configs to
 * statuses by id into ChannelInfo items for the view. The same channelInfos list is refilled and
 * passed to the view on every load, and row clicks index into it. addChannel checks the configured
 * count against the cached proxy limit and opens the settings screen with the first free id, while
 * onChannelClick opens it for an existing channel; the two pass different key_type values.
 */
package com.hikvision.hikconnect.axiom2.setting.ipc

import android.content.Context
import android.content.Intent

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelList
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelListCap
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelStatusList
import com.hikvision.hikconnect.axiom2.http.bean.RacmCap
import com.hikvision.hikconnect.axiom2.setting.ipc.model.ChannelInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager

import io.reactivex.Observable

class ChannelListPresenter(private val view: ChannelListContract.View, private val context: Context) : BasePresenter(view), ChannelListAdapter.OnChannelClickListener, ChannelListContract.Presenter {

    /**
     * Read once at construction, so every later request goes to this serial number.
     */
    private val deviceId = Axiom2DataManager.getInstance().getSerialNo()
    /**
     * Raw results of the latest load; they are replaced only when a response of that type arrives.
     */
    private val channels: MutableList<InputProxyChannelList.InputProxyChannel> = mutableListOf()
    private val channelStatuses: MutableList<InputProxyChannelStatusList.InputProxyChannelStatus> = mutableListOf()
    /**
     * The joined list handed to the view and kept by the adapter, so it is cleared and refilled
     * rather than replaced.
     */
    private val channelInfos: MutableList<ChannelInfo> = mutableListOf()

    override fun onChannelClick(position: Int) {
        // The position comes from the adapter, which shows exactly this list.
        val channelInfo = channelInfos[position]
        val intent = Intent(context, IpcChannelSettingActivity::class.java)
        intent.putExtra("key_channel_info", channelInfo)
        intent.putExtra("key_type", 1)
        context.startActivity(intent)
    }

    /**
     * Relies on the RacmCap cached by loadChannels and on channels from the latest successful
     * config response.
     */
    fun addChannel() {
        val racmCap = CapabilityManager.getInstance().getRacmCap(deviceId)
        // A capability not loaded yet (or whose load failed) or a missing proxy count becomes 0, so
        // adding is refused and the toast shows a limit of 0.
        val maxSize = racmCap?.inputProxyNums ?: 0
        // With a limit of 4 and 4 configured channels the toast is shown instead of opening the
        // settings screen.
        if (channels.size < maxSize) {
            val intent = Intent(context, IpcChannelSettingActivity::class.java)
            // The new id is the smallest id from 1 that no configured channel uses, e.g. channels
            // 1, 2 give id 3 and channels 1, 3 give id 2.
            intent.putExtra("key_id", (1..channels.size + 1).first { id -> channels.none { it.id == id } })
            intent.putExtra("key_type", 3)
            context.startActivity(intent)
        } else {
            val text = context.getString(R.string.support_channel_limit, maxSize)
            view.showToast(text)
        }
    }

    fun loadChannels() {
        // Hidden again in onComplete or onError.
        view.showLoadingDefault()
        val loadList = mutableListOf<Observable<out Any>>()
        val racmCap = CapabilityManager.getInstance().getRacmCap(deviceId)
        // The capability is requested only when not cached; onNext stores it so later loads skip
        // this request.
        if (racmCap == null) {
            loadList.add(Axiom2HttpUtil.getIPCCap(deviceId))
        }
        val channelList = Axiom2HttpUtil.getInputChannelList(deviceId)
        val channelStatusList = Axiom2HttpUtil.getInputChannelStatusList(deviceId)
        loadList.add(channelList)
        loadList.add(channelStatusList)
        val channelListCap = CapabilityManager.getInstance().getInputProxyChannelListCap(deviceId)
        if (channelListCap == null) {
            loadList.add(Axiom2HttpUtil.getInputChannelListCap(deviceId))
        }
        // Results arrive in whatever order the requests finish, so onNext sorts them by type;
        // onComplete runs once after all requests finish, and the first failure goes to onError
        // instead.
        val observable = Observable.merge(loadList)
        subscribe2(observable, object : Axiom2Subscriber<Any>(view) {
            // Emissions of any other type are ignored.
            override fun onNext(tag: Any) {
                if (tag is InputProxyChannelList) {
                    // Cleared first so a reload replaces the list instead of appending; a null
                    // channelList leaves it empty.
                    channels.clear()
                    tag.channelList?.forEach { channels.add(it) }
                } else if (tag is InputProxyChannelStatusList) {
                    channelStatuses.clear()
                    tag.channelStatusList?.forEach { channelStatuses.add(it) }
                } else if (tag is InputProxyChannelListCap) {
                    CapabilityManager.getInstance().setInputProxyChannelListCap(deviceId, tag)
                } else if (tag is RacmCap) {
                    CapabilityManager.getInstance().setRacmCap(deviceId, tag)
                }
            }

            override fun onComplete() {
                super.onComplete()
                view.hideLoading()
                // Rebuilt only once every response has arrived, so configs and statuses come from
                // the same load.
                channelInfos.clear()
                // Only channels that also have a status entry are shown
                channels.forEach {
                    // Order follows the configs, e.g. configs 1, 2, 5 with statuses for 1 and 5
                    // yield items for 1 and 5.
                    val channelStatus = channelStatuses.find { channelStatus -> channelStatus.id == it.id } ?: return@forEach
                    val channelInfo = ChannelInfo()
                    channelInfo.channeConfig = it
                    channelInfo.channelStatus =channelStatus
                    channelInfos.add(channelInfo)
                }
                // The same list instance is passed on every load, which the activity's adapter
                // handling depends on.
                view.showChannels(channelInfos)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view.hideLoading()
                // The previous channels and channelInfos are left as they were, so rows stay
                // clickable against the old data.
                view.showError()
            }
        })
    }
}
