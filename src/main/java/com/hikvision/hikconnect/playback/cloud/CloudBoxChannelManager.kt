/*
 * Keeps an in-memory map from each cloud host device serial to the channels that host records for
 * other devices, and answers lookups from a device serial and channel to a host serial and host
 * channel. Database change events for cloud-host devices are pushed into a processor, which on an
 * I/O thread fetches that host's channel list over an ISAPI request or a SaaS endpoint and
 * replaces the stored list. Deletion events drop the host's entry. Nothing fills the map until
 * registerDeviceListener has been called and a cloud-host change arrives, and each host's list is
 * read and written only while its handler object is locked.
 */
package com.hikvision.hikconnect.playback.cloud

import com.hikvision.hikconnect.sdk.pre.http.api.CloudApiEx
import com.hikvision.hikconnect.sdk.pre.http.api.UserDeviceApi
import com.hikvision.hikconnect.sdk.pre.http.bean.cloud.CloudBoxChannelReq
import com.hikvision.hikconnect.sdk.pre.http.bean.cloud.CloudBoxChannelResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.InputProxyChannelList
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.XmlUtils
import com.ys.devicemgr.DeviceManager
import com.ys.devicemgr.model.DeviceInfo
import com.ys.ezdatasource.db.DbListener
import com.ys.ezdatasource.db.DbManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers

object CloudBoxChannelManager {

    /**
     * Tag shared by every debug log line in this object, including the handler's fetch logs.
     */
    private val logTag = "CloudHost"

    /**
     * Keyed by the cloud host device serial. It is written inside the processor's map step and on
     * the database listener thread, and read by lookups. The map is a concurrent map.
     */
    private val cloudHostChannels = java.util.concurrent.ConcurrentHashMap<String, CloudHostChannelHandler>()

    /**
     * A hot processor: devices emitted while no subscription is active are not delivered, which is
     * why the subscription is created before each emission.
     */
    private val deviceProcessor = PublishProcessor.create<DeviceInfo>()

    /**
     * Null until the first cloud-host change; replaced whenever it is found disposed.
     */
    private var subscription: Disposable? = null

    /**
     * Installs a listener for DeviceInfo rows; only rows whose model is CLOUD_HOST are acted on.
     */
    fun registerDeviceListener() {
        DbManager.addListener(DeviceInfo::class.java, object : DbListener<DeviceInfo>() {

            override fun onChanged(list: MutableList<DeviceInfo>) {
                @Suppress("UNCHECKED_CAST")
                val nvrDevices = (list as List<DeviceInfo>).filter {
                    DeviceModel.getDeviceModel(it!!) == DeviceModel.CLOUD_HOST
                }
                nvrDevices.forEach {
                    // True when the subscription is null (null != false) or already disposed, so a
                    // terminated stream is rebuilt before the next device is emitted.
                    if (subscription?.isDisposed != false) {
                        //不存在或者被dispose
                        subscribeProcessor()
                    }
                    deviceProcessor.onNext(it)
                }
            }

            override fun onDeleted(list: MutableList<DeviceInfo>) {
                @Suppress("UNCHECKED_CAST")
                val nvrDevices = (list as List<DeviceInfo>).filter {
                    // Only hosts already tracked are considered, so deleting an unknown host does
                    // nothing.
                    DeviceModel.getDeviceModel(it!!) == DeviceModel.CLOUD_HOST
                            && cloudHostChannels.containsKey(it.deviceSerial)
                }
                nvrDevices.map {
                    it.deviceSerial
                }.forEach {
                    cloudHostChannels.remove(it)
                    LogUtil.debug(logTag, "刪除設備")
                }

            }
        })
    }

    /**
     * 根据设备序列号和通道查找对应的盒子序列号和盒子通道
     */
    fun findChannel(
        serial: String,
        channel: Int,
        encrypted: Boolean
    ): Pair<String, Int>? {
        // Scans every tracked host and returns the first match; the map's value order is
        // unspecified, so if two hosts list the same device channel, either one may be returned.
        cloudHostChannels.values.forEach {
            // encrypted selects the match rule: true means HOST, which compares by containment;
            // false means CHANNEL, which needs an exact serial match.
            val encryptType = if (encrypted) EncryptType.HOST else EncryptType.CHANNEL
            val match = synchronized(it) { it.channels.find { cchannel ->
                (if (encryptType == EncryptType.CHANNEL) {
                    serial == cchannel.serial
                } else if (encryptType == EncryptType.HOST) {
                    // HOST match example: the query serial "AB12CD" matches a stored serial "12"
                    // when the channel and encrypt type also match.
                    serial.contains(cchannel.serial)
                } else {
                    false
                })
                        && cchannel.channel == channel && cchannel.encryptType == encryptType
            } }

            if (match != null) {
                return Pair(match.hostSerial, match.hostChannel)
            }

        }
        // Null when no host lists the serial and channel, including before any host has been
        // fetched.
        return null
    }

    /**
     * Returns a snapshot of one host's channels, or an empty list when the serial is not tracked.
     */
    fun getHostChannels(serial: String): List<CloudHostChannel> {
        return cloudHostChannels[serial]?.let {
            // The returned list is a copy of the handler's list, which the processor clears and
            // refills.
            return synchronized(it) { it.channels.toList() }
        } ?: emptyList()
    }

    private fun subscribeProcessor() {
        // Buffers devices under backpressure, then does the fetch inside map on an I/O thread; the
        // emitted Unit is discarded, and all the effect lies in updating the handler.
        subscription = deviceProcessor.onBackpressureBuffer().observeOn(Schedulers.io()).map {
            // Creates the handler on the first event for a host and reuses it on later events, so
            // readers that already hold the handler see the refreshed list.
            val handler = cloudHostChannels.getOrPut(it.deviceSerial) { CloudHostChannelHandler(it.deviceSerial) }
            // Uses the locally stored device record; if none exists, the handler stays registered
            // but its list is left unchanged.
            val device = DeviceManager.getDevice(handler.deviceSerial).`local`() as DeviceInfoExt?
            LogUtil.debug(logTag, "请求盒子通道信息，并且转换成CloudBoxChannel >>> ${handler.deviceSerial}")

            run {
                device?.let {
                    //设备在线, 非分享 才走isapi
                    val channels: List<CloudHostChannel> = if (it.deviceInfo.status == 1
                        && !it.isShared
                    ) {
                        handler.fetchIsapiChannels()
                    } else {
                        handler.fetchSaasChannels()
                    }
                    // This runs only when the local device lookup succeeded. A failed fetch still
                    // returns an empty list and wipes the previous channels. Locks the handler so
                    // that the clear and refill of its channel list happen together for that host.
                    synchronized(handler) {
                        handler.channels.clear()
                        handler.channels.addAll(channels)
                    }
                }
                Unit
            }
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    class CloudHostChannelHandler(val deviceSerial: String) {

        val channels = arrayListOf<CloudHostChannel>()

        fun fetchIsapiChannels(): List<CloudHostChannel> {
            // A failed request or XML parse is treated as no data and yields an empty list.
            val inputProxyChannelList = try {
                XmlUtils.fromXml(
                    RetrofitFactory.getDomainRetrofitAlt()
                        .create(UserDeviceApi::class.java)
                        .isapi(deviceSerial, "19713", "GET /ISAPI/ContentMgmt/InputProxy/channels\r\n").execute().data,
                    InputProxyChannelList::class.java
                )
            } catch (e: Exception) {
                null
            }

            // Builds CloudHostChannel entries that use this handler's serial as the host serial,
            // the proxy channel ID as the host channel, and the descriptor's serial number and
            // source input port as the device side.
            return arrayListOf<CloudHostChannel>().apply {
                inputProxyChannelList?.channelList?.let {
                    if (it.isNotEmpty()) {
                        it.forEach { item ->
                            item.sourceInputPortDescriptor?.let { descriptor ->
                                val serial: String? = descriptor.serialNumber
                                // Entries without a source serial are skipped, since lookups match
                                // on it.
                                if (!serial.isNullOrEmpty()) {
                                    // Only this exact method string maps to HOST; any other value,
                                    // including null, maps to CHANNEL.
                                    val encryptType = if (descriptor.encryptionMethod == "HPB") {
                                        EncryptType.HOST
                                    } else {
                                        EncryptType.CHANNEL
                                    }
                                    val cloudHostChannel: CloudHostChannel =
                                        CloudHostChannel(
                                            deviceSerial,
                                            item.channelID ?: 1,
                                            serial,
                                            descriptor.srcInputPort ?: 1,
                                            encryptType
                                        )
                                    add(cloudHostChannel)
                                }
                            }
                        }
                    }
                }
                LogUtil.debug(logTag, "ISAPI 请求盒子通道信息，成功 >>> ${this.joinToString()}")
            }

        }

        fun fetchSaasChannels(): List<CloudHostChannel> {
            // Any exception while sending the request becomes a null response and so an empty
            // list.
            val response: CloudBoxChannelResp? = try {
                RetrofitFactory.getDomainRetrofitAlt()
                    .create(CloudApiEx::class.java)
                    .getCloudBoxChannelInfo(CloudBoxChannelReq(arrayListOf(deviceSerial))).execute()
            } catch (e: Exception) {
                null
            }

            // Unlike the ISAPI path, the host serial comes from each item's boxSerial rather than
            // from this handler's serial.
            return arrayListOf<CloudHostChannel>().apply {
                response?.data?.channelList?.forEach {
                    // Items with an unrecognised encryption method get null here and are dropped
                    // by the check below.
                    val encryptType = when (it.encryptionMethod) {
                        "channel" -> EncryptType.CHANNEL
                        "box" -> EncryptType.HOST
                        else -> null
                    }
                    it.boxSerial?.let { serial ->
                        val accessDeviceSerial = it.accessDeviceSerial
                        // An item is kept only if it has an encrypt type, a box serial and an
                        // access device serial.
                        if (encryptType != null && serial != null && accessDeviceSerial != null) {
                            add(
                                CloudHostChannel(
                                    serial,
                                    it.boxChannelld,
                                    accessDeviceSerial,
                                    it.accessChannelNum,
                                    encryptType
                                )
                            )
                        }
                    }
                }
                LogUtil.debug(logTag, "SaaS 请求盒子通道信息，成功 >>> ${this.joinToString()}")
            }

        }
    }


}
