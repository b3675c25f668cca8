/*
 * Loads a temperature-measurement device list and runs a multi-step device login, reporting
 * results through LiveData. loadData starts the newest-alarm request, applies server camera
 * abilities through TempCamerasAbilityListener, then fetches site names, and posts to
 * resultLiveData; buildCards then turns the cached messages, site names and device list into card
 * models. The login path runs tryLogin, then requestLogin when the store has no flag for the
 * serial, then loginDevice and loadMaskDetectionCapabilities, each step posting its outcome to
 * connectStatusLiveData. Credentials, address and port are mutable fields that each step
 * overwrites before the next reads them, and ThermometryStore keeps per-serial network info,
 * capabilities and sensor flags until onCleared empties them.
 */
package com.hikvision.hikconnect.thermometry.list

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.hikvision.hikconnect.sdk.constant.Constant
import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.devicemgt.HcNetCtrlInstance
import com.hikvision.hikconnect.sdk.exception.HCNetSDKException
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.pre.http.api.HikConvergenceApi
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.GroupDeviceResp
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.ThermometryMessageListReq
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaaSCameraAbilityRequest
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaaSAccountInfoRequest
import com.hikvision.hikconnect.sdk.pre.http.bean.thermometry.ThermometryMessageBean
import com.hikvision.hikconnect.sdk.pre.http.bean.thermometry.ThermometryMessageListResp
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.thermometry.entity.NetworkInfo
import com.hikvision.hikconnect.thermometry.entity.ThermometryDeviceCapability
import com.hikvision.hikconnect.thermometry.entity.http.AlarmSubscribeStatusReq
import com.hikvision.hikconnect.thermometry.entity.http.DeviceAccount
import com.hikvision.hikconnect.thermometry.entity.http.HCAccount
import com.hikvision.hikconnect.thermometry.entity.http.HCAccountReq
import com.hikvision.hikconnect.thermometry.entity.http.HCAccountSetReq
import com.hikvision.hikconnect.thermometry.list.adapter.model.CardAlarmMessageInfo
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardDeviceDividerModel
import com.hikvision.hikconnect.thermometry.list.adapter.model.CardEntranceModel
import com.hikvision.hikconnect.thermometry.list.adapter.model.CardFourChannelInfo
import com.hikvision.hikconnect.thermometry.list.adapter.model.CardIPCInfo
import com.hikvision.hikconnect.thermometry.list.adapter.model.CardMultiDeviceInfo
import com.hikvision.hikconnect.thermometry.list.adapter.model.CardMultiMoreInfo
import com.hikvision.hikconnect.thermometry.list.adapter.model.CardTwoChannelInfo
import com.hikvision.hikconnect.thermometry.list.adapter.model.ThermometryDeviceTitleInfo
import com.hikvision.hikconnect.thermometry.list.store.ThermometryStore
import com.hikvision.hikconnect.thermometry.list.util.ThermometryListUtils
import com.hikvision.hikconnect.thermometry.sdkapi.HCResult
import com.hikvision.hikconnect.thermometry.sdkapi.SdkApi
import com.elvoro.iVMS.base.ByteArrayUtil
import com.ys.devicemgr.DeviceManager
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From
import io.reactivex.observers.DefaultObserver
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PersonThermometryViewModel : ViewModel() {

    /**
     * Values posted to connectStatusLiveData. tryLogin posts LOADING_DIALOG first, and the other
     * values mark where a login attempt stopped or that it finished.
     */
    enum class NetworkConnectStatus {
        //加载对话框
        LOADING_DIALOG,
        //输入端口号
        IP_PORT_DIALOG,
        //网络异常
        NETWORK_FAIL_DIALOG,
        // 输入密码
        PASSWORD_DIALOG,
        // 登陆成功
        LOGIN_SUCCESS,
        // 设置成功
        SETTING_SUCCESS
    }

    /**
     * Must be set before tryLogin or loginDevice. tryLogin dereferences it with !! and loginDevice
     * casts it to DeviceInfoEx, so a null or another implementation throws there.
     */
    var deviceInfo: IDeviceInfo? = null

    var cameraInfo: ICameraInfo? = null

    /**
     * Read only by loadMaskDetectionCapabilities to choose SETTING_SUCCESS over LOGIN_SUCCESS. It
     * is separate from loginDevice's isSettingMode parameter, which only decides whether
     * updatePassword runs.
     */
    var settingMode = false

    /**
     * adminName, password, ipAddress and port start with built-in defaults. tryLogin replaces them
     * with cached NetworkInfo, or requestLogin replaces them with server results, before
     * loginDevice reads them.
     */
    var adminName = "admin"

    var password = "abcd1234"

    var ipAddress = "10.10.38.108"

    var port = 8000

    /**
     * -1 means no device session. It is set by loginDevice or login and passed to
     * getMaskDetectionCapabilities.
     */
    var userId = -1
        private set

    /**
     * Stays null until loadMaskDetectionCapabilities takes one from the store or derives one from
     * the device query.
     */
    var deviceCapability: ThermometryDeviceCapability? = null

    /**
     * Success(true) means loadData has replaced alarmMessages and siteNames, so buildCards can
     * run.
     */
    val resultLiveData = MutableLiveData<HCResult<Boolean>>()

    val connectStatusLiveData = MutableLiveData<NetworkConnectStatus>()

    private val loginSuccessLiveData = MutableLiveData<Boolean>()

    /**
     * Filled only by loadData. Before that, buildCards emits an empty alarm card and blank site
     * names.
     */
    private var alarmMessages: List<ThermometryMessageBean> = emptyList()
    private var siteNames: Map<String, String> = emptyMap()

    /**
     * Per-serial toggle for devices with more than 8 usable cameras. addMultiDeviceCards stores
     * true on a device's first build and removes the entry once the count drops to 8 or fewer.
     */
    val morePagedDevices = hashMapOf<String, Boolean>()


    /**
     * The alarm request starts first and is awaited last, so it runs alongside the ability and
     * site-name requests. Site names wait for the abilities because getTempDeviceSerials reads the
     * selected flags that TempCamerasAbilityListener writes. That listener also completes on
     * error, so the list then loads with whatever flags were already cached.
     */
    fun loadData() {
        viewModelScope.launch {
            try {
                val messages = getAlarmMessagesAsync()
                // The channels' temperature flags are applied before the temperature devices are picked.
                val abilities = CompletableDeferred<Unit>()
                // The request names every device from ThermometryListUtils. Account fields missing
                // from userInfo are sent as empty strings.
                HikConvergenceRepository.getCameraAbility(SaaSCameraAbilityRequest().apply {
                    deviceSerials.addAll(ThermometryListUtils.getDeviceList().map { it.deviceSerial })
                    hcAccount = SaaSAccountInfoRequest(AccountManager.userInfo?.phone ?: "", AccountManager.userInfo?.email ?: "", AccountManager.userInfo?.username ?: "")
                }).asyncRemote(TempCamerasAbilityListener(abilities))
                abilities.await()
                val names = getSiteNamesAsync(getTempDeviceSerials())
                siteNames = names.await()
                // If this await throws YSNetSDKException, siteNames has already been replaced
                // while alarmMessages keeps its previous value.
                alarmMessages = messages.await()
                resultLiveData.value = HCResult.Success(true)
            } catch (e: YSNetSDKException) {
                e.printStackTrace()
                resultLiveData.value = HCResult.Failure(type = "exceptionType", exception = e)
            }
        }
    }

    /**
     * Output order is the alarm card, the title, then the cards for each device in getDeviceList
     * order. Example: an NVR with a selected camera and 3 usable cameras in two-channel layout
     * gives CardMultiDeviceInfo, a two-camera row, a one-camera row, CardMultiMoreInfo with null,
     * and a divider.
     */
    fun buildCards(): List<Any> {
        val list = ArrayList<Any>()
        if (alarmMessages.isNotEmpty()) {
            // Only the newest message is shown, since getAlarmMessagesAsync asks for a page of
            // one. The mask and thermalAbnormal codes become booleans by comparison with 0.
            val messageBean = alarmMessages.first()
            list.add(
                CardAlarmMessageInfo(
                    messageBean.occurTime,
                    messageBean.mask == 0,
                    messageBean.thermalAbnormal == 0
                )
            )
        } else {
            list.add(CardAlarmMessageInfo())
        }
        list.add(ThermometryDeviceTitleInfo())
        for (deviceInfo in ThermometryListUtils.getDeviceList()) {
            val siteId = HikConvergenceRepository.getSiteIdByDeviceSerial(deviceInfo.deviceSerial).local()
            // A site id missing from the fetched map gives a blank site name rather than failing.
            val siteName = siteNames[siteId] ?: ""
            val cameraList = deviceInfo.cameraList
            // Entrance devices are judged by their first camera's selected flag alone. A selected
            // one adds its card without a divider, an unselected one adds nothing, and one with no
            // cameras adds only a divider.
            if (DeviceModelGroup.ENTRANCE_DOOR.isBelong(deviceInfo.deviceModel)) {
                if (!cameraList.isNullOrEmpty()) {
                    val cameraInfoExt = DeviceManager.getCamera(deviceInfo.deviceSerial, cameraList.first().version)
                        .local() as CameraInfoExt
                    val selected = cameraInfoExt.cameraInfoEx.selected
                    if (selected) {
                        list.add(CardEntranceModel(deviceInfo, siteName))
                    }
                } else {
                    list.add(CardDeviceDividerModel())
                }
            } else if (DeviceModelGroup.IPC.isBelong(deviceInfo.deviceModel) || DeviceModel.YS_LC1 == deviceInfo.deviceModel) {
                if (hasTempCamera(deviceInfo)) {
                    list.add(CardIPCInfo(deviceInfo, siteName))
                    list.add(CardDeviceDividerModel())
                }
            } else if (deviceInfo.deviceModel == DeviceModel.NVR || deviceInfo.deviceModel == DeviceModel.DVR ||
                deviceInfo.deviceModel == DeviceModel.ACUSENCE || deviceInfo.deviceModel == DeviceModel.CLOUD_HOST) {
                if (hasTempCamera(deviceInfo)) {
                    list.add(CardMultiDeviceInfo(deviceInfo, siteName))
                    addMultiDeviceCards(list, deviceInfo)
                }
                list.add(CardDeviceDividerModel())
            } else {
                // Any other model contributes only a divider.
                list.add(CardDeviceDividerModel())
            }
        }
        return list
    }

    /**
     * Decides how many camera cells to show, then adds the rows and a more card. Example: with 12
     * usable cameras, the first build stores true, shows 8 and passes showMore true; after the UI
     * sets the entry to false, all 12 show with showMore false. With 8 or fewer, every camera
     * shows and showMore stays null.
     */
    private fun addMultiDeviceCards(list: ArrayList<Any>, deviceInfo: IDeviceInfo) {
        val cameraList = deviceInfo.cameraList
        val availableCameras = ThermometryListUtils.filterAvailableCameras(cameraList, deviceInfo)
        val temporaryViewList = ArrayList<ICameraInfo>()
        var showMore: Boolean? = null
        if (availableCameras.size > 8) {
            var showAll = morePagedDevices[deviceInfo.deviceSerial]
            if (showAll == null) {
                showAll = true
                morePagedDevices[deviceInfo.deviceSerial] = showAll
            }
            if (showAll) {
                temporaryViewList.addAll(availableCameras.take(8))
            }else {
                temporaryViewList.addAll(availableCameras)
            }
            showMore = showAll
        } else {
            morePagedDevices.remove(deviceInfo.deviceSerial)
            temporaryViewList.addAll(availableCameras)
        }

        // The row builders get only a count and refilter the camera list themselves, so they show
        // the first `size` entries of that filtered list.
        if (Constant.IS_FOUR_CHANNEL_LAYOUT) {
            addFourChannelCards(deviceInfo, list, temporaryViewList.size)
        }else {
            addTwoChannelCards(deviceInfo, list, temporaryViewList.size)
        }

        list.add(CardMultiMoreInfo(deviceInfo, showMore))
    }


    /**
     * The alarm-subscribe result is ignored, and the call needs deviceInfo to have at least one
     * camera or first() throws. When the store has a flag for the serial, the cached network info
     * is used and the server lookups are skipped. Otherwise the network-capability result selects
     * the IP query in requestLogin. A result that is neither Success nor Failure leaves the
     * loading state showing.
     */
    fun tryLogin(siteId: String, email: String, phone: String, username: String, deviceSerial: String) {
        viewModelScope.launch {
            connectStatusLiveData.value = NetworkConnectStatus.LOADING_DIALOG
            SdkApi.getAlarmSubscribe(
                AlarmSubscribeStatusReq(deviceInfo!!.deviceSerial, listOf(deviceInfo!!.cameraList.first().version))
            )
            if (ThermometryStore.store.hasFlag(deviceSerial)) {
                ThermometryStore.store.networkInfos[deviceSerial]?.let {
                    adminName = it.admin
                    ipAddress = it.ipAddress
                    port = it.port
                    password = it.password
                }
                reloginDevice()
                return@launch
            }
            val networkCapabilityResult = SdkApi.getNetworkCapability(deviceSerial)
            when (networkCapabilityResult) {
                is HCResult.Success -> {
                    val result = networkCapabilityResult.value
                    requestLogin(siteId, email, phone, username, deviceSerial, result)
                }
                is HCResult.Failure -> {
                    connectStatusLiveData.value = NetworkConnectStatus.NETWORK_FAIL_DIALOG
                }
                else -> {
                }
            }
        }
    }

    /**
     * The account, IP and port queries run one after another. Any Failure sets hasError, while
     * other result kinds leave the matching field unchanged. Example: account and IP succeed but
     * the port fails, so password and ipAddress are already overwritten, nothing is cached, and
     * NETWORK_FAIL_DIALOG is posted.
     */
    private fun requestLogin(
        siteId: String, email: String, phone: String, username: String, deviceSerial: String,
        isSetting: Boolean
    ) {
        viewModelScope.launch {
            val accountReq = HCAccountReq(listOf(deviceSerial), siteId, HCAccount(email,phone,username))
            val accountInfoResult = SdkApi.getDeviceAccountInfo(accountReq)
            // When isSetting is true the bound network address is used; otherwise the device IP
            // query is used.
            val ipResult = if (isSetting) SdkApi.getNetworkBond(deviceSerial) else SdkApi.getDeviceIp(deviceSerial)
            val portResult = SdkApi.getDevicePort(deviceSerial)
            var hasError = false

            if (accountInfoResult is HCResult.Success) {
                val data = accountInfoResult.value
                // A response with no entry for this serial counts as an error.
                val account = data.list.firstOrNull { it.deviceSerial == deviceSerial }
                if (account != null) password = account.password else hasError = true
            }else if (accountInfoResult is HCResult.Failure) {
                hasError = true
            }
            if (ipResult is HCResult.Success) {
                val result = ipResult.value
                ipAddress = result
            } else if(ipResult is HCResult.Failure) {
                hasError = true
            }
            if (portResult is HCResult.Success) {
                val result = portResult.value
                // The port arrives as a string and is converted with toInt.
                port = result.toInt()
            } else if(portResult is HCResult.Failure) {
                hasError = true
            }
            if (hasError) {
                connectStatusLiveData.value = NetworkConnectStatus.NETWORK_FAIL_DIALOG
                return@launch
            }
            // tryLogin later reads these values back from networkInfos for the same serial.
            ThermometryStore.store.networkInfos[deviceSerial] = NetworkInfo(ipAddress, port, password = password)
            reloginDevice()
        }
    }


    /**
     * Logs in without pushing the password back to the server.
     */
    fun reloginDevice() {
        loginDevice(false)
    }

    /**
     * Bridges the callback-based HcNetCtrlInstance login into the coroutine through a
     * CompletableDeferred. On failure, the callback's int argument is treated as an error code: 0
     * compares serials, 1 asks for a password, and anything else reports a network failure. On
     * success, a second login on the IO dispatcher supplies userId, and then the capability load
     * runs.
     */
    fun loginDevice(isSettingMode: Boolean) {
        viewModelScope.launch {
            val loginCompletableDeferred = CompletableDeferred<Pair<Boolean, Int>>()
            HcNetCtrlInstance.INSTANCE.loginDevice(deviceInfo as DeviceInfoEx, adminName,
                password, ipAddress, port, object : HcNetCtrlInstance.LoginNetDeviceCallback {
                    override fun deviceResultCallBack(
                        userId: Int, result: Boolean) {
                        loginCompletableDeferred.complete(Pair(result, userId))
                    }
                })

            val pair = loginCompletableDeferred.await()
            val loginResult = pair.first
            val errorCode = pair.second
            if (!loginResult) {
                if (errorCode == 0) {
                    val deviceInfoExt = deviceInfo as DeviceInfoEx
                    // The device-reported serial is cut at the first null byte, decoded as UTF-8
                    // and reduced with Utils.extractSerialSuffix. A mismatch with deviceInfo's
                    // serial asks the user for IP and port instead of reporting a network failure.
                    val serialBytes = ByteArrayUtil.truncateAtNull(deviceInfoExt.deviceInfoStruct.sSerialNumber)
                    val deviceSerial = String(serialBytes, Charsets.UTF_8)
                    val subDeviceSerial = Utils.extractSerialSuffix(deviceSerial)
                    if (deviceInfo?.deviceSerial != subDeviceSerial) {
                        connectStatusLiveData.value = NetworkConnectStatus.IP_PORT_DIALOG
                    } else {
                        connectStatusLiveData.value = NetworkConnectStatus.NETWORK_FAIL_DIALOG
                    }
                } else if (errorCode == 1) {// 密码错误/修改密码
                    connectStatusLiveData.value = NetworkConnectStatus.PASSWORD_DIALOG
                } else {
                    connectStatusLiveData.value = NetworkConnectStatus.NETWORK_FAIL_DIALOG
                }
                return@launch
            }
            // A null device or an HCNetSDKException both yield -1, which the next check turns into
            // NETWORK_FAIL_DIALOG.
            userId = withContext(Dispatchers.IO) {
                try {
                    (deviceInfo as DeviceInfoEx?)?.login() ?: -1
                } catch (e: HCNetSDKException) {
                    -1
                }
            }
            if (userId < 0) {
                connectStatusLiveData.value = NetworkConnectStatus.NETWORK_FAIL_DIALOG
                return@launch
            }
            if (isSettingMode) {
                // This suspends until the account update returns, and its result is not checked
                // before the capability load.
                updatePassword()
            }
            loadMaskDetectionCapabilities()
        }
    }


    /**
     * For a flagged serial, the capability comes only from the store, and a missing entry shows
     * PASSWORD_DIALOG. Otherwise the device is queried with userId. Failure code 4 with sub-status
     * "notSupport", or code 23, is stored as a capability with both values false and reported as
     * success. Any other failure shows PASSWORD_DIALOG.
     */
    private fun loadMaskDetectionCapabilities() {
        viewModelScope.launch {
            // checkNotNull throws IllegalStateException inside the coroutine if deviceInfo was
            // cleared.
            val deviceInfo = checkNotNull(deviceInfo)
            val deviceSerial = deviceInfo.deviceSerial
            if (ThermometryStore.store.hasFlag(deviceSerial)) {
                deviceCapability = ThermometryStore.store.capabilities[deviceSerial]
                if (deviceCapability == null) {
                    connectStatusLiveData.value = NetworkConnectStatus.PASSWORD_DIALOG
                } else {
                    if (settingMode) {
                        connectStatusLiveData.value = NetworkConnectStatus.SETTING_SUCCESS
                    } else {
                        connectStatusLiveData.value = NetworkConnectStatus.LOGIN_SUCCESS
                    }
                }
                return@launch
            }
            val maskDetectionResult = SdkApi.getMaskDetectionCapabilities(userId)
            if (maskDetectionResult is HCResult.Success) {
                val data = maskDetectionResult.value
                val options = data.enable.option
                // Enabled when any option is true. For example, options [false, true] give enable
                // = true, and an empty list gives false.
                val enable = options.contains(true)
                deviceCapability = ThermometryDeviceCapability(true, enable)
                // Storing the capability and setting the sensor flag for the serial records the
                // result for later lookups.
                ThermometryStore.store.capabilities[deviceSerial] = deviceCapability!!
                ThermometryStore.store.sensorFlags[deviceSerial] = true
                if (settingMode) {
                    connectStatusLiveData.value = NetworkConnectStatus.SETTING_SUCCESS
                } else {
                    connectStatusLiveData.value = NetworkConnectStatus.LOGIN_SUCCESS
                }
            }else if (maskDetectionResult is HCResult.Failure) {
                deviceCapability = when (maskDetectionResult.errorCode) {
                    4 -> {
                        if (maskDetectionResult.subStatusCode == "notSupport") {
                            ThermometryDeviceCapability(false, false)
                        } else {
                            null
                        }
                    }
                    23 -> ThermometryDeviceCapability(false, false)
                    else -> null
                }
                if (deviceCapability != null) {
                    ThermometryStore.store.capabilities[deviceSerial] = deviceCapability!!
                    ThermometryStore.store.sensorFlags[deviceSerial] = true
                    if (settingMode) {
                        connectStatusLiveData.value = NetworkConnectStatus.SETTING_SUCCESS
                    } else {
                        connectStatusLiveData.value = NetworkConnectStatus.LOGIN_SUCCESS
                    }
                } else {
                    connectStatusLiveData.value = NetworkConnectStatus.PASSWORD_DIALOG
                }
            }
        }
    }


    /**
     * Sends adminName and password back to the server as the device account for its site. It
     * throws IllegalStateException when deviceInfo or userInfo is null, and missing email, phone
     * or username are sent as empty strings.
     */
    suspend fun updatePassword() {
        val deviceInfo = checkNotNull(deviceInfo)
        val siteId = HikConvergenceRepository.getSiteIdByDeviceSerial(deviceInfo.deviceSerial).local()
        val userInfo = checkNotNull(AccountManager.userInfo)
        val accountInfo = HCAccount(userInfo.email ?: "", userInfo.phone ?: "", userInfo.username ?: "")
        val deviceAccounts = listOf(DeviceAccount(adminName, deviceInfo.deviceSerial, password))
        val setReq = HCAccountSetReq(deviceAccounts, siteId, accountInfo)
        SdkApi.setDeviceAccountInfo(setReq)
    }

    /**
     * An alternative to loginDevice that takes the session id from SdkApi.login. Only this path
     * sets loginSuccessLiveData, and error code 1 is read as wrong credentials.
     */
    suspend fun login() {
        val loginResult = SdkApi.login()
        when(loginResult) {
            is HCResult.Success -> {
                userId = loginResult.value.toInt()
                loginSuccessLiveData.value = true
                loadMaskDetectionCapabilities()
            }
            is HCResult.Failure -> {
                if (loginResult.errorCode == 1) {// 账号与密码错误或修改密码
                    connectStatusLiveData.value = NetworkConnectStatus.PASSWORD_DIALOG
                } else {
                    connectStatusLiveData.value = NetworkConnectStatus.NETWORK_FAIL_DIALOG
                }
            }
            else -> {}
        }

    }

    /**
     * These store maps live outside the view model, so clearing them here drops every cached
     * login, capability and flag once this screen's view model is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        ThermometryStore.store.sensorFlags.clear()
        ThermometryStore.store.networkInfos.clear()
        ThermometryStore.store.capabilities.clear()
    }

    /**
     * 按每行两个通道构建卡片
     */
   private fun addTwoChannelCards(deviceInfo: IDeviceInfo, list: ArrayList<Any>, size: Int) {
        // Example: size 5 gives rows [0,1], [2,3] and [4]. Only the row emitted at index 0 or 1
        // gets the top line, so only the first row has it.
        val availableCameras = ThermometryListUtils.filterAvailableCameras(deviceInfo.cameraList,deviceInfo)
        var cameras: ArrayList<ICameraInfo>? = null
        for (index in 0 until size) {
            // An even index starts a new row, so an odd index always appends to the row started
            // just before it.
            if (index % 2 == 0) {// 第0个
                cameras = ArrayList()
                cameras.add(availableCameras[index])
            } else {// 第1个
                cameras!!.add(availableCameras[index])
            }
            val cameraCount = index + 1
            // A row is emitted when it holds two cameras or when the last index is reached with
            // one.
            if (cameraCount % 2 == 0 || index == (size - 1)) {
                val isShowTopLine = index == 0 || index == 1
                if (cameras!!.size == 1) {
                    list.add(
                        CardTwoChannelInfo(
                            cameras[0], deviceInfo, isShowTopLine
                        )
                    )
                } else if (cameras.size == 2) {
                    list.add(
                        CardTwoChannelInfo(
                            cameras[0], cameras[1], deviceInfo, isShowTopLine
                        )
                    )
                }
            }
        }
    }

    /**
     * 按每行四个通道构建卡片
     */
    private fun addFourChannelCards(deviceInfo: IDeviceInfo, list: ArrayList<Any>, size: Int) {
        // Example: size 10 emits [0..3] at index 4 with the top flag true, [4..7] at index 8 with
        // it false, and [8,9] after the loop with size <= 4 false. Size 3 emits one row with the
        // flag true, and size 0 emits nothing.
        val availableCameras = ThermometryListUtils.filterAvailableCameras(deviceInfo.cameraList,deviceInfo)
        var cameras = ArrayList<ICameraInfo>()
        for (index  in 0 until size ) {
            if (index % 4 == 0 && index != 0) {
                list.add(
                    CardFourChannelInfo(
                        cameras, deviceInfo, index == 4
                    )
                )
                cameras = ArrayList()
            }
            cameras.add(availableCameras[index])
        }
        if (cameras.size > 0) {
            list.add(
                CardFourChannelInfo(
                    cameras, deviceInfo, size <= 4
                )
            )
        }
    }

    companion object {
        private const val TAG = "PersonThermometryVM"

        @JvmStatic
        fun isAvailable(deviceInfo: IDeviceInfo): Boolean {
            // A device counts as available only when it does not support PTZ.
            val isPtzSupported = deviceInfo.isPtzSupported
            return !isPtzSupported
        }

        /**
         * True when any camera's cached CameraInfoExt is marked selected. An empty camera list
         * gives false.
         */
        private fun hasTempCamera(deviceInfo: IDeviceInfo): Boolean {
            val cameras = deviceInfo.cameraList
            val selected = cameras.firstOrNull {
                val cameraInfoExt = DeviceManager.getCamera(deviceInfo.deviceSerial, it.version).local() as CameraInfoExt
                cameraInfoExt.cameraInfoEx.selected
            }
            return selected != null
        }

        /**
         * 获取存在测温通道的设备所属站点ID
         */
        @JvmStatic
        fun getTempDeviceSerials(): List<String> {
            // Entrance, IPC and YS_LC1 devices are checked by their first camera only, and
            // multi-channel models by hasTempCamera. A site id appears once per qualifying device,
            // so it can repeat in the list.
            val list = ThermometryListUtils.getDeviceList()
            val serials = ArrayList<String>()
            for (deviceInfo in list) {
                val siteId = HikConvergenceRepository.getSiteIdByDeviceSerial(deviceInfo.deviceSerial).local()
                val cameraList = deviceInfo.cameraList
                if (DeviceModelGroup.ENTRANCE_DOOR.isBelong(deviceInfo.deviceModel) || DeviceModelGroup.IPC.isBelong(deviceInfo.deviceModel)|| DeviceModel.YS_LC1 == deviceInfo.deviceModel) {
                    if (!cameraList.isNullOrEmpty()) {
                        val cameraInfoExt = DeviceManager.getCamera(deviceInfo.deviceSerial, cameraList.first().version)
                            .local() as CameraInfoExt
                        val selected = cameraInfoExt.cameraInfoEx.selected
                        if (selected) {
                            serials.add(siteId)
                        }
                    }
                } else if (deviceInfo.deviceModel == DeviceModel.NVR || deviceInfo.deviceModel == DeviceModel.DVR ||
                    deviceInfo.deviceModel == DeviceModel.ACUSENCE || deviceInfo.deviceModel == DeviceModel.CLOUD_HOST) {
                    if (hasTempCamera(deviceInfo)) {
                        serials.add(siteId)
                    }
                }
            }
            return serials
        }

        /**
         * The ids are joined with commas into one request. The first onNext completes the
         * deferred, and a null groupNames map becomes empty. onError completes the deferred
         * exceptionally, so the awaiting caller gets that throwable.
         */
        private fun getSiteNamesAsync(siteIds: List<String>): Deferred<Map<String, String>> {
            val siteNamesCompletableDeferred = CompletableDeferred<Map<String, String>>()
            RetrofitFactory.getDomainRetrofitAlt()
                .create(HikConvergenceApi::class.java)
                .getGroupDeviceNames(TextUtils.join(",", siteIds), "")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(object : DefaultObserver<GroupDeviceResp>() {
                    override fun onNext(t: GroupDeviceResp) {
                        val groupNames = t.groupNames
                        siteNamesCompletableDeferred.complete(groupNames ?: emptyMap())
                        LogUtil.debug(TAG,"请求站点名称getSiteNamesAsync")
                    }

                    override fun onError(e: Throwable) {
                        siteNamesCompletableDeferred.completeExceptionally(e)
                    }

                    override fun onComplete() {
                    }
                })
            return siteNamesCompletableDeferred
        }


        /**
         * Asks for a page of one record. Phone and email default to empty strings, while username
         * is passed as is, even when null. A null response or missing logs complete with an empty
         * list.
         */
        private fun getAlarmMessagesAsync(): Deferred<List<ThermometryMessageBean>> {
            val phone = AccountManager.userInfo?.phone ?: ""
            val email = AccountManager.userInfo?.email ?: ""
            val username = AccountManager.userInfo?.username
            val req = ThermometryMessageListReq(phone, email, username).apply {
                pageSize = 1
                attrs = mutableListOf(1, 2)
            }
            val completableDeferred = CompletableDeferred<List<ThermometryMessageBean>>()
            with(HikConvergenceRepository.getThermometryRecordList(req)) {
                asyncRemote(object : AsyncListener<ThermometryMessageListResp, YSNetSDKException>() {
                    override fun onError(error: YSNetSDKException) {
                        completableDeferred.completeExceptionally(error)
                    }
                    override fun onResult(result: ThermometryMessageListResp?, from: From?) {
                        val response = result
                        val data = response?.data?.logs ?: emptyList()
                        completableDeferred.complete(data)
                        LogUtil.debug(TAG,"请求报警消息getAlarmMessagesAsync")
                    }
                })
            }
            return completableDeferred
        }

        /**
         * Writes portForwarded on the locally cached device. If nothing is cached for the serial,
         * nothing changes.
         */
        fun setDeviceFlag(deviceSerial: String, portForwarded: Boolean) {
            val local = DeviceManager.getDevice(deviceSerial).local() as DeviceInfoExt?
            if (local != null) {
                local.deviceInfoEx.portForwarded = portForwarded
            }
        }
    }
}
