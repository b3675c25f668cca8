/*
 * Shows the home card list of devices and channels. initPresenter binds each card model class to
 * the holder manager that draws it, and createLayoutManager keeps the layout manager so visibility
 * checks can be run against it later. Each per-device camera load callback first runs the base
 * handling and then calls showLoading only when that device's row is on screen. The expand toggle
 * flips a flag in the presenter's map. The device tap handler opens either a playback list or live
 * play. Load callbacks do nothing until createLayoutManager has run.
 */
package com.hikvision.hikconnect.cameralist.home.card.page

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.manager.CameraListLinearLayoutManager
import com.hikvision.hikconnect.cameralist.base.page.BaseChannelListRecyclerViewFragment
import com.hikvision.hikconnect.cameralist.home.base.adapter.model.BannerInfo
import com.hikvision.hikconnect.cameralist.home.base.adapter.model.HomePhoneCollectionInfo
import com.hikvision.hikconnect.cameralist.home.base.adapter.model.HomePhoneLineInfo
import com.hikvision.hikconnect.cameralist.home.base.adapter.model.HomePhoneRecentInfo
import com.hikvision.hikconnect.cameralist.home.base.adapter.model.ValueAddedServiceInfo
import com.hikvision.hikconnect.cameralist.home.card.adapter.holder.CardLineViewManager
import com.hikvision.hikconnect.cameralist.home.card.adapter.manager.CardAlarmBoxHolderManager
import com.hikvision.hikconnect.cameralist.home.card.adapter.manager.CardAlarmHostHolderManager
import com.hikvision.hikconnect.cameralist.home.card.adapter.manager.CardAxiomHolderManager
import com.hikvision.hikconnect.cameralist.home.card.adapter.manager.CardBannerViewManager
import com.hikvision.hikconnect.cameralist.home.card.adapter.manager.CardCloudHostHolderManager
import com.hikvision.hikconnect.cameralist.home.card.adapter.manager.CardCollectionHolderManager
import com.hikvision.hikconnect.cameralist.home.card.adapter.manager.CardDeviceDividerHolderManager
import com.hikvision.hikconnect.cameralist.home.card.adapter.manager.CardDoorbellHolderManager
import com.hikvision.hikconnect.cameralist.home.card.adapter.manager.CardEntranceHolderManager
import com.hikvision.hikconnect.cameralist.home.card.adapter.manager.CardFourChildChannelHolderManager
import com.hikvision.hikconnect.cameralist.home.card.adapter.manager.CardIpcHolderManager
import com.hikvision.hikconnect.cameralist.home.card.adapter.manager.CardMultiHolderManager
import com.hikvision.hikconnect.cameralist.home.card.adapter.manager.CardMultiMoreHolderManager
import com.hikvision.hikconnect.cameralist.home.card.adapter.manager.CardEvbezaDeviceHolderManager
import com.hikvision.hikconnect.cameralist.home.card.adapter.manager.CardRecentHolderManager
import com.hikvision.hikconnect.cameralist.home.card.adapter.manager.CardTwoChildChannelHolderManager2
import com.hikvision.hikconnect.cameralist.home.card.adapter.manager.CardValueAddedServiceHolderManager
import com.hikvision.hikconnect.cameralist.home.card.adapter.manager.CardVisHolderManager
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardAlarmBoxModel
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardAlarmHostModel
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardAxiomModel
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardCloudHostModel
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardDeviceDividerModel
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardDoorbellInfo
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardEntranceModel
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardFourChannelInfo
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardIPCInfo
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardMultiDeviceInfo
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardMultiMoreInfo
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardEvbezaInfo
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardTwoChannelInfo
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardVisInfo
import com.hikvision.hikconnect.sdk.arouter.PlaybackService
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.util.DateTimeUtil
import com.hikvision.hikconnect.sdk.util.Utils
import java.util.Calendar

/**
 * 卡片页面显示通道列表
 */
class HomeCardChannelListFragment : BaseChannelListRecyclerViewFragment(),
    HomeCardChannelListContract.View {

    /**
     * Set only in createLayoutManager; it stays null until then, and refreshVisibleCamera relies on
     * that.
     */
    private var layoutManager: CameraListLinearLayoutManager? = null

    /**
     * 延迟创建的 presenter
     */
    override val presenter: HomeCardChannelListPresenter by lazy {
        // The presenter is built on first access to this property, with this fragment as its view.
        // After that the same instance is returned each time.
        HomeCardChannelListPresenter(this)
    }

    /**
     * 初始adapter holder
     */
    override fun initPresenter() {
        // Each model class is mapped to the holder manager that renders items of that class.
        // context!! throws if the fragment is not attached when this runs. Most managers take the
        // fragment first and the context second, but CardCollectionHolderManager takes them in the
        // opposite order. CardLineViewManager and CardDeviceDividerHolderManager take no
        // arguments.
        mAdapter.run {
            register(CardEntranceModel::class.java, CardEntranceHolderManager(this@HomeCardChannelListFragment, context!!))
            register(CardDoorbellInfo::class.java, CardDoorbellHolderManager(this@HomeCardChannelListFragment, context!!))
            register(CardAxiomModel::class.java, CardAxiomHolderManager(this@HomeCardChannelListFragment, context!!))
            register(CardAlarmHostModel::class.java, CardAlarmHostHolderManager(this@HomeCardChannelListFragment, context!!))
            register(CardEvbezaInfo::class.java, CardEvbezaDeviceHolderManager(this@HomeCardChannelListFragment, context!!))
            register(CardVisInfo::class.java, CardVisHolderManager(this@HomeCardChannelListFragment, context!!))
            register(CardAlarmBoxModel::class.java, CardAlarmBoxHolderManager(this@HomeCardChannelListFragment, context!!))
            register(CardCloudHostModel::class.java, CardCloudHostHolderManager(this@HomeCardChannelListFragment, context!!))
            register(HomePhoneLineInfo::class.java, CardLineViewManager())
            register(BannerInfo::class.java,CardBannerViewManager(this@HomeCardChannelListFragment, context!!))
            register(HomePhoneRecentInfo::class.java, CardRecentHolderManager(this@HomeCardChannelListFragment, context!!))
            register(HomePhoneCollectionInfo::class.java, CardCollectionHolderManager(context!!, this@HomeCardChannelListFragment))
            register(CardDeviceDividerModel::class.java, CardDeviceDividerHolderManager())
            register(ValueAddedServiceInfo::class.java, CardValueAddedServiceHolderManager(this@HomeCardChannelListFragment, context!!))
            register(CardIPCInfo::class.java, CardIpcHolderManager(this@HomeCardChannelListFragment, context!!))
            register(CardMultiDeviceInfo::class.java, CardMultiHolderManager(this@HomeCardChannelListFragment, context!!))
            register(CardTwoChannelInfo::class.java, CardTwoChildChannelHolderManager2(this@HomeCardChannelListFragment, context!!))
            register(CardFourChannelInfo::class.java, CardFourChildChannelHolderManager(this@HomeCardChannelListFragment, context!!))
            register(CardMultiMoreInfo::class.java, CardMultiMoreHolderManager(this@HomeCardChannelListFragment, context!!))
        }
    }

    /**
     * This is a fixed answer for this page: it always returns false, whatever has been loaded.
     */
    override fun isCheckedCamerasLoaded(): Boolean {
        return false
    }

    /**
     * This is a fixed answer: it always returns true, with no lifecycle check.
     */
    override fun isAttachedToView(): Boolean {
        return true
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // The instance is kept in the field as well as returned, because refreshVisibleCamera
        // reads its visible range later.
        layoutManager = CameraListLinearLayoutManager(context)

        // The !! cannot fail here because the field was assigned on the line above.
        return layoutManager!!
    }

    override fun onLoadCameraStart(deviceSerial: String) {
        // The base class handles the event first. The visibility check below runs only after that.
        super.onLoadCameraStart(deviceSerial)

        refreshVisibleCamera(deviceSerial)
    }

    override fun onLoadCamera(deviceSerial: String, cameraInfoExts: List<CameraInfoExt>) {
        super.onLoadCamera(deviceSerial, cameraInfoExts)

        refreshVisibleCamera(deviceSerial)
    }

    override fun onLoadCameraError(deviceSerial: String, e: Exception) {
        super.onLoadCameraError(deviceSerial, e)

        refreshVisibleCamera(deviceSerial)
    }

    /**
     * 设备所在项处于可见范围内时调用 showLoading
     */
    private fun refreshVisibleCamera(deviceSerial: String) {
        val firstVisibleItem = layoutManager?.findFirstVisibleItemPosition()
        val lastVisibleItem = layoutManager?.findLastVisibleItemPosition()

        // Example with visible positions 3 to 7: a device at index 5 reaches showLoading, a device
        // at index 8 fails the last check, and a device at index 2 returns at the first-position
        // check.
        val deviceIndex = mAdapter.getIndexByDeviceSerial(deviceSerial)

        // Before createLayoutManager has created the layout manager both positions are null, so load
        // callbacks arriving that early are ignored.
        if (firstVisibleItem == null || lastVisibleItem == null) return

        // A device row above the first visible position is off screen, so nothing is done for it.
        if (firstVisibleItem > deviceIndex) return

        // Inclusive comparison: a device whose index equals the last visible position triggers a
        // rebuild, while an index below zero does not because the first check already
        // returned.
        if (lastVisibleItem >= deviceIndex) {
            showLoading()
        }
    }

    /**
     * 切换收缩状态
     */
    override fun onSearchText(deviceSerial: String) {
        // Precondition: presenter.expandStates must already hold an entry for this serial. A
        // missing key throws NullPointerException instead of falling back to a default state.
        val lastState = presenter.expandStates[deviceSerial]
            ?: throw NullPointerException()

        // The stored flag is inverted, so true becomes false and false becomes true. The value is
        // written back under the same serial.
        presenter.expandStates[deviceSerial] = !lastState

        // showLoading is called after the map is updated, so whatever it triggers sees the new
        // state.
        showLoading()
    }

    /**
     * 处理叠加的三级列表的点击事件
     */
    override fun onDeviceDelete(deviceInfo: IDeviceInfo) {

        //主通道禁用状态
        if (deviceInfo.deviceType2 <= 0) {
            // Values of zero or less stop here with a toast. This check runs before the throttle,
            // so the toast still appears during rapid repeated taps.
            Utils.showLongToastRes(context, R.string.channel_not_link)
            return
        }

        // When checkThrottle returns false, the tap is dropped without any feedback.
        if(!checkThrottle()){
            return
        }
        // Cloud host devices open a playback list. Every other model goes to live play, subject to
        // the isUpgradable check.
        if (deviceInfo.deviceModel == DeviceModel.CLOUD_HOST) {
            (activity ?: return).let {
                // ARouter resolves the PlaybackService implementation by its interface class.
                val playbackService = ARouter.getInstance().navigation(PlaybackService::class.java)
                // The start time is the value DateTimeUtil.beginDateCalendar derives from the
                // current moment, given in milliseconds. It is passed together with the device's
                // camera list.
                playbackService.startPlaybackList(it, DateTimeUtil.beginDateCalendar(Calendar.getInstance().time).timeInMillis, deviceInfo.cameraList)
            }
        } else {
            // Live play opens only when isUpgradable is true. Otherwise the tap has no visible
            // effect.
            if (deviceInfo.isUpgradable) {
                // livePlayService!! throws if the base class has not provided the service. The
                // activity is passed as it is and may be null.
                livePlayService!!.openLivePlayForCameras(activity, deviceInfo.cameraList)
            }
        }
    }

}
