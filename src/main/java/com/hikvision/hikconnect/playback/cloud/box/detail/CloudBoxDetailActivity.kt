/*
 * Shows the channels of one cloud host device as a list, each with its online state, cloud plan
 * badge and a playback thumbnail, and opens playback for a channel when it is tapped. onCreate
 * resolves the host device from the serial passed in the intent and finishes at once if it is
 * missing. It then asks CloudStateHelper for cloud state and pairs the host's cameras with
 * HCCloudPlay's channel map to fill mChannelDeviceList. The list starts empty and is filled only
 * inside that callback, which then refreshes ChannelListAdapter, the only reader of the list.
 */
package com.hikvision.hikconnect.playback.cloud.box.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playback.cloud.CloudHostChannel
import com.hikvision.hikconnect.playback.cloud.HCCloudPlay
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.DeviceSettingService
import com.hikvision.hikconnect.sdk.arouter.reactnative.ShareReactService
import com.hikvision.hikconnect.sdk.cloud.CloudPlanType
import com.hikvision.hikconnect.sdk.cloud.CloudStateHelper
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.piccache.HCImageCache
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.restful.bean.resp.CloudDeviceInfo
import com.hikvision.hikconnect.sdk.util.DateTimeUtil
import com.hikvision.hikconnect.sdk.util.dp2px
import com.hikvision.hikconnect.sdk.widget.TitleBar
import com.elvoro.iVMS.entity.LocalDevice
import com.elvoro.iVMS.entity.channel.LocalChannel
import com.ys.devicemgr.DeviceManager

import java.util.Date

@Route(path = "/cloudBox/channels")
class CloudBoxDetailActivity : BaseActivity(), CloudBoxDetailContract.View {
    private val mPresenter: CloudBoxDetailContract.Presenter by lazy { CloudBoxDetailPresenter(this) }
    /**
     * Assigned in onCreate before any view or click handler is created; every later access depends
     * on the serial lookup having succeeded.
     */
    private lateinit var mCloudHostDevice: DeviceInfoExt

    /**
     * One row of the list, built once per matching camera and host channel pair; the raw device
     * and host channel are kept for the thumbnail and for the tap.
     */
    data class CloudChannelViewData(
        val channelName: String,
        val planType: CloudPlanType,
        val isExpired: Boolean,
        val isOnline:Boolean,
        val rawDeviceData: IDeviceInfo,
        val rawHostChannelInfo: CloudHostChannel
    )

    /**
     * Rows are only appended here, never removed, and row positions index straight into this list.
     */
    private val mChannelDeviceList = ArrayList<CloudChannelViewData>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cloud_box_detail)

        /**
         * A missing or empty serial and a serial with no local device both lead to the same toast
         * and finish, so nothing below runs without a host device.
         */
        val extras = intent?.extras
        val deviceSerial =
            extras?.getString("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL")
        if (deviceSerial.isNullOrEmpty()) {
            showToast(R.string.unknow_error)
            finish()
            return
        }else {
            val localDevice = DeviceManager.getDevice(deviceSerial).local() as DeviceInfoExt?
            if (localDevice == null) {
                showToast(R.string.unknow_error)
                finish()
                return
            }else {
                mCloudHostDevice = localDevice
            }
        }

        val titleBar: TitleBar = findViewById(R.id.title_bar)
        titleBar.setTitle(mCloudHostDevice.deviceInfo.name)
        titleBar.addBackButton()
        /**
         * The settings button opens the device detail page for a subscribed device and the device
         * settings URL otherwise.
         */
        titleBar.addRightButton(R.drawable.icon_setting, dp2px(this, 10.0f)) {
            if (mCloudHostDevice.deviceInfoEx.isSubscribed) {
                if (Platform.isDebugBuild()) {
                    var deviceSettingService =
                        ARouter.getInstance().navigation(DeviceSettingService::class.java)
                    deviceSettingService.openDeviceDetail(
                        this@CloudBoxDetailActivity,
                        mCloudHostDevice.deviceSerial
                    )
                } else {
                    var deviceSettingService =
                        ARouter.getInstance().navigation(DeviceSettingService::class.java)
                    deviceSettingService.openDeviceDetail(
                        this@CloudBoxDetailActivity,
                        mCloudHostDevice.deviceSerial
                    )
                }
            } else {
                val deviceSettingService =
                    ARouter.getInstance().navigation(DeviceSettingService::class.java)
                deviceSettingService?.openDeviceSettingUrl(mCloudHostDevice.deviceSerial)
            }
        }
        /**
         * Shares the host device through the React Native share service, passing its extended
         * info.
         */
        titleBar.addRightButton(R.drawable.icon_share, dp2px(this, 10.0f)) {
            val shareReactService = ARouter.getInstance().navigation(ShareReactService::class.java)
            shareReactService.gotoShareDevice(this@CloudBoxDetailActivity, mCloudHostDevice.deviceInfoEx)
        }

        findViewById<RecyclerView>(R.id.channel_list).adapter = ChannelListAdapter()
        findViewById<RecyclerView>(R.id.channel_list).layoutManager = LinearLayoutManager(this)
        /**
         * The wait dialog stays up until the cloud state callback has built the rows, or until the
         * empty check below dismisses it.
         */
        showWaitDialog()
        val cloudHostChannels = HCCloudPlay.getChannelDeviceMap(mCloudHostDevice.deviceSerial)
        /**
         * With no host channels the list stays empty and no cloud state request is made.
         */
        if (cloudHostChannels == null || cloudHostChannels.isEmpty()) {
            dismissWaitDialog()
            return
        }

        val cameraInfoExts = mCloudHostDevice.getCameraInfoExts<CameraInfoExt>()
        /**
         * Cross-matches every camera of the host with every host channel key; each match adds one
         * row, so two keys with the same hostChannel give the same camera two rows.
         */
        val doCnCloudDevices: (HashMap<Int, CloudDeviceInfo>?) -> Unit = { cloudInfoMap ->
            for (camera in cameraInfoExts) {
                for (cloudHostChannel in cloudHostChannels.keys) {
                    if (camera.channelNo.toInt() != cloudHostChannel.hostChannel) {
                        continue
                    }
                    // A key whose mapped device is null is skipped and adds no row.
                    val rawDeviceData: IDeviceInfo = cloudHostChannels[cloudHostChannel]
                        ?: continue
                    // A null alias becomes an empty string, so alias null and camera name "Lobby"
                    // give "(Lobby)".
                    val channelName =
                        (rawDeviceData.alias ?: "") + "(" + camera.cameraInfo.cameraName + ")"

                    // A channel with no cloud entry keeps the defaults: plan NULL and not expired.
                    var cloudPlanType: CloudPlanType = CloudPlanType.NULL
                    var isExpired: Boolean = false
                    cloudInfoMap?.get(camera.channelNo.toInt())?.apply {
                        isExpired = this.isExpired
                        // Only plans of exactly 7 or 30 total days get a badge; a 90-day plan, for
                        // example, maps to NULL and shows as not opened.
                        cloudPlanType = when (totalDays) {
                            7 -> CloudPlanType.WEEK
                            30 -> CloudPlanType.MONTH
                            else -> CloudPlanType.NULL
                        }
                    } ?: run {
                        cloudPlanType = CloudPlanType.NULL
                    }
                    // Online status is read from isDeviceOnline on the channel device; the row shows
                    // online or offline from this flag alone.
                    val isOnline = rawDeviceData.isDeviceOnline
                    // Adds one row per match, in camera order and then in host channel key order.
                    mChannelDeviceList.add(
                        CloudChannelViewData(
                            channelName,
                            cloudPlanType,
                            isExpired,
                            isOnline,
                            rawDeviceData,
                            cloudHostChannel
                        )
                    )
                }
            }
            dismissWaitDialog()
            findViewById<RecyclerView>(R.id.channel_list).adapter?.notifyDataSetChanged()
        }
        /**
         * The rows are built only after every device's cloud state has been requested;
         * findChannels then supplies the per-channel cloud info for this host, keyed by channel
         * number.
         */
        CloudStateHelper.requestAllDeviceCloudState { doCnCloudDevices(CloudStateHelper.findChannels(mCloudHostDevice.deviceSerial)) }
    }

    /**
     * Each property calls findViewById every time it is read, so the holder keeps no view
     * references of its own.
     */
    inner class ChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val deviceStatusText: TextView
            get() = itemView.findViewById(R.id.tv_device_status)
        val cloudPlanStatusImage: ImageView
            get() = itemView.findViewById(R.id.iv_cloud_plan_status)
        val cloudPlanStatusText: TextView
            get() = itemView.findViewById(R.id.tv_cloud_plan_status)
    }

    inner class ChannelListAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(
            group: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // Inflates with attachToRoot false so the RecyclerView attaches the row view itself.
            return ChannelViewHolder(
                LayoutInflater.from(group.context)
                    .inflate(R.layout.cloud_box_channel_item, group, false)
            )
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
        ) {
            holder as ChannelViewHolder
            val data = mChannelDeviceList[position]
            if (data.isOnline) {
                holder.deviceStatusText.setText(R.string.online_str)
            } else {
                holder.deviceStatusText.setText(R.string.offline_text)
            }
            holder.itemView.findViewById<TextView>(R.id.tv_channel_name).text = data.channelName
            // Reset on every bind, because the NULL branch below hides the icon on a recycled
            // holder.
            holder.cloudPlanStatusImage.visibility = View.VISIBLE
            when (data.planType) {
                CloudPlanType.WEEK -> {


                    // An expired plan still shows its 7-day or 30-day badge, only in grey, and the
                    // status text stays the same either way.
                    if (data.isExpired) {
                        holder.cloudPlanStatusImage.setImageResource(R.drawable.icon_gray_cloud_plan7)
                    } else {
                        holder.cloudPlanStatusImage.setImageResource(R.drawable.icon_cloud_plan7)
                    }
                    holder.cloudPlanStatusText.setText(R.string.normal_use)
                }

                CloudPlanType.MONTH -> {


                    if (data.isExpired) {
                        holder.cloudPlanStatusImage.setImageResource(R.drawable.icon_gray_cloud_plan30)
                    } else {
                        holder.cloudPlanStatusImage.setImageResource(R.drawable.icon_cloud_plan30)
                    }
                    holder.cloudPlanStatusText.setText(R.string.normal_use)
                }
                CloudPlanType.NULL -> {
                    // Views are recycled; the icon is made visible again before each bind, so a
                    // holder hidden here shows it when rebound to a WEEK or MONTH row.
                    holder.cloudPlanStatusImage.visibility = View.GONE
                    holder.cloudPlanStatusText.setText(R.string.not_opened)
                }

                else -> {

                }
            }

            // The thumbnail comes from the host's camera for this row's host channel; the cast is
            // nullable, so a missing camera passes null and the placeholder is shown.
            HCImageCache.with(this@CloudBoxDetailActivity).load(
                (mCloudHostDevice.getCameraInfoExt(
                    data.rawHostChannelInfo.hostChannel
                ) as CameraInfoExt?)?.cameraInfoEx, "playback"
            ).placeholder(R.drawable.notify_bg)
                .into(holder.itemView.findViewById(R.id.iv_channel_playback_segment))


            holder.itemView.findViewById<ConstraintLayout>(R.id.container).setOnClickListener {
                val item = data.rawDeviceData
                // Builds the camera pair that playback opens; if it stays null the tap does
                // nothing.
                val lPair:SimpleDeviceCameraPair?
                if (item is LocalDevice) {
                    var localChannel: LocalChannel? = null
                    // The loop does not stop at the first hit, so if several alarm channels share
                    // the version the last one is used.
                    for (channel in item.alarmChannels) {
                        if (channel.version == data.rawHostChannelInfo.channel) {
                            localChannel = channel
                        }
                    }
                    lPair =  if (localChannel == null) {
                        null
                    } else {
                        SimpleDeviceCameraPair(
                            item.id,
                            localChannel.version,
                            localChannel.type
                        )
                    }
                } else {
                    // Devices that are not LocalDevice are addressed by the host channel's own
                    // serial and channel number.
                    lPair = SimpleDeviceCameraPair(
                        data.rawHostChannelInfo.serial,
                        (data.rawHostChannelInfo).channel
                    )
                }
                // Playback opens with a one-element camera list and a start time of the current
                // moment in milliseconds.
                lPair?.let { p ->
                    ARouter.getInstance()
                        .build("/playback/main")
                            .withParcelableArrayList("com.hikvision.hikconnect.EXTRA_CAMERA_LIST",
                            arrayListOf(p))
                        .withSerializable("com.hikvision.hikconnect.EXTRA_START_TIME", Date().time)
                        .navigation(this@CloudBoxDetailActivity)
                }
            }
        }

        /**
         * Stays 0 until the cloud state callback fills the list and calls notifyDataSetChanged.
         */
        override fun getItemCount(): Int {
            return mChannelDeviceList.size
        }
    }
}
