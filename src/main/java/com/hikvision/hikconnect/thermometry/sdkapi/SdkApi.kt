/*
 * Wraps device access for the thermometry feature in suspend functions that each switch to
 * Dispatchers.IO and return an HCResult instead of throwing. Device configuration calls use the
 * native HCNetSDK session named by the userId that login returns, and send ISAPI paths as XML or
 * JSON. Network queries go a different way: they send raw ISAPI GET lines to a device by serial
 * through the cloud UserDeviceApi. Account and subscription calls go to HCThermometryApi. Alarms
 * flow back to the caller: startAlarm stores a Callback in the shared callback field and registers
 * it with the native SDK, which then turns each matching face-temperature event into a FaceCapture
 * until stopAlarm clears it.
 */
package com.hikvision.hikconnect.thermometry.sdkapi

import com.fasterxml.jackson.databind.DeserializationFeature
import com.hcnetsdk.jna.HCNetSDKByJNA
import com.hcnetsdk.jna.HCNetSDKJNAInstance
import com.hikvision.hikconnect.sdk.pre.http.api.UserDeviceApi
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.XmlUtils
import com.hikvision.hikconnect.thermometry.entity.AcsConfig
import com.hikvision.hikconnect.thermometry.entity.AcsConfigCap
import com.hikvision.hikconnect.thermometry.entity.AdminAccessProtocolList
import com.hikvision.hikconnect.thermometry.entity.BondList
import com.hikvision.hikconnect.thermometry.entity.FaceCapture
import com.hikvision.hikconnect.thermometry.entity.FaceThermometryCap
import com.hikvision.hikconnect.thermometry.entity.FaceThermometryRegionList
import com.hikvision.hikconnect.thermometry.entity.MaskDetection
import com.hikvision.hikconnect.thermometry.entity.MaskDetectionCap
import com.hikvision.hikconnect.thermometry.entity.NetworkCap
import com.hikvision.hikconnect.thermometry.entity.NetworkInterfaceList
import com.hikvision.hikconnect.thermometry.entity.ThermometryEvent
import com.hikvision.hikconnect.thermometry.entity.ThermometryRegion
import com.hikvision.hikconnect.thermometry.entity.ThermometryRegionCap
import com.hikvision.hikconnect.thermometry.entity.ThermometryUnit
import com.hikvision.hikconnect.thermometry.entity.http.AlarmSubscribeReq
import com.hikvision.hikconnect.thermometry.entity.http.AlarmSubscribeStatus
import com.hikvision.hikconnect.thermometry.entity.http.AlarmSubscribeStatusReq
import com.hikvision.hikconnect.thermometry.entity.http.HCAccountInfo
import com.hikvision.hikconnect.thermometry.entity.http.HCAccountReq
import com.hikvision.hikconnect.thermometry.entity.http.HCAccountSetReq
import com.hikvision.hikconnect.thermometry.ktx.asHCResult
import com.hikvision.netsdk.HCNetSDK
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30
import com.sun.jna.Pointer
import java.io.IOException
import java.util.Calendar
import kotlin.concurrent.withLock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object SdkApi {

    /**
     * Holds the single registered native callback. The strong reference stops JNA from letting the
     * callback object be garbage collected while native code can still call it. Each startAlarm
     * call replaces it, and stopAlarm sets it back to null.
     */
    private var callback: Callback? = null

    /**
     * Cloud HTTP client that forwards ISAPI requests to a device by serial, with no native login
     * needed.
     */
    private val userDeviceApi = RetrofitFactory.getDomainRetrofitAlt().create(UserDeviceApi::class.java)

    private val thermometryApi = RetrofitFactory.getDomainRetrofitAlt().create(HCThermometryApi::class.java)

    /**
     * Logs into the native SDK and returns the user id that every userId parameter below expects.
     * A negative id means the login failed, so the SDK's last error code is returned as a Failure
     * instead.
     */
    suspend fun login(): HCResult<Int> = withContext(Dispatchers.IO) {
        val deviceInfo = NET_DVR_DEVICEINFO_V30()
        val userID = HCNetSDK.getInstance().NET_DVR_Login_V30(null, 0, null, null, deviceInfo)
        if (userID < 0) {
            HCResult.Failure("HCNetSDK", HCNetSDK.getInstance().NET_DVR_GetLastError())
        } else {
            HCResult.Success(userID)
        }
    }

    /**
     * Serializes the regions into a FaceThermometryRegionList XML body and PUTs it to the
     * channel's face thermometry region path. Success carries no value.
     */
    suspend fun setAlarmConfig(userId: Int, channelId: Int, regions: List<ThermometryRegion>): HCResult<Unit> =
        withContext(Dispatchers.IO) {
            requestXml(
                "/ISAPI/Thermal/channels/$channelId/faceThermometry/regions",
                Method.PUT,
                param = FaceThermometryRegionList(regions).toXml(),
                userId
            )
        }

    /**
     * Reads the same region resource that setAlarmConfig writes. The errorOrElse lambda unwraps
     * the parsed FaceThermometryRegionList so callers get the plain list.
     */
    suspend fun getAlarmConfig(userId: Int, channelId: Int): HCResult<List<ThermometryRegion>> =
        withContext(Dispatchers.IO) {
            requestXml<FaceThermometryRegionList>(
                "/ISAPI/Thermal/channels/$channelId/faceThermometry/regions",
                Method.GET,
                null,
                userId
            ).errorOrElse {
                HCResult.Success(it.faceThermometryRegionList)
            }
        }

    /**
     * Parses the channel's face thermometry capabilities and returns only their region list, in
     * the same way getAlarmConfig unwraps its result.
     */
    suspend fun getAlarmConfigCapabilities(userId: Int, channelId: Int): HCResult<List<ThermometryRegionCap>> =
        withContext(Dispatchers.IO) {
            requestXml<FaceThermometryCap>(
                "/ISAPI/Thermal/channels/$channelId/faceThermometry/capabilities",
                Method.GET,
                null,
                userId
            ).errorOrElse {
                HCResult.Success(it.faceThermometryRegionList)
            }
        }


    /**
     * Fetches the access control config as JSON. It pairs with setAccessControlConfig, which PUTs
     * an AcsConfig back to the same path.
     */
    suspend fun getAccessControlConfig(userId: Int): HCResult<AcsConfig> = withContext(Dispatchers.IO) {
        requestJson<AcsConfig>(
            "/ISAPI/AccessControl/AcsCfg?format=json",
            Method.GET,
            null,
            userId
        )
    }

    /**
     * The body is the caller's AcsConfig serialized by toJson, and the Unit type parameter means
     * no response body is parsed into the result.
     */
    suspend fun setAccessControlConfig(userId: Int, config: AcsConfig): HCResult<Unit> = withContext(Dispatchers.IO) {
        requestJson<Unit>(
            "/ISAPI/AccessControl/AcsCfg?format=json",
            Method.PUT,
            config.toJson(),
            userId
        )
    }

    /**
     * Reads the access control capabilities, which are kept separate from the config read by
     * getAccessControlConfig.
     */
    suspend fun getAccessControlConfigCapabilities(userId: Int): HCResult<AcsConfigCap> = withContext(Dispatchers.IO) {
        requestJson<AcsConfigCap>(
            "/ISAPI/AccessControl/AcsCfg/capabilities?format=json",
            Method.GET,
            null,
            userId
        )
    }

    suspend fun getMaskDetectionCapabilities(userId: Int): HCResult<MaskDetectionCap> = withContext(Dispatchers.IO) {
        requestJson<MaskDetectionCap>(
            "/ISAPI/AccessControl/maskDetection/capabilities?format=json",
            Method.GET,
            null,
            userId
        )
    }

    /**
     * Mask detection is read and written on one path, with setMaskDetectionConfig PUTting the
     * object back.
     */
    suspend fun getMaskDetectionConfig(userId: Int): HCResult<MaskDetection> = withContext(Dispatchers.IO) {
        requestJson<MaskDetection>(
            "/ISAPI/AccessControl/maskDetection?format=json",
            Method.GET,
            null,
            userId
        )
    }

    suspend fun setMaskDetectionConfig(userId: Int, detection: MaskDetection): HCResult<Unit> =
        withContext(Dispatchers.IO) {
            requestJson<Unit>(
                "/ISAPI/AccessControl/maskDetection?format=json",
                Method.PUT,
                detection.toJson(),
                userId
            )
        }

    /**
     * Asks the device, through the cloud ISAPI tunnel, whether it supports network bonding. Any
     * exception, including an XML parse failure, prints its stack trace and becomes
     * Failure("Exception").
     */
    suspend fun getNetworkCapability(deviceSerial: String): HCResult<Boolean> = withContext(Dispatchers.IO) {
        try {
            val response = userDeviceApi.isapi(deviceSerial, "19713", "GET /ISAPI/System/Network/capabilities\r\n")
                .execute()
            val networkCap = XmlUtils.fromXml(
                response.data,
                NetworkCap::class.java
            )
            HCResult.Success(networkCap.isSupportBond)
        } catch (e: Exception) {
            e.printStackTrace()
            HCResult.Failure("Exception")
        }
    }

    /**
     * Returns the IP address of the first bond entry. If the bond list is empty, first() throws
     * NoSuchElementException, which ends in the same generic Failure.
     */
    suspend fun getNetworkBond(deviceSerial: String): HCResult<String> = withContext(Dispatchers.IO) {
        try {
            val response = userDeviceApi.isapi(deviceSerial, "19713", "GET /ISAPI/System/Network/Bond\r\n")
                .execute()
            val bondList = XmlUtils.fromXml(
                response.data,
                BondList::class.java
            )
            HCResult.Success(bondList.bondList.first().ipAddress.ipAddress)
        } catch (e: Exception) {
            e.printStackTrace()
            HCResult.Failure("Exception")
        }
    }

    /**
     * Returns the IP address of the first network interface in the parsed NetworkInterfaceList. An
     * empty interface list throws inside first() and becomes Failure("Exception").
     */
    suspend fun getDeviceIp(deviceSerial: String): HCResult<String> = withContext(Dispatchers.IO) {
        try {
            val response = userDeviceApi.isapi(deviceSerial, "19713", "GET /ISAPI/System/Network/interfaces\r\n")
                .execute()
            val bondList = XmlUtils.fromXml(
                response.data,
                NetworkInterfaceList::class.java
            )
            HCResult.Success(bondList.networkInterface.first().ipAddress.ipAddress)
        } catch (e: Exception) {
            e.printStackTrace()
            HCResult.Failure("Exception")
        }
    }

    /**
     * Finds the port of the DEV_MANAGE entry in the admin access protocol list. If no entry has
     * that protocol, first with a predicate throws, and the result is Failure("Exception").
     */
    suspend fun getDevicePort(deviceSerial: String): HCResult<Int> = withContext(Dispatchers.IO) {
        try {
            val response = userDeviceApi.isapi(deviceSerial, "19713", "GET /ISAPI/Security/adminAccesses\r\n")
                .execute()

            val xml = response.data
            val adminAccessProtocolList = XmlUtils.fromXml(
                xml,
                AdminAccessProtocolList::class.java
            )
            // Logging comes after parsing, so a response that fails to parse is never logged.
            LogUtil.debug("SdkApi", xml)
            val portNo = adminAccessProtocolList.adminAccessProtocol.first { it.protocol == "DEV_MANAGE" }.portNo
            HCResult.Success(portNo)
        } catch (e: Exception) {
            e.printStackTrace()
            HCResult.Failure("Exception")
        }
    }

    /**
     * Runs the cloud account lookup, turns the response into an HCResult, and unwraps its data
     * field on success.
     */
    suspend fun getDeviceAccountInfo(req: HCAccountReq): HCResult<HCAccountInfo> = withContext(Dispatchers.IO) {
        thermometryApi.searchHCAccount(req).asHCResult().errorOrElse {
            HCResult.Success(it.data)
        }
    }

    /**
     * Only success or failure matters here; any payload in the response is dropped in favour of
     * Unit.
     */
    suspend fun setDeviceAccountInfo(req: HCAccountSetReq): HCResult<Unit> = withContext(Dispatchers.IO) {
        thermometryApi.setHCAccount(req).asHCResult().errorOrElse {
            HCResult.Success(Unit)
        }
    }

    suspend fun setAlarmSubscribe(req: AlarmSubscribeReq): HCResult<Unit> = withContext(Dispatchers.IO) {
        thermometryApi.subscribeAlarm(req).asHCResult().errorOrElse {
            HCResult.Success(Unit)
        }
    }

    /**
     * Queries the cloud alarm subscription state and returns the response's data field.
     */
    suspend fun getAlarmSubscribe(req: AlarmSubscribeStatusReq): HCResult<AlarmSubscribeStatus> =
        withContext(Dispatchers.IO) {
            thermometryApi.getAlarmSubscribeStatus(req).asHCResult().errorOrElse {
                HCResult.Success(it.data)
            }
        }

    /**
     * Arms native alarm delivery for one logged-in session and returns the alarm channel handle.
     * Events are filtered to channelId before onAlarm is called, and onAlarm runs on the SDK's
     * callback thread rather than on this coroutine.
     */
    suspend fun startAlarm(userId: Int, channelId: Int, onAlarm: (FaceCapture) -> Unit): HCResult<Int> =
        withContext(Dispatchers.IO) {
            callback = Callback(channelId, onAlarm)
            // Registers the callback before arming the channel, so a handler is already in place
            // when the first alarm arrives. If registration fails, the channel is never set up.
            val result = HCNetSDKJNAInstance.getInstance().NET_DVR_SetDVRMessageCallBack_V30(callback, null)
            if (!result) {
                return@withContext HCResult.Failure("HCNetSDK", HCNetSDK.getInstance().NET_DVR_GetLastError())
            }
            LogUtil.e("SdkApi", "startAlarm:result $result")
            val struLongAlarmSetUpParam = HCNetSDKByJNA.NET_DVR_SETUPALARM_PARAM()
            // dwSize must hold the structure's own byte size, which size() computes from the JNA
            // field layout.
            val size = struLongAlarmSetUpParam.size()
            struLongAlarmSetUpParam.dwSize = size
            struLongAlarmSetUpParam.byAlarmInfoType = 1
            struLongAlarmSetUpParam.byDeployType = 1
            // write() copies the Java-side fields into the native memory behind pointer. Without
            // it, the SDK would read the structure without the values set above.
            struLongAlarmSetUpParam.write()
            val handle =
                HCNetSDKJNAInstance.getInstance().NET_DVR_SetupAlarmChan_V41(
                    userId,
                    struLongAlarmSetUpParam.pointer
                )
            // A negative handle means setup failed. The callback stays registered in that case,
            // and the SDK error code is returned.
            if (handle < 0) {
                val error = HCNetSDK.getInstance().NET_DVR_GetLastError()
                LogUtil.e("SdkApi", "startAlarm:handle $handle error = $error")
                return@withContext HCResult.Failure("HCNetSDK", error)
            }
            LogUtil.e("SdkApi", "startAlarm:handle $handle")
            HCResult.Success(handle)
        }

    /**
     * Closes the alarm channel through the native SDK and then drops the stored callback, so the
     * field no longer keeps it alive.
     */
    fun stopAlarm(userId: Int) {
        val result = HCNetSDKJNAInstance.getInstance().NET_DVR_CloseAlarmChan_V30(userId)
        callback = null
        LogUtil.e("SdkApi", "stopAlarm: $result")
    }

    /**
     * Decodes native alarm messages for one channel. It handles two command codes, a JSON ISAPI
     * event and a binary face snapshot, and only logs any other code.
     */
    class Callback(
        private val channelId: Int,
        private val onAlarm: (FaceCapture) -> Unit
    ) : HCNetSDKByJNA.FMSGCallBack {

        /**
         * Copies length bytes out of native memory. It returns null when the pointer is null or
         * the length is zero or negative, which callers treat as "no picture".
         */
        private fun readPicture(pointer: Pointer?, length: Int): ByteArray? =
            if (pointer != null && length > 0) pointer.getByteArray(0, length) else null

        @Throws(IOException::class)
        override fun invoke(
            lCommand: Int,
            pAlarmer: HCNetSDKByJNA.NET_DVR_ALARMER?,
            pAlarmInfo: Pointer?,
            dwBufLen: Int,
            pUser: Pointer?
        ) {
            // The command is logged in hex, so 0x6009 appears as "6009".
            LogUtil.e("SdkApi", "NET_DVR_SetDVRMessageCallBack_V30: ${lCommand.toString(16)}")
            when (lCommand) {
                // ISAPI event alarm carrying a JSON thermometry event
                0x6009 -> {
                    // A message without an info pointer is ignored.
                    if (pAlarmInfo != null) {
                        val struAlarmInfo = HCNetSDKByJNA.NET_DVR_ALARM_ISAPI_INFO(pAlarmInfo)
                        // read() fills the JNA structure's fields from the native memory at
                        // pAlarmInfo.
                        struAlarmInfo.read()
                        val alarmData = struAlarmInfo.pAlarmData.getString(0)
                        // configure changes the shared mapper, so the setting and the read happen
                        // under one lock. Otherwise another thread could change UNWRAP_ROOT_VALUE
                        // between them.
                        val thermometryEvent = lock.withLock {
                            jsonObjectMapper.configure(
                                DeserializationFeature.UNWRAP_ROOT_VALUE,
                                ThermometryEvent::class.java.hasJsonRootName()
                            )
                            jsonObjectMapper.readValue(alarmData, ThermometryEvent::class.java)
                        }
                        LogUtil.e("SdkApi", "NET_DVR_SetDVRMessageCallBack_V30: $thermometryEvent")
                        // Events for other channels are dropped before any picture memory is read.
                        if (thermometryEvent.channelId != channelId) return
                        val thermometryUnit =
                            thermometryEvent.faceTemperatureMeasurementEvent.thermometryUnit
                        val currTemperature =
                            thermometryEvent.faceTemperatureMeasurementEvent.currTemperature
                        // Treats the byte as unsigned, so a raw value of -1 counts as 255
                        // pictures, not as a negative count.
                        val picturesNumber = struAlarmInfo.byPicturesNumber.toInt() and 0xFF
                        // Without picture data, nothing is reported, even though the temperature
                        // was already parsed.
                        if (picturesNumber <= 0 || struAlarmInfo.pPicPackData == null) return
                        // toArray maps picturesNumber structures laid end to end from
                        // pPicPackData, and each one must be read before its fields are valid.
                        val picdatas =
                            HCNetSDKByJNA.NET_DVR_ALARM_ISAPI_PICDATA(struAlarmInfo.pPicPackData).toArray(
                                picturesNumber
                            ) as Array<HCNetSDKByJNA.NET_DVR_ALARM_ISAPI_PICDATA>
                        picdatas.forEach {
                            it.read()
                        }
                        // Only the last picture is sent; with three pictures, index 2 is used.
                        val lastPicture = picdatas[picturesNumber - 1]
                        val byteArray =
                            readPicture(lastPicture.pPicData, lastPicture.dwPicLen) ?: return
                        // noMask is true only when mask equals the exact string "no".
                        val noMask = thermometryEvent.faceTemperatureMeasurementEvent.mask == "no"
                        val abnormalTemperature =
                            thermometryEvent.faceTemperatureMeasurementEvent.isAbnormalTemperature
                        val dateTime = thermometryEvent.dateTime
                        onAlarm(
                            FaceCapture(
                                byteArray,
                                noMask,
                                thermometryUnit,
                                abnormalTemperature,
                                currTemperature,
                                dateTime
                            )
                        )
                    }
                }

                // Face snapshot result
                0x1112 -> {
                    // The snapshot result is decoded from the same info pointer, and read() is
                    // needed before its fields and nested structures are valid.
                    val result = HCNetSDKByJNA.NET_VCA_FACESNAP_RESULT(pAlarmInfo)
                    result.read()
                    LogUtil.e("SdkApi", "0x1112 NET_DVR_SetDVRMessageCallBack_V30: $result")

                    // Nested structures need their own read() before their fields can be used.
                    result.struDevInfo.read()
                    // A non-zero extended channel takes priority. For example,
                    // wDevInfoIvmsChannelEx 33 gives channel 33, while 0 falls back to byChannel,
                    // such as 1.
                    val channel =
                        if (result.wDevInfoIvmsChannelEx.toInt() != 0)
                            result.wDevInfoIvmsChannelEx.toInt()
                        else
                            result.struDevInfo.byChannel.toInt()
                    if (channel != channelId) return

                    // Prefers the face picture and falls back to the background picture. If both
                    // are missing, the event is dropped.
                    val byteArray = readPicture(result.pBuffer1, result.dwFacePicLen)
                        ?: readPicture(result.pBuffer2, result.dwBackgroundPicLen)
                        ?: return

                    result.struFeature.read()
                    // Here a byMask value of exactly 1 is what sets noMask.
                    val noMask = result.struFeature.byMask.toInt() == 1
                    LogUtil.e("SdkApi", "NET_DVR_SetDVRMessageCallBack_V30: no mask  = $noMask")
                    // Defaults used when no additional info is present: unit code 0, temperature
                    // 0, not abnormal.
                    var unit: Int = 0
                    var abnormal = false
                    var currTemperature = 0f
                    // Temperature fields exist only when byAddInfo is 1, and pAddInfoBuffer is
                    // decoded only in that case.
                    if (result.byAddInfo.toInt() == 1) {
                        val addinfo = HCNetSDKByJNA.NET_VCA_FACESNAP_ADDINFO(result.pAddInfoBuffer)
                        addinfo.read()
                        unit = addinfo.byThermometryUnit.toInt()
                        currTemperature = addinfo.fFaceTemperature
                        val alarmTemperature = addinfo.fAlarmTemperature
                        // With no positive alarm threshold, the device's own abnormal flag
                        // decides. Otherwise a strict comparison is used: a threshold of 37.3 with
                        // a reading of 37.5 is abnormal, and an equal reading is not.
                        if (alarmTemperature <= 0f) {
                            abnormal = addinfo.byIsAbnomalTemperature.toInt() == 1
                        } else {
                            abnormal = alarmTemperature < currTemperature
                        }
                    }

                    // Packed absolute time: year since 2000, 1-based month, day, hour, minute, second
                    val dateTime = result.dwAbsTime
                    // Each field is isolated by shifting and masking. Minute and second use 6
                    // bits, day and hour use 5 bits, month uses 4 bits, and the year takes the top
                    // bits. The month has one subtracted because Calendar months start at 0, so a
                    // month field of 1 becomes 0.
                    val calendar = Calendar.getInstance()
                    calendar.set(
                        (dateTime ushr 26) + 2000,
                        ((dateTime ushr 22) and 0xF) - 1,
                        (dateTime ushr 17) and 0x1F,
                        (dateTime ushr 12) and 0x1F,
                        (dateTime ushr 6) and 0x3F,
                        dateTime and 0x3F
                    )
                    // The raw unit code is mapped through ThermometryUnit.from, whereas the 0x6009
                    // path already receives a parsed unit.
                    onAlarm(
                        FaceCapture(
                            byteArray,
                            noMask,
                            ThermometryUnit.from(unit),
                            abnormal,
                            currTemperature,
                            calendar.time
                        )
                    )
                }
            }
        }
    }
}
