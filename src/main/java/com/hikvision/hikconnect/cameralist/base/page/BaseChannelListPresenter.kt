/*
 * Base presenter that assembles the camera list's mixed item list and drives loading, login and
 * timing for its view. Subclasses choose the sections through the abstract flags, and
 * buildListItems always appends them in one fixed order: banner, value-added services, recent,
 * favorites, my devices. Channel selection is capped by comparing the view's checked camera list
 * with getMaxCameraCount. loadData starts a share-count request and a device login task, and
 * restarts the device loader only when logged in. Startup timing stops only once both onResume2
 * and refresh have run, in either order.
 */
package com.hikvision.hikconnect.cameralist.base.page

import android.os.AsyncTask

import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.home.base.adapter.model.BannerInfo
import com.hikvision.hikconnect.cameralist.home.base.adapter.model.HomePhoneLineInfo
import com.hikvision.hikconnect.cameralist.home.base.adapter.model.HomePhoneRecentInfo
import com.hikvision.hikconnect.cameralist.home.base.adapter.model.ValueAddedServiceInfo
import com.hikvision.hikconnect.others.CameraListUtils
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.user.LoginRepository
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.data.variable.UserVariables
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.log.timeconsuming.TimeConsumingEzLogTools
import com.hikvision.hikconnect.sdk.log.timeconsuming.TimeConsumingEzLogTools.Category
import com.hikvision.hikconnect.sdk.operation.biz.SaasOperationManager
import com.hikvision.hikconnect.sdk.pre.http.api.ShareApi
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.isNotNull
import com.hikvision.hikconnect.sdk.pre.http.bean.user.LoginRespV3
import com.hikvision.hikconnect.sdk.util.GlobalVariable
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.Utils
import com.elvoro.iVMS.entity.LocalDevice
import com.elvoro.iVMS.manager.favorite.FavoriteManager
import com.elvoro.iVMS.manager.memoryChannel.MemoryChannelManager
import com.elvoro.iVMS.ui.control.channel.LoginDevicesAsyncTask
import com.ys.devicemgr.DeviceManager
import com.ys.devicemgr.loader.DeviceListLoader
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

import io.reactivex.observers.DefaultObserver

import org.greenrobot.eventbus.EventBus

import com.hikvision.hikconnect.sdk.eventbus.UpdateShareStatusEvent
import com.hikvision.hikconnect.sdk.pre.http.bean.share.ShareCountResp

import java.text.SimpleDateFormat
import java.util.Date

abstract class BaseChannelListPresenter(baseChannelListView: BaseChannelListContract.View) :
        BasePresenter(
                baseChannelListView), BaseChannelListContract.Presenter {
    /**
     * Held as its own field from the constructor argument; every section builder, selection check
     * and async callback below talks to the view through it.
     */
    val baseView: BaseChannelListContract.View

    private val localInfo: LocalInfo

    /**
     * Obtained once in init. loadData calls restart() on it and loadMore calls start().
     */
    private val deviceListLoader: DeviceListLoader<DeviceInfoExt, CameraInfoExt>

    init {
        this.baseView = baseChannelListView
        this.localInfo = LocalInfo.getInstance()
        this.deviceListLoader = DeviceManager.getListLoader()
    }

    override fun getDataSource(): List<Any> {
        return buildListItems()
    }

    abstract fun isRecentEnabled(): Boolean

    abstract fun isFavoriteSectionEnabled(): Boolean

    abstract fun isMyDeviceSectionEnabled(): Boolean

    abstract fun isBannerEnabled(): Boolean

    abstract fun getMaxCameraCount(): Int

    abstract fun shouldFilterDevices(): Boolean

    /**
     * Scans the list in order and returns the index of the first LocalDevice or DeviceInfoEx whose
     * deviceSerial equals cameraUUID; all other item types are skipped. When nothing matches it
     * returns 0, the same value as a match at the first position.
     */
    final override fun getPosition(cameraUUID: String, list: List<Any>): Int {
        var i = 0
        val size = list.size
        while (i < size) {
            val obj_temp = list[i]
            if (obj_temp is LocalDevice) {
                val device = obj_temp
                if (cameraUUID == device.deviceSerial) {
                    return i
                }
            } else if (obj_temp is DeviceInfoEx) {
                val device = obj_temp
                if (cameraUUID == device.deviceSerial) {
                    return i
                }
            }
            i++
        }
        return 0
    }

    open fun addPhoneLine(list: MutableList<Any>, title: String) {
        val phoneLine = HomePhoneLineInfo(title)
        list.add(phoneLine)
    }

    /**
     * devices is only checked for emptiness; the favorites are added as a whole and not matched
     * against it. Nothing is added, not even the header, when there are no devices, no favorites
     * or no context.
     */
    open fun addFavoriteSection(list: MutableList<Any>, devices: List<IDeviceInfo>) {
        val manager = FavoriteManager.getInstance()
        val favoriteChannels = manager.favorites
        if (!devices.isEmpty() && favoriteChannels.size > 0 && baseView.getContext() != null) {
            val categoryName = baseView.getContext()!!.getString(R.string.decice_manage_collection)
            addPhoneLine(list, categoryName)

            list.addAll(favoriteChannels)
        }
    }

    open fun addMyDeviceSection(list: MutableList<Any>, devices: List<IDeviceInfo>) {
        // With filtering on, devices without cameras are dropped; if that leaves none, the header
        // is skipped as well.
        val myDevices = if (shouldFilterDevices()) filterDevicesWithCameras(devices) else devices
        if (!myDevices.isEmpty() && baseView.getContext() != null) {
            val categoryName = baseView.getContext()!!.getString(R.string.my_device)
            addPhoneLine(list, categoryName)

            list.addAll(myDevices)
        }
    }

    /**
     * Rebuilt from scratch on every call, so item positions shift whenever a section appears or
     * disappears (for example, the banner item is always at index 0 when present).
     */
    fun buildListItems(): List<Any> {
        val result = mutableListOf<Any>()
        val devices = CameraListUtils.getDeviceList() // All device list
        // Add Banner type
        run contract@ {
            if (isBannerEnabled()) {
                val operationResp = SaasOperationManager.getCurrentOperation()
                // closeType 0 always shows the banner, 1 hides it on the same calendar day as
                // bannerCloseTime, and any other value hides it. The !! throws if the stored value
                // is null.
                val closeType = UserVariables.bannerCloseType.get()!!
                if (operationResp.isNotNull()) {
                    when (closeType) {
                        0 -> {
                        }
                        1 -> {
                            val lastLongShowTime = UserVariables.bannerCloseTime.get()!!
                            val formatter = SimpleDateFormat("yyyy-MM-dd") //设置日期格式
                            // Last valid close time
                            val renewDate = Date(lastLongShowTime)
                            val renewTime = formatter.format(renewDate)
                            LogUtil.debug("BaseChannelListFragment", "Banner 保存时间:$renewTime")
                            // Now
                            val now = Date()
                            val nowTime = formatter.format(now)
                            LogUtil.debug("BaseChannelListFragment", "Banner 当前时间:$nowTime")

                            // Hide the previous advertising banner so the advertising bar is not displayed
                            if (renewTime == nowTime) {
                                return@contract // Close type restriction
                            }
                        }
                        else -> return@contract
                    }
                    // The isNotNull check above guards this !!.
                    val imgUrl = operationResp!!.entry.imgUrl
                    val title = operationResp.entry.title
                    val content = operationResp.entry.content
                    val url = operationResp.entry.url

                    val customerAdvertisementRequest = BannerInfo(title, content, imgUrl, url)

                    // Add the first item of the list
                    result += customerAdvertisementRequest
                }
            }
        }
        // Value-added service
        if (isBannerEnabled()) {
            // The item carries both flags but is added only when at least one is true.
            val isSupportFlowService =
                    CommonVariables.supportFlowService.get()!!
            val isSupportTempService =
                    CommonVariables.supportTempService.get()!!
            val valueAddedServiceInfo =
                    ValueAddedServiceInfo(isSupportFlowService, isSupportTempService)
            if (isSupportFlowService || isSupportTempService) {
                result += valueAddedServiceInfo
            }
        }
        // Recently saw
        if (isRecentEnabled()) {
            // Recently saw browse list
            // Memory channel
            val memoryChannelManager = MemoryChannelManager.getInstance()
            // Only the marker item HomePhoneRecentInfo is appended; the filtered channels
            // themselves are not put into result.
            val channels = memoryChannelManager.channels
            val memoryChannels = CameraListUtils.filterMemoryChannels(channels)
            if (!memoryChannels.isEmpty()) {
                CameraListUtils.sortMemoryChannels(memoryChannels)
                result += HomePhoneRecentInfo()
            }
        }
        // Favorites section
        if (isFavoriteSectionEnabled()) {
            addFavoriteSection(result, devices)
        }
        // My device section
        if (isMyDeviceSectionEnabled()) {
            addMyDeviceSection(result, devices)
        }
        return result
    }

    companion object {
        private const val TAG = "HomeLineChannelListPresenter"

        @JvmStatic
        protected fun filterDevicesWithCameras(devices: List<IDeviceInfo>): MutableList<IDeviceInfo> {
            val result = mutableListOf<IDeviceInfo>()
            for (device in devices) {
                if (device.cameraList.size > 0) {
                    result.add(device)
                }
            }
            return result
        }
    }

    open fun interceptAddChannel(iDeviceInfo: IDeviceInfo): Boolean {
        LogUtil.printDebug(TAG, "interceptAddChannel isHaveChannelSelect : " + isDeviceSupported(iDeviceInfo)
                + " checkCameraListSize : " + baseView.getCameraList().size + " cameraListSize : " + iDeviceInfo.deviceType2)
        // Triggers only when none of this device's cameras is checked yet and adding its
        // deviceType2 count would exceed getMaxCameraCount(); the remaining slots are then filled.
        if (!isDeviceSupported(iDeviceInfo) && baseView.getCameraList().size + iDeviceInfo.deviceType2 > getMaxCameraCount()) {
            // Example: max 16, 10 cameras checked, a device with deviceType2 8 and none of its
            // cameras checked: 10 + 8 = 18 > 16. trimCheckedCameras then selects 6 of its cameras
            // and true is returned.
            trimCheckedCameras(getMaxCameraCount(), iDeviceInfo.cameraList)
            return true
        }
        return false
    }

    /**
     * Returns true (block) only when isCameraSelectable is false for this camera and one more
     * would pass the cap. For example, with max 16 and 16 checked, adding one gives 17 > 16, so it
     * is blocked.
     */
    open fun interceptAddChannelChild(camera: ICameraInfo): Boolean {
        LogUtil.printDebug(
                TAG, "interceptAddChannelChild getCheckedCameraList : "
                + baseView.getCameraList().size)
        return !baseView.isCameraSelectable(camera) && baseView.getCameraList().size + 1 > getMaxCameraCount()
    }

    private fun trimCheckedCameras(
            cameraMaxValue: Int,
            cameras: List<ICameraInfo>) {
        // 只添加剩余数量的摄像头
        val result = mutableListOf<ICameraInfo>()
        // Remaining free slots. A value of 0 makes the loop stop before selecting anything.
        val size = cameraMaxValue - baseView.getCameraList().size
        var i = 0
        for (item in cameras) {
            if (size == i) {
                break
            }
            // Cameras for which isCameraSelectable is true are skipped and do not use a slot;
            // cameras are taken in list order until the slots run out.
            if (!baseView.isCameraSelectable(item)) {
                result.add(item)
                baseView.setSelectedCamera(item)
                i++
            }
        }
        baseView.showNoData()
    }

    /**
     * Returns true as soon as any camera of the device passes isCameraSelectable. A device with an
     * empty camera list gives false.
     */
    override fun isDeviceSupported(item: IDeviceInfo): Boolean {
        for (iCameraInfo in item.cameraList) {
            if (baseView.isCameraSelectable(iCameraInfo)) {
                return true
            }
        }
        return false
    }

    final override fun loadData() {
        // 请求分享移动端数据
        val shareApi = RetrofitFactory.getDomainRetrofit().create(ShareApi::class.java)
        // Runs through ioMainTransformer, so onNext is called through that transformer's
        // schedulers. It posts count + requestCount as one total. Errors and completion do
        // nothing, so the last posted total stays in place.
        shareApi.shareCount
                .compose(Utils.ioMainTransformer<ShareCountResp>()).subscribe(object : DefaultObserver<ShareCountResp>() {
            override fun onNext(httpResult: ShareCountResp) {
                EventBus.getDefault().post(
                        UpdateShareStatusEvent(
                                httpResult.count + httpResult
                                        .requestCount))
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {

            }

        })

        baseView.hideNoData()
        // When logged out, loading is hidden right away; the login task's callback then shows the
        // empty view, and the early return below skips the device loader.
        if (!LocalInfo.isLoggedIn()) {
            // 未登录情况下，隐藏 loading 界面
            baseView.hideLoading()
        }
        // The task runs on the shared thread pool, in parallel with deviceListLoader.restart().
        // Its callback checks the login state again when it finishes, because it may have changed
        // since loadData started.
        LoginDevicesAsyncTask(object : LoginDevicesAsyncTask.LoginDevicesFinishListener {
            override fun onLoginDevicesFinished() {
                if (LocalInfo.isLoggedIn()) {
                    // 已登录，显示 loading
                    baseView.showLoading()
                } else {
                    // 未登录，显示 guide
                    baseView.showEmptyView()
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

        if (!LocalInfo.isLoggedIn()) {
            return
        }
        deviceListLoader.restart()
    }

    /**
     * When logged out there is nothing to page, so the refresh indicator is ended and the loading
     * view is shown.
     */
    final override fun loadMore() {
        if (LocalInfo.isLoggedIn()) {
            deviceListLoader.start()
        } else {
            baseView.onRefreshEnd()
            baseView.showLoading()
        }
    }

    /**
     * The waiting dialog opened here is closed in both callbacks, whether the session login
     * succeeds or fails.
     */
    final override fun guestLogin() {
        baseView.showWaitingDialog()
        val deferred = LoginRepository.loginWithSession()
        deferred.asyncRemote(object : AsyncListener<LoginRespV3, YSNetSDKException>() {
            override fun onError(ysNetSDKException: YSNetSDKException) {
                baseView.dismissWaitingDialog()
                // Error code 89978 leads to the network-error view. Any other code is passed on to
                // setPageCount.
                if (ysNetSDKException.errorCode == 89978) {
                    baseView.showNetError()
                } else {
                    this@BaseChannelListPresenter.baseView.setPageCount(ysNetSDKException.errorCode)
                }
            }

            override fun onResult(`object`: LoginRespV3?, from: From) {
                baseView.dismissWaitingDialog()
                baseView.hideEmptyView()
            }
        })
    }

    /**
     * Set by onResume2 and by refresh. Neither flag is ever reset, so after the first pair has
     * run, every later onResume2 or refresh call stops the timing again.
     */
    private var renderTimeReported = false
    private var dataLoaded = false
    final override fun onResume2() {
        renderTimeReported = true
        TimeConsumingEzLogTools.endPhase1(Category.MAIN.value)
        reportTimeIfReady()
    }

    final override fun refresh(isCameraList: Boolean) {
        dataLoaded = true
        val page = GlobalVariable.pageIndex.get()

        // Page 1 gives "ls" or "lf". Page 2, any other page and null all give "cs" or "cf".
        // isCameraList picks the form ending in "s".
        val custInfo = (if (page != null && page == 1) if (isCameraList) "ls" else "lf" else if (page != null && page == 2) if (isCameraList) "cs" else "cf" else if (isCameraList) "cs" else "cf")
        TimeConsumingEzLogTools.setCustinfo(Category.MAIN.value, custInfo)
        TimeConsumingEzLogTools.endPhase2(Category.MAIN.value)
        reportTimeIfReady()
    }

    /**
     * Stops the MAIN timing only after both phases have ended, whichever of onResume2 and refresh
     * runs last.
     */
    private fun reportTimeIfReady() {
        if (renderTimeReported && dataLoaded) {
            TimeConsumingEzLogTools.stopTiming(Category.MAIN.value)
        }
    }

}
