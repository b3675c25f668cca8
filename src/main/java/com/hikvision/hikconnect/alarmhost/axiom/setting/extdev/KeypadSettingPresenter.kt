/*
 * Drives the settings page for one keypad, wired keypad or card reader attached to an alarm hub.
 * loadDeviceInfo stores the device and takes capabilities from the CapabilityManager cache,
 * requesting them only when the cache has none. It always requests the configuration, and also the
 * module lock for KeyPad and for any device outside the keypad types; refreshView then draws the
 * page from whatever fields are filled. Each edit sets operationType and any input fields, then
 * calls updateKeypad or updateCardReader. These build a request carrying just that one setting and
 * copy the change into local state and the view only after the host accepts it.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.ModifyNameActivity
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.data.device.AxiomRepository
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderCapResp
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderInfo
import com.hikvision.hikconnect.axiom2.http.bean.KeypadCapResp
import com.hikvision.hikconnect.axiom2.http.bean.KeypadInfo
import com.hikvision.hikconnect.axiom2.http.bean.ModuleLockResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.LockModuleTypeEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.LockStatusEnum
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.ExtDeviceType
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.axiom.AxiomExtDeviceInfo
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import java.io.Serializable
import com.ys.ezdatasource.Null

/**
 * context is cast to Activity to set the result and finish after a rename or delete, so it must be
 * the hosting Activity.
 */
class KeypadSettingPresenter(
    internal val context: Context,
    internal val view: KeypadSettingContract.View
) : BasePresenter(view), KeypadSettingContract.Presenter {
    /**
     * The picker range defaults to 1..24 and each bound is replaced by the capability value when
     * present. For example, a checkTime capability of min 2 and max null gives 2..24. The
     * preselected value is the stored checkTime. Only KeyPad and CardReader open a picker; a
     * WiredKeyPad returns without doing anything.
     */
    override fun onOfflineTimeClick() {
        var start = 1
        var end = 24
        var selection: Int? = null

        if (extDeviceInfo?.deviceType == ExtDeviceType.KeyPad) {
            keypadCap?.checkTime?.let {
                start = it.min ?: start
            }
            keypadCap?.checkTime?.let {
                end = it.max ?: end
            }
            selection = keypadInfo?.keypad?.checkTime
            view.showHourPicker(start, end, selection)
        } else if (ExtDeviceType.CardReader  == extDeviceInfo?.deviceType) {
            cardReaderCap?.checkTime?.let {
                start = it.min ?: start
            }

            cardReaderCap?.checkTime?.let {
                end = it.max ?: end
            }
            selection = cardReaderInfo?.cardReader?.checkTime
            view.showHourPicker(start, end, selection)
        }
    }

    /**
     * The stored value is the capability minimum (default 1) plus the picked hour, e.g. min 1 and
     * hour 5 give checkTime 6. It is held in checkTime until the write succeeds. A WiredKeyPad
     * sends nothing, although operationType is still set to 8.
     */
    override fun onHourSelected(hour: Int) {
        operationType = 8
        var min = 1
        if (extDeviceInfo?.deviceType == ExtDeviceType.KeyPad) {
            keypadCap?.checkTime?.let {
                min = it.min ?: min
            }
            checkTime = min + hour
            updateKeypad()
        } else if (ExtDeviceType.CardReader  == extDeviceInfo?.deviceType) {
            cardReaderCap?.checkTime?.let {
                min = it.min ?: min
            }


            checkTime = min + hour
            updateCardReader()
        }
    }

    companion object {
        /**
         * Request code used when launching ModifyNameActivity; the result for this code carries
         * the edited name.
         */
        const val REQUEST_CODE_NAME = 1001
    }

    /**
     * Last configuration loaded for this keypad. Toggles are computed from it, and it is updated
     * in place only after a successful write.
     */
    var keypadInfo: KeypadInfo? = null

    var extDeviceInfo: AxiomExtDeviceInfo? = null

    var subSystem: Int? = null //分区 -1:关联全部 -2:无分区 其他:关联某个分区

    /**
     * Lock entry matching this device from the module lock configuration, or null when none
     * matched. Its status compared with LockStatusEnum.lock drives the siren switch.
     */
    var moduleLock: ModuleLockResp.ModuleLock? = null

    /**
     * beginTime and endTime are read only for operationType 9; a null or empty value leaves that
     * bound as it was.
     */
    var beginTime: String? = null

    var endTime: String? = null

    private var keypadCap: KeypadCapResp.KeypadCap? = null
    /**
     * Serial is read once, when the presenter is built, and is the device id passed to every
     * repository call here.
     */
    internal val deviceId: String = AxiomHubDataManager.getInstance().getDeviceSerial()
    /**
     * Set in refreshView from whether the capability defines a name field, and reused when the
     * renamed name is shown.
     */
    private var nameSupported: Boolean = false
    /**
     * Set by updateDeviceName before the request and read back in the success handler.
     */
    private var newName: String? = null
    private var cardReaderCap: CardReaderCapResp.CardReaderCap? = null
    private var cardReaderInfo: CardReaderInfo? = null

    private var checkTime: Int? = null //离线时长


    // 1:名称 2:分区 3:蜂鸣器 4:删除 5:刷卡 6:按键布防 7:LED定时开关 8:离线时长 9:LED时间段 10:报警语音提示
    var operationType: Int = 1

    /**
     * Requires loadDeviceInfo to have run, since the name is read through extDeviceInfo!!. Both
     * keypad types take the length range from the keypad capability and every other type takes it
     * from the card reader capability; the extras are null when that capability is not loaded.
     */
    override fun onDeviceNameClick() {
        val intent = Intent(context, ModifyNameActivity::class.java)
        intent.putExtra(
            "com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_NAME", extDeviceInfo!!.name
        )
        if (extDeviceInfo?.deviceType == ExtDeviceType.KeyPad
            || extDeviceInfo?.deviceType == ExtDeviceType.WiredKeyPad
        ) {
            intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MIN",
                keypadCap?.name?.min as Serializable?)
            intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MAX",
                keypadCap?.name?.max as Serializable?)
        } else {
            intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MIN",
                    cardReaderCap?.name?.min as Serializable?)
            intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MAX",
                    cardReaderCap?.name?.max as Serializable?)
        }
        view.launchIntentForResult(intent, REQUEST_CODE_NAME)
    }

    /**
     * Both keypad types go through the keypad update; every other type goes through the card
     * reader update.
     */
    override fun updateDeviceName(name: String) {
        operationType = 1
        newName = name
        if (extDeviceInfo?.deviceType == ExtDeviceType.KeyPad
            || extDeviceInfo?.deviceType == ExtDeviceType.WiredKeyPad
        ) {
            updateKeypad()
        } else {
            updateCardReader()
        }
    }

    /**
     * Deleting is not a separate call: the same update request is sent with related set to false.
     */
    override fun deleteDevice() {
        operationType = 4
        if (extDeviceInfo?.deviceType == ExtDeviceType.KeyPad
            || extDeviceInfo?.deviceType == ExtDeviceType.WiredKeyPad
        ) {
            updateKeypad()
        } else {
            updateCardReader()
        }
    }

    /**
     * extDeviceInfo must be stored first, because every later branch and the refresh decide the
     * device type from it.
     */
    override fun loadDeviceInfo(deviceInfo: AxiomExtDeviceInfo) {
        extDeviceInfo = deviceInfo
        view.showWaitingDialog()
        if (extDeviceInfo?.deviceType == ExtDeviceType.KeyPad
            || extDeviceInfo?.deviceType == ExtDeviceType.WiredKeyPad
        ) {
            // A cached capability skips the network request; the cache is only read here, not
            // filled.
            keypadCap = CapabilityManager.getInstance().getKeypadCap(deviceId)
            if (keypadCap == null) {
                AlarmHostRepository.getKeypadCap(deviceId)
                    .asyncRemote(KeypadCapListener(this, view))
            }
            // The configuration is fetched on every load, whether or not the capability was
            // cached.
            AlarmHostRepository.getAllKeypads(deviceId)
                .asyncRemote(KeypadConfigListener(this, view))
            // A WiredKeyPad never requests the module lock, so moduleLock stays null for it.
            if (extDeviceInfo?.deviceType == ExtDeviceType.KeyPad) {
                loadModuleLock()
            }
        } else {
            cardReaderCap = CapabilityManager.getInstance().getCardReaderCap(deviceId)
            if (cardReaderCap == null) {
                AlarmHostRepository.getCardReaderCap(deviceId)
                        .asyncRemote(CardReaderCapListener(this, view))
            }
            AlarmHostRepository.getAllCardReaders(deviceId)
                    .asyncRemote(CardReaderConfigListener(this, view))
            // Any device outside the keypad types follows this path, including the module lock
            // request.
            loadModuleLock()
        }
    }

    /**
     * 更新keypad
     */
    internal fun updateKeypad() {
        // Without a loaded configuration nothing is sent and the view gets no feedback.
        if (keypadInfo == null) {
            return
        }
        val info = buildKeypadInfo()
        view.showWaitingDialog()
        // The path id comes from the loaded keypad configuration, while the body id comes from
        // extDeviceInfo.
        AlarmHostRepository.addKeypad(deviceId, keypadInfo?.keypad?.id!!, info).asyncRemote(object : AxiomAsyncListener<Null?, BaseException>(view) {
            override fun onSuccess(t: Null?) {
                view.dismissWaitingDialog()
                // Each branch mirrors buildKeypadInfo. Toggles are flipped here from the same
                // local value the request was built from, so local state ends up matching what was
                // sent. For example, buzzerEnabled null sends true and then stores true.
                when (operationType) {
                    1 -> {
                        extDeviceInfo?.name = newName
                        view.showDeviceName(newName!!, nameSupported)
                        (context as Activity).setResult(Activity.RESULT_OK)
                    }
                    2 -> {
                        view.setDelay(subSystem)
                    }
                    3 -> {
                        keypadInfo?.keypad?.buzzerEnabled = !(keypadInfo?.keypad?.buzzerEnabled ?: false)
                        view.setArmed(keypadInfo?.keypad?.buzzerEnabled)
                    }
                    4 -> {
                        (context as Activity).setResult(Activity.RESULT_OK)
                        view.showToast(R.string.delete_success)
                        context.finish()
                    }
                    5 -> {
                        keypadInfo?.keypad?.swipingCardEnabled = !(keypadInfo?.keypad?.swipingCardEnabled ?: false)
                        view.setBypass(keypadInfo?.keypad?.swipingCardEnabled)
                    }
                    6 -> {
                        keypadInfo?.keypad?.armByKeyEnabled = !(keypadInfo?.keypad?.armByKeyEnabled ?: false)
                        view.setChime(keypadInfo?.keypad?.armByKeyEnabled)
                    }
                    // Flips the first segment locally. When it becomes enabled while still at
                    // 00:00–00:00, the same 08:00–20:00 default placed in the request is applied.
                    7 -> {
                        keypadInfo?.keypad?.SetLEDCFG?.TimeCFGList?.let {
                            if (it.isNotEmpty()) {
                                val timeCFG = it[0]
                                timeCFG.timeSegment?.enabled = !(timeCFG.timeSegment?.enabled ?: false)
                                if (timeCFG.timeSegment?.enabled == true) {
                                    if (timeCFG.timeSegment?.beginTime == "00:00" && timeCFG.timeSegment?.endTime == "00:00") {
                                        // 没设置过, 给一个默认值
                                        timeCFG.timeSegment?.beginTime = "08:00"
                                        timeCFG.timeSegment?.endTime = "20:00"
                                    }
                                }
                                view.setTamper(timeCFG.timeSegment?.enabled)
                            }
                        }
                    }
                    8 -> {
                        keypadInfo?.keypad?.checkTime = checkTime
                        view.showOfflineTime(checkTime)
                    }
                    // Copies the chosen bounds into the first local segment; no view method is
                    // called for this operation.
                    9 -> {
                        if (!beginTime.isNullOrEmpty()) {
                            keypadInfo?.keypad?.SetLEDCFG?.TimeCFGList!![0].timeSegment?.beginTime = beginTime
                        }
                        if (!endTime.isNullOrEmpty()) {
                            keypadInfo?.keypad?.SetLEDCFG?.TimeCFGList!![0].timeSegment?.endTime = endTime
                        }
                    }
                    10 -> {
                        keypadInfo?.keypad?.alarmVoicePromptEnabled = !(keypadInfo?.keypad?.alarmVoicePromptEnabled ?: false)
                        view.showToast(if (keypadInfo?.keypad?.alarmVoicePromptEnabled == true) R.string.alarm_voice_prompt_open_success else R.string.alarm_voice_prompt_close_success)
                        view.setSilent(keypadInfo?.keypad?.alarmVoicePromptEnabled)
                    }
                    else -> {
                    }
                }
            }

            override fun onFailure(e: BaseException) {
                handleError(e)
            }

            // Errors are cast to BaseException so both paths share one handler.
            override fun onError(errorInfo: Any?) {
                handleError(errorInfo as BaseException)
            }

            // Runs the base failure handling and then closes the dialog. Local state is left
            // untouched, so the page keeps the old value.
            private fun handleError(e: BaseException) {
                super.onFailure(e)
                view.dismissWaitingDialog()
            }
        })
    }

    /**
     * 组装修改后的keypad信息
     * @return KeypadInfo
     */
    private fun buildKeypadInfo(): KeypadInfo {
        // Only the field for the current operationType is set; every other field stays at the
        // defaults of a fresh Keypad.
        val info = KeypadInfo()
        val keypad = KeypadInfo.Keypad()
        keypad.id = extDeviceInfo!!.id
        when (operationType) {
            1 -> {
                keypad.name = newName
            }
            2 -> {
                val list = arrayListOf<Int>()
                // -1 expands to every subsystem in the capability range, e.g. min 1 and max 4 give
                // [1, 2, 3, 4]. -2 sends an empty list, and any other value is sent alone.
                if (subSystem == -1) {
                    for (i in keypadCap?.subSystemNo?.min!!..keypadCap?.subSystemNo?.max!!) {
                        list.add(i)
                    }
                } else if (subSystem != -2) {
                    list.add(subSystem!!)
                }
                keypad.subSystem = list
            }
            3 -> {
                keypad.buzzerEnabled = !(keypadInfo?.keypad?.buzzerEnabled ?: false)
            }
            4 -> {
                keypad.related = false
            }
            5 -> {
                keypad.swipingCardEnabled = !(keypadInfo?.keypad?.swipingCardEnabled ?: false)
            }
            6 -> {
                keypad.armByKeyEnabled = !(keypadInfo?.keypad?.armByKeyEnabled ?: false)
            }
            8 -> {
                keypad.checkTime = checkTime
            }
            7 -> {
                // The whole current time list is copied and sent, with only the first entry's
                // enabled flag flipped.
                keypad.SetLEDCFG = KeypadInfo.SetLEDCFG()
                keypad.SetLEDCFG?.TimeCFGList = arrayListOf()
                keypadInfo?.keypad?.SetLEDCFG?.TimeCFGList?.let {
                    val timeCFGMutableList = it.map { timeCFG ->
                        timeCFG.copy()
                    }.toMutableList()
                    keypad.SetLEDCFG?.TimeCFGList?.addAll(timeCFGMutableList)
                    val timeCFG = keypad.SetLEDCFG?.TimeCFGList!![0]
                    timeCFG.timeSegment?.let { segment ->
                        if (segment.enabled != true) {
                            if (segment.beginTime == "00:00" && segment.endTime == "00:00") {
                                segment.beginTime = "08:00"
                                segment.endTime = "20:00"
                            }
                        }
                        segment.enabled = !(segment.enabled ?: false)
                    }
                }
            }
            // Sends the copied list with new begin or end times on its first entry; an empty or
            // null input keeps the existing bound.
            9 -> {
                keypad.SetLEDCFG = KeypadInfo.SetLEDCFG()
                keypad.SetLEDCFG?.TimeCFGList = arrayListOf()
                keypadInfo?.keypad?.SetLEDCFG?.TimeCFGList?.let {
                    val timeCFGMutableList = it.map { timeCFG ->
                        timeCFG.copy()
                    }.toMutableList()
                    keypad.SetLEDCFG?.TimeCFGList?.addAll(timeCFGMutableList)
                    if (!beginTime.isNullOrEmpty()) {
                        keypad.SetLEDCFG?.TimeCFGList!![0].timeSegment?.beginTime = beginTime
                    }
                    if (!endTime.isNullOrEmpty()) {
                        keypad.SetLEDCFG?.TimeCFGList!![0].timeSegment?.endTime = endTime
                    }
                }
            }
            10 -> {
                keypad.alarmVoicePromptEnabled = !(keypadInfo?.keypad?.alarmVoicePromptEnabled ?: false)
            }
            else -> {
            }
        }
        info.keypad = keypad
        return info
    }

    /**
     * 组装修改后的cardReader信息
     * @return CardReaderInfo
     */
    private fun buildCardReaderInfo(): CardReaderInfo {
        // Only codes 1, 2, 3, 4 and 8 set a field, and the body carries no id because the request
        // path supplies it. Any other code sends an empty CardReader.
        val info = CardReaderInfo()
        val cardReader = CardReaderInfo.CardReader()
        when (operationType) {
            1 -> {
                cardReader.name = newName
            }
            2 -> {
                val list = arrayListOf<Int>()
                if (subSystem == -1) {
                    for (i in cardReaderCap?.subSystemNo?.min!!..cardReaderCap?.subSystemNo?.max!!) {
                        list.add(i)
                    }
                } else if (subSystem != -2) {
                    list.add(subSystem!!)
                }
                cardReader.subSystem = list
            }
            3 -> {
                cardReader.buzzerEnabled = !(cardReaderInfo?.cardReader?.buzzerEnabled ?: false)
            }
            4 -> {
                cardReader.related = false
            }
            8 -> {
                cardReader.checkTime = checkTime
            }
        }
        info.cardReader = cardReader
        return info
    }

    /**
     * 更新cardReader
     */
    internal fun updateCardReader() {
        if (cardReaderInfo == null) {
            return
        }
        view.showWaitingDialog()
        val info = buildCardReaderInfo()

        // The path id is taken from extDeviceInfo, unlike the keypad update, which uses the
        // configuration id.
        AlarmHostRepository.addCardReader(deviceId, extDeviceInfo!!.id, info).asyncRemote(object : AxiomAsyncListener<Null?, BaseException>(view) {
            override fun onSuccess(t: Null?) {
                view.dismissWaitingDialog()
                when (operationType) {
                    1 -> {
                        extDeviceInfo?.name = newName
                        view.showDeviceName(newName!!, nameSupported)
                        (context as Activity).setResult(Activity.RESULT_OK)
                        // Also renames the device in the hub data cache so other screens see the
                        // new name.
                        AxiomHubDataManager.getInstance().updateExtDeviceName(extDeviceInfo!!.deviceType, extDeviceInfo!!.id, newName)
                    }
                    2 -> {
                        view.setDelay(subSystem)
                    }
                    3 -> {
                        cardReaderInfo?.cardReader?.buzzerEnabled = !(cardReaderInfo?.cardReader?.buzzerEnabled ?: false)
                        view.setArmed(cardReaderInfo?.cardReader?.buzzerEnabled)

                    }
                    4 -> {
                        view.showToast(R.string.delete_success)
                        // Removes the device from the hub data cache before closing the page with
                        // RESULT_OK.
                        AxiomHubDataManager.getInstance().removeExtDevice(extDeviceInfo!!.deviceType, extDeviceInfo!!.id)
                        (context as Activity).setResult(Activity.RESULT_OK)
                        context.finish()
                    }
                    8 -> {
                        cardReaderInfo?.cardReader?.checkTime = checkTime
                        view.showOfflineTime(checkTime)
                    }
                    else -> {
                    }
                }
            }

            override fun onFailure(e: BaseException) {
                handleError(e)
            }

            override fun onError(errorInfo: Any?) {
                handleError(errorInfo as BaseException)
            }

            private fun handleError(e: BaseException) {
                super.onFailure(e)
                view.dismissWaitingDialog()
            }
        })
    }

    /**
     * 刷新页面
     */
    private fun refreshView() {
        // Can run several times, from onRequestFinished and from the module lock onFinished. Each
        // run redraws from the current fields, so a later run shows data that arrived since the
        // previous one.
        view.dismissWaitingDialog()
        // An empty stored name falls back to the string resource for the device type.
        val name = if (TextUtils.isEmpty(extDeviceInfo?.name)) {
            context.getString(extDeviceInfo!!.deviceType.getName())
        } else {
            extDeviceInfo?.name
        }
        if (extDeviceInfo?.deviceType == ExtDeviceType.KeyPad
            || extDeviceInfo?.deviceType == ExtDeviceType.WiredKeyPad
        ) {
            nameSupported = (keypadCap?.name != null)
        } else {
            nameSupported = (cardReaderCap?.name != null)
        }
        view.showDeviceName(name!!, nameSupported)
        view.showDeviceInfo(extDeviceInfo!!)
        view.showSerialNumber(extDeviceInfo!!.seq)
        view.showConnectStatus(extDeviceInfo!!.linkType, extDeviceInfo!!.signal)

        // Every type except WiredKeyPad can be deleted from this page.
        if (extDeviceInfo?.deviceType != ExtDeviceType.WiredKeyPad) {
            view.showDeleteButton()
        }

        // A KeyPad or CardReader whose configuration has not arrived shows only the header fields
        // drawn above. A WiredKeyPad is not stopped here.
        if ((extDeviceInfo?.deviceType == ExtDeviceType.KeyPad && keypadInfo == null)
                || (extDeviceInfo?.deviceType == ExtDeviceType.CardReader && cardReaderInfo == null)) {
            return
        }

        if (extDeviceInfo?.deviceType == ExtDeviceType.KeyPad
            || extDeviceInfo?.deviceType == ExtDeviceType.WiredKeyPad
        ) {
            // An empty list maps to -2, more than one subsystem to -1, and one subsystem to its
            // own number. For example, [1, 3] gives -1 and [2] gives 2.
            if (keypadInfo?.keypad?.subSystem.isNullOrEmpty()) {
                subSystem = -2
            } else {
                subSystem = if (keypadInfo?.keypad?.subSystem?.size!! > 1) {
                    -1
                } else {
                    keypadInfo?.keypad?.subSystem!![0]
                }
            }
            keypadCap?.let { keypadCap ->
                keypadCap.subSystem?.let {
                    view.setDelay(subSystem)
                }
                if (extDeviceInfo?.deviceType == ExtDeviceType.KeyPad) {
                    // These switches apply only to KeyPad and appear only when the capability
                    // lists the field.
                    if (!TextUtils.isEmpty(keypadCap.buzzerEnabled)) {
                        view.setArmed(keypadInfo?.keypad?.buzzerEnabled)
                    }
                    if (!TextUtils.isEmpty(keypadCap.swipingCardEnabled)) {
                        view.setBypass(keypadInfo?.keypad?.swipingCardEnabled)
                    }
                    if (!TextUtils.isEmpty(keypadCap.armByKeyEnabled)) {
                        view.setChime(keypadInfo?.keypad?.armByKeyEnabled)
                    }

                    keypadCap.checkTime?.let {
                        view.showOfflineTime(keypadInfo?.keypad?.checkTime)
                    }
                }
                // The voice prompt switch applies to both keypad types whenever the capability has
                // an opt value.
                keypadCap.alarmVoicePromptEnabled?.opt?.let {
                    view.setSilent(keypadInfo?.keypad?.alarmVoicePromptEnabled)
                }
            }
            keypadInfo?.keypad?.SetLEDCFG?.TimeCFGList?.let {
                if (it.isNotEmpty()) {
                    val timeSegment = it[0].timeSegment
                    view.setTamper(timeSegment?.enabled)
                }
            }
            // The siren switch shows on when the lock status equals the lock name.
            if (extDeviceInfo?.deviceType == ExtDeviceType.KeyPad && null != moduleLock) {
                moduleLock?.let {
                    val isLock = TextUtils.equals(it.status, LockStatusEnum.lock.name)
                    view.setSirenEnabled(isLock)
                }
            }
        } else if (extDeviceInfo?.deviceType == ExtDeviceType.CardReader) {
            // An empty card reader list leaves subSystem at its previous value instead of setting
            // -2.
            if (!cardReaderInfo?.cardReader?.subSystem.isNullOrEmpty()) {
                subSystem = if (cardReaderInfo?.cardReader?.subSystem?.size!! > 1) {
                    -1
                } else {
                    cardReaderInfo?.cardReader?.subSystem!![0]
                }
            }
            if (null != cardReaderCap) {
                cardReaderCap?.let {
                    view.setDelay(subSystem)
                }
            }
            // The offline time row appears only when the card reader capability defines checkTime.
            if (null!=cardReaderCap?.checkTime) {
                view.showOfflineTime(cardReaderInfo?.cardReader?.checkTime)
            }
            moduleLock?.let {
                val isLock = TextUtils.equals(it.status, LockStatusEnum.lock.name)
                view.setSirenEnabled(isLock)
            }
            if (!TextUtils.isEmpty(cardReaderCap?.buzzerEnabled)) {
                view.setArmed(cardReaderInfo?.cardReader?.buzzerEnabled)
            }
        }
    }

    /**
     * This setter and the three below store data without redrawing; the page shows it on the next
     * refreshView.
     */
    internal fun updateKeypadCap(cap: KeypadCapResp.KeypadCap?) {
        keypadCap = cap
    }

    internal fun updateKeypadInfo(info: KeypadInfo?) {
        keypadInfo = info
    }

    internal fun updateCardReaderCap(cap: CardReaderCapResp.CardReaderCap?) {
        cardReaderCap = cap
    }

    internal fun updateCardReaderInfo(info: CardReaderInfo?) {
        cardReaderInfo = info
    }

    /**
     * Called by the capability and configuration listeners once every request of this view has
     * returned; the page is then drawn from what arrived.
     */
    internal fun onRequestFinished() {
        refreshView()
    }

    /**
     * 获取模块锁定状态
     */
    private fun loadModuleLock() {
        // The response is cast to ModuleLockResp and searched for this device's entry, and the
        // page is refreshed when the call ends.
        AxiomRepository.getModuleLockConfig(deviceId).asyncRemote(object : AxiomAsyncListener<Any?, Throwable>(view, true) {
            override fun onSuccess(t: Any?) {
                var moduleLock: ModuleLockResp.ModuleLock? = null
                if (extDeviceInfo?.deviceType == ExtDeviceType.KeyPad) {
                    val moduleLockResp = t as ModuleLockResp?
                    extDeviceInfo?.let { extDeviceInfo ->
                        moduleLockResp?.let { moduleLockResp ->
                            moduleLockResp.list?.let { list ->
                                val data = list.firstOrNull {
                                    // An entry matches when its id equals the device id and its
                                    // type is the keypad lock type; the first match wins.
                                    it.ModuleLock?.id == extDeviceInfo.id
                                            && TextUtils.equals(it.ModuleLock?.type, LockModuleTypeEnum.keypad.name)
                                }
                                moduleLock = data?.ModuleLock
                            }
                        }
                    }
                    // Assigned even when nothing matched, which clears any earlier lock state.
                    this@KeypadSettingPresenter.moduleLock = moduleLock

                } else if(extDeviceInfo?.deviceType == ExtDeviceType.CardReader){

                    val moduleLockResp = t as ModuleLockResp?
                    extDeviceInfo?.let { extDeviceInfo ->
                        moduleLockResp?.let { moduleLockResp ->
                            moduleLockResp.list?.let { list ->
                                val data = list.firstOrNull {
                                    // Same search as above, but with the card reader lock type.
                                    it.ModuleLock?.id == extDeviceInfo.id
                                            && TextUtils.equals(it.ModuleLock?.type, LockModuleTypeEnum.cardReader.name)
                                }
                                moduleLock = data?.ModuleLock
                            }
                        }
                    }
                    this@KeypadSettingPresenter.moduleLock = moduleLock
                }
            }

            // The refresh is tied to the end of this request, so the page is redrawn once the lock
            // state is known or the call ends.
            override fun onFinished() {
                this@KeypadSettingPresenter.refreshView()
            }
        })
    }

}
