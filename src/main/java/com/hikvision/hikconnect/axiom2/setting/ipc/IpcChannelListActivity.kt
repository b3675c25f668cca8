/*
 * Shows a list of channel numbers from 1 to a count passed in the launching intent, with at most
 * one pre-checked, and handles the user's pick in one of two ways. onCreate reads the extras,
 * builds the IpcChannelInfo list and hands it to IpcChannelListAdapter, which calls back
 * onItemClick when a row is tapped. If an InputProxyChannel was passed in, the chosen number
 * becomes its source input port and the channel is sent to the device. On success an
 * UpdateChannelListEvent is posted and control returns to ChannelListActivity. Without a proxy
 * channel, the number is simply returned to the caller as an activity result.
 */
package com.hikvision.hikconnect.axiom2.setting.ipc

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelList.InputProxyChannel
import com.hikvision.hikconnect.axiom2.setting.ipc.model.IpcChannelInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.eventbus.UpdateChannelListEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_ipc_channel_list_axiom2_component.*
import org.greenrobot.eventbus.EventBus

class IpcChannelListActivity : BaseActivity(), IpcChannelListAdapter.OnItemClickListener {
    companion object {
    }

    /**
     * The adapter holds this same list and changes its checked flags in place when a row is
     * tapped.
     */
    private val channels = ArrayList<IpcChannelInfo>()
    /**
     * Channel numbers start at 1, so the default of -1 leaves every row unchecked.
     */
    private var checkedChannelNo = -1
    private var proxyChannel: InputProxyChannel? = null
    private val deviceId: String

    init {
        val mDeviceInfoDataManager = Axiom2DataManager.getInstance()
        // Read once when the activity is constructed and used as the device identifier for the
        // addInputChannel request.
        deviceId = mDeviceInfoDataManager.getSerialNo()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ipc_channel_list_axiom2_component)

        // A missing extra gives a single channel.
        val totalNum = intent.getIntExtra("key_channel_num", 1)
        checkedChannelNo = intent.getIntExtra("key_channel_no", -1)
        if (intent.getSerializableExtra("key_channel_info") != null) {
            proxyChannel = intent.getSerializableExtra("key_channel_info") as InputProxyChannel
        }
        // For example, a count of 4 with key_channel_no 2 gives channels 1 to 4 with only channel
        // 2 checked; a count of zero or less leaves the list empty.
        if (totalNum > 0) {
            for (index in 1..totalNum) {
                val channelInfo = IpcChannelInfo()
                channelInfo.channelNo = index
                channelInfo.checked = checkedChannelNo == index
                channels.add(channelInfo)
            }
        }

        title_bar.setTitle(R.string.relate_channel)
        title_bar.addBackButton()


        rv_channel.layoutManager = LinearLayoutManager(this)
        rv_channel.adapter = IpcChannelListAdapter(this, channels, this)
    }

    override fun onItemClick(channelInfo: IpcChannelInfo) {
        if (proxyChannel != null) {
            // With the safe call, a null descriptor means the port is not set, but the request
            // below is still sent.
            proxyChannel!!.sourceInputPortDescriptor?.srcInputPort = channelInfo.channelNo
            showLoadingDefault()
            Axiom2HttpUtil.addInputChannel(deviceId, proxyChannel!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Axiom2Subscriber<Any>(this) {
                        override fun onError(throwable: Throwable) {
                            // The loading indicator is hidden on both the error path and the
                            // success path.
                            hideLoading()
                            super.onError(throwable)
                        }

                        override fun onNext(channels: Any) {
                            hideLoading()
                            showToastRes(R.string.save_success)
                            // Posted before navigating away, so subscribers can refresh their
                            // channel lists.
                            EventBus.getDefault().post(UpdateChannelListEvent())
                            val intent = Intent(this@IpcChannelListActivity, ChannelListActivity::class.java)
                            // Together these flags bring back an existing ChannelListActivity in
                            // the task and close the activities above it, rather than stacking a
                            // new instance.
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                            startActivity(intent)
                            finish()
                        }
                    })
        } else {
            val intent = Intent()
            // The result uses the same key as the incoming extra.
            intent.putExtra("key_channel_no", channelInfo.channelNo)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
