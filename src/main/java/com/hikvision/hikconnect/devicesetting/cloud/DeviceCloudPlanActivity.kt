/*
 * Shows each channel's cloud storage plans for one device and lets the user switch each channel's
 * cloud service on or off. onCreate resolves the device from the serial extra and finishes if that
 * fails. It then wires the adapter's switch callback and a throttled retry button, and starts the
 * first load. startRequestData replaces cloudChannelInfoList, sorted by channel number, and sets
 * loadFailed; a successful switch patches a channel's status in that same list. refreshView is the
 * one place that turns the list into adapter rows through buildChannelAdapterData, or shows the
 * failure layout instead.
 */
package com.hikvision.hikconnect.devicesetting.cloud

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.cloud.CloudPlanType
import com.hikvision.hikconnect.sdk.pre.model.cloud.CloudChannelInfo
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.widget.TitleBar
import com.jakewharton.rxbinding3.view.clicks
import com.ys.devicemgr.DeviceManager
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import com.hikvision.hikconnect.sdk.common.NetworkManager

class DeviceCloudPlanActivity : BaseActivity() {

    /**
     * These views are looked up on every access, so they can only be read after setContentView has
     * run.
     */
    private val channelList : RecyclerView
        get() = findViewById(R.id.channel_list)

    private val titleBar : TitleBar
        get() = findViewById(R.id.title_bar)

    private val loadFailedLayout : LinearLayout
        get() = findViewById(R.id.load_failed_layout)

    /**
     * A fixed locale keeps the date text the same whatever the device locale is.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    private val adapter : ChannelCloudPlanAdapter = ChannelCloudPlanAdapter()

    private lateinit var mDeviceInfo : DeviceInfoExt

    /**
     * These are the rows' source data. A successful load replaces the whole list, and a successful
     * switch changes entries in place.
     */
    private val cloudChannelInfoList : ArrayList<CloudChannelInfo> = ArrayList()

    /**
     * This is set only when the request returns a null list; an empty list counts as a successful
     * load.
     */
    private var loadFailed = false

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_cloud_plan)
        val deviceSerial = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL")
        if (!deviceSerial.isNullOrEmpty()) {
            // Any exception from the lookup or the cast becomes null, so a bad serial closes the
            // screen instead of crashing it.
            val deviceInfoExt = try {
                DeviceManager.getDevice(deviceSerial).local() as DeviceInfoExt
            } catch (e : Exception) {
                null
            }
            if (deviceInfoExt != null) {
                mDeviceInfo = deviceInfoExt
            }
        }
        // mDeviceInfo is still uninitialized if the serial is missing or empty or the lookup
        // failed; finishing here stops later reads from throwing.
        if (!::mDeviceInfo.isInitialized) {
            finish()
            return
        }
        titleBar.setTitle(R.string.cloud)
        val linearLayoutManager = LinearLayoutManager(this)
        channelList.layoutManager = linearLayoutManager
        channelList.adapter = adapter
        titleBar.setOnBackClickListener {
            finish()
        }
        adapter.switchListener = switchListener@{ channelNo : Int, isEnable : Boolean ->
            if (!NetworkManager.getInstance().getCurrentInfo().isAvailable) {
                showToast(R.string.save_encrypt_password_fail_network_exception)
                return@switchListener
            }
            showWaitDialog()
            CloudPlanDataRequest.switchCloudChannelEnable(mDeviceInfo.deviceSerial, channelNo, isEnable) { ok ->
                dismissWaitDialog()
                if (ok) {
                    // On success the local status is updated instead of reloading; every entry
                    // with a matching channel number is changed, and then the rows are rebuilt.
                    cloudChannelInfoList.forEach { info : CloudChannelInfo ->
                        if (info.cloudDevice.channelNo == channelNo) {
                            info.cloudDevice.status =
                                if (isEnable) CLOUD_SERVICE_STATE.SERVICE_ENABLE.state
                                else CLOUD_SERVICE_STATE.SERVICE_DISABLE.state
                        }
                    }
                    refreshView()
                } else {
                    showToast(R.string.hc_public_operational_fail)
                }
            }
        }
        // throttleFirst drops repeat taps within one second, so retries do not stack overlapping
        // requests.
        addDisposable(findViewById<TextView>(R.id.refresh_loading_tv).clicks()
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                startRequestData()
            })
        startRequestData()
    }

    private fun startRequestData() {
        showWaitDialog()
        val start = System.currentTimeMillis()
        CloudPlanDataRequest.requestCloudDeviceInfo(mDeviceInfo) { success, cloudChannelInfoList ->
            dismissWaitDialog()
            LogUtil.debug("fgd", "requestCloudDeviceInfo success->$success, cost > ${System.currentTimeMillis() - start}")
            // If the list is null, the previous data is kept untouched and only the failure layout
            // is shown.
            if (cloudChannelInfoList == null) {
                loadFailed = true
            } else {
                if (cloudChannelInfoList.isNotEmpty()) {
                    loadFailed = false
                    this.cloudChannelInfoList.clear()
                    this.cloudChannelInfoList.addAll(cloudChannelInfoList.sortedBy { it.cloudDevice.channelNo })
                } else {
                    loadFailed = false
                    this.cloudChannelInfoList.clear()
                }
            }
            refreshView()
        }
    }

    /**
     * Each channel becomes a group of rows: a Top row for its first plan, Center rows for any
     * further plans, and always a Bottom row. For example, two plans give Top, Center, Bottom. No
     * plans give a Top placeholder with "-" and the switch off, then Bottom.
     */
    private fun buildChannelAdapterData(cloudChannelInfoList : List<CloudChannelInfo>)
            : ArrayList<CloudChannelAdapterData> {
        val list = ArrayList<CloudChannelAdapterData>()
        for (info in cloudChannelInfoList) {
            val channelNo = info.cloudDevice.channelNo
            val channelName = info.cloudDevice.devName
            val isAvailability = info.cloudDevice.status == CLOUD_SERVICE_STATE.SERVICE_EXPIRED.state
            val isSwitchOpen = info.cloudDevice.status == CLOUD_SERVICE_STATE.SERVICE_ENABLE.state
            var cloudPlanType = CloudPlanType.NULL
            var isFirstOfList = true
            if (info.cloudDevice.serviceList.isNullOrEmpty()) {
                list.add(CloudChannelAdapterData(
                    channelNo,
                    channelName,
                    CloudPlanType.NULL,
                    "-",
                    isAvailability,
                    false,
                    ViewType.Top
                ))
            } else {
                for (planEntity in info.cloudDevice.serviceList) {
                    // If formatting fails, the result is an empty string, so the range can read "
                    // ~ 2024-01-31".
                    val effectTime = try {
                        dateFormat.format(planEntity.effectTime)
                    } catch (e : Exception) {
                        ""
                    }
                    val expireTime = try {
                        dateFormat.format(planEntity.expireTime)
                    } catch (e : Exception) {
                        ""
                    }
                    // A storageTime of 30 maps to MONTH, while 7 and every other value map to
                    // WEEK; for example, 14 shows as WEEK.
                    val currentCloudPlanType = when (planEntity.storageTime) {
                        7 -> CloudPlanType.WEEK
                        30 -> CloudPlanType.MONTH
                        else -> CloudPlanType.WEEK
                    }
                    // Only the first plan's type is kept, and it is passed on to the channel's
                    // Bottom row.
                    if (isFirstOfList) {
                        cloudPlanType = currentCloudPlanType
                    }
                    list.add(CloudChannelAdapterData(
                        channelNo,
                        channelName,
                        currentCloudPlanType,
                        "$effectTime ~ $expireTime",
                        isAvailability,
                        isSwitchOpen,
                        if (isFirstOfList) ViewType.Top else ViewType.Center
                    ))
                    isFirstOfList = false
                }
            }
            // A Bottom row is added for every channel, with empty time text; a channel with no
            // plans gets NULL here.
            list.add(CloudChannelAdapterData(
                channelNo,
                channelName,
                cloudPlanType,
                "",
                isAvailability,
                isSwitchOpen,
                ViewType.Bottom
            ))
        }
        return list
    }

    private fun refreshView() {
        if (loadFailed) {
            channelList.visibility = View.GONE
            loadFailedLayout.visibility = View.VISIBLE
        } else {
            channelList.visibility = View.VISIBLE
            loadFailedLayout.visibility = View.GONE
            // Every refresh rebuilds all rows and redraws the whole list.
            adapter.dataList.clear()
            adapter.dataList.addAll(buildChannelAdapterData(cloudChannelInfoList))
            adapter.notifyDataSetChanged()
        }
    }

}
